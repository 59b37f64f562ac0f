/*
 * Shows on a map the shops visited today by salespeople whose ARSALESP.SSCode equals the stored
 * user name. onCreate and three buttons build one SQL query for today's date and hand it to
 * mAsyncGetcustomer, which sends it to the SOAP GetReader service, parses the returned rows into
 * the shared Customer_details list and then calls ShowCustomer to draw one labelled marker per
 * kept row. The mode string passed with the query ("0", "1" or "2"), together with the query's
 * sort order, decides which rows are kept. The map and the fetch can finish in either order, so
 * ShowCustomer is reached from both onMapReady and onPostExecute, and it returns early while mMap
 * is still null. The activity also requests fine location permission for the My Location layer and
 * shows an error dialog after a denial.
 */
package com.norsavan.hptdms.SS;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.norsavan.hptdms.R;
import com.norsavan.hptdms.data.GetSettingInfor;
import com.norsavan.hptdms.data.PermissionUtils;
import com.norsavan.hptdms.data.model.ListSearchCustomer_item;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ShopvisitTrackingActivity extends AppCompatActivity
        implements GoogleMap.OnMyLocationButtonClickListener,
        GoogleMap.OnMyLocationClickListener,
        OnMapReadyCallback,
        ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Each mAsyncGetcustomer creates a new dialog here in onPreExecute, and onMapReady reads it to
     * tell whether a fetch has already completed. It stays null until the first task starts.
     */
    private ProgressDialog progressDialog;
    SupportMapFragment mapFragment;

    /**
     * Request code for location permission request.
     *
     * @see #onRequestPermissionsResult(int, String[], int[])
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1;

    /**
     * Flag indicating whether a requested permission has been denied after returning in
     * {@link #onRequestPermissionsResult(int, String[], int[])}.
     */
    private boolean permissionDenied = false;
    /**
     * Stays null until onMapReady runs, so enableMyLocation and ShowCustomer both check it before
     * use.
     */
    private GoogleMap mMap;

    /**
     * Shared between threads: MethodGetcustomer fills it in doInBackground, and ShowCustomer reads
     * it on the UI thread after onPostExecute. Each parsed response replaces the contents instead
     * of appending to them.
     */
    List<ListSearchCustomer_item> Customer_details=new ArrayList<ListSearchCustomer_item>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_shopvisit_tracking);

        // The layout must contain a SupportMapFragment with id map. getMapAsync later delivers the
        // map to onMapReady on the main thread.
        mapFragment = ((SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map));
        mapFragment.getMapAsync(this);

        getSupportActionBar().setTitle("Ghé thăm cửa hiệu");

        SimpleDateFormat formatter1;
        formatter1=new SimpleDateFormat("dd/MM/yyyy");
        // This text is compared as a string literal with ShopVisit.DateVisit in the WHERE clause,
        // so both sides must use the same day/month/year layout.
        String currentDate = formatter1.format(new Date());

        //tìm kiếm
        String Cmd_Str="";
        // Null GPSV and GPSH become 0, which lets the parser drop rows without coordinates.
        // Sorting by usercode and then by Rectime keeps each salesperson's visits together and in
        // time order, and modes "1" and "2" depend on that grouping. Single quotes in the user
        // name are doubled so the value stays inside its SQL literal.
        Cmd_Str="SELECT     ARSALESP.salesp_name,ARCUST.customer_key, ARCUST.customer_name, ARCUST.address, ARCUST.Street, ARCUST.Ward, ARCUST.TownCode, DistrictTown.TownName, ARCUST.ProvinceCode, Province.ProvinceName, \n" +
                "                      ARCUST.phone, CASE WHEN GPSV IS NULL THEN 0 ELSE GPSV END AS GPSV, CASE WHEN GPSH IS NULL THEN 0 ELSE GPSH END AS GPSH, ShopVisit.DateVisit, ShopVisit.usercode, \n" +
                "                      CONVERT(varchar(30), ShopVisit.Rectime, 121) AS Rectime\n" +
                "FROM         ARCUST INNER JOIN\n" +
                "                      Province ON ARCUST.ProvinceCode = Province.ProvinceCode INNER JOIN\n" +
                "                      DistrictTown ON ARCUST.ProvinceCode = DistrictTown.ProvinceCode AND ARCUST.TownCode = DistrictTown.TownCode INNER JOIN\n" +
                "                      ShopVisit ON ARCUST.customer_key = ShopVisit.CustomerKey INNER JOIN\n"+
                " ARSALESP ON ARSALESP.salesp_key = ShopVisit.usercode \n"+
                "WHERE     (ShopVisit.DateVisit = '"+currentDate+"') AND (ARSALESP.SSCode = '"+GetSettingInfor.loadUserName(ShopvisitTrackingActivity.this).replace("'", "''")+"') " +
                "ORDER BY ShopVisit.usercode, Rectime";
        // The first load uses mode "0", so every visit that has coordinates becomes a marker.
        new ShopvisitTrackingActivity.mAsyncGetcustomer(Cmd_Str,"0").execute();



        Button bt1 = findViewById(R.id.button);
        Button bt2 = findViewById(R.id.button4);
        Button bt3 = findViewById(R.id.button5);
        Button bt4 = findViewById(R.id.button6);

        // Reruns the same ascending query in mode "0". The date is formatted again at click time,
        // so the query follows the current day.
        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimpleDateFormat formatter1;
                formatter1=new SimpleDateFormat("dd/MM/yyyy");
                String currentDate = formatter1.format(new Date());

                //tìm kiếm
                String Cmd_Str="";
                Cmd_Str="SELECT     ARSALESP.salesp_name,ARCUST.customer_key, ARCUST.customer_name, ARCUST.address, ARCUST.Street, ARCUST.Ward, ARCUST.TownCode, DistrictTown.TownName, ARCUST.ProvinceCode, Province.ProvinceName, \n" +
                        "                      ARCUST.phone, CASE WHEN GPSV IS NULL THEN 0 ELSE GPSV END AS GPSV, CASE WHEN GPSH IS NULL THEN 0 ELSE GPSH END AS GPSH, ShopVisit.DateVisit, ShopVisit.usercode, \n" +
                        "                      CONVERT(varchar(30), ShopVisit.Rectime, 121) AS Rectime\n" +
                        "FROM         ARCUST INNER JOIN\n" +
                        "                      Province ON ARCUST.ProvinceCode = Province.ProvinceCode INNER JOIN\n" +
                        "                      DistrictTown ON ARCUST.ProvinceCode = DistrictTown.ProvinceCode AND ARCUST.TownCode = DistrictTown.TownCode INNER JOIN\n" +
                        "                      ShopVisit ON ARCUST.customer_key = ShopVisit.CustomerKey INNER JOIN\n"+
                        " ARSALESP ON ARSALESP.salesp_key = ShopVisit.usercode \n"+
                        "WHERE     (ShopVisit.DateVisit = '"+currentDate+"') AND (ARSALESP.SSCode = '"+GetSettingInfor.loadUserName(ShopvisitTrackingActivity.this).replace("'", "''")+"') " +
                        "ORDER BY ShopVisit.usercode, Rectime";
                new ShopvisitTrackingActivity.mAsyncGetcustomer(Cmd_Str,"0").execute();
            }
        });
        // Uses the ascending order with mode "1". Because the parser keeps the first row for each
        // usercode, each salesperson's earliest visit of the day is kept.
        bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimpleDateFormat formatter1;
                formatter1=new SimpleDateFormat("dd/MM/yyyy");
                String currentDate = formatter1.format(new Date());
                //tìm kiếm
                String Cmd_Str="";
                Cmd_Str="SELECT     ARSALESP.salesp_name,ARCUST.customer_key, ARCUST.customer_name, ARCUST.address, ARCUST.Street, ARCUST.Ward, ARCUST.TownCode, DistrictTown.TownName, ARCUST.ProvinceCode, Province.ProvinceName, \n" +
                        "                      ARCUST.phone, CASE WHEN GPSV IS NULL THEN 0 ELSE GPSV END AS GPSV, CASE WHEN GPSH IS NULL THEN 0 ELSE GPSH END AS GPSH, ShopVisit.DateVisit, ShopVisit.usercode, \n" +
                        "                      CONVERT(varchar(30), ShopVisit.Rectime, 121) AS Rectime\n" +
                        "FROM         ARCUST INNER JOIN\n" +
                        "                      Province ON ARCUST.ProvinceCode = Province.ProvinceCode INNER JOIN\n" +
                        "                      DistrictTown ON ARCUST.ProvinceCode = DistrictTown.ProvinceCode AND ARCUST.TownCode = DistrictTown.TownCode INNER JOIN\n" +
                        "                      ShopVisit ON ARCUST.customer_key = ShopVisit.CustomerKey INNER JOIN \n"+
                        "                      ARSALESP ON ARSALESP.salesp_key = ShopVisit.usercode \n"+
                        "                       WHERE     (ShopVisit.DateVisit = '"+currentDate+"') AND (ARSALESP.SSCode = '"+GetSettingInfor.loadUserName(ShopvisitTrackingActivity.this).replace("'", "''")+"') " +
                        " ORDER BY ShopVisit.usercode, Rectime";
                new ShopvisitTrackingActivity.mAsyncGetcustomer(Cmd_Str,"1").execute();
            }
        });
        // Sorts Rectime in descending order and uses mode "2". Keeping the first row for each
        // usercode then yields each salesperson's latest visit.
        bt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimpleDateFormat formatter1;
                formatter1=new SimpleDateFormat("dd/MM/yyyy");
                String currentDate = formatter1.format(new Date());
                //tìm kiếm
                String Cmd_Str="";
                Cmd_Str="SELECT    ARSALESP.salesp_name, ARCUST.customer_key, ARCUST.customer_name, ARCUST.address, ARCUST.Street, ARCUST.Ward, ARCUST.TownCode, DistrictTown.TownName, ARCUST.ProvinceCode, Province.ProvinceName, \n" +
                        "                      ARCUST.phone, CASE WHEN GPSV IS NULL THEN 0 ELSE GPSV END AS GPSV, CASE WHEN GPSH IS NULL THEN 0 ELSE GPSH END AS GPSH, ShopVisit.DateVisit, ShopVisit.usercode, \n" +
                        "                      CONVERT(varchar(30), ShopVisit.Rectime, 121) AS Rectime\n" +
                        "FROM         ARCUST INNER JOIN\n" +
                        "                      Province ON ARCUST.ProvinceCode = Province.ProvinceCode INNER JOIN\n" +
                        "                      DistrictTown ON ARCUST.ProvinceCode = DistrictTown.ProvinceCode AND ARCUST.TownCode = DistrictTown.TownCode INNER JOIN\n" +
                        "                      ShopVisit ON ARCUST.customer_key = ShopVisit.CustomerKey INNER JOIN\n" +
                        "                      ARSALESP ON ARSALESP.salesp_key = ShopVisit.usercode\n" +
                        "WHERE     (ShopVisit.DateVisit = '"+currentDate+"') AND (ARSALESP.SSCode = '"+GetSettingInfor.loadUserName(ShopvisitTrackingActivity.this).replace("'", "''")+"') " +
                        "ORDER BY ShopVisit.usercode, Rectime DESC";
                new ShopvisitTrackingActivity.mAsyncGetcustomer(Cmd_Str,"2").execute();
            }
        });
        // Opens the report screen without extras; that screen reads its parameters from
        // preferences itself.
        bt4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShopvisitTrackingActivity.this, ShopvisitTrackingReportActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The map must be stored before enableMyLocation runs, because that method only enables
        // the layer when mMap is non-null.
        mMap = googleMap;

        mMap.setOnMyLocationButtonClickListener(this);
        mMap.setOnMyLocationClickListener(this);
        enableMyLocation();

        // Add a default marker and move the camera
        LatLng position = new LatLng(10.7331283,106.639895);
        // Places a starting marker and camera position. The mMap.clear() in ShowCustomer removes
        // this marker once customer data is drawn.
        Marker marker = mMap.addMarker(new MarkerOptions()
                .position(position)
                .title("Marker in Sydney"));
        marker.showInfoWindow();


        mMap.moveCamera(CameraUpdateFactory.newLatLng(position));
        mMap.animateCamera(CameraUpdateFactory.zoomTo(15));
        mMap.getUiSettings().setZoomControlsEnabled(true);
        // The customers' task may have finished before the map was ready
        if (progressDialog != null && !progressDialog.isShowing()) {
            // A dialog that exists but is no longer showing means a task has already passed
            // onPostExecute. If that happened while mMap was null, ShowCustomer returned early, so
            // the markers are drawn now.
            ShowCustomer();
        }
    }

    /**
     * Enables the My Location layer if the fine location permission has been granted.
     */
    private void enableMyLocation() {
        // When permission is missing, the request's answer arrives in onRequestPermissionsResult,
        // which calls this method again after a grant.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            // Permission granted, enable the My Location layer
            if (mMap != null) {
                mMap.setMyLocationEnabled(true);
            }
        } else {
            // Permission to access the location is missing. Show rationale and request permission
            PermissionUtils.requestPermission(this, LOCATION_PERMISSION_REQUEST_CODE,
                    Manifest.permission.ACCESS_FINE_LOCATION, true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Results for any other request code are ignored.
        if (requestCode != LOCATION_PERMISSION_REQUEST_CODE) {
            return;
        }

        if (PermissionUtils.isPermissionGranted(permissions, grantResults,
                Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Enable the my location layer if the permission has been granted.
            enableMyLocation();
        } else {
            // Display the missing permission error dialog when the fragments resume.
            permissionDenied = true;
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        if (permissionDenied) {
            // Permission was not granted, display error dialog.
            showMissingPermissionError();
            // Clearing the flag means the dialog appears once per denial, not on every resume.
            permissionDenied = false;
        }
    }

    /**
     * Displays a dialog with error message explaining that the location permission is missing.
     */
    private void showMissingPermissionError() {
        PermissionUtils.PermissionDeniedDialog
                .newInstance(true).show(getSupportFragmentManager(), "dialog");
    }


    /**
     * Callback that is invoked when the My Location button is clicked.
     *
     * @return {@code true} if the listener has consumed the event (i.e., the default behavior should
     * not occur); {@code false} otherwise (i.e., the default behavior should occur). The default
     * behavior is for the camera to move to the user's current location.
     */
    @Override
    public boolean onMyLocationButtonClick() {
        // Return false so that we don't consume the event and the default behavior still occurs
        // (the camera animates to the user's current position).
        return false;
    }

    /**
     * Callback that is invoked when the My Location dot is clicked.
     *
     */
    @Override
    public void onMyLocationClick(Location location) {
    }

    /**
     * One task is created per query: CmdStr holds the SQL and Type holds the filter mode applied
     * while parsing. Tasks started with execute() run one after another on AsyncTask's default
     * serial executor, so two button presses do not parse into Customer_details at the same time.
     */
    public class mAsyncGetcustomer extends AsyncTask<String, String, String> {

        private String CmdStr;
        private String Type;

        public mAsyncGetcustomer(String str,String type) {
            this.CmdStr=str;
            this.Type=type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(ShopvisitTrackingActivity.this);
            progressDialog.setMessage("Đang nhận thông tin...");
            // Because the dialog cannot be cancelled, it blocks the screen until onPostExecute
            // dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {

            // The token comes from GetSettingInfor.loadData. Only "1" becomes "OK"; "0" (no row
            // table) and "-1" (any exception) become an empty string, so onPostExecute does not
            // redraw and the map keeps its previous markers.
            String metBalance = MethodGetcustomer(GetSettingInfor.loadData(ShopvisitTrackingActivity.this), CmdStr,ShopvisitTrackingActivity.this);
            return (metBalance.equals("1") ? "OK" : "");
        }

        @Override
        protected void onProgressUpdate(String... text) {
            super.onProgressUpdate(text);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A screen destroyed meanwhile (e.g. rotated) has lost its dialog's window
            if (isDestroyed()) {
                return;
            }
            // The dialog is dismissed before drawing, and onMapReady treats a dialog that is not
            // showing as a sign that a fetch has completed.
            progressDialog.dismiss();
            if (result.equals("OK")) {
                ShopvisitTrackingActivity.this.ShowCustomer();
            }
        }

        /**
         * Runs on the background thread and writes Customer_details. It returns "1" when the
         * response contains a row table, even an empty one, "0" when that table is null, and "-1"
         * when the call, a cast or a property lookup throws.
         */
        private String MethodGetcustomer(String Token,String CmdStr,Context Con) {

            String Result = "";
            String SOAP_ACTION = "http://tempuri.org/GetReader";
            String METHOD_NAME = "GetReader";
            String NAMESPACE = "http://tempuri.org/";
            // The host comes from the stored settings, so changing the server setting redirects
            // this call.
            String URL = "http://" + GetSettingInfor.GetWS(Con) + "/WebServiceDMSSeri.asmx";

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.addMapping(NAMESPACE, "WebServiceDMSSeri", this.getClass());
            envelope.dotNet = true;
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);


            // The property names Token and CmdStr are the parameter names sent to the GetReader
            // service.
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            PropertyInfo pi = new PropertyInfo();
            pi.setName("Token");
            pi.setValue(Token);
            pi.setType(Integer.class);
            request.addProperty(pi);

            pi = new PropertyInfo();
            pi.setName("CmdStr");
            pi.setValue(CmdStr);
            pi.setType(Integer.class);
            request.addProperty(pi);

            try {
                envelope.setOutputSoapObject(request);
                envelope.bodyOut = request;
                // This is a blocking network call, which is why it only runs inside
                // doInBackground.
                androidHttpTransport.call(SOAP_ACTION, envelope);
                SoapObject Rsoap = (SoapObject) envelope.getResponse();

                // The code takes the second property of the response and then that object's first
                // child as the list of rows. Each row's properties are looked up by the column
                // aliases used in the query.
                SoapObject result_data = (SoapObject) Rsoap.getProperty(1);

                //Đọc danh sách khách hàng
                SoapObject Cust_details = (SoapObject) result_data.getProperty(0);

                // The list is cleared before the null check, so a "0" result also leaves it empty.
                Customer_details.clear();

                if (Cust_details != null) {
                    if (Cust_details.getPropertyCount() > 0) {

                        int i;
                        // Holds the upper-cased usercode of the last row kept in modes "1" and
                        // "2". Because it starts as an empty string, the first row with
                        // coordinates is kept unless its usercode is empty.
                        String USERCODE="";
                        for (i = 0; i < Cust_details.getPropertyCount(); i++) {
                            SoapObject value = (SoapObject) Cust_details.getProperty(i);

                            // If a named property is missing, the lookup throws, and the catch
                            // turns that into "-1".
                            String customer_key = value.getProperty("customer_key").toString();
                            String customer_name = value.getProperty("customer_name").toString();
                            String address = value.getProperty("address").toString();
                            // ksoap2 renders a null cell as the text anyType{}, so such text
                            // fields are normalised to an empty string.
                            if(address.equals("anyType{}"))
                            {
                                address="";
                            }
                            String street = value.getProperty("Street").toString();
                            if(street.equals("anyType{}"))
                            {
                                street="";
                            }
                            String ward = value.getProperty("Ward").toString();
                            if(ward.equals("anyType{}"))
                            {
                                ward="";
                            }
                            String town_code = value.getProperty("TownCode").toString();
                            String town_name = value.getProperty("TownName").toString();
                            String province_code = value.getProperty("ProvinceCode").toString();
                            String province_name = value.getProperty("ProvinceName").toString();
                            String gpsv = value.getProperty("GPSV").toString();
                            String gpsh = value.getProperty("GPSH").toString();
                            if(customer_name.equals("anyType{}")) {customer_name="";}
                            // Null coordinates become "0" so the check below skips them.
                            if(gpsv.equals("anyType{}")) {gpsv="0";}
                            if(gpsh.equals("anyType{}")) {gpsh="0";}

                            String SalesP_name = value.getProperty("salesp_name").toString();

                            // The comparison is textual, so only the exact text "0" is skipped
                            // here. A value such as 0.0 passes this check and is later dropped by
                            // the latitude > 0 test in ShowCustomer. Skipped rows do not update
                            // USERCODE, so a salesperson's first visit without coordinates makes
                            // the next visit that has them count as that salesperson's row.
                            if(gpsv.equals("0")==false) {

                                if (this.Type.equals("0")) {
                                    ListSearchCustomer_item Cus_item = new ListSearchCustomer_item(customer_key, customer_name, address, street, ward, town_code, town_name, province_code, province_name, "", "", gpsv, gpsh, SalesP_name);
                                    Customer_details.add(Cus_item);
                                } else if (this.Type.equals("1")) {

                                    ListSearchCustomer_item Cus_item = null;
                                    String usercode = value.getProperty("usercode").toString();
                                    // A row is kept only when its usercode differs from the last
                                    // kept one. Example: ascending rows A 08:00, A 09:30, B 10:00
                                    // keep A 08:00 and B 10:00. With descending times the rows
                                    // arrive as A 09:30, A 08:00, B 10:00 and the kept rows are A
                                    // 09:30 and B 10:00.
                                    if (USERCODE.equals(usercode.toUpperCase())) {
                                    } else {
                                        USERCODE = usercode.toUpperCase();
                                        Cus_item = new ListSearchCustomer_item(customer_key, customer_name, address, street, ward, town_code, town_name, province_code, province_name, "", "", gpsv, gpsh, SalesP_name);
                                        Customer_details.add(Cus_item);
                                    }

                                } else {

                                    // Mode "2" and any other value use the same rule as mode "1".
                                    // The difference between them comes only from the query's sort
                                    // order.
                                    ListSearchCustomer_item Cus_item = null;
                                    String usercode = value.getProperty("usercode").toString();
                                    if (USERCODE.equals(usercode.toUpperCase())) {

                                    } else {
                                        USERCODE = usercode.toUpperCase();
                                        Cus_item = new ListSearchCustomer_item(customer_key, customer_name, address, street, ward, town_code, town_name, province_code, province_name, "", "", gpsv, gpsh, SalesP_name);
                                        Customer_details.add(Cus_item);
                                    }

                                }
                            }
                        }
                    }
                    // Reached once a row table exists, including when it has zero rows or none of
                    // its rows has coordinates.
                    Result = "1";
                }
                else
                {
                    Result = "0";
                }

                return Result;
            } catch (Exception exception) {
                Result = "-1";
            }
            return Result;
        }
    }

    /**
     * Removes every marker, including the starting one, and adds a marker for each item whose
     * latitude is above 0. The camera centres on the first marker drawn. If no item qualifies, the
     * map is left empty and the camera stays where it was.
     */
    public void ShowCustomer() {
        if (mMap == null) {
            return;
        }
        mMap.clear();

        // Starts at -1, so the first marker actually drawn gets index 0.
        int vt=-1;
        for (int i = 0; i < Customer_details.size(); i++) {
            ListSearchCustomer_item Cus_item = Customer_details.get(i);

            // Only positive latitudes are drawn, which excludes the 0 placeholders used for
            // missing GPS values.
            if(Double.parseDouble(Cus_item.getLat())>0)
            {
                vt=vt+1;
                LatLng position = new LatLng(Double.parseDouble(Cus_item.getLat()),Double.parseDouble(Cus_item.getLong()));
                Marker marker = mMap.addMarker(new MarkerOptions()
                        .position(position)
                        .title(Cus_item.getCustomer_name())
                        .icon(createImage(Cus_item.getSaleMan())));

                // The camera moves only for the first marker drawn, not for later ones.
                if(vt==0) {
                    LatLng firstPosition = new LatLng(Double.parseDouble(Cus_item.getLat()), Double.parseDouble(Cus_item.getLong()));
                    mMap.moveCamera(CameraUpdateFactory.newLatLng(firstPosition));
                    mMap.animateCamera(CameraUpdateFactory.zoomTo(15));
                    mMap.getUiSettings().setZoomControlsEnabled(true);
                }
            }
        }
    }

    /**
     * Draws the text in white on a dark grey box sized to fit it. The width is the measured text
     * width plus 80 px, and the height is the 48 px text size plus 30, so 78 px. For example, text
     * measuring 200 px gives a 280×78 bitmap with the text baseline at (25, 50).
     */
    public BitmapDescriptor createImage(String imgstr) {
        Paint paint = new Paint();
        paint.setTextSize(48);

        int width = (int) paint.measureText(imgstr) + 80;
        int height = (int) paint.getTextSize() + 30;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint2 = new Paint();
        paint2.setColor(Color.DKGRAY);
        canvas.drawRect(0.0f, 0.0f, width, height, paint2);
        paint.setColor(Color.WHITE);
        paint.setTextScaleX(1);
        canvas.drawText(imgstr, 25, 50, paint);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }
}
