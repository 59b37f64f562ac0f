/*
 * Lets the user choose a job position by tapping a picture, then opens Login_activity with that
 * position as Usertype and passes on any Vendor extra it was given. onCreate stores the optional
 * Vendor and installs a touch listener. The listener scales the touch from view to bitmap pixels
 * and tests it against eight fixed boxes. A hit starts the login screen and closes this one.
 * Misses are counted, and every third miss opens a multi-choice dialog over listItems whose ticks
 * are kept in checkedItems between openings.
 */
package com.norsavan.hptdms;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.norsavan.hptdms.data.model.Gridview_Loginoption_item;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Login_choise_position extends AppCompatActivity {
    ImageView imageView;
    int LAUNCH_LOGIN_ACTIVITY = 1;
    /**
     * Counts touches that hit no box since the last dialog; set to zero in onCreate and again each
     * time it reaches three.
     */
    private int counttouch = 0;
    TextView tv;
    private List<Gridview_Loginoption_item> listData;
    /**
     * Sent unchanged to Login_activity as the Vendor extra by both launch paths; stays null when
     * the starting intent has no Vendor.
     */
    private String Vendor;

    /**
     * Index i of listItems, checkedItems and selectedItems always names the same position, which
     * the dialog's confirm loop relies on.
     */
    final String[] listItems = new String[]{"Giám đốc", "Quản lý NPP", "Giám sát", "Bán hàng", "Kế toán", "Thủ kho", "Giao hàng", "Thủ quỹ"};
    final boolean[] checkedItems = new boolean[listItems.length];
    /**
     * A fixed-size list view over listItems, so get(i) returns listItems[i].
     */
    final List<String> selectedItems = Arrays.asList(listItems);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_choise_positionv2);
        getSupportActionBar().setTitle("HPT DMS Seri");
        imageView = findViewById(R.id.imageView);
        tv = findViewById(R.id.textView6);
        counttouch = 0;
        Intent i = getIntent();
        if (i.getStringExtra("Vendor") != null) {
            this.setVendor(i.getStringExtra("Vendor"));
        }
        imageView.setOnTouchListener((view, event) -> {
            int touchX = (int) event.getX();
            int touchY = (int) event.getY();
            String strLocation = "";

            int imageViewWidth = imageView.getWidth();
            int imageViewHeight = imageView.getHeight();

            // Requires the ImageView to show a BitmapDrawable, or this cast throws
            // ClassCastException; the scale below uses the bitmap's pixel size, not the view's
            // size.
            BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
            Bitmap bitmap = drawable.getBitmap();

            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();

            // Map the touch point from view coordinates to bitmap coordinates
            float scaleX = (float) bitmapWidth / imageViewWidth;
            float scaleY = (float) bitmapHeight / imageViewHeight;

            // Example: a view 450 px wide showing a 900 px bitmap gives scaleX 2.0, so touchX 200
            // becomes actualX 400; with actualY 100 that point falls in the Controller box.
            int actualX = (int) (touchX * scaleX);
            int actualY = (int) (touchY * scaleY);

            int pixel = bitmap.getPixel(actualX, actualY);

            // The eight boxes are in bitmap pixels with strict bounds and do not overlap, so at
            // most one of them sets strLocation; a touch on an edge or in a gap leaves it empty.
            if (actualY > 0 && actualY < 250 && actualX > 350 && actualX < 560) {
                tv.setText("Controller");
                strLocation = "Controller";
            }
            if (actualY > 96 && actualY < 320 && actualX > 100 && actualX < 320) {
                tv.setText("DM");
                strLocation = "DM";
            }
            if (actualY > 96 && actualY < 320 && actualX > 575 && actualX < 792) {
                tv.setText("WaveHouse");
                strLocation = "WaveHouse";
            }
            if (actualY > 340 && actualY < 540 && actualX > 0 && actualX < 220) {
                tv.setText("Accounting");
                strLocation = "Accounting";
            }
            if (actualY > 340 && actualY < 540 && actualX > 678 && actualX < 878) {
                tv.setText("Leader");
                strLocation = "Leader";
            }
            if (actualY > 582 && actualY < 777 && actualX > 100 && actualX < 320) {
                tv.setText("Delivery");
                strLocation = "Delivery";
            }
            if (actualY > 582 && actualY < 777 && actualX > 575 && actualX < 792) {
                tv.setText("Cashier");
                strLocation = "Cashier";
            }
            if (actualY > 682 && actualY < 880 && actualX > 350 && actualX < 560) {
                tv.setText("Seller");
                strLocation = "Seller";
            }

            if (strLocation.equals("")) {
                // Three touches outside any position open the manual chooser
                counttouch += 1;
                // The count rises once for each event handed to this listener, and the listener
                // does not check the event's action.
                if (counttouch == 3) {
                    counttouch = 0;
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Chọn vị trí của bạn");
                    builder.setIcon(R.drawable.dm_icon);
                    // Ticks are written straight into the checkedItems field, so a later dialog
                    // opens with earlier ticks still set.
                    builder.setMultiChoiceItems(listItems, checkedItems, (dialogInterface, which, isChecked) -> {
                        checkedItems[which] = isChecked;
                    });
                    // Back and outside touches do not close the dialog, so only its two buttons
                    // do.
                    builder.setCancelable(false);
                    // The first ticked entry toasts its label, starts its Login_activity and calls
                    // finish. With nothing ticked, the dialog just closes. The loop reuses the
                    // lambda parameter which as its index.
                    builder.setPositiveButton("Xác nhận", (dialogInterface, which) -> {
                        for (which = 0; which < checkedItems.length; which++) {
                            if (checkedItems[which]) {
                                Toast.makeText(Login_choise_position.this, selectedItems.get(which), Toast.LENGTH_SHORT).show();
                                // This default is kept only if a label matches none of the tests
                                // below, and each entry of listItems has a test. For example, "Kế
                                // toán" at index 4 gives Accounting.
                                String item = "Seller";
                                if (selectedItems.get(which).equals("Giám đốc")) {
                                    item = "Controller";
                                }
                                if (selectedItems.get(which).equals("Quản lý NPP")) {
                                    item = "DM";
                                }
                                if (selectedItems.get(which).equals("Giám sát")) {
                                    item = "Leader";
                                }
                                if (selectedItems.get(which).equals("Bán hàng")) {
                                    item = "Seller";
                                }
                                if (selectedItems.get(which).equals("Kế toán")) {
                                    item = "Accounting";
                                }
                                if (selectedItems.get(which).equals("Thủ kho")) {
                                    item = "WaveHouse";
                                }
                                if (selectedItems.get(which).equals("Giao hàng")) {
                                    item = "Delivery";
                                }
                                if (selectedItems.get(which).equals("Thủ quỹ")) {
                                    item = "Cashier";
                                }
                                Intent intent = new Intent(Login_choise_position.this, Login_activity.class);
                                intent.putExtra("Usertype", item);
                                intent.putExtra("Vendor", Vendor);
                                startActivity(intent);
                                finish();
                                break;
                            }
                        }
                    });
                    // Closes the dialog and keeps the ticks in checkedItems for the next opening.
                    builder.setNegativeButton("Thoát", (dialogInterface, which) -> {
                    });
                    builder.create().show();
                }

            } else {
                // A hit leaves counttouch as it is; only the dialog path resets it.
                Intent intent = new Intent(Login_choise_position.this, Login_activity.class);
                intent.putExtra("Usertype", strLocation);
                intent.putExtra("Vendor", Vendor);
                startActivity(intent);
                finish();
            }

            // Returning false leaves the event unconsumed by this listener.
            return false;
        });
    }

    /**
     * Returns a new list on each call, holding nine options with ids 1 to 9 in the order they are
     * added; the last one is labelled none.
     */
    private List<Gridview_Loginoption_item> getListData() {
        List<Gridview_Loginoption_item> list = new ArrayList<Gridview_Loginoption_item>();
        Gridview_Loginoption_item controller = new Gridview_Loginoption_item(1, "Giám đốc", "icon_controller");
        Gridview_Loginoption_item work = new Gridview_Loginoption_item(2, "Thủ kho", "icon_wavehouse");
        Gridview_Loginoption_item leader = new Gridview_Loginoption_item(3, "Giám sát", "icon_leader");
        Gridview_Loginoption_item cassier = new Gridview_Loginoption_item(4, "Thủ quỹ", "icon_cashier");
        Gridview_Loginoption_item seller = new Gridview_Loginoption_item(5, "Bán hàng", "icon_seller");
        Gridview_Loginoption_item delivery = new Gridview_Loginoption_item(6, "Giao nhận", "icon_delivery");
        Gridview_Loginoption_item accounting = new Gridview_Loginoption_item(7, "Accounting", "icon_accounting");
        Gridview_Loginoption_item dm = new Gridview_Loginoption_item(8, "Quản lý NPP", "dm_icon");
        Gridview_Loginoption_item none = new Gridview_Loginoption_item(9, "none", "icon_nonebackgroud");

        list.add(controller);
        list.add(work);
        list.add(leader);
        list.add(cassier);
        list.add(seller);
        list.add(delivery);
        list.add(accounting);
        list.add(dm);
        list.add(none);
        return list;
    }

    public String getVendor() {
        return Vendor;
    }

    public void setVendor(String vendor) {
        Vendor = vendor;
    }
}
