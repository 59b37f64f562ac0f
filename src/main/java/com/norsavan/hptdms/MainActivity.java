/*
 * Main menu screen that checks the stored login, then shows a grid of menu tiles chosen by role
 * and opens a screen for each tile by its numeric ID. Each resume re-reads the LoginSetting
 * preferences. With no stored login data it opens the vendor login screen and closes itself.
 * Otherwise it puts the user in the action bar title and stops the progress image that a Handler
 * loop animates. getListData picks tiles from the stored user type, vendor interface and language,
 * or for Leader and DM from stored modules refreshed by a background task in onCreate. The options
 * menu adds download, logout and role extras whose IDs overlap grid IDs but are handled by a
 * separate switch.
 */
package com.norsavan.hptdms;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.norsavan.hptdms.DSR.MapsCustomerActivity;
import com.norsavan.hptdms.DSR.MapsNewCustomerActivity;
import com.norsavan.hptdms.DSR.PrimeTimeReport;
import com.norsavan.hptdms.DSR.SearchCustomerActivity;
import com.norsavan.hptdms.DSR.VisitDistributorTracking;
import com.norsavan.hptdms.RSU.GiaohangVThutien;
import com.norsavan.hptdms.RSU.MapsShowOrderActivity;
import com.norsavan.hptdms.SS.ApprovalNewCustomerActivity;
import com.norsavan.hptdms.SS.MapsActivePointActivity;
import com.norsavan.hptdms.SS.SSWebviewActivity;
import com.norsavan.hptdms.SS.SelectDistributor;
import com.norsavan.hptdms.SS.SelectReplaceDSR;
import com.norsavan.hptdms.SS.ShopvisitTrackingActivity;
import com.norsavan.hptdms.SS.UpdateDistributorLocation;
import com.norsavan.hptdms.WaveHouse.SetLocalServer;
import com.norsavan.hptdms.WaveHouse.WaveHousePage;
import com.norsavan.hptdms.data.Adapter.CustomListMenuAdapter;
import com.norsavan.hptdms.data.GetData;
import com.norsavan.hptdms.data.GetSettingInfor;
import com.norsavan.hptdms.data.SQLHelper;
import com.norsavan.hptdms.data.SyswebService;
import com.norsavan.hptdms.data.model.ItemModule;
import com.norsavan.hptdms.data.model.Listmenu_item;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Everything this activity shows is rebuilt from stored settings. The grid is rebuilt on each
 * resume and the options menu when the framework asks for it. Clearing the login preferences
 * through the logout dialog is therefore enough to send the user back to login on the next resume.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Shows the stored user description once loadSetting or onActivityResult confirms a login;
     * until then it keeps the text from the layout.
     */
    TextView timerTextView;
    /**
     * Status label that onCreate overwrites with a network warning only when
     * checkInternetConnection fails at creation; later connectivity changes do not update it.
     */
    TextView tvinternetstatus;
    /**
     * Spinner image whose drawable timerRunnable swaps every 80 ms; it is set to GONE as soon as
     * login data is confirmed, and nothing in this class makes it visible again.
     */
    ImageView img;
    private GridView gridView;
    /**
     * Kept from onCreateOptionsMenu so the loop there can walk the menu after both the added items
     * and the XML resource items are in it.
     */
    private Menu mMenu;
    /**
     * Countdown index for the spinner frames. Starting at 19 means the first decrement shows frame
     * 18, so the images play from w18 down to w01.
     */
    long frame = 19;
    /**
     * Total runnable executions for this activity object; onPause removes pending runs but leaves
     * this count untouched, so a restarted loop does not reach 20 a second time.
     */
    long ticks = 0;
    /**
     * Stop flag for timerRunnable: once true, a run neither changes the image nor posts itself
     * again, so the loop ends on its next execution. Only loadSetting and onActivityResult set it,
     * and only to true.
     */
    private boolean isKilled = false;
    /**
     * Request code that onActivityResult compares against before treating a returned result as a
     * finished login.
     */
    int LAUNCH_LOGIN_ACTIVITY = 1;
    /**
     * Address passed to DownloadTask when the user picks the download item (ID 1) from the options
     * menu.
     */
    String URLNewVersion = "http://downloads.example/document/package.rar" ;
    /**
     * Static, so the helper can be reached without a reference to the activity; each onCreate
     * replaces it with a new SQLHelper bound to the newest MainActivity instance.
     */
    public static SQLHelper myDb;

    // runs without a timer by reposting this handler at the end of the runnable
    Handler timerHandler = new Handler();
    /**
     * The Handler is built without a Looper argument, so it binds to the thread that creates the
     * activity, normally the main thread, and this runnable can touch views directly. Each run
     * handles one frame and then schedules itself. Removing its callbacks or setting isKilled ends
     * the chain.
     */
    Runnable timerRunnable = new Runnable() {

        @Override
        public void run() {
            // Checked first so that a run already queued when isKilled became true exits without
            // touching img, which may already be GONE.
            if (!isKilled) {
                // Trace: the first run turns 19 into 18 and shows progress_sm_w18; seventeen runs
                // later frame reaches 1, w01 is shown, and frame jumps back to 19.
                frame--;
                // frame is always in 1..18 when these checks run: it starts at 19, is
                // decremented before the checks, and is reset to 19 after frame 1. One full cycle
                // is 18 frames × 80 ms = 1440 ms.
                if (frame == 1) {
                    img.setImageResource(R.drawable.progress_sm_w01);
                }
                if (frame == 2) {
                    img.setImageResource(R.drawable.progress_sm_w02);
                }
                if (frame == 3) {
                    img.setImageResource(R.drawable.progress_sm_w03);
                }
                if (frame == 4) {
                    img.setImageResource(R.drawable.progress_sm_w04);
                }
                if (frame == 5) {
                    img.setImageResource(R.drawable.progress_sm_w05);
                }
                if (frame == 6) {
                    img.setImageResource(R.drawable.progress_sm_w06);
                }
                if (frame == 7) {
                    img.setImageResource(R.drawable.progress_sm_w07);
                }
                if (frame == 8) {
                    img.setImageResource(R.drawable.progress_sm_w08);
                }
                if (frame == 9) {
                    img.setImageResource(R.drawable.progress_sm_w09);
                }
                if (frame == 10) {
                    img.setImageResource(R.drawable.progress_sm_w10);
                }
                if (frame == 11) {
                    img.setImageResource(R.drawable.progress_sm_w11);
                }
                if (frame == 12) {
                    img.setImageResource(R.drawable.progress_sm_w12);
                }
                if (frame == 13) {
                    img.setImageResource(R.drawable.progress_sm_w13);
                }
                if (frame == 14) {
                    img.setImageResource(R.drawable.progress_sm_w14);
                }
                if (frame == 15) {
                    img.setImageResource(R.drawable.progress_sm_w15);
                }
                if (frame == 16) {
                    img.setImageResource(R.drawable.progress_sm_w16);
                }
                if (frame == 17) {
                    img.setImageResource(R.drawable.progress_sm_w17);
                }
                if (frame == 18) {
                    img.setImageResource(R.drawable.progress_sm_w18);
                }
                // This reset must come after the image checks, because resetting first would skip
                // showing w01. The next run then decrements 19 to 18 and starts the cycle again.
                if (frame == 1) {
                    frame = 19;
                }
                // ticks never resets, so it equals 20 on exactly one tick.
                // loadSetting therefore runs once from here, about 20 × 80 ms = 1.6 s after the
                // loop starts, and not again on later ticks.
                ticks = ticks + 1;
                // Using == rather than >= limits the call to a single tick. The loop itself keeps
                // running unless loadSetting found login data and set isKilled.
                if (ticks == 20) {
                    //check Login
                    loadSetting();
                }
                // Posting at the end means the 80 ms delay counts from when this step finished, so
                // a full cycle takes slightly longer than the nominal figure by the work done per
                // frame.
                timerHandler.postDelayed(this, 80);
            }
        }
    };
    /**
     * Sets up the views and the database helper, warns when there is no network, and wires up tile
     * taps. For Leader or DM with stored data it also refreshes modules from the server. The login
     * check is left to onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        myDb = new SQLHelper(this);
        timerTextView = findViewById(R.id.timerTextView);
        tvinternetstatus = findViewById(R.id.textView2);
        img = findViewById(R.id.imageView);
        // checkInternetConnection shows its own toast when it fails. The label is written only in
        // that case, so when connected it keeps whatever text the layout gives it.
        if (!checkInternetConnection()) {
            tvinternetstatus.setText("Vui lòng kiểm tra kết nối mạng");
        }

        gridView = findViewById(R.id.gridView);

        //create list menu
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The adapter holds the Listmenu_item objects built by getListData, so the cast
                // matches whichever list is attached; only the tapped item's ID and label are used
                // afterwards.
                Listmenu_item itemselect = (Listmenu_item) gridView
                        .getItemAtPosition(position);
                ListMenuItemSelected(itemselect);

            }
        });
        // Leader and DM take their grid from the server's modules, stored in SQLite
        String usertype = GetSettingInfor.loadUserTyle(this);
        // Needs both a Leader or DM type and non-empty stored data. Every other role gets a list
        // built entirely in getListData, so no module request is made for them.
        if (!GetSettingInfor.loadData(this).equals("") && (usertype.equals("Leader") || usertype.equals("DM"))) {
            // The task runs in the background with a fresh progress dialog, and onPostExecute runs
            // on the main thread after it, which is why the grid can be replaced there. Calling
            // super first keeps the task's own completion work ahead of the rebuild.
            new SyswebService.AsyncTaskGetModule(this, new ProgressDialog(this), usertype) {
                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    // onResume has normally set an adapter already by the time this runs. This
                    // second adapter replaces it with a list built after the modules were fetched,
                    // so the grid can switch from the fixed Leader list to the module list.
                    gridView.setAdapter(new CustomListMenuAdapter(MainActivity.this, getListData()));
                }
            }.execute();
        }
    }
    /**
     * Runs after onCreate and on every return to this screen, so the login state and the grid are
     * checked again each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Runs before the grid is built. If no login data is stored it starts the login screen and
        // calls finish. finish does not return from onResume, so the grid below is still built for
        // the closing activity.
        loadSetting();


        // Rebuilding on every resume means a change of user type, interface or language made on
        // another screen appears when the user comes back here.
        List<Listmenu_item> listData = getListData();
        gridView.setAdapter(new CustomListMenuAdapter(this, listData));
    }

    //create menu
    private List<Listmenu_item> getListData() {

        // All three settings are read again on each call. The user type picks the role block, and
        // the interface and language values only matter for Seller.
        String loadusertype = GetSettingInfor.loadUserTyle(this);
        String interface_type = GetSettingInfor.loadVendorinterface(this);
        String language = GetSettingInfor.GetLanguage(this);

        // The order of the add calls is the order of the tiles on screen, which is not ID order.
        // In the classic Seller list, for example, ID 8 appears third, ahead of ID 3.
        List<Listmenu_item> list = new ArrayList<Listmenu_item>();
        // At most one role block can match, because each compares the type against a different
        // literal. A type that matches none of them gets only the two shared tiles added at the
        // end.
        if(loadusertype.equals("Seller")) {
            // Interface "0" gives the seven-tile classic list. Any other value goes to the
            // language-dependent list, whose IDs start at 111.
            if (interface_type.equals("0")) {
                //Menu cho Sell va Leader khong lay duoi server
                Listmenu_item menu = new Listmenu_item(1, "Nhập đơn hàng", "icon_sale_order");
                Listmenu_item menu2 = new Listmenu_item(2, "Tạo khách hàng mới", "icon_sale_newcustomer");
                Listmenu_item menu3 = new Listmenu_item(8, "Sửa thông tin khách hàng", "icon_sale_regpscustomer");
                Listmenu_item menu4 = new Listmenu_item(3, "Doanh số bán hàng", "icon_sale_orderlistting");
                Listmenu_item menu5 = new Listmenu_item(4, "Doanh số thực giao", "icon_sale_saleout");
                Listmenu_item menu6 = new Listmenu_item(5, "Tồn kho", "icon_sale_inventory");
                Listmenu_item menu7 = new Listmenu_item(9, "Bản đồ khách hàng", "icon_route_map");

                list.add(menu);
                list.add(menu2);
                list.add(menu3);
                list.add(menu4);
                list.add(menu5);
                list.add(menu6);
                list.add(menu7);
            } else {

                // Only the exact string "VNI" selects the Vietnamese list of 20 tiles. Every other
                // language value gets the English list of 13, which leaves out IDs 113, 124–128
                // and 130.
                if (language.equals("VNI")) {
                    Listmenu_item menu = new Listmenu_item(111, "Ghé thăm và đặt hàng", "icon_sale_order");
                    Listmenu_item menu21 = new Listmenu_item(118, "Chấm công", "icon_sale_regpscustomer");
                    Listmenu_item menu2 = new Listmenu_item(112, "Cập nhật thông tin khách hàng", "icon_newcustomer");
                    Listmenu_item menu3 = new Listmenu_item(113, "Sửa thông tin khách hàng", "icon_purchase");
                    Listmenu_item menu31 = new Listmenu_item(117, "Danh sách khách hàng", "icon_route_map");
                    Listmenu_item menu4 = new Listmenu_item(114, "Doanh số thực giao", "trend");
                    Listmenu_item menu13 = new Listmenu_item(120, "Báo cáo đặt hàng của khách", "icon_order");
                    Listmenu_item menu5 = new Listmenu_item(115, "Khảo sát thị trường", "icon_sale_orderlistting");
                    Listmenu_item menu7 = new Listmenu_item(116, "Đăng ký tham gia trưng bày", "icon_trungbay");
                    Listmenu_item menu73 = new Listmenu_item(123, "Thực hiện trưng bày", "display_icon");
                    Listmenu_item menu74 = new Listmenu_item(124, " Đăng ký tích lũy / Khuyến mãi", "icon_expense");
                    Listmenu_item menu75 = new Listmenu_item(125, "Tình trạng tích lũy của khách", "icon_settingcustomer");
                    Listmenu_item menu20 = new Listmenu_item(119, "Tổng kết cuối ngày", "icon_wout");
                    Listmenu_item menu71 = new Listmenu_item(121, "Tồn kho", "icon_sale_inventory");
                    Listmenu_item menu72 = new Listmenu_item(122, "Thực đạt so với chỉ tiêu", "icon_target");
                    Listmenu_item menu76 = new Listmenu_item(126, "Bán hàng giao trực tiếp", "icon_presale");
                    Listmenu_item menu77 = new Listmenu_item(127, "Ứng hàng bán trực tiếp", "shop_cart");
                    Listmenu_item menu78 = new Listmenu_item(128, "Tiến độ công việc được giao", "checklist");
                    Listmenu_item menu79 = new Listmenu_item(129, "Công nợ khách hàng", "icon_banknotes");
                    Listmenu_item menu80 = new Listmenu_item(130, "Báo cáo thi đua bán hàng", "icon_salesday");
                    // Variable names do not follow position. Here menu2 is ID 112 and menu21 is ID
                    // 118, while the English branch swaps those names. Both lists still begin with
                    // 111, 112, 118.
                    list.add(menu);
                    list.add(menu2);
                    list.add(menu21);
                    list.add(menu3);
                    list.add(menu13);
                    list.add(menu4);
                    list.add(menu72);
                    list.add(menu71);
                    list.add(menu7);
                    list.add(menu73);
                    list.add(menu74);
                    list.add(menu75);
                    list.add(menu5);
                    list.add(menu80);
                    list.add(menu31);
                    list.add(menu76);
                    list.add(menu77);
                    list.add(menu78);
                    list.add(menu79);
                    list.add(menu20);
                } else {
                    // English labels also reach the next screen, because the 111–130 cases pass
                    // item.getMenuName() as Desc instead of a fixed Vietnamese title.
                    Listmenu_item menu = new Listmenu_item(111, "Shop visit and Order", "icon_sale_order");
                    Listmenu_item menu2 = new Listmenu_item(118, "Timekeeping", "icon_sale_regpscustomer");
                    Listmenu_item menu21 = new Listmenu_item(112, "Create New Customer", "icon_newcustomer");
                    Listmenu_item menu4 = new Listmenu_item(117, "Outlet List", "icon_route_map");
                    Listmenu_item menu41 = new Listmenu_item(114, "Sale Out", "trend");
                    Listmenu_item menu13 = new Listmenu_item(120, "Order Report", "icon_order");
                    Listmenu_item menu5 = new Listmenu_item(115, "Survey", "icon_sale_orderlistting");
                    Listmenu_item menu7 = new Listmenu_item(116, "Regist Display", "icon_trungbay");
                    Listmenu_item menu73 = new Listmenu_item(123, "Display Deploy", "display_icon");
                    Listmenu_item menu20 = new Listmenu_item(119, "Daily Sumary", "icon_wout");
                    Listmenu_item menu71 = new Listmenu_item(121, "Inventory", "icon_sale_inventory");
                    Listmenu_item menu72 = new Listmenu_item(122, "Actual & Target", "icon_target");
                    Listmenu_item menu79 = new Listmenu_item(129, "Account Receivable", "icon_banknotes");
                    list.add(menu);
                    list.add(menu21);
                    list.add(menu2);
                    list.add(menu13);
                    list.add(menu41);
                    list.add(menu72);
                    list.add(menu71);
                    list.add(menu7);
                    list.add(menu73);
                    list.add(menu5);
                    list.add(menu4);
                    list.add(menu79);
                    list.add(menu20);
                }
            }
        }
        // Delivery gets tiles 15–18. Tile 15 starts a background transaction task rather than
        // opening a screen.
        if(loadusertype.equals("Delivery")) {

            Listmenu_item menu1 = new Listmenu_item(15, "Nhận đơn nợ,Phiếu xuất kho", "downloadversion");
            Listmenu_item menu2 = new Listmenu_item(16, "Kế hoạch giao hàng,thu tiền", "icon_route_map");
            Listmenu_item menu3 = new Listmenu_item(17, "Giao hàng, thu tiền", "icon_sale_regpscustomer");
            Listmenu_item menu4 = new Listmenu_item(18, "Tổng kết giao hàng, thu tiền", "icon_sale_orderlistting");
            list.add(menu1);
            list.add(menu2);
            list.add(menu3);
            list.add(menu4);

        }
        if (loadusertype.equals("Leader") || loadusertype.equals("DM") ) {
            // When the stored module list is empty, the fixed 24-tile list below is shown. After
            // onCreate's module task finishes, the grid is rebuilt and may switch to the module
            // list.
            ArrayList<ItemModule> list_module = GetData.LoadListModule();
            if (list_module.size() > 0){
                // The bound i <= size-1 visits every index from 0 to size-1, keeping the stored
                // order of modules.
                for(int i=0;i<=list_module.size()-1;i++){
                    ItemModule item = list_module.get(i);
                    // Integer.parseInt needs a numeric module ID; a non-numeric one throws
                    // NumberFormatException and getListData fails. The parsed ID goes through
                    // ListMenuItemSelected like any fixed tile, so a module opens a screen only if
                    // its ID matches a case there.
                    Listmenu_item menuconvert = new Listmenu_item(Integer.parseInt(item.getID()),item.getDescription(),item.getIconName());
                    list.add(menuconvert);
                }
            }else {
                Listmenu_item menu1 = new Listmenu_item(25, "Kế hoạch làm việc", "icon_sale_order");
                Listmenu_item menu2 = new Listmenu_item(26, "Field work", "icon_route");
                Listmenu_item menu3 = new Listmenu_item(37, "Dashboard", "icon_business_report");
                Listmenu_item menu4 = new Listmenu_item(28, "Duyệt khách hàng", "icon_approval_customer");
                Listmenu_item menu5 = new Listmenu_item(29, "Phân tuyến bán hàng", "mind_map");
                Listmenu_item menu6 = new Listmenu_item(35, "Tổng kết tuyến bán hàng", "icon_route_map");
                Listmenu_item menu7 = new Listmenu_item(27, "Duyệt đơn hàng", "icon_order");
                Listmenu_item menu8 = new Listmenu_item(42, "Xác nhận hàng về kho", "icon_expense");
                Listmenu_item menu9 = new Listmenu_item(40, "Xác nhận giao hàng", "icon_expense");
                Listmenu_item menu10 = new Listmenu_item(31, "Thăm cửa hiệu của nhân viên", "shopvisittracking");
                Listmenu_item menu11 = new Listmenu_item(39, "Doanh số đặt hàng", "icon_wout");
                Listmenu_item menu12 = new Listmenu_item(32, "Doanh số bán hàng", "trend");
                Listmenu_item menu13 = new Listmenu_item(33, "Yếu tố nền tảng của nhân viên", "icon_salekpi");
                Listmenu_item menu14 = new Listmenu_item(30, "Nhập chỉ tiêu", "icon_balance");
                Listmenu_item menu15 = new Listmenu_item(34, "Thực đạt so với chỉ tiêu", "icon_target");
                Listmenu_item menu16 = new Listmenu_item(36, "Tồn kho", "icon_sale_inventory");
                Listmenu_item menu17 = new Listmenu_item(41, "Cập nhật tọa độ Nhà phân phối", "icon_sale_regpscustomer");
                Listmenu_item menu18 = new Listmenu_item(43, "Chấm công của nhân viên sale", "icon_sale_orderlistting");
                Listmenu_item menu19 = new Listmenu_item(44, "Tạo điểm bán Sự kiện", "icon_map_marker");
                Listmenu_item menu20 = new Listmenu_item(450, "Phân điểm bán cho PG", "icon_plan");
                Listmenu_item menu21 = new Listmenu_item(451, "Báo cáo PG", "icon_pgreport");
                Listmenu_item menu22 = new Listmenu_item(452, "Duyệt tồn kho shop", "checklist");
                Listmenu_item menu23 = new Listmenu_item(453, "Duyệt đăng ký trưng bày", "display_icon");
                Listmenu_item menu24 = new Listmenu_item(454, "Duyệt thực hiện trưng bày", "icon_trungbay");

                // Tiles are added in a display order that differs from the variable numbering;
                // menu18 (ID 43), for example, comes third.
                list.add(menu1);
                list.add(menu2);
                list.add(menu18);
                list.add(menu4);
                list.add(menu5);
                list.add(menu6);
                list.add(menu3);
                list.add(menu7);
                list.add(menu9);
                list.add(menu10);
                list.add(menu23);
                list.add(menu24);
                list.add(menu11);
                list.add(menu12);
                list.add(menu13);
                list.add(menu8);
                list.add(menu14);
                list.add(menu15);
                list.add(menu16);
                list.add(menu17);
                list.add(menu22);
                list.add(menu19);
                list.add(menu20);
                list.add(menu21);
            }
        }
        // Several Accounting tiles share IDs: 50 appears three times and 59 three times.
        // ListMenuItemSelected chooses only by ID, so tiles with the same ID behave identically
        // when tapped.
        if (loadusertype.equals("Accounting") ) {
            Listmenu_item menu1 = new Listmenu_item(45, "Tạo đơn hàng", "icon_sale_newcustomer");
            Listmenu_item menu2 = new Listmenu_item(46, "Nhập trả hàng của khách hàng", "icon_sale_newcustomer");
            Listmenu_item menu3 = new Listmenu_item(47, "Duyệt đơn hàng từ sale", "icon_approval");
            Listmenu_item menu4 = new Listmenu_item(48, "Duyệt thông tin khách hàng", "icon_approval");
            Listmenu_item menu5 = new Listmenu_item(49, "Đổi giá", "icon_sale_order");
            Listmenu_item menu6 = new Listmenu_item(51, "Tạo phiếu thu", "icon_cash");
            Listmenu_item menu7 = new Listmenu_item(52, "Tạo phiếu chi", "icon_cash");
            Listmenu_item menu8 = new Listmenu_item(53, "Phân đơn hàng cho giao nhận", "icon_presale");
            Listmenu_item menu9 = new Listmenu_item(54, "Áp dụng khoản tiền treo", "icon_sale_order");
            Listmenu_item menu10 = new Listmenu_item(50, "Nhập hàng về", "icon_purchase");
            Listmenu_item menu11 = new Listmenu_item(50, "Trả hàng về nhà cung cấp", "icon_purchase");
            Listmenu_item menu12 = new Listmenu_item(55, "Báo cáo công nợ khách hàng", "icon_expense");
            Listmenu_item menu13 = new Listmenu_item(56, "Đối chiếu công nợ khách hàng", "icon_expense");
            Listmenu_item menu14 = new Listmenu_item(57, "Thiết đặt chế độ công nợ", "icon_settingcustomer");
            Listmenu_item menu15 = new Listmenu_item(58, "Công nợ nhà cung cấp", "icon_expense");
            Listmenu_item menu16 = new Listmenu_item(59, "Doanh số bán hàng", "icon_business_report");
            Listmenu_item menu17 = new Listmenu_item(59, "Doanh số nhập hàng", "icon_business_report");
            Listmenu_item menu18 = new Listmenu_item(50, "Nhập nghiệp vụ kho", "icon_sale_inventory");
            Listmenu_item menu19 = new Listmenu_item(59, "Chốt nghiệp vụ", "icon_post");
            list.add(menu1);
            list.add(menu2);
            list.add(menu3);
            list.add(menu4);
            list.add(menu5);
            list.add(menu6);
            list.add(menu7);
            list.add(menu8);
            list.add(menu9);
            list.add(menu10);
            list.add(menu11);
            list.add(menu12);
            list.add(menu13);
            list.add(menu14);
            list.add(menu15);
            list.add(menu16);
            list.add(menu17);
            list.add(menu18);
            list.add(menu19);
        }
        // Eleven tiles with IDs 68–78 are added. Each one maps to LoadWebview with its ID as
        // Values and its label as Desc.
        if (loadusertype.equals("Controller") ) {
            Listmenu_item menu1 = new Listmenu_item(67, "Duyệt đổi giá", "icon_expense");
            Listmenu_item menu2 = new Listmenu_item(68, "Duyệt công nợ", "icon_purchase");
            Listmenu_item menu3 = new Listmenu_item(69, "Duy\u00ea\u0323t xo\u0301a phi\u00ea\u0301u thu, phi\u00ea\u0301u chi", "icon_check_product");
            Listmenu_item menu4 = new Listmenu_item(70, "Duyệt điều chỉnh tồn kho", "icon_order");
            Listmenu_item menu5 = new Listmenu_item(71, "Độ chinh xác tồn kho", "icon_wout");
            Listmenu_item menu6 = new Listmenu_item(72, "Báo cáo công nợ khách hàng", "icon_cash");
            Listmenu_item menu7 = new Listmenu_item(73, "Công nợ nhà cung cấp", "icon_cash");
            Listmenu_item menu8 = new Listmenu_item(74, "T\u00f4\u0300n quy\u0303", "icon_money_bag");
            Listmenu_item menu9 = new Listmenu_item(75, "K\u00ea\u0301t qua\u0309 kinh doanh ha\u0300ng nga\u0300y", "icon_business_report");
            Listmenu_item menu10 = new Listmenu_item(76, "Nga\u0300y t\u00f4\u0300n kho", "icon_sale_inventory");
            Listmenu_item menu11 = new Listmenu_item(77, "Sales KPI", "icon_target");
            Listmenu_item menu12 = new Listmenu_item(78, "Doanh s\u00f4\u0301 ba\u0301n ha\u0300ng", "icon_sale_saleout");

            list.add(menu2);
            list.add(menu3);
            list.add(menu4);
            list.add(menu5);
            list.add(menu6);
            list.add(menu7);
            list.add(menu8);
            list.add(menu9);
            list.add(menu10);
            list.add(menu11);
            list.add(menu12);
        }
        // Each WaveHouse tile added here opens WaveHousePage, which receives the tile ID as the
        // Values extra.
        if (loadusertype.equals("WaveHouse")) {

            Listmenu_item menu1 = new Listmenu_item(84, "Đơn hàng chưa có giao nhận", "icon_sale_orderlistting");
            Listmenu_item menu2 = new Listmenu_item(85, "Soạn hàng cho giao nhận", "icon_wout");
            Listmenu_item menu3 = new Listmenu_item(86, "Xuất chuyển hàng nội bộ", "icon_wout");
            Listmenu_item menu4 = new Listmenu_item(87, "Trả hàng cho nhà cung cấp", "icon_wout");
            Listmenu_item menu5 = new Listmenu_item(88, "Nhập hàng trả từ giao nhận", "icon_settingcustomer");
            Listmenu_item menu6 = new Listmenu_item(89, "Nhập hàng từ nhà cung cấp", "icon_settingcustomer");
            Listmenu_item menu7 = new Listmenu_item(90, "Nhập hàng chuyển nội bộ", "icon_settingcustomer");
            Listmenu_item menu8 = new Listmenu_item(91, "Kiểm kho", "icon_purchase");
            Listmenu_item menu9 = new Listmenu_item(92, "Thiết lập bộ thứ tự kho", "icon_sale_inventory");

            list.add(menu1);
            list.add(menu2);
            list.add(menu4);
            list.add(menu5);
            list.add(menu6);
            list.add(menu8);
            list.add(menu9);
        }


        // Cashier gets eleven tiles with IDs 95–105, added in ID order.
        if (loadusertype.equals("Cashier")) {
            Listmenu_item menu1 = new Listmenu_item(95, "Xác nhận thu tiền", "icon_cash");
            Listmenu_item menu2 = new Listmenu_item(96, "Xác nhận chi tiền", "icon_cash");
            Listmenu_item menu3 = new Listmenu_item(97, "Phân bổ chi phí", "icon_expen_cash");
            Listmenu_item menu4 = new Listmenu_item(98, "Phân bổ khấu hao", "icon_expen_cash");
            Listmenu_item menu5 = new Listmenu_item(99, "Kế hoạch chi", "icon_purchase");
            Listmenu_item menu6 = new Listmenu_item(100, "Tồn quỹ", "icon_money_bag");
            Listmenu_item menu7 = new Listmenu_item(101, "Bảng kê thu tiền trong kỳ", "icon_expense");
            Listmenu_item menu8 = new Listmenu_item(102, "Bảng kê chi tiền trong kỳ", "icon_expense");
            Listmenu_item menu9 = new Listmenu_item(103, "Chi phí chưa phân bổ", "icon_banknotes");
            Listmenu_item menu0 = new Listmenu_item(104, "Khấu hao chưa phân bổ", "icon_banknotes");
            Listmenu_item menu00 = new Listmenu_item(105, "Báo cáo chi Phí", "icon_expense");

            list.add(menu1);
            list.add(menu2);
            list.add(menu3);
            list.add(menu4);
            list.add(menu5);
            list.add(menu6);
            list.add(menu7);
            list.add(menu8);
            list.add(menu9);
            list.add(menu0);
            list.add(menu00);
        }
        // Added for every user type, so these two are always the last tiles. Tile 6 opens the
        // password page and tile 7 only closes this activity. The options menu uses IDs 6 and 7
        // for different actions.
        Listmenu_item menu6 = new Listmenu_item(6, "Đổi mật khẩu", "icon_post");
        Listmenu_item menu7 = new Listmenu_item(7, "Thoát", "icon_sale_exit");
        list.add(menu6);
        list.add(menu7);
        return list;

    }
    /**
     * Adds items in code, then appends the XML resource, turns icons on and makes every item
     * visible. Which role items appear depends on the settings read when the framework calls this
     * method.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // There are three branches on loadManiUserTyle: null, non-empty and empty, and all of them
        // require vendor interface "1". In the non-empty branch the Leader check uses
        // loadManiUserTyle while the DM check still uses loadUserTyle; the other two branches
        // check both against loadUserTyle.
        if (GetSettingInfor.loadManiUserTyle(this)!=null){
            if (!GetSettingInfor.loadManiUserTyle(this).equals("")){
                if (GetSettingInfor.loadVendorinterface(this).equals("1")) {
                    if (GetSettingInfor.loadManiUserTyle(this).equals("Leader")||GetSettingInfor.loadUserTyle(this).equals("DM")) {
                        //Show menu
                        menu.add(0, 6, 6, "Chọn nhà phân phối").setIcon(R.drawable.downloadversion);
                        menu.add(0, 8, 6, "Bán thay nhân viên").setIcon(R.drawable.icon_target);
                    }
                }
            }else {
                if (GetSettingInfor.loadVendorinterface(this).equals("1")) {
                    if (GetSettingInfor.loadUserTyle(this).equals("Leader")||GetSettingInfor.loadUserTyle(this).equals("DM")) {
                        //Show menu
                        menu.add(0, 6, 6, "Chọn nhà phân phối").setIcon(R.drawable.downloadversion);
                        menu.add(0, 8, 6, "Bán thay nhân viên").setIcon(R.drawable.icon_target);
                    }
                }
            }
        }else {
            if (GetSettingInfor.loadVendorinterface(this).equals("1")) {
                if (GetSettingInfor.loadUserTyle(this).equals("Leader")||GetSettingInfor.loadUserTyle(this).equals("DM")) {
                    //Show menu
                    menu.add(0, 6, 6, "Chọn nhà phân phối").setIcon(R.drawable.downloadversion);
                    menu.add(0, 8, 6, "Bán thay nhân viên").setIcon(R.drawable.icon_target);
                }
            }
        }
        // Only the WaveHouse user type gets ID 5, which opens SetLocalServer.
        if (GetSettingInfor.loadUserTyle(this).equals("WaveHouse")) {
            menu.add(0, 5, 5, "Cập nhật máy chủ nội bô").setIcon(R.drawable.icon_sale_changepass);
        }
        // The new-version download (ID 1) is shown to every user.
        menu.add(0, 1, 1, "Tải phiên bản mới").setIcon(R.drawable.downloadversion);
        // Logout (ID 7) is added for every user. onOptionsItemSelected asks for confirmation
        // before clearing the stored login.
        menu.add(0, 7, 7, "Đăng xuất").setIcon(R.drawable.icon_sale_logout);

        // Inflating after the add calls appends the resource's items to the same menu rather than
        // replacing the ones added above.
        getMenuInflater().inflate(R.menu.options_menu, menu);
        // Overflow menus hide icons by default. AppCompat's MenuBuilder can be told to show them,
        // and the instanceof check skips this step when the framework passes another Menu type.
        if (menu instanceof MenuBuilder) {
            MenuBuilder m = (MenuBuilder) menu;
            m.setOptionalIconsVisible(true);
        }
        this.mMenu = menu;

        MenuItem item;
        // Forces every item visible, including any that the XML resource declares hidden.
        for (int i = 0; i < this.mMenu.size(); i++) {
            item = this.mMenu.getItem(i);
            item.setVisible(true);
        }
        // Returning true makes the framework display the menu.
        return true;
    }
    /**
     * Routes a tapped tile by its ID alone; the label is used only as the Desc extra for IDs 67–79
     * and 111–130. The switch has no default, so an ID without a case makes the tap do nothing.
     * Most cases start an activity with two string extras, Values (usually the ID as text) and
     * Desc (the screen title).
     */
    public void ListMenuItemSelected(Listmenu_item item){
        int itemId = item.getID();
        switch (itemId) {
            // Cases 1–9 serve the classic Seller list and pass a fixed Vietnamese Desc whatever
            // the language setting is.
            case 1:
                Intent intent0 = new Intent(this, LoadWebview.class);
                intent0.putExtra("Values", "1");
                intent0.putExtra("Desc", "Nhập đơn hàng");
                startActivity(intent0);
                break;
            case 2:
                Intent intent = new Intent(this, MapsNewCustomerActivity.class);
                intent.putExtra("Values", "2");
                intent.putExtra("Desc", "Nhập thông tin khách hàng");
                startActivity(intent);
                break;
            case 3:
                Intent intent2 = new Intent(this, LoadWebview.class);
                intent2.putExtra("Values", "3");
                intent2.putExtra("Desc", "Doanh số bán hàng");
                startActivity(intent2);
                break;
            case 4:
                Intent intent3 = new Intent(this, LoadWebview.class);
                intent3.putExtra("Values", "4");
                intent3.putExtra("Desc", "Doanh số thực giao");
                startActivity(intent3);
                break;
            case 5:
                Intent intent4 = new Intent(this, LoadWebview.class);
                intent4.putExtra("Values", "5");
                intent4.putExtra("Desc", "Tồn kho");
                startActivity(intent4);
                break;
            case 6:
                Intent intent5 = new Intent(this, LoadWebview.class);
                intent5.putExtra("Values", "6");
                intent5.putExtra("Desc", "Đổi mật khẩu");
                startActivity(intent5);
                break;
            // Only closes this activity. Unlike logout from the options menu, the stored login
            // data stays in place, so loadSetting will still find it next time.
            case 7:
                finish();
                break;
            case 8:
                Intent intentc2 = new Intent(this, SearchCustomerActivity.class);
                intentc2.putExtra("Values", "8");
                intentc2.putExtra("Desc", "Sửa thông tin khách hàng");
                startActivity(intentc2);
                break;
            case 9:
                Intent myintent = new Intent(this, MapsCustomerActivity.class);
                myintent.putExtra("Values", "9");
                myintent.putExtra("Desc", "Bản đồ khách hàng");
                startActivity(myintent);
                break;
            // Starts the transaction task in the background with its own progress dialog. No
            // screen is opened here, and the task is executed with an empty argument array.
            case 15:
                ProgressDialog progressDialog;
                progressDialog = new ProgressDialog(this);
                SyswebService.AsyncTaskGetInvTransaction asyncobject = new SyswebService.AsyncTaskGetInvTransaction(this,progressDialog);
                asyncobject.execute(new String[0]);
                break;
            case 16:
                Intent intent16 = new Intent(this, MapsShowOrderActivity.class);
                intent16.putExtra("Values", "16");
                intent16.putExtra("Desc", "Danh sách đơn hàng");
                startActivity(intent16);
                break;
            case 17:
                Intent intent17 = new Intent(this, GiaohangVThutien.class);
                intent17.putExtra("Values", "17");
                intent17.putExtra("Desc", "Danh sách đơn hàng");
                startActivity(intent17);
                break;
            case 18:
                Intent intent18 = new Intent(this, LoadWebview.class);
                intent18.putExtra("Values", "18");
                intent18.putExtra("Desc", "Tổng kết giao hàng, thu tiền");
                startActivity(intent18);
                break;
            // Leader and DM tiles 25–44 and 450–454 open SSWebviewActivity, except 28, 31, 41 and
            // 44, which open their own screens.
            case 25:
                Intent intent25 = new Intent(this, SSWebviewActivity.class);
                intent25.putExtra("Values", "25");
                intent25.putExtra("Desc", "Kế hoạch làm việc");
                startActivity(intent25);
                break;
            case 26:
                Intent intent26 = new Intent(this, SSWebviewActivity.class);
                intent26.putExtra("Values", "26");
                intent26.putExtra("Desc", "Field work");
                startActivity(intent26);
                break;
            case 27:
                Intent intent27 = new Intent(this, SSWebviewActivity.class);
                intent27.putExtra("Values", "27");
                intent27.putExtra("Desc", "Duyệt đơn hàng");
                startActivity(intent27);
                break;
            case 28:
                Intent intent28 = new Intent(this, ApprovalNewCustomerActivity.class);
                intent28.putExtra("Values", "28");
                intent28.putExtra("Desc", "Duyệt khách hàng");
                startActivity(intent28);
                break;
            case 29:
                Intent intent22 = new Intent(this, SSWebviewActivity.class);
                intent22.putExtra("Values", "29");
                intent22.putExtra("Desc", "Phân tuyến bán hàng");
                startActivity(intent22);
                break;
            case 30:
                Intent intent23 = new Intent(this, SSWebviewActivity.class);
                intent23.putExtra("Values", "30");
                intent23.putExtra("Desc", "Nhập chỉ tiêu");
                startActivity(intent23);
                break;
            case 31:
                Intent myintent31 = new Intent(this, ShopvisitTrackingActivity.class);
                myintent31.putExtra("Values", "31");
                myintent31.putExtra("Desc", "Ghé thăm cửa hiệu");
                startActivity(myintent31);
                break;

            case 32:
                Intent intent24 = new Intent(this, SSWebviewActivity.class);
                intent24.putExtra("Values", "32");
                intent24.putExtra("Desc", "Doanh số bán hàng");
                startActivity(intent24);
                break;

            case 33:
                Intent intent25x = new Intent(this, SSWebviewActivity.class);
                intent25x.putExtra("Values", "33");
                intent25x.putExtra("Desc", "Yếu tố nền tảng nhân viên");
                startActivity(intent25x);
                break;

            case 34:
                Intent intent26x = new Intent(this, SSWebviewActivity.class);
                intent26x.putExtra("Values", "34");
                intent26x.putExtra("Desc", "Thực đạt so với chỉ tiêu");
                startActivity(intent26x);
                break;

            case 35:
                Intent intent27x = new Intent(this, SSWebviewActivity.class);
                intent27x.putExtra("Values", "35");
                intent27x.putExtra("Desc", "Tổng kết tuyến");
                startActivity(intent27x);
                break;

            case 36:
                Intent intent28x = new Intent(this, SSWebviewActivity.class);
                intent28x.putExtra("Values", "36");
                intent28x.putExtra("Desc", "Tồn kho");
                startActivity(intent28x);
                break;
            case 37:
                Intent myintent37 = new Intent(this, SSWebviewActivity.class);
                myintent37.putExtra("Values", "37");
                myintent37.putExtra("Desc", "Dashboard");
                startActivity(myintent37);
                break;
            case 39:
                Intent intent39 = new Intent(this, SSWebviewActivity.class);
                intent39.putExtra("Values", "39");
                intent39.putExtra("Desc", "Doanh số đặt hàng");
                startActivity(intent39);
                break;
            case 40:
                Intent intent40 = new Intent(this, SSWebviewActivity.class);
                intent40.putExtra("Values", "40");
                intent40.putExtra("Desc", "Xác nhận giao hàng");
                startActivity(intent40);
                break;
            case 41:
                Intent intent420 = new Intent(this, UpdateDistributorLocation.class);
                intent420.putExtra("Values", "41");
                intent420.putExtra("Desc", "Cập nhật tọa độ Nhà phân phối");
                startActivity(intent420);
                break;
            case 42:
                Intent intent42 = new Intent(this, SSWebviewActivity.class);
                intent42.putExtra("Values", "42");
                intent42.putExtra("Desc", "Xác nhận hàng về");
                startActivity(intent42);
                break;
            case 43:
                Intent intent43 = new Intent(this, SSWebviewActivity.class);
                intent43.putExtra("Values", "43");
                intent43.putExtra("Desc", "Báo cáo chấm công");
                startActivity(intent43);
                break;
            case 44:
                Intent intent44 = new Intent(this, MapsActivePointActivity.class);
                intent44.putExtra("Values", "44");
                intent44.putExtra("Desc", "Tạo điểm bán sự kiện B1");
                startActivity(intent44);
                break;
            // Warehouse cases 84–92 all open WaveHousePage; only the Values extra tells that
            // screen which task to show.
            case 84:
                Intent intent84 = new Intent(this, WaveHousePage.class);
                intent84.putExtra("Values", "84");
                intent84.putExtra("Desc", "Đơn hàng chưa giao");
                startActivity(intent84);
                break;
            case 85:
                Intent intent85 = new Intent(this, WaveHousePage.class);
                intent85.putExtra("Values", "85");
                intent85.putExtra("Desc", "Soạn hàng cho giao nhận");
                startActivity(intent85);
                break;
            case 86:
                Intent intent86 = new Intent(this, WaveHousePage.class);
                intent86.putExtra("Values", "86");
                intent86.putExtra("Desc", "Xuất chuyển hàng nội bộ");
                startActivity(intent86);
                break;
            case 87:
                Intent intent87 = new Intent(this, WaveHousePage.class);
                intent87.putExtra("Values", "87");
                intent87.putExtra("Desc", "Trả hàng cho nhà cung cấp");
                startActivity(intent87);
                break;
            case 88:
                Intent intent88 = new Intent(this, WaveHousePage.class);
                intent88.putExtra("Values", "88");
                intent88.putExtra("Desc", "Nhập hàng trả từ giao nhận");
                startActivity(intent88);
                break;
            case 89:
                Intent intent89 = new Intent(this, WaveHousePage.class);
                intent89.putExtra("Values", "89");
                intent89.putExtra("Desc", "Nhập hàng từ nhà cung cấp");
                startActivity(intent89);
                break;
            case 90:
                Intent intent90 = new Intent(this, WaveHousePage.class);
                intent90.putExtra("Values", "90");
                intent90.putExtra("Desc", "Nhập hàng chuyển nội bộ");
                startActivity(intent90);
                break;

            case 91:
                Intent intent91 = new Intent(this, WaveHousePage.class);
                intent91.putExtra("Values", "91");
                intent91.putExtra("Desc", "Kiểm kho");
                startActivity(intent91);
                break;
            case 92:
                Intent intent911 = new Intent(this, WaveHousePage.class);
                intent911.putExtra("Values", "92");
                intent911.putExtra("Desc", "Thiết lập bộ thứ tự kho");
                startActivity(intent911);
                break;
            // From here the Seller cases pass item.getMenuName() as Desc, so the title matches the
            // Vietnamese or English label on the tile.
            case 111:
                Intent intent111 = new Intent(this, LoadWebview.class);
                intent111.putExtra("Values", "111");
                intent111.putExtra("Desc", item.getMenuName());
                startActivity(intent111);
                break;
            case 112:
                Intent intent112 = new Intent(this, MapsNewCustomerActivity.class);
                intent112.putExtra("Values", "112");
                intent112.putExtra("Desc", item.getMenuName());
                startActivity(intent112);
                break;
            // Tile 113 sends Values "122_1" rather than "113", plus an empty CustomerKey;
            // LoadWebview is the code that interprets that value.
            case 113:
                Intent intent113 = new Intent(this, LoadWebview.class);
                intent113.putExtra("Values", "122_1");
                intent113.putExtra("CustomerKey", "");
                intent113.putExtra("Desc", item.getMenuName());
                startActivity(intent113);
                break;
            case 114:
                Intent intent114 = new Intent(this, LoadWebview.class);
                intent114.putExtra("Values", "114");
                intent114.putExtra("Desc", item.getMenuName());
                startActivity(intent114);
                break;
            case 115:
                Intent intent115 = new Intent(this, LoadWebview.class);
                intent115.putExtra("Values", "115");
                intent115.putExtra("Desc", item.getMenuName());
                startActivity(intent115);
                break;
            case 116:
                Intent intent116 = new Intent(this, LoadWebview.class);
                intent116.putExtra("Values", "116");
                intent116.putExtra("Desc", item.getMenuName());
                startActivity(intent116);
                break;
            case 117:
                Intent intent117 = new Intent(this, MapsCustomerActivity.class);
                intent117.putExtra("Values", "117");
                intent117.putExtra("Desc", item.getMenuName());
                startActivity(intent117);
                break;
            // Timekeeping reuses VisitDistributorTracking with Values "1", CustomerKey "NPP" and
            // both coordinates as the string "0".
            case 118:
                Intent intent118 = new Intent(this, VisitDistributorTracking.class);
                intent118.putExtra("Values", "1");
                intent118.putExtra("Desc", item.getMenuName());
                intent118.putExtra("CustomerKey", "NPP");
                intent118.putExtra("Lat", "0");
                intent118.putExtra("Long", "0");
                startActivity(intent118);
                break;
            case 119:
                Intent intent119 = new Intent(this, LoadWebview.class);
                intent119.putExtra("Values", "119");
                intent119.putExtra("Desc", item.getMenuName());
                startActivity(intent119);
                break;
            case 120:
                Intent intent120 = new Intent(this, LoadWebview.class);
                intent120.putExtra("Values", "120");
                intent120.putExtra("Desc", item.getMenuName());
                startActivity(intent120);
                break;
            case 121:
                Intent intent121 = new Intent(this, LoadWebview.class);
                intent121.putExtra("Values", "121");
                intent121.putExtra("Desc", item.getMenuName());
                startActivity(intent121);
                break;
            case 122:
                Intent intent122 = new Intent(this, LoadWebview.class);
                intent122.putExtra("Values", "122");
                intent122.putExtra("Desc", item.getMenuName());
                startActivity(intent122);
                break;
            case 123:
                Intent intent123 = new Intent(this, LoadWebview.class);
                intent123.putExtra("Values", "123");
                intent123.putExtra("Desc", item.getMenuName());
                startActivity(intent123);
                break;
            case 124:
                Intent intent124 = new Intent(this, LoadWebview.class);
                intent124.putExtra("Values", "124");
                intent124.putExtra("Desc", item.getMenuName());
                startActivity(intent124);
                break;
            case 125:
                Intent intent125 = new Intent(this, LoadWebview.class);
                intent125.putExtra("Values", "125");
                intent125.putExtra("Desc", item.getMenuName());
                startActivity(intent125);
                break;
            case 126:
                Intent intent126 = new Intent(this, LoadWebview.class);
                intent126.putExtra("Values", "126");
                intent126.putExtra("Desc", item.getMenuName());
                startActivity(intent126);
                break;
            case 127:
                Intent intent127 = new Intent(this, LoadWebview.class);
                intent127.putExtra("Values", "127");
                intent127.putExtra("Desc", item.getMenuName());
                startActivity(intent127);
                break;
            case 128:
                Intent intent128x = new Intent(this, LoadWebview.class);
                intent128x.putExtra("Values", "128");
                intent128x.putExtra("Desc", item.getMenuName());
                startActivity(intent128x);
                break;
            case 129:
                Intent intent129xx = new Intent(this, LoadWebview.class);
                intent129xx.putExtra("Values", "129");
                intent129xx.putExtra("Desc", item.getMenuName());
                startActivity(intent129xx);
                break;
            // Tile 130 opens PrimeTimeReport rather than a LoadWebview page.
            case 130:
                Intent intent130 = new Intent(this, PrimeTimeReport.class);
                intent130.putExtra("Values", "130");
                intent130.putExtra("Desc", item.getMenuName());
                startActivity(intent130);
                break;
            // Tiles 450–454 belong to the fixed Leader list and pass fixed Vietnamese titles, like
            // the other Leader cases.
            case 450:
                Intent intent450 = new Intent(this, SSWebviewActivity.class);
                intent450.putExtra("Values", "450");
                intent450.putExtra("Desc", "Phân bổ điểm bán cho PG");
                startActivity(intent450);
                break;
            case 451:
                Intent intent451 = new Intent(this, SSWebviewActivity.class);
                intent451.putExtra("Values", "451");
                intent451.putExtra("Desc", "Báo cáo PG");
                startActivity(intent451);
                break;

            case 452:
                Intent intent452 = new Intent(this, SSWebviewActivity.class);
                intent452.putExtra("Values", "452");
                intent452.putExtra("Desc", "Duyệt tồn kho shop");
                startActivity(intent452);
                break;
            case 453:
                Intent intent453 = new Intent(this, SSWebviewActivity.class);
                intent453.putExtra("Values", "453");
                intent453.putExtra("Desc", "Duyệt đăng ký trưng bày");
                startActivity(intent453);
                break;
            case 454:
                Intent intent454 = new Intent(this, SSWebviewActivity.class);
                intent454.putExtra("Values", "454");
                intent454.putExtra("Desc", "Duyệt thực hiện trưng bày");
                startActivity(intent454);
                break;
            // Controller cases 67–79 all open LoadWebview with the ID as Values and the tile label
            // as Desc.
            case 67:
                Intent intent67 = new Intent(this, LoadWebview.class);
                intent67.putExtra("Values", "67");
                intent67.putExtra("Desc", item.getMenuName());
                startActivity(intent67);
                break;
            case 68:
                Intent intent68 = new Intent(this, LoadWebview.class);
                intent68.putExtra("Values", "68");
                intent68.putExtra("Desc", item.getMenuName());
                startActivity(intent68);
                break;
            case 69:
                Intent intent69 = new Intent(this, LoadWebview.class);
                intent69.putExtra("Values", "69");
                intent69.putExtra("Desc", item.getMenuName());
                startActivity(intent69);
                break;
            case 70:
                Intent intent70 = new Intent(this, LoadWebview.class);
                intent70.putExtra("Values", "70");
                intent70.putExtra("Desc", item.getMenuName());
                startActivity(intent70);
                break;
            case 71:
                Intent intent71 = new Intent(this, LoadWebview.class);
                intent71.putExtra("Values", "71");
                intent71.putExtra("Desc", item.getMenuName());
                startActivity(intent71);
                break;
            case 72:
                Intent intent72 = new Intent(this, LoadWebview.class);
                intent72.putExtra("Values", "72");
                intent72.putExtra("Desc", item.getMenuName());
                startActivity(intent72);
                break;
            case 73:
                Intent intent73 = new Intent(this, LoadWebview.class);
                intent73.putExtra("Values", "73");
                intent73.putExtra("Desc", item.getMenuName());
                startActivity(intent73);
                break;
            case 74:
                Intent intent74 = new Intent(this, LoadWebview.class);
                intent74.putExtra("Values", "74");
                intent74.putExtra("Desc", item.getMenuName());
                startActivity(intent74);
                break;
            case 75:
                Intent intent75 = new Intent(this, LoadWebview.class);
                intent75.putExtra("Values", "75");
                intent75.putExtra("Desc", item.getMenuName());
                startActivity(intent75);
                break;
            case 76:
                Intent intent76 = new Intent(this, LoadWebview.class);
                intent76.putExtra("Values", "76");
                intent76.putExtra("Desc", item.getMenuName());
                startActivity(intent76);
                break;
            case 77:
                Intent intent77 = new Intent(this, LoadWebview.class);
                intent77.putExtra("Values", "77");
                intent77.putExtra("Desc", item.getMenuName());
                startActivity(intent77);
                break;
            case 78:
                Intent intent78 = new Intent(this, LoadWebview.class);
                intent78.putExtra("Values", "78");
                intent78.putExtra("Desc", item.getMenuName());
                startActivity(intent78);
                break;
            case 79:
                Intent intent79 = new Intent(this, LoadWebview.class);
                intent79.putExtra("Values", "79");
                intent79.putExtra("Desc", item.getMenuName());
                startActivity(intent79);
                break;
        }

    }
    /**
     * Options-menu IDs are handled separately from the grid: 1 downloads, 5 opens SetLocalServer,
     * 6 opens SelectDistributor, 7 asks to log out and 8 opens SelectReplaceDSR. super is called
     * for every item, handled or not, and its result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        switch (item.getItemId()) {
            case 1:
                // WRITE_EXTERNAL_STORAGE must already be granted before DownloadTask is
                // constructed with this activity and URLNewVersion. Otherwise only the permission
                // request is made, with request code 1, and no download object is created.
                if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                        PackageManager.PERMISSION_GRANTED){
                    DownloadTask downloadTask = new DownloadTask(MainActivity.this,URLNewVersion);
                }
                else{
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                }
                break;
            case 5:
                Intent intent5 = new Intent(this, SetLocalServer.class);
                startActivity(intent5);
                break;
            case 7:
                // The dialog cannot be dismissed with back or an outside tap, so the user must
                // choose a button. Both buttons share one listener, which acts only on the
                // positive one.
                DialogListener dialogListener = new DialogListener();
                AlertDialog.Builder alertDialogLogout = new AlertDialog.Builder(this);
                alertDialogLogout.setTitle("Thông báo");
                alertDialogLogout.setMessage("Bạn có muốn đăng xuất?");
                alertDialogLogout.setPositiveButton("\u00d0\u1ed3ng \u00fd", dialogListener);
                alertDialogLogout.setNeutralButton("Không", dialogListener);
                alertDialogLogout.setCancelable(false);
                alertDialogLogout.create().show();
                break;
            // Item 8 exists only for Leader or DM with vendor interface "1". The same ID in the
            // grid opens SearchCustomerActivity instead.
            case 8:
                Intent intentc8 = new Intent(MainActivity.this, SelectReplaceDSR.class);
                startActivity(intentc8);
                break;
            // Options ID 6 picks a distributor, whereas grid tile 6 opens the password page.
            case 6:
                Intent intentc6 = new Intent(MainActivity.this, SelectDistributor.class);
                startActivity(intentc6);
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Fills any context menu requested for a view of this activity from the contexts_menu
     * resource.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.contexts_menu, menu);
    }
    /**
     * No context item is handled here; every selection goes to the default handling.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return super.onContextItemSelected(item);
    }
    /**
     * Removing pending runs stops the spinner while the activity is paused. isKilled is not
     * changed, so the loop is only halted, not marked finished.
     */
    @Override
    public void onPause() {
        super.onPause();
        timerHandler.removeCallbacks(timerRunnable);
    }
    /**
     * After the login activity returns, this sets the title and stops the spinner, the same way
     * loadSetting does on stored login data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked, so the title is updated and the spinner stopped whatever
        // result the login screen returns.
        if (requestCode == LAUNCH_LOGIN_ACTIVITY) {
            // The title format is "<user type> : <user description>", so a Seller sees "Seller : "
            // followed by the stored description.
            getSupportActionBar().setTitle(GetSettingInfor.loadUserTyle(this) + " : " + GetSettingInfor.loadUserDes(this));
            timerTextView.setText(GetSettingInfor.loadUserDes(this));

            timerHandler.removeCallbacks(timerRunnable);
            // isKilled is set here as in loadSetting, so a late run cannot restart the animation.
            isKilled = true;
            img.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the logout confirmation. Clearing "data" is the step that affects this screen,
     * because loadSetting treats an empty "data" value as logged out and redirects to login.
     */
    class DialogListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch(which) {
                case DialogInterface.BUTTON_POSITIVE:
                    //remove login
                    SharedPreferences Logininfor;
                    SharedPreferences.Editor editor;
                    // Uses the same preference file and keys that loadSetting reads. All five
                    // values are set to the empty string rather than removed.
                    Logininfor = getSharedPreferences("LoginSetting", Context.MODE_PRIVATE);
                    editor = Logininfor.edit();
                    editor.putString("SiteCode", "");
                    editor.putString("UserDes", "");
                    editor.putString("data", "");
                    editor.putString("SiteName", "");
                    editor.putString("Usertype","");
                    // apply writes to disk asynchronously but updates the in-memory preferences at
                    // once, so a loadSetting call right afterwards sees the cleared data.
                    editor.apply();

                    Intent intent = new Intent(MainActivity.this, Login_choiseVendor.class);
                    // This activity is not finished here and stays on the back stack. If the user
                    // returns to it, onResume's loadSetting finds empty data and sends them to
                    // login again.
                    startActivity(intent);
                    break;
            }
        }
    }
    /**
     * Returns true only when an active network exists, is connected and is available. Each failing
     * case shows its own long toast before returning false.
     */
    private boolean checkInternetConnection() {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        if (netInfo != null) {
            if (netInfo.isConnected()) {
                if (netInfo.isAvailable()) {
                    return true;
                } else {
                    // Connected but not available: shows a toast and returns false at once.
                    Toast.makeText(this, "Network not available", Toast.LENGTH_LONG)
                            .show();
                    return false;
                }
            } else {
                // A network that is not connected falls through to the final return false after
                // its toast.
                Toast.makeText(this, "Network is not connected", Toast.LENGTH_LONG)
                        .show();
            }
        } else {
            Toast.makeText(this, "No default network is currently active",
                    Toast.LENGTH_LONG).show();
        }
        return false;
    }
    /**
     * Reads the LoginSetting preferences. Empty data means no login: the vendor login screen is
     * opened and this activity is finished. Otherwise the user description is shown, the spinner
     * loop is stopped for good and the action bar title is set.
     */
    private void loadSetting() {
        SharedPreferences Logininfor;
        String SiteCode;
        String SiteName;
        String data;
        String UserDes;
        Logininfor = getSharedPreferences("LoginSetting", Context.MODE_PRIVATE);
        if (Logininfor != null) {
            SiteCode = Logininfor.getString("SiteCode", "");
            UserDes = Logininfor.getString("UserDes", "");
            data = Logininfor.getString("data", "");
            SiteName = Logininfor.getString("SiteName", "");
            // A missing key reads as the default "", so a fresh install and a logged-out user take
            // the same path to the login screen.
            if(data.equals("")) {
                //go to login page
                Intent intent = new Intent(this, Login_choiseVendor.class);
                startActivity(intent);
                finish();
            }else{
                timerTextView.setText(UserDes);
                // removeCallbacks drops the pending run. Setting isKilled keeps the loop stopped
                // even if timerRunnable is posted again later.
                timerHandler.removeCallbacks(timerRunnable);
                isKilled = true;
                img.setVisibility(View.GONE);
                getSupportActionBar().setTitle(GetSettingInfor.loadUserTyle(this) + " : " + GetSettingInfor.loadUserDes(this));
            }
        }else{
            //go to login page
            Intent intent = new Intent(this, Login_choiseVendor.class);
            startActivity(intent);
            finish();
        }
    }
    /**
     * Background version lookup. It reads this package's versionName, fetches the store's details
     * page with Jsoup, and looks for the text next to the "Current Version" label. Any exception
     * yields null.
     */
    private class GetVersionCode extends AsyncTask<Void, String, String> {
        /**
         * Written on the background thread in doInBackground and read in onPostExecute on the main
         * thread; AsyncTask runs those two calls in that order.
         */
        String currentVersion = null;
        @Override
        protected String doInBackground(Void... voids) {

            String newVersion = null;
            try {
                currentVersion =  getPackageManager().getPackageInfo(getPackageName(), 0).versionName;

                // The fetch uses a 30 000 ms timeout, a desktop browser user agent and a referrer,
                // and get() parses the response into a Document.
                Document doc = Jsoup.connect(
                        "https://play.google.com/store/apps/details?id="
                                + "com.norsavan.hptdms" + "&hl=en").timeout(30000)
                        .userAgent(
                                "Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com").get();
                if (doc != null) {
                    // Matches elements whose own text contains "Current Version". For each match,
                    // newVersion is overwritten by every sibling's text, so the result is the text
                    // of the last sibling of the last match. With siblings A and B it ends as B's
                    // text; with no match it stays null.
                    Elements element = doc.getElementsContainingOwnText("Current Version");
                    for(Element ele:element) {
                        if (ele.siblingElements() != null) {
                            Elements elevalue = ele.siblingElements();
                            for(Element version:elevalue) {
                                newVersion = version.text();
                            }
                        }
                    }
                }

            } catch (Exception e) {
                // Network, parsing and package-lookup failures all end here and produce null.
                e.printStackTrace();
                return null;
            }
            return newVersion;
        }

        @Override
        protected void onPostExecute(String onlineVersion) {
            super.onPostExecute(onlineVersion);
            // A null or empty value means no version text was found on the page.
            if (onlineVersion != null && !onlineVersion.isEmpty()) {
                currentVersion.equalsIgnoreCase(onlineVersion);
            }
            // Logs both values even when the lookup failed, in which case the store version prints
            // as null.
            Log.d("update", "Current version " + currentVersion + "playstore version " + onlineVersion);
        }
    }

}
