/*
 * Hosts a WebView that opens one of many server pages, chosen by the "Values" intent extra, and
 * passes the pages' file-upload requests on to other activities. onCreate reads the extras and
 * builds a plain-HTTP address from the host given by GetSettingInfor.GetWS plus the user, site,
 * data, server and language values kept in preferences, then hands that address to goUrl. Before
 * starting a picker, the WebChromeClient callbacks store a ValueCallback in uploadMessage or
 * mUploadMessage. onActivityResult later delivers the chosen file to that same callback and clears
 * it. The Up button leaves the screen at once, except on page 118, which asks for confirmation
 * first.
 */
package com.norsavan.hptdms;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;

import com.norsavan.hptdms.data.GetSettingInfor;

/**
 * Activity whose Values field is set once in onCreate and read again when the Up button is
 * pressed.
 */
public class LoadWebview extends AppCompatActivity {

    /**
     * Page key taken from the "Values" extra. The extra is required: each branch calls
     * Values.equals, and so does the Up handler, so it must be non-null before any of them runs.
     */
    String Values;

    /**
     * Silences lint warnings about turning on JavaScript and about script interfaces in this
     * WebView setup.
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must provide the webView and progressBar ids that are looked up below.
        setContentView(R.layout.activity_load_webview);


        Intent intent = getIntent();
         Values = intent.getStringExtra("Values");

        String Desc = intent.getStringExtra("Desc");

        ActionBar actionBar = getSupportActionBar();
        // The title comes from the "Desc" extra, and the activity theme must supply an action bar
        // for this call to work.
        actionBar.setTitle(Desc);

        webView = findViewById(R.id.webView);
        WebSettings ws = webView.getSettings();
        // JavaScript and DOM storage are turned on so the server pages can run scripts and use web
        // storage.
        ws.setJavaScriptEnabled(true);
        ws.setDomStorageEnabled(true);

        progressBar = findViewById(R.id.progressBar);
        // Navigation callbacks go to MyWebViewClient, which receives the progress bar and this
        // activity.
        webView.setWebViewClient(new MyWebViewClient(progressBar,this));

        // Login values are read from the private "LoginSetting" file. A missing key gives an empty
        // string, and that empty value is still joined into the query string.
        SharedPreferences settings = getSharedPreferences("LoginSetting", MODE_PRIVATE);

        if (settings != null) {
            String language = GetSettingInfor.GetLanguage(this);
            String SiteCode = settings.getString("SiteCode", "");
            String Data = settings.getString("data","");
            String UserName = settings.getString("UserName", "");
            String IP = GetSettingInfor.GetWS(this);
            String ServerName = GetSettingInfor.GetLocalServerData(this);

            // Each key is tested with its own if rather than else-if, so every block whose key
            // matches builds its address and calls goUrl. Values are joined raw, without URL
            // encoding. For example, key "1" gives DSROrders.aspx under /DSR with UserName,
            // SiteCode, Data, ServerName and Language.
            if(Values.equals("1"))
            {
                String URL = "http://" + IP +"/DSR/DSROrders.aspx?UserName=" + UserName + "&SiteCode="+ SiteCode + "&Data=" + Data + "&ServerName=" + ServerName + "&Language=" + language;
                goUrl(URL);
            }
            if(Values.equals("2"))
            {
                // Coordinates come from extras. If an extra is absent, Java string joining writes
                // the text "null" into the query.
                String Latitude = intent.getStringExtra("latitude");
                String Longitude = intent.getStringExtra("longitude");
                String URL = "http://" + IP + "/DSR/DSRCreateCustomer.aspx?UserName=" + UserName + "&SiteCode="+ SiteCode + "&Data=" + Data + "&latitude=" + Latitude + "&longitude="+ Longitude + "&ServerName=" + ServerName + "&Language=" + language;
                goUrl(URL);
            }
            // Keys 3 through 6 share the same five query parameters and differ only in the page
            // name.
            if(Values.equals("3"))
            {
                String URL = "http://" + IP + "/DSR/DSRDailyOrder.aspx?UserName=" + UserName + "&SiteCode="+ SiteCode + "&Data=" + Data+ "&ServerName=" + ServerName + "&Language=" + language;
                goUrl(URL);
            }
            if(Values.equals("4"))
            {
                String URL = "http://" + IP + "/DSR/DSRSaleOut.aspx?UserName=" + UserName + "&SiteCode="+ SiteCode + "&Data=" + Data+ "&ServerName=" + ServerName + "&Language=" + language;
                goUrl(URL);
            }
            if(Values.equals("5"))
            {
                String URL = "http://" + IP + "/DSR/DSRInventory.aspx?UserName=" + UserName + "&SiteCode="+ SiteCode + "&Data=" + Data+ "&ServerName=" + ServerName + "&Language=" + language;
                goUrl(URL);
            }
            if(Values.equals("6"))
            {
                String URL = "http://" + IP + "/DSR/DSRChangePassword.aspx?UserName=" + UserName + "&SiteCode="+ SiteCode + "&Data=" + Data+ "&ServerName=" + ServerName + "&Language=" + language;
                goUrl(URL);
            }
            // Key 17 adds the caller's CustomerKey extra to the delivery page under /RSU.
            if(Values.equals("17"))
            {
                //GiaohangVaThucongno
                String URL = "http://" + IP + "/RSU/GiaohangVaThucongno.aspx?UserName=" + UserName + "&SiteCode="+ SiteCode + "&Data=" + Data + "&CustomerKey=" + intent.getStringExtra("CustomerKey") + "&ServerName=" + ServerName + "&Language=" + language;
                goUrl(URL);
            }
            if(Values.equals("18"))
            {
                String URL = "http://" + IP + "/RSU/TomTatGiaoHangVaThuCongNo.aspx?UserName=" + UserName + "&SiteCode="+ SiteCode + "&Data=" + Data + "&ServerName=" + ServerName + "&Language=" + language;
                goUrl(URL);
            }

            // Keys 67 through 79 open pages under /WebMobilePage/OM, each with the same five
            // parameters.
            if(Values.equals("67"))
            {
                String URL = "http://" + IP + "/WebMobilePage/OM/ApprovalChangePrice.aspx?UserName=" + UserName + "&SiteCode="+ SiteCode + "&Data=" + Data + "&ServerName=" + ServerName + "&Language=" + language;
                goUrl(URL);
            }
            if(Values.equals("68"))
            {
                String URL = "http://" + IP + "/WebMobilePage/OM/AprovalCR.aspx?UserName=" + UserName + "&SiteCode="+ SiteCode + "&Data=" + Data + "&ServerName=" + ServerName + "&Language=" + language;
                goUrl(URL);
            }
            if(Values.equals("69")) {
                String URL = "http://" + IP + "/WebMobilePage/OM/ApprovalDeleARCASHRECEIPT.aspx?UserName=" + UserName + "&SiteCode=" + SiteCode + "&Data=" + Data + "&ServerName=" + ServerName + "&Language=" + language;
                goUrl(URL);
            }

                if(Values.equals("70"))
            {
                String URL = "http://" + IP + "/WebMobilePage/OM/ApprovalNVK.aspx?UserName=" + UserName + "&SiteCode="+ SiteCode + "&Data=" + Data+ "&ServerName=" + ServerName + "&Language=" + language;
                goUrl(URL);
            }
            if(Values.equals("71"))
            {
                String URL = "http://" + IP + "/WebMobilePage/OM/IRAReport.aspx?UserName=" + UserName + "&SiteCode="+ SiteCode + "&Data=" + Data+ "&ServerName=" + ServerName + "&Language=" + language;
                goUrl(URL);
            }
            if(Values.equals("72"))
            {
                String URL = "http://" + IP + "/WebMobilePage/OM/ARReport.aspx?UserName=" + UserName + "&SiteCode="+ SiteCode + "&Data=" + Data+ "&ServerName=" + ServerName + "&Language=" + language;
                goUrl(URL);
            }
            if(Values.equals("73"))
            {
                String URL = "http://" + IP + "/WebMobilePage/OM/APReport.aspx?UserName=" + UserName + "&SiteCode="+ SiteCode + "&Data=" + Data+ "&ServerName=" + ServerName + "&Language=" + language;
                goUrl(URL);
            }
            if(Values.equals("74"))
            {
                String URL = "http://" + IP + "/WebMobilePage/OM/CashReport.aspx?UserName=" + UserName + "&SiteCode="+ SiteCode + "&Data=" + Data+ "&ServerName=" + ServerName + "&Language=" + language;
                goUrl(URL);
            }
            if(Values.equals("75"))
            {
                String URL = "http://" + IP + "/WebMobilePage/OM/PNLReport.aspx?UserName=" + UserName + "&SiteCode="+ SiteCode + "&Data=" + Data+ "&ServerName=" + ServerName + "&Language=" + language;
                goUrl(URL);
            }
            if(Values.equals("76"))
            {
                String URL = "http://" + IP + "/WebMobilePage/OM/InventorDayReport.aspx?UserName=" + UserName + "&SiteCode="+ SiteCode + "&Data=" + Data + "&ServerName=" + ServerName + "&Language=" + language;
                goUrl(URL);
            }
            if(Values.equals("77"))
            {
                String URL = "http://" + IP + "/WebMobilePage/OM/SaleKPI.aspx?UserName=" + UserName + "&SiteCode="+ SiteCode + "&Data=" + Data + "&ServerName=" + ServerName + "&Language=" + language;
                goUrl(URL);
            }
            if(Values.equals("78"))
            {
                String URL = "http://" + IP + "/WebMobilePage/OM/DSRSaleOut.aspx?UserName=" + UserName + "&SiteCode="+ SiteCode + "&Data=" + Data+ "&ServerName=" + ServerName + "&Language=" + language;
                goUrl(URL);
            }
            // Key 79 builds the same InventorDayReport address as key 76.
            if(Values.equals("79"))
            {
                String URL = "http://" + IP + "/WebMobilePage/OM/InventorDayReport.aspx?UserName=" + UserName + "&SiteCode="+ SiteCode + "&Data=" + Data+ "&ServerName=" + ServerName + "&Language=" + language;
                goUrl(URL);
            }

            // Several /WebMobilePage/DSR keys add the fixed Usertype and Desr parameters exactly
            // as written in the string.
            if(Values.equals("111"))
            {
                String URL = "http://" + IP +"/WebMobilePage/DSR/SelectCustomer.aspx?Usertype=qK9DF/F84w4=&Data=" + Data + "&UserName=" + UserName + "&SiteCode=" + SiteCode + "&Desr=dad&ServerName=" + ServerName + "&Language=" + language;
                goUrl(URL);
            }
            if(Values.equals("112"))
            {
                // Keys 112 and 113 build the same CreateCustomer address except for isNew, which
                // is 1 for key 112 and 0 for key 113.
                String CustomerKey = intent.getStringExtra("CustomerKey");
                String URL = "http://" + IP +"/WebMobilePage/DSR/CreateCustomer.aspx?UserName=" + UserName + "&SiteCode="+ SiteCode + "&Data=" + Data + "&latitude=" + intent.getStringExtra("latitude") + "&longitude="+ intent.getStringExtra("longitude") + "&CustomerKey=" + CustomerKey + "&isNew=1&ServerName=" + ServerName + "&Language=" + language;

                goUrl(URL);
            }
            if(Values.equals("113"))
            {
                String CustomerKey = intent.getStringExtra("CustomerKey");
                String URL = "http://" + IP +"/WebMobilePage/DSR/CreateCustomer.aspx?UserName=" + UserName + "&SiteCode="+ SiteCode + "&Data=" + Data + "&latitude=" + intent.getStringExtra("latitude") + "&longitude="+ intent.getStringExtra("longitude") + "&CustomerKey=" + CustomerKey + "&isNew=0&ServerName=" + ServerName + "&Language=" + language;
                goUrl(URL);
            }
            if(Values.equals("115"))
            {
                String URL = "http://" + IP +"/WebMobilePage/DSR/SelectCustomerTradeinfor.aspx?Usertype=qK9DF/F84w4=&Data=" + Data + "&UserName=" + UserName + "&SiteCode=" + SiteCode + "&Desr=dad&ServerName=" + ServerName + "&Language=" + language;
                goUrl(URL);
            }
            // Keys are matched as exact strings, so suffixed keys such as "115_2" never collide
            // with "115".
            if(Values.equals("115_2"))
            {
                //TradeDeployListItem.aspx
                String URL = "http://" + IP +"/WebMobilePage/DSR/TradeDeployListItem.aspx?Usertype=qK9DF/F84w4=&Data=" + Data + "&UserName=" + UserName + "&SiteCode=" + SiteCode + "&Desr=dad&CustomerKey=" + intent.getStringExtra("CustomerKey") + "&ServerName=" + ServerName + "&Language=" + language;
                goUrl(URL);
            }
            if(Values.equals("116"))
            {
                String URL = "http://" + IP +"/WebMobilePage/DSR/PromotionList.aspx?Usertype=qK9DF/F84w4=&Data=" + Data + "&UserName=" + UserName + "&SiteCode=" + SiteCode + "&&ObjType=Display&ServerName=" + ServerName + "&Language=" + language;
                goUrl(URL);
            }
            if(Values.equals("118"))
            {
                // CustomerKey comes from the extra of that exact name. When it is missing, the
                // query gets "null" here too.
                String URL = "http://" + IP +"/WebMobilePage/DSR/NewOrder_Detail.aspx?Usertype=qK9DF/F84w4=&UserName=" + UserName + "&SiteCode=" + SiteCode + "&Data=" + Data + "&CustomerKey=" + intent.getStringExtra("CustomerKey") + "&Desr=Đặt hàng" + "&ServerName=" + ServerName + "&Language=" + language;
                goUrl(URL);
            }
            if(Values.equals("118_1"))
            {
                String URL = "http://" + IP +"/WebMobilePage/DSR/CheckOutletStock.aspx?Usertype=qK9DF/F84w4=&UserName=" + UserName + "&SiteCode=" + SiteCode + "&Data=" + Data + "&CustomerKey=" + intent.getStringExtra("CustomerKey") + "&Desr=Kiểm tồn" + "&ServerName=" + ServerName + "&Language=" + language;
                goUrl(URL);
            }
            // Key 119 sends neither Language nor Usertype, unlike the keys around it.
            if(Values.equals("119"))
            {
                //Sumary.aspx
                String URL2 = "http://" + IP +"/WebMobilePage/DSR/Sumary.aspx?UserName=" + UserName + "&SiteCode=" + SiteCode + "&Data=" + Data +"&ServerName=" + ServerName;
                goUrl(URL2);
            }
            if(Values.equals("120"))
            {
                //SaleOrder.aspx
                String URL2 = "http://" + IP +"/WebMobilePage/DSR/SaleOrder.aspx?Usertype=qK9DF/F84w4=&Data=" + Data + "&UserName=" + UserName + "&SiteCode=" + SiteCode + "&Desr=dad&ServerName=" + ServerName + "&Language=" + language;
                goUrl(URL2);
            }
            if(Values.equals("114"))
            {
                String URL = "http://" + IP +"/WebMobilePage/DSR/SaleOut.aspx?Usertype=qK9DF/F84w4=&Data=" + Data + "&UserName=" + UserName + "&SiteCode=" + SiteCode + "&Desr=dad&ServerName=" + ServerName + "&Language=" + language;
                goUrl(URL);
            }
            if(Values.equals("121"))
            {
                String URL = "http://" + IP +"/WebMobilePage/DSR/InventoryReport.aspx?Usertype=qK9DF/F84w4=&Data=" + Data + "&UserName=" + UserName + "&SiteCode=" + SiteCode + "&Desr=dad&ServerName=" + ServerName + "&Language=" + language;
                goUrl(URL);
            }
            if(Values.equals("122"))
            {
                String URL = "http://" + IP +"/WebMobilePage/DSR/ActualAndTargetDSR.aspx?Usertype=qK9DF/F84w4=&Data=" + Data + "&UserName=" + UserName + "&SiteCode=" + SiteCode + "&Desr=dad&ServerName=" + ServerName + "&Language=" + language;
                goUrl(URL);
            }
            if(Values.equals("122_1"))
            {
                String URL = "http://" + IP +"/WebMobilePage/DSR/UpdateCustomerInfor.aspx?Usertype=qK9DF/F84w4=&UserName=" + UserName + "&SiteCode=" + SiteCode + "&Data=" + Data + "&CustomerKey=" + intent.getStringExtra("CustomerKey") + "&Desr=Đặt hàng" + "&ServerName=" + ServerName + "&Language=" + language;
                goUrl(URL);
            }
            if(Values.equals("123"))
            {
                String URL = "http://" + IP +"/WebMobilePage/DSR/LoadCustomerDisplay.aspx?Usertype=qK9DF/F84w4=&Data=" + Data + "&UserName=" + UserName + "&SiteCode=" + SiteCode + "&ObjType=Display" + "&ServerName=" + ServerName + "&Language=" + language;
                goUrl(URL);
            }
            // Key 123_1 reads extras with different spellings, "Customerkey", "Lat" and "Long", so
            // callers must use these names and not CustomerKey, latitude and longitude.
            if(Values.equals("123_1"))
            {
                String URL = "http://" + IP +"/WebMobilePage/DSR/PromotionListDeployDisplay.aspx?Usertype=qK9DF/F84w4=&Data=" + Data + "&UserName=" + UserName + "&SiteCode=" + SiteCode + "&ServerName=" + ServerName + "&Customerkey=" + intent.getStringExtra("Customerkey") + "&Lat=" + intent.getStringExtra("Lat") + "&Long=" + intent.getStringExtra("Long") + "&Language=" + language;
                goUrl(URL);
            }
            if(Values.equals("124"))
            {
                // Keys 124 and 125 pass ObjType=Add-In, while keys 116 and 123 pass
                // ObjType=Display.
                String URL = "http://" + IP +"/WebMobilePage/DSR/PromotionList.aspx?Usertype=qK9DF/F84w4=&Data=" + Data + "&UserName=" + UserName + "&SiteCode=" + SiteCode + "&ObjType=Add-In" + "&ServerName=" + ServerName + "&Language=" + language;
                goUrl(URL);
            }
            if(Values.equals("125"))
            {
                String URL = "http://" + IP +"/WebMobilePage/DSR/PromotionAddinDeploy.aspx?Usertype=qK9DF/F84w4=&Data=" + Data + "&UserName=" + UserName + "&SiteCode=" + SiteCode + "&ObjType=Add-In" + "&ServerName=" + ServerName + "&Language=" + language;
                goUrl(URL);
            }
            if(Values.equals("126"))
            {
                // Here Usertype comes from GetSettingInfor.loadUserTyle rather than the fixed
                // value, and the page sits under /Webpages instead of /WebMobilePage.
                String URL = "http://" + IP +"/Webpages/DSR/NewCustomer.aspx?UserName=" + UserName + "&SiteCode=" + SiteCode + "&Data=" + Data + "&Usertype=" + GetSettingInfor.loadUserTyle(this) + "&ServerName=" + ServerName + "&Language=" + language;

                goUrl(URL);

            }

            if(Values.equals("126"))
            {
                String URL = "http://" + IP +"/WebMobilePage/DSR/NewOrder_DirectSale.aspx?Usertype=qK9DF/F84w4=&Data=" + Data + "&UserName=" + UserName + "&SiteCode=" + SiteCode + "&ObjType=Add-In" + "&ServerName=" + ServerName + "&Language=" + language;
                goUrl(URL);
            }
            if(Values.equals("127"))
            {
                String URL = "http://" + IP +"/WebMobilePage/DSR/INTRAN.aspx?Usertype=qK9DF/F84w4=&Data=" + Data + "&UserName=" + UserName + "&SiteCode=" + SiteCode + "&ObjType=Add-In" + "&ServerName=" + ServerName + "&Language=" + language;
                goUrl(URL);
            }
            if(Values.equals("128"))
            {
                String URL = "http://" + IP +"/WebMobilePage/DSR/UpdateWorkingPlan.aspx?Usertype=qK9DF/F84w4=&Data=" + Data + "&UserName=" + UserName + "&SiteCode=" + SiteCode + "&ObjType=Add-In" + "&ServerName=" + ServerName + "&Language=" + language;
                goUrl(URL);
            }
            if(Values.equals("129"))
            {
                String URL = "http://" + IP +"/WebMobilePage/DSR/ARReport.aspx?Usertype=qK9DF/F84w4=&UserName=" + UserName + "&SiteCode=" + SiteCode + "&Data=" + Data + "&ServerName=" + ServerName + "&Language=" + language;
                goUrl(URL);
            }
        }


        // This chrome client is set after the first goUrl call and handles only file-input
        // requests from the loaded pages.
        webView.setWebChromeClient(new WebChromeClient() {
            protected void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType){
                // Keeps the single-Uri callback and opens the camera capture action with
                // REQUEST_ID_IMAGE_CAPTURE as the request code.
                mUploadMessage = uploadMsg;
                Intent takePictureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
                startActivityForResult(takePictureIntent, REQUEST_ID_IMAGE_CAPTURE);
            }

            // For Lollipop 5.0+ Devices
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams){
                // WebView expects each callback to be answered exactly once. A request still
                // pending is answered with null, meaning nothing was chosen, before it is
                // replaced, so the earlier input is not left waiting.
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }

                uploadMessage = filePathCallback;

                Intent intent = null;
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    // createIntent builds a picker intent from the accept types and options the
                    // page's file input asked for.
                    intent = fileChooserParams.createIntent();
                }
                try{
                    // The result comes back through onActivityResult under REQUEST_SELECT_FILE and
                    // is then handed to uploadMessage.
                    startActivityForResult(intent, REQUEST_SELECT_FILE);
                }catch (ActivityNotFoundException e) {
                    // No activity can handle the intent. Clearing the field and returning false
                    // tells WebView this callback will not be used, so the next request starts
                    // with nothing pending.
                    uploadMessage = null;
                    return false;
                }

                // Returning true promises WebView that uploadMessage will be answered later.
                return true;
            }

            //For Android 4.1 only
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture){

                mUploadMessage = uploadMsg;
                // Asks for any openable image through a chooser. The result returns under
                // FILECHOOSER_RESULTCODE and goes to mUploadMessage.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");

                startActivityForResult(Intent.createChooser(intent, "File Browser"), FILECHOOSER_RESULTCODE);
            }

            // Single-argument variant with the same image-only picker and the same result path as
            // the three-argument one.
            protected void openFileChooser(ValueCallback<Uri> uploadMsg){

                mUploadMessage = uploadMsg;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");

                startActivityForResult(Intent.createChooser(intent, "File Chooser"), FILECHOOSER_RESULTCODE);
            }
        });
    }

    /**
     * Request code used for the camera capture started from the two-argument openFileChooser.
     */
    private static final int REQUEST_ID_IMAGE_CAPTURE = 100;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Fills the action bar from child_menu. Returning true makes the menu visible.
        getMenuInflater().inflate(R.menu.child_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        switch (item.getItemId()) {
            // android.R.id.home is the action bar's Up arrow.
            case android.R.id.home:
                //for 118
                if(Values.equals("118"))
                {
                    String lang = GetSettingInfor.GetLanguage(LoadWebview.this);
                    // The constant is on the left, so a null language does not throw and simply
                    // falls through to the English dialog.
                    if ("VNI".equals(lang))
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(LoadWebview.this);
                        builder.setTitle("Thông báo");

                        builder.setMessage("Bạn muốn thoát?");
                        builder.setPositiveButton("\u00d0\u1ed3ng \u00fd",

                                new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface arg0, int arg1) {

                                        // navigateUpFromSameTask needs a parent activity declared
                                        // for this activity, and it returns to that parent within
                                        // the current task.
                                        NavUtils.navigateUpFromSameTask(LoadWebview.this);

                                    }

                                });
                        builder.setNeutralButton("Không",

                                new DialogInterface.OnClickListener() {

                                    // The empty handler just closes the dialog and keeps the page
                                    // open.
                                    public void onClick(DialogInterface arg0, int arg1) {

                                    }

                                });

                        // Not cancelable, so Back or a tap outside cannot close the dialog. The
                        // user must press one of its buttons.
                        builder.setCancelable(false);
                        builder.create().show();
                    }
                    else
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(LoadWebview.this);
                        builder.setTitle("Aler");

