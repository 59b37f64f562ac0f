/*
 * Shows on a Google Map the customers assigned to the logged-in salesperson, loaded through a SOAP
 * web service. onCreate requests the map asynchronously, and onMapReady stores it and turns on the
 * my-location layer, requesting fine-location permission first if needed. Each options-menu choice
 * builds a SQL query and runs it in a mAsyncGetcustomer task. The task's background step rebuilds
 * the shared Customer_details list from the service response, and its UI-thread completion calls
 * ShowCustomer to redraw the markers. A permission denial is recorded in a flag and reported
 * later, when the fragments resume.
 */
package com.norsavan.hptdms.DSR;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.norsavan.hptdms.R;
import com.norsavan.hptdms.data.GetSettingInfor;
import com.norsavan.hptdms.data.PermissionUtils;
import com.norsavan.hptdms.data.model.ListSearchCustomer_item;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * The activity is its own callback for map readiness, my-location clicks and permission results,
 * so each handler below is invoked by the map or the framework rather than by other code here.
 */
public class MapsCustomerActivity extends AppCompatActivity implements
        GoogleMap.OnMyLocationButtonClickListener,
        GoogleMap.OnMyLocationClickListener,
        OnMapReadyCallback,
        ActivityCompat.OnRequestPermissionsResultCallback {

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
     * Stays null until onMapReady runs, so anything that touches the map must run after that
     * callback.
     */
    private GoogleMap mMap;
    SupportMapFragment mapFragment;
    private ProgressDialog progressDialog;

    /**
     * Shared between the background task, which clears and refills it, and ShowCustomer on the UI
     * thread, which reads it after the task finishes.
     */
    List<ListSearchCustomer_item> Customer_details = new ArrayList<ListSearchCustomer_item>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps_customer);

        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // Returns at once; onMapReady is called later on the main thread, so the map is not usable
        // by the end of onCreate.
        mapFragment.getMapAsync(this);


        // The action-bar title is chosen by the stored language setting: the "VNI" code gets the
        // Vietnamese title and every other value gets the English one.
        if("VNI".equals(GetSettingInfor.GetLanguage(this)))
            getSupportActionBar().setTitle("Bản đồ khách hàng");
        else
            getSupportActionBar().setTitle("Map Customer");
    }



    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setOnMyLocationButtonClickListener(this);
        mMap.setOnMyLocationClickListener(this);
        // The permission check inside enableMyLocation may start a request whose result arrives in
        // onRequestPermissionsResult.
        enableMyLocation();

    }

    /**
     * Returning false lets the map keep its default behaviour of moving the camera to the device
     * location.
     */
    @Override
    public boolean onMyLocationButtonClick() {
        return false;
    }

    @Override
    public void onMyLocationClick(@NonNull Location location) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results for any other request code are ignored, so only the location request handled
        // here can change permissionDenied.
        if (requestCode != LOCATION_PERMISSION_REQUEST_CODE) {
            return;
        }

        // When the permission is granted, enableMyLocation runs again; its check now passes and
        // the layer is switched on, provided the map is already set.
        if (PermissionUtils.isPermissionGranted(permissions, grantResults,
                Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Enable the my location layer if the permission has been granted.
            enableMyLocation();
        } else {
            // Display the missing permission error dialog when the fragments resume.
            permissionDenied = true;
        }
    }

    /**
     * The error dialog is a fragment, so it is shown here, after fragments have resumed, rather
     * than inside the permission callback.
     */
    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        if (permissionDenied) {
            // Permission was not granted, display error dialog.
            showMissingPermissionError();
            // Clearing the flag shows the dialog once per denial instead of on every later resume.
            permissionDenied = false;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item ids 1 to 7 must match the numeric cases in onOptionsItemSelected; 1 loads every
        // assigned customer and 2 to 7 each add an MCPn=1 filter.
        menu.add(0, 1, 1, "Tất cả").setIcon(R.drawable.downloadversion);
        menu.add(0, 2, 2, "Tuyến thứ 2").setIcon(R.drawable.icon_sale_newcustomer);
        menu.add(0, 3, 3, "Tuyến thứ 3").setIcon(R.drawable.icon_sale_orderlistting);
        menu.add(0, 4, 4, "Tuyến thứ 4").setIcon(R.drawable.icon_sale_saleout);
        menu.add(0, 5, 5, "Tuyến thứ 5").setIcon(R.drawable.icon_sale_inventory);
        menu.add(0, 6, 6, "Tuyến thứ 6").setIcon(R.drawable.icon_sale_changepass);
        menu.add(0, 7, 7, "Tuyến thứ 7").setIcon(R.drawable.icon_sale_logout);

        // The inflated menu adds its own items next to the seven built above; R.id.exit is handled
        // in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.child_menu, menu);
        return true;
    }

    // Doubles single quotes so the value can be embedded in a quoted SQL literal.
    private static String EscapeSql(String value) {
        // For example, O'Hara becomes O''Hara; null stays null, and string concatenation then
        // inserts the text null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Every branch falls through to the superclass call, so the return value comes from it and not
     * from the query that was started.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        String CmdText;

        switch (item.getItemId()) {
            case R.id.exit: {
                MapsCustomerActivity.this.finish();
                break;
            }
            // All seven queries return the same columns, with missing GPSV and GPSH turned into 0
            // by CASE, so MethodGetcustomer and ShowCustomer can treat every result in the same
            // way.
            case 1:
            {
                CmdText = "SELECT     ARCUST.customer_key, ARCUST.customer_name, ARCUST.address, ARCUST.Street, ARCUST.Ward," +
                        " ARCUST.TownCode, DistrictTown.TownName, ARCUST.ProvinceCode, Province.ProvinceName," +
                        "ARCUST.phone,case when GPSV is null then 0 else GPSV end as GPSV,case when GPSH is null then 0 else GPSH end as GPSH  FROM  ARCUST INNER JOIN Province ON ARCUST.ProvinceCode = Province.ProvinceCode" +
                        " INNER JOIN DistrictTown ON ARCUST.ProvinceCode = DistrictTown.ProvinceCode AND ARCUST.TownCode = DistrictTown.TownCode " +
                        " WHERE  ARCUST.customer_key in(Select customerkey from TCARCUST where salepersonkey='" + EscapeSql(GetSettingInfor.loadUserName(this)) + "')";
                // The task runs asynchronously, and each new run replaces the list and the markers
                // from the previous one.
                new mAsyncGetcustomer(CmdText).execute();
                break;
            }
            case 2:
            {
                // This query and the next five differ from case 1 only in the MCPn=1 condition
                // added to the TCARCUST subquery, with n equal to the item id.
                CmdText = "SELECT     ARCUST.customer_key, ARCUST.customer_name, ARCUST.address, ARCUST.Street, ARCUST.Ward," +
                        " ARCUST.TownCode, DistrictTown.TownName, ARCUST.ProvinceCode, Province.ProvinceName," +
                        "ARCUST.phone,case when GPSV is null then 0 else GPSV end as GPSV,case when GPSH is null then 0 else GPSH end as GPSH  FROM  ARCUST INNER JOIN Province ON ARCUST.ProvinceCode = Province.ProvinceCode" +
                        " INNER JOIN DistrictTown ON ARCUST.ProvinceCode = DistrictTown.ProvinceCode AND ARCUST.TownCode = DistrictTown.TownCode " +
                        " WHERE  ARCUST.customer_key in(Select customerkey from TCARCUST where salepersonkey='" + EscapeSql(GetSettingInfor.loadUserName(this)) + "' and MCP2=1)";
                new mAsyncGetcustomer(CmdText).execute();
                break;
            }

            case 3:
            {
                CmdText = "SELECT     ARCUST.customer_key, ARCUST.customer_name, ARCUST.address, ARCUST.Street, ARCUST.Ward," +
                        " ARCUST.TownCode, DistrictTown.TownName, ARCUST.ProvinceCode, Province.ProvinceName," +
                        "ARCUST.phone,case when GPSV is null then 0 else GPSV end as GPSV,case when GPSH is null then 0 else GPSH end as GPSH  FROM  ARCUST INNER JOIN Province ON ARCUST.ProvinceCode = Province.ProvinceCode" +
                        " INNER JOIN DistrictTown ON ARCUST.ProvinceCode = DistrictTown.ProvinceCode AND ARCUST.TownCode = DistrictTown.TownCode " +
                        " WHERE  ARCUST.customer_key in(Select customerkey from TCARCUST where salepersonkey='" + EscapeSql(GetSettingInfor.loadUserName(this)) + "' and MCP3=1)";
                new mAsyncGetcustomer(CmdText).execute();
                break;
            }
            case 4:
            {
                CmdText = "SELECT     ARCUST.customer_key, ARCUST.customer_name, ARCUST.address, ARCUST.Street, ARCUST.Ward," +
                        " ARCUST.TownCode, DistrictTown.TownName, ARCUST.ProvinceCode, Province.ProvinceName," +
                        "ARCUST.phone,case when GPSV is null then 0 else GPSV end as GPSV,case when GPSH is null then 0 else GPSH end as GPSH  FROM  ARCUST INNER JOIN Province ON ARCUST.ProvinceCode = Province.ProvinceCode" +
                        " INNER JOIN DistrictTown ON ARCUST.ProvinceCode = DistrictTown.ProvinceCode AND ARCUST.TownCode = DistrictTown.TownCode " +
                        " WHERE  ARCUST.customer_key in(Select customerkey from TCARCUST where salepersonkey='" + EscapeSql(GetSettingInfor.loadUserName(this)) + "' and MCP4=1)";
                new mAsyncGetcustomer(CmdText).execute();
                break;
            }
            case 5:
            {
                CmdText = "SELECT     ARCUST.customer_key, ARCUST.customer_name, ARCUST.address, ARCUST.Street, ARCUST.Ward," +
                        " ARCUST.TownCode, DistrictTown.TownName, ARCUST.ProvinceCode, Province.ProvinceName," +
                        "ARCUST.phone,case when GPSV is null then 0 else GPSV end as GPSV,case when GPSH is null then 0 else GPSH end as GPSH  FROM  ARCUST INNER JOIN Province ON ARCUST.ProvinceCode = Province.ProvinceCode" +
                        " INNER JOIN DistrictTown ON ARCUST.ProvinceCode = DistrictTown.ProvinceCode AND ARCUST.TownCode = DistrictTown.TownCode " +
                        " WHERE  ARCUST.customer_key in(Select customerkey from TCARCUST where salepersonkey='" + EscapeSql(GetSettingInfor.loadUserName(this)) + "' and MCP5=1)";
                new mAsyncGetcustomer(CmdText).execute();
                break;
            }
            case 6:
            {
                CmdText = "SELECT     ARCUST.customer_key, ARCUST.customer_name, ARCUST.address, ARCUST.Street, ARCUST.Ward," +
                        " ARCUST.TownCode, DistrictTown.TownName, ARCUST.ProvinceCode, Province.ProvinceName," +
                        "ARCUST.phone,case when GPSV is null then 0 else GPSV end as GPSV,case when GPSH is null then 0 else GPSH end as GPSH  FROM  ARCUST INNER JOIN Province ON ARCUST.ProvinceCode = Province.ProvinceCode" +
                        " INNER JOIN DistrictTown ON ARCUST.ProvinceCode = DistrictTown.ProvinceCode AND ARCUST.TownCode = DistrictTown.TownCode " +
                        " WHERE  ARCUST.customer_key in(Select customerkey from TCARCUST where salepersonkey='" + EscapeSql(GetSettingInfor.loadUserName(this)) + "' and MCP6=1)";
                new mAsyncGetcustomer(CmdText).execute();
                break;
            }
            case 7:
            {
                CmdText = "SELECT     ARCUST.customer_key, ARCUST.customer_name, ARCUST.address, ARCUST.Street, ARCUST.Ward," +
                        " ARCUST.TownCode, DistrictTown.TownName, ARCUST.ProvinceCode, Province.ProvinceName," +
                        "ARCUST.phone,case when GPSV is null then 0 else GPSV end as GPSV,case when GPSH is null then 0 else GPSH end as GPSH  FROM  ARCUST INNER JOIN Province ON ARCUST.ProvinceCode = Province.ProvinceCode" +
                        " INNER JOIN DistrictTown ON ARCUST.ProvinceCode = DistrictTown.ProvinceCode AND ARCUST.TownCode = DistrictTown.TownCode " +
                        " WHERE  ARCUST.customer_key in(Select customerkey from TCARCUST where salepersonkey='" + EscapeSql(GetSettingInfor.loadUserName(this)) + "' and MCP7=1)";
                new mAsyncGetcustomer(CmdText).execute();
                break;
            }
        }

        // The exit case calls finish() and still reaches this line.
        return super.onOptionsItemSelected(item);

    }

    /**
     * Shows the dialog under the tag "dialog" with the fragment manager; the flag passed to
     * newInstance is handled by PermissionUtils.
     */
    private void showMissingPermissionError() {
        PermissionUtils.PermissionDeniedDialog
                .newInstance(true).show(getSupportFragmentManager(), "dialog");
    }

    /**
     * Called from onMapReady and from the permission result, so the permission state and the map
     * may each be missing here.
     */
    private void enableMyLocation() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            // When permission arrives before the map is ready, nothing is enabled here; onMapReady
            // calls this method again later.
            if (mMap != null) {
                mMap.setMyLocationEnabled(true);
            }
        } else {
            // Permission to access the location is missing. Request it.
            PermissionUtils.requestPermission(this, LOCATION_PERMISSION_REQUEST_CODE,
                    Manifest.permission.ACCESS_FINE_LOCATION, true);
        }
    }

    /**
     * Requires mMap to be set by onMapReady; it is called from the task's onPostExecute after the
     * list has been refilled.
     */
    public void ShowCustomer()
    {
        // Clearing first removes the markers of the previous query, so the map shows only the
        // current result.
        mMap.clear();
        // Counts plotted markers, starting at -1 so the first marker gets tag 0.
        int TextNumber = -1;

        for (int i = 0; i < Customer_details.size(); i++) {
            ListSearchCustomer_item _Customer = Customer_details.get(i);
            // Only customers with a latitude above zero are plotted, which skips the rows whose
            // GPS values were null and turned into 0. A coordinate string that is not numeric
            // makes parseDouble throw NumberFormatException.
            if(Double.parseDouble(_Customer.getLat())>0){
                TextNumber++;
                LatLng _ShowLatLng = new LatLng(Double.parseDouble(_Customer.getLat()), Double.parseDouble(_Customer.getLong()));
                // The tag is the marker's position among plotted markers, not its index in
                // Customer_details. For example, with latitudes 0, 10.7 and 10.8, list items 1 and
                // 2 get tags 0 and 1.
                mMap.addMarker(new MarkerOptions()
                        .position(_ShowLatLng)
                        .title(_Customer.getCustomer_name())).setTag(TextNumber);
            }

            // Center the camera on the first customer that has a position
            if (TextNumber == 0 && Double.parseDouble(_Customer.getLat()) > 0) {
                // Both conditions together are true only on the iteration that added tag 0, so the
                // camera is centred once even if later rows have latitude 0.
                LatLng _ShowLatLng = new LatLng(Double.parseDouble(_Customer.getLat()), Double.parseDouble(_Customer.getLong()));
                // The camera jumps to the point first, and only then animates the zoom to street
                // level 15.
                mMap.moveCamera(CameraUpdateFactory.newLatLng(_ShowLatLng));
                mMap.animateCamera(CameraUpdateFactory.zoomTo(15.0f));
                mMap.getUiSettings().setZoomControlsEnabled(true);
            }
        }
    }
    /**
     * Inner class, so it can reach the activity's map, list and progressDialog fields; each
     * instance carries one query and is executed once.
     */
    public class mAsyncGetcustomer extends AsyncTask<String, String, String> {

        /**
         * The query text is built in onOptionsItemSelected and sent unchanged to the service as
         * CmdStr.
         */
        private String CmdStr;
        public mAsyncGetcustomer(String _CmdStr)
        {
            CmdStr = _CmdStr;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is stored in the activity field so that onPostExecute can dismiss it; it
            // cannot be cancelled, so it stays up until the task ends.
            progressDialog = new ProgressDialog(MapsCustomerActivity.this);
            progressDialog.setMessage("Đang tìm khách hàng...");
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        /**
         * Runs off the UI thread and returns "OK" only when MethodGetcustomer reports "1"; the
         * statuses "0" and "-1" both become an empty string.
         */
        @Override
        protected String doInBackground(String... strings) {
            String Result = "";
            String Token = GetSettingInfor.loadData(MapsCustomerActivity.this);

            // The token read from settings is sent with every request as the Token parameter.
            if (MethodGetcustomer(Token, CmdStr, MapsCustomerActivity.this).equals("1"))
                return "OK";
            return Result;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        /**
         * AsyncTask runs this on the UI thread after doInBackground has returned, so the list is
         * fully rebuilt before ShowCustomer reads it.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The dialog is dismissed whatever the outcome; when the call fails, the map keeps its
            // previous markers.
            progressDialog.dismiss();

            if (s.equals("OK")) {
                ShowCustomer();
            }
        }

        /**
         * Returns "1" when a row table was found, even with zero rows, "0" when the table node is
         * null, and "-1" when any exception occurs during the call or parsing.
         */
        private String MethodGetcustomer(String Token, String CmdStr, Context MyContext) {
            String status = "";
            // The host comes from settings, so the endpoint path is fixed and only the server part
            // changes.
            String URL = "http://" + GetSettingInfor.GetWS(MapsCustomerActivity.this) + "/WebServiceDMSSeri.asmx";
            int SOAP_VERSION = SoapEnvelope.VER11;
            String NAMESPACE = "http://tempuri.org/";
            String METHOD_NAME = "GetReader";

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SOAP_VERSION);
            envelope.addMapping(NAMESPACE, "WebServiceDMSSeri", this.getClass());
            // The dotNet flag makes ksoap2 encode parameters the way an ASP.NET .asmx service
            // expects.
            envelope.dotNet = true;

            HttpTransportSE httpTransport = new HttpTransportSE(URL);

            SoapObject soapReq = new SoapObject(NAMESPACE, METHOD_NAME);

            PropertyInfo pi = new PropertyInfo();
            pi.setName("Token");
            pi.setValue(Token);
            pi.setType(Integer.class);
            soapReq.addProperty(pi);

            PropertyInfo pi1 = new PropertyInfo();
            pi1.setName("CmdStr");
            pi1.setValue(CmdStr);
            pi1.setType(Integer.class);
            soapReq.addProperty(pi1);

            try {
                envelope.setOutputSoapObject(soapReq);

                envelope.bodyOut = soapReq;

                httpTransport.call(NAMESPACE + METHOD_NAME, envelope);

                SoapObject _Response = (SoapObject) envelope.getResponse();
                // The rows are read from the second child of the response, and then from that
                // child's first child, so the service must keep this nesting.
                SoapObject _ResultDataTable = (SoapObject) _Response.getProperty(1);
                SoapObject _DataTable = (SoapObject) _ResultDataTable.getProperty(0);
                // The list is cleared only after the response has been read this far, so a failure
                // before this point keeps the previous customers.
                Customer_details.clear();

                // Set before the null check, so "0" is returned only when the table node is
                // missing.
                status = "0";
                if (_DataTable != null) {
                    int size = _DataTable.getPropertyCount();
                    if (size > 0) {
                        for (int i = 0; i < size; i++) {
                            SoapObject _DataRow = (SoapObject) _DataTable.getProperty(i);
                            String Code = _DataRow.getProperty("customer_key").toString();
                            String Customer_Name = _DataRow.getProperty("customer_name").toString();
                            String Customer_Address = _DataRow.getProperty("address").toString();

                            // ksoap2 renders an empty element as the text anyType{}, so these text
                            // fields are turned into empty strings; TownCode, TownName,
                            // ProvinceCode and ProvinceName are used as they arrive.
                            if(Customer_Address.equals("anyType{}"))
                                Customer_Address = "";

                            String Street = _DataRow.getProperty("Street").toString();
                            if(Street.equals("anyType{}"))
                                Street = "";
                            String Ward = _DataRow.getProperty("Ward").toString();
                            if(Ward.equals("anyType{}"))
                                Ward = "";

                            if(Customer_Name.equals("anyType{}"))
                                Customer_Name = "";

                            String TownCode = _DataRow.getProperty("TownCode").toString();
                            String TownName = _DataRow.getProperty("TownName").toString();
                            String ProvinceCode = _DataRow.getProperty("ProvinceCode").toString();
                            String ProvinceName = _DataRow.getProperty("ProvinceName").toString();
                            // A missing column makes getProperty throw, which ends the loop and
                            // makes the method return "-1".
                            String Lat = _DataRow.getProperty("GPSV").toString();
                            String Long = _DataRow.getProperty("GPSH").toString();
                            // Empty coordinates become "0" so that Double.parseDouble in
                            // ShowCustomer can read them, and the customer is then left off the
                            // map.
                            if(Lat.equals("anyType{}"))
                                Lat = "0";
                            if(Long.equals("anyType{}"))
                                Long = "0";
                            ListSearchCustomer_item _Customer = new ListSearchCustomer_item(Code, Customer_Name, Customer_Address, Street, Ward, TownCode, TownName, ProvinceCode, ProvinceName,"","",Lat,Long,"");
                            Customer_details.add(_Customer);
                        }
                    }
                    // Reached after the loop, so an empty table still returns "1" and leads to an
                    // empty map.
                    status = "1";
                }
            } catch (Exception exception) {
                // Any network, parsing or cast error ends here; rows already added before the
                // error stay in the list.
                status = "-1";
            }



            return status;
        }

    }
}
