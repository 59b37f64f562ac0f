/*
 * Covers the sign-in path from launch to the main grid. With no stored sign-in, launch goes to the
 * vendor screen; a vendor code leads to the position picture, a tap on that picture picks the user
 * type, and the login form either stores the user or refuses them. Results are read back from the
 * LoginSetting shared preferences and through GetSettingInfor. The last test logs out and returns
 * to the vendor screen.
 */
package com.norsavan.hptdms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.norsavan.hptdms.data.GetSettingInfor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends AppTest {

    /**
     * Opens the preference file that holds the sign-in and vendor settings, so tests can read or
     * set values directly.
     */
    private static SharedPreferences settings() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("LoginSetting", Context.MODE_PRIVATE);
    }

    @Test
    public void startWithoutLoginOpensTheVendorScreen() {
        // setup() runs create, start and resume, so the redirect happens during launch while no
        // sign-in is stored.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        assertEquals(Login_choiseVendor.class.getName(), next(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void knownVendorStoresItsSettingsAndTheLanguage() {
        Login_choiseVendor vendor = start(Login_choiseVendor.class);
        ((Spinner) vendor.findViewById(R.id.spinner1)).setSelection(1);
        idle();
        assertEquals("Input Vendor Code", text(vendor, R.id.textView5));
        type(vendor, R.id.editTextTextPersonName2, "NORSA");
        // A known vendor moves on to the position screen carrying its code, and stores its
        // web-service host and interface value on the way.
        click(vendor, R.id.button7);
        Intent position = next(vendor);
        assertEquals(Login_choise_position.class.getName(), position.getComponent().getClassName());
        assertEquals("NORSA", position.getStringExtra("Vendor"));
        assertEquals("webservice2.example", settings().getString("WebServiceSmartphone", null));
        // Interface value 0 is stored for NORSA, the vendor whose pages SellerJobsTest expects in
        // the fixed-order URL form.
        assertEquals("0", GetSettingInfor.loadVendorinterface(vendor));
        assertEquals("ENG", GetSettingInfor.GetLanguage(vendor));
    }

    @Test
    public void unknownVendorShowsTheMessageAndStays() {
        Login_choiseVendor vendor = start(Login_choiseVendor.class);
        type(vendor, R.id.editTextTextPersonName2, "NOBODY");
        click(vendor, R.id.button7);
        // After the toast, the test checks that nothing was started and that the screen stays
        // open.
        await(() -> "Mã nhà cung cấp không tồn tại".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(vendor).getNextStartedActivity());
        assertFalse(vendor.isFinishing());
    }

    /** Taps the position picture at a point given in the picture's own pixels. */
    private static void tapPicture(Login_choise_position screen, int x, int y) {
        ImageView picture = screen.findViewById(R.id.imageView);
        // Width and height come from the bitmap, not the view, so tap points stay in picture
        // pixels whatever size the view is laid out at.
        int width = ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth();
        int height = ((BitmapDrawable) picture.getDrawable()).getBitmap().getHeight();
        long now = SystemClock.uptimeMillis();
        // Adding 0.5 aims at the pixel's centre; with a view twice the bitmap's width, x = 778
        // becomes 778.5 × 2 = 1557 view pixels. Only a down event is sent, and the tests show it
        // is enough for the screen to react.
        picture.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                (x + 0.5f) * picture.getWidth() / width, (y + 0.5f) * picture.getHeight() / height, 0));
    }

    @Test
    public void aTapOnAPositionOpensItsLogin() {
        Login_choise_position screen = start(Login_choise_position.class, new Intent().putExtra("Vendor", "HPT"));
        // Pixel 778, 440 must fall in the area that yields the Leader user type for this vendor.
        tapPicture(screen, 778, 440);
        Intent login = next(screen);
        assertEquals(Login_activity.class.getName(), login.getComponent().getClassName());
        assertEquals("Leader", login.getStringExtra("Usertype"));
        assertEquals("HPT", login.getStringExtra("Vendor"));
    }

    @Test
    public void threeTapsOutsideOpenTheChooser() {
        Login_choise_position screen = start(Login_choise_position.class, new Intent().putExtra("Vendor", "HPT"));
        // A point that hits no position: the first two such taps open nothing, and the third opens
        // the chooser dialog.
        tapPicture(screen, 450, 450);
        tapPicture(screen, 450, 450);
        assertNull(ShadowDialog.getLatestDialog());
        tapPicture(screen, 450, 450);
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        // Row 6 of the chooser, once confirmed, must give the Delivery user type.
        chooser.getListView().performItemClick(null, 6, 6);
        press(DialogInterface.BUTTON_POSITIVE);
        Intent login = next(screen);
        assertEquals("Delivery", login.getStringExtra("Usertype"));
    }

    @Test
    public void rightPasswordStoresTheUserAndOpensTheGrid() {
        // Site code and user name are typed in lower case but are expected back in upper case.
        MainActivity main = signIn("HPT", "Seller", "npp01", "nv01");
        assertEquals("NV01", GetSettingInfor.loadUserName(main));
        assertEquals("NPP01", GetSettingInfor.loadSiteCode(main));
        assertEquals("Nhà phân phối Số 1", GetSettingInfor.loadSiteName(main));
        assertEquals("Seller : Nguyễn Văn An", main.getSupportActionBar().getTitle());
    }

    @Test
    public void wrongPasswordOrRoleIsRefused() {
        Login_activity login = start(Login_activity.class, new Intent().putExtra("Usertype", "Seller"));
        type(login, R.id.sitecode, "NPP01");
        type(login, R.id.username, "NV01");
        type(login, R.id.password, "999");
        click(login, R.id.login);
        await(() -> text(login, R.id.textView).equals("Thông tin đăng nhập không đúng"));
        // A refused login leaves the stored data empty.
        assertEquals("", GetSettingInfor.loadData(login));

        // The same user with password 123 is refused when the chosen user type is Leader.
        Login_activity asLeader = start(Login_activity.class, new Intent().putExtra("Usertype", "Leader"));
        type(asLeader, R.id.sitecode, "NPP01");
        type(asLeader, R.id.username, "NV01");
        type(asLeader, R.id.password, "123");
        click(asLeader, R.id.login);
        await(() -> text(asLeader, R.id.textView).equals("Thông tin đăng nhập không đúng"));
    }

    @Test
    public void englishLoginHasEnglishLabels() {
        // The language preference is set before the login screen starts, and ENG makes every label
        // checked below English.
        settings().edit().putString("Language", "ENG").apply();
        Login_activity login = start(Login_activity.class, new Intent().putExtra("Usertype", "Delivery"));
        assertEquals("Login", login.getSupportActionBar().getTitle());
        assertEquals("Company Code", ((android.widget.EditText) login.findViewById(R.id.sitecode)).getHint().toString());
        assertEquals("Function Delivery", text(login, R.id.textView2));
    }

    @Test
    public void logoutClearsTheSignInAndOpensTheVendorScreen() {
        MainActivity main = signIn("HPT", "Seller", "NPP01", "NV01");
        // Menu item 7 asks for confirmation; after it, the stored data is empty and the vendor
        // screen opens.
        shadowOf(main).clickMenuItem(7);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("", GetSettingInfor.loadData(main));
        assertEquals(Login_choiseVendor.class.getName(), next(main).getComponent().getClassName());
    }
}