                        builder.setMessage("Do you want to exit?");
                        builder.setPositiveButton("Yes",

                                new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface arg0, int arg1) {

                                        NavUtils.navigateUpFromSameTask(LoadWebview.this);

                                    }

                                });
                        builder.setNeutralButton("No",

                                new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface arg0, int arg1) {

                                    }

                                });

                        builder.setCancelable(false);
                        builder.create().show();

                    }
                }
                else
                {
                    NavUtils.navigateUpFromSameTask(this);
                }

                // Returns true in both branches to mark the Up press as handled, even while the
                // dialog is still showing.
                return true;

            default:
                // Any other menu item goes to the base class.
                return super.onOptionsItemSelected(item);
        }
    }
    /**
     * WebViewClient that loads every requested URL itself in the same view and returns true so
     * that WebView does not pass the link elsewhere.
     */
    private class xWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    /**
     * Loads the given address into webView, which must already be set, so it may only be called
     * after the findViewById in onCreate. An empty string shows a toast and loads nothing.
     */
    private void goUrl(String message)
    {
        if (message.isEmpty()) {
            Toast.makeText(this, "Please enter url", Toast.LENGTH_SHORT).show();
            return;
        }

        // Image loading and JavaScript are turned on again at every load, so the settings hold no
        // matter which branch called this.
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // Scroll bars are drawn over the content inside the view's padding.
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.loadUrl(message);
    }

    /**
     * Loads a small inline HTML list of links with loadData as UTF-8 text/html, without contacting
     * the configured host.
     */
    private void showStaticContent() {
        String htmlText = "<h2>Select web page</h2><ul>" +
                "<li><a href='http://eclipse.org'>Eclipse</a></li>" +
                "<li><a href='http://google.com'>Google</a></li>" +
                "</ul>";
        webView.loadData(htmlText, "text/html", "UTF-8");
    }

    //Android 5+
    public ValueCallback<Uri[]> uploadMessage;
    /**
     * Request code checked in onActivityResult to send the picker result to uploadMessage.
     */
    public static final int REQUEST_SELECT_FILE = 100;
    //Android 4.1
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Request code for the image-only picker started by the older openFileChooser variants.
     */
    private final static int FILECHOOSER_RESULTCODE = 1;
    private ProgressBar progressBar;
    /**
     * Set in onCreate before any goUrl call, then used by every later load.
     */
    private WebView webView;

    /**
     * Silences lint's API-level warning about FileChooserParams.parseResult, which runs only
     * inside the SDK check below.
     */
    @SuppressLint("NewApi")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Calling super first lets the base class and any fragments see the result too.
        super.onActivityResult(requestCode, resultCode, intent);
        // On API 21 and later only REQUEST_SELECT_FILE is handled. The FILECHOOSER_RESULTCODE
        // branch runs only on older devices.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == REQUEST_SELECT_FILE) {
                // Without a pending callback there is nothing to answer, so the result is dropped.
                if (uploadMessage == null)
                    return;
                // parseResult turns the result into a Uri array, or into null when the picker was
                // cancelled, and the page learns the outcome from that.
                uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
                // Clearing the field lets the next onShowFileChooser see that nothing is pending.
                uploadMessage = null;
            }
        }
        else if (requestCode == FILECHOOSER_RESULTCODE) {
            if (mUploadMessage == null)
                return;
            Uri result = null;
            // Only a RESULT_OK answer that carries an intent gives a Uri. A cancel sends null, so
            // the page's request still gets an answer.
            if (intent != null && resultCode == RESULT_OK) {
                result = intent.getData();
            }
            mUploadMessage.onReceiveValue(result);
            // Cleared after delivery so that each stored callback is answered only once.
            mUploadMessage = null;
        }
    }
}
