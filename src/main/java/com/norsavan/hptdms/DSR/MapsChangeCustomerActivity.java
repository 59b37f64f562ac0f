/*
 * Shows a map on which a user can replace a customer's stored coordinates with the position of the
 * device's location dot. onCreate reads the customer key and name from the launching intent,
 * checks that GPS is on and location permission is granted, then registers this activity for GPS
 * and network updates. Each update goes through makeUseOfNewLocation and isBetterLocation, and the
 * camera is centred once both a fix and the map exist. Tapping the my-location dot asks for
 * confirmation and runs mAsyncChangeCustomer, which sends the coordinates over SOAP in the
 * background and, on a reply of "1", may open LoadWebview before finishing.
 */
package com.norsavan.hptdms.DSR;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.norsavan.hptdms.LoadWebview;
import com.norsavan.hptdms.R;
import com.norsavan.hptdms.data.GetSettingInfor;
import com.norsavan.hptdms.data.PermissionUtils;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class MapsChangeCustomerActivity extends AppCompatActivity implements
        GoogleMap.OnMyLocationButtonClickListener,
        GoogleMap.OnMyLocationClickListener,
        OnMapReadyCallback,
        ActivityCompat.OnRequestPermissionsResultCallback, LocationListener {

    /**
     * Request code passed to PermissionUtils.requestPermission and matched in
     * onRequestPermissionsResult; results that carry any other code are ignored there.
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1;

    /* mã khách hàng */
    private String Values;

    /**
     * Customer key taken from the intent extra "Values" in onCreate, or null if that extra is
     * absent; it is sent as customer_key and forwarded as the CustomerKey extra after a successful
     * update.
     */
    public String getValues() {
        return Values;
    }

    public void setValues(String newValue) {
        this.Values = newValue;
    }


    /* Tên khách hàng */
    private String Customer;

    /**
     * Customer name taken from the intent extra "Desc"; it appears in the confirmation message and
     * is sent unchanged as customer_name.
     */
    public String getCustomer() {
        return Customer;
    }

    public void setCustomer(String newValue) {
        this.Customer = newValue;
    }


    /* phục vụ cho khởi tạo map */
    private GoogleMap mMap;
    /**
     * Best fix known so far; it stays null until a last-known location exists or a provider
     * reports, and moveMap is only reached while it is non-null.
     */
    private Location mLastLocation;
    /**
     * Set when the fine-location request is refused; onResumeFragments consumes it so the error
     * dialog is shown once the fragments have resumed.
     */
    private boolean permissionDenied = false;

    /**
     * Created in onPreExecute of each update task and dismissed in its onPostExecute.
     */
    private ProgressDialog progressDialog;

    // dùng để kiểm tra tọa độ đã thay đổi hay chưa
    static final int TWO_MINUTES = 1000 * 60 * 2;
    /**
     * Obtained in onCreate; it serves both to register this activity for updates and to read the
     * providers' last known fixes.
     */
    private LocationManager locationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps_change_customer);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map arrives later through onMapReady, so mMap may still be null when the first
        // location callbacks run.
        mapFragment.getMapAsync(this);
        getSupportActionBar().setTitle("Chỉnh sửa thông tin khách hàng");

        Intent intent = getIntent();
        setValues(intent.getStringExtra("Values"));
        setCustomer(intent.getStringExtra("Desc"));

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked; when it is off, no updates are registered in this
        // onCreate and the dialog only offers the settings screen.
        boolean enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        if (!enabled) {
            DialogGPSListener dialogGPSListener = new DialogGPSListener();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Thông báo");
            builder.setMessage("Vui lòng mở chức năng định vị");
            builder.setPositiveButton("\u00d0ồng ý", dialogGPSListener);
            builder.setNeutralButton("Thoát", dialogGPSListener);
            builder.setCancelable(false);
            builder.create().show();
        } else {

            // Either fine or coarse permission is enough to register here, whereas
            // enableMyLocation requires fine permission.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                DialogGPSListener dialogGPSListener = new DialogGPSListener();
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Thông báo");
                builder.setMessage("Hãy mở quyên truy cập tọa độ cho phần mềm HPT DMS Seri");
                builder.setPositiveButton("\u00d0ồng ý", dialogGPSListener);
                builder.setNeutralButton("Thoát", dialogGPSListener);
                builder.setCancelable(false);
                builder.create().show();
            } else {
                // Both providers report to this activity with a 100 ms minimum interval and a 1 m
                // minimum distance, so fixes from either provider compete in makeUseOfNewLocation.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 100, 1, this);
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 100, 1, this);
                // Seeds the best fix from the last known readings, so the first update has
                // something to compare against.
                mLastLocation = getLastBestLocation();
            }
        }
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setOnMyLocationButtonClickListener(this);
        mMap.setOnMyLocationClickListener(this);
        // May start a permission request instead of enabling the dot; onRequestPermissionsResult
        // then calls it again.
        enableMyLocation();

        // set default zoom
        final float zoomLevel = 18.0f;
        // Only the zoom is set here; centring on the user happens in moveMap after a fix arrives.
        mMap.animateCamera(CameraUpdateFactory.zoomTo(zoomLevel));
        mMap.getUiSettings().setZoomControlsEnabled(true);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Updates are registered only in onCreate, so once they are removed here no further fixes
        // reach this instance.
        removeListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void removeListener() {
        if (locationManager != null)
            locationManager.removeUpdates(this);
    }


    @Override
    public void onLocationChanged(Location nLocation) {

        // Updates mLastLocation whether or not the new reading wins, because a rejected reading
        // falls back to the last known fixes.
        makeUseOfNewLocation(nLocation);
        // Before the map is ready the listener stays, so a later fix moves the map
        if (mLastLocation != null && mMap != null) {
            moveMap();
            // Centring is one-shot: after the first move the activity stops listening.
            removeListener();
        }
    }

    // vẽ map
    private void moveMap() {
        final float zoomLevel = 18.0f;
        LatLng latLng = new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude());
        mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        mMap.animateCamera(CameraUpdateFactory.zoomTo(zoomLevel));
        mMap.getUiSettings().setZoomControlsEnabled(true);
    }


    void makeUseOfNewLocation(Location location) {
        if ( isBetterLocation(location, mLastLocation) ) {
            mLastLocation = location;
        } else {
            // If neither provider has a last known fix, this sets mLastLocation to null, which
            // skips the move in onLocationChanged.
            mLastLocation = getLastBestLocation();
        }
    }

    /** Determines whether one Location reading is better than the current Location fix
     * @param location  The new Location that you want to evaluate
     * @param currentBestLocation  The current Location fix, to which you want to compare the new one
     */
    protected boolean isBetterLocation(Location location, Location currentBestLocation) {
        // With no current fix any reading is accepted; the new location itself is assumed
        // non-null.
        if ( currentBestLocation == null )
            return true;

        long timeDelta = location.getTime() - currentBestLocation.getTime();
        // Example: a reading 150000 ms newer gives timeDelta 150000, above 120000, so it wins
        // regardless of accuracy; one 130000 ms older is rejected outright.
        boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
        boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
        boolean isNewer = timeDelta > 0;

        if ( isSignificantlyNewer )
            return true;
        else if ( isSignificantlyOlder )
            return false;

        // Accuracy is a radius, so smaller is better; the int cast truncates, so 10.4 against 10.0
        // gives 0 and counts as neither more nor less accurate.
        int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        boolean isSignificantlyLessAccurate = accuracyDelta > 200;

        boolean isFromSameProvider = isSameProvider(location.getProvider(),
                currentBestLocation.getProvider());

        // Checks run in order: more accurate wins; newer and not less accurate wins; newer and up
        // to 200 m less accurate wins only from the same provider, so a GPS reading 60 s newer but
        // 150 m worse beats an older GPS fix and loses to an older network fix.
        if ( isMoreAccurate )
            return true;
        else if ( isNewer && !isLessAccurate )
            return true;
        else if ( isNewer
                && !isSignificantlyLessAccurate
                && isFromSameProvider )
            return true;

        return false;
    }


    private boolean isSameProvider(String provider1, String provider2) {
        // Null-safe equality; two null provider names count as the same provider.
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }


    @Override
    public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case LOCATION_PERMISSION_REQUEST_CODE: {

                // Only a fine-location grant counts here; granting coarse alone also sets
                // permissionDenied.
                if (PermissionUtils.isPermissionGranted(permissions, grantResults,
                        Manifest.permission.ACCESS_FINE_LOCATION)) {
                    enableMyLocation();
                } else {
                    // Display the missing permission error dialog when the fragments resume.
                    permissionDenied = true;
                }
            }
        }
    }


    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        if (permissionDenied) {
            // Permission was not granted, display error dialog.
            showMissingPermissionError();
            // Cleared after showing, so each refusal produces one dialog.
            permissionDenied = false;
        }
    }


    private void showMissingPermissionError() {
        PermissionUtils.PermissionDeniedDialog
                .newInstance(true).show(getSupportFragmentManager(), "dialog");
    }

    /**
     * Called from onMapReady and again after a grant; if the grant arrives before the map, nothing
     * is enabled until onMapReady calls this again.
     */
    private void enableMyLocation() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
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
    public boolean onMyLocationButtonClick() {return false;}

    // Xử lý chức năng cập nhật tọa độ khi chọn
    @Override
    public void onMyLocationClick(@NonNull final Location location) {
        // The location comes from the map's own dot, independent of mLastLocation, so that is the
        // position that gets saved.
        AlertDialog.Builder messageInput = new AlertDialog.Builder(MapsChangeCustomerActivity.this);
        messageInput.setTitle("Thông báo");
        messageInput.setMessage("Nếu đồng ý bạn sẽ thay đổi tọa độ của khách hàng: " + getCustomer() + ", Bạn vẫn muốn tiếp tục?");
        messageInput.setPositiveButton("\u00d0ồng ý", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Coordinates are turned into decimal strings by concatenation, and a new task is
                // created for each confirmation.
                mAsyncChangeCustomer mAsyncChangeCustomer = new mAsyncChangeCustomer("" + location.getLatitude(), "" + location.getLongitude());
                mAsyncChangeCustomer.execute();

            }
        });
        // Declining only closes the dialog; nothing is sent.
        messageInput.setNeutralButton("Không", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        messageInput.setCancelable(false);
        messageInput.create().show();
    }


    // Tiến hành cập nhật tọa độ mới lên hệ thống
    public class mAsyncChangeCustomer extends AsyncTask<String, String, String> {


        /**
         * Latitude and longitude as strings, passed unchanged to the SOAP call and to LoadWebview.
         */
        String Lat;
        String Long;


        public mAsyncChangeCustomer(String lat, String lon) {
            Lat = lat;
            Long = lon;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog cannot be cancelled, so the screen stays blocked until onPostExecute
            // dismisses it.
            progressDialog = new ProgressDialog(MapsChangeCustomerActivity.this);
            progressDialog.setMessage("Đang tìm khách hàng...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String results[]) {

            // An empty string means failure; only an exact reply of "1" becomes "OK".
            String success = "";
            String ChangeCustomerInfor = "";
            // Arguments are positional: token, site code, the fixed user type "DSR", user name,
            // key and name, then seven empty strings for address through shop owner, then the
            // coordinates.
            ChangeCustomerInfor = ChangeCustomer(GetSettingInfor.loadData(MapsChangeCustomerActivity.this), GetSettingInfor.loadSiteCode(MapsChangeCustomerActivity.this), "DSR", GetSettingInfor.loadUserName(MapsChangeCustomerActivity.this)
                    , getValues(), getCustomer(), "", "", "", "", "", "", "", "" + Lat, "" + Long);

            // Exception text returned by ChangeCustomer also fails this check, so network errors
            // end as failures.
            if (ChangeCustomerInfor.equals("1"))
                success = "OK";

            return success;
        }


        @Override
        protected void onProgressUpdate(String... result) {
            super.onProgressUpdate(result);
        }

        @Override
        protected void onPostExecute(final String success) {
            super.onPostExecute(success);

            // Dismissed before branching; on failure the activity stays open with no message
            // shown.
            progressDialog.dismiss();

            if (success.equals("OK")) {

                // Updates are removed before leaving the screen.
                removeListener();
                // Only when the vendor interface setting is "1" does it open LoadWebview, passing
                // the key, a fixed Values of "113" and the new coordinates.
                if (GetSettingInfor.loadVendorinterface(MapsChangeCustomerActivity.this).equals("1")){
                    Intent intent = new Intent(MapsChangeCustomerActivity.this, LoadWebview.class);
                    intent.putExtra("CustomerKey", getValues());
                    intent.putExtra("Values", "113");
                    intent.putExtra("Desc", "Sửa thông tin khách hàng");
                    intent.putExtra("latitude", "" + Lat);
                    intent.putExtra("longitude", "" + Long);
                    startActivity(intent);
                }
                // Reached on every success, so the map closes whether or not the web view was
                // opened.
                finish();
            }
        }

        // Update khách hàng thay đổi trên điện thoại lên CSDL
        public String ChangeCustomer(String Token, String Sitecode, String UserType, String UserName, String customer_key, String customer_name, String address, String street, String ward, String TownCode, String ProvinceCode, String phone, String ShopOwner ,String Lat, String Long) {

            // Builds one request whose fifteen properties are added in a fixed order with the
            // names the service expects; note "Street" and "Ward" are capitalised, unlike their
            // parameters.
            String NAMESPACE = "http://tempuri.org/";
            final String METHOD_NAME = "ChangeCustomerInfor";
            // The host is read from settings on every call, so a changed setting takes effect on
            // the next update.
            String URL = "http://" + GetSettingInfor.GetWS(MapsChangeCustomerActivity.this) + "/WebServiceDMSSeri.asmx";
            String SOAP_ACTION = "http://tempuri.org/ChangeCustomerInfor";

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

            PropertyInfo Token_PI = new PropertyInfo();
            Token_PI.setName("Token");
            Token_PI.setValue(Token);
            Token_PI.setType(Integer.class);
            request.addProperty(Token_PI);

            PropertyInfo Sitecode_PI = new PropertyInfo();
            Sitecode_PI.setName("Sitecode");
            Sitecode_PI.setValue(Sitecode);
            Sitecode_PI.setType(Integer.class);
            request.addProperty(Sitecode_PI);

            PropertyInfo UserType_PI = new PropertyInfo();
            UserType_PI.setName("UserType");
            UserType_PI.setValue(UserType);
            UserType_PI.setType(Integer.class);
            request.addProperty(UserType_PI);

            PropertyInfo UserName_PI = new PropertyInfo();
            UserName_PI.setName("UserName");
            UserName_PI.setValue(UserName);
            UserName_PI.setType(Integer.class);
            request.addProperty(UserName_PI);

            PropertyInfo customer_key_PI = new PropertyInfo();
            customer_key_PI.setName("customer_key");
            customer_key_PI.setValue(customer_key);
            customer_key_PI.setType(Integer.class);
            request.addProperty(customer_key_PI);

            PropertyInfo customer_name_PI = new PropertyInfo();
            customer_name_PI.setName("customer_name");
            customer_name_PI.setValue(customer_name);
            customer_name_PI.setType(Integer.class);
            request.addProperty(customer_name_PI);

            PropertyInfo address_PI = new PropertyInfo();
            address_PI.setName("address");
            address_PI.setValue(address);
            address_PI.setType(Integer.class);
            request.addProperty(address_PI);

            PropertyInfo street_PI = new PropertyInfo();
            street_PI.setName("Street");
            street_PI.setValue(street);
            street_PI.setType(Integer.class);
            request.addProperty(street_PI);

            PropertyInfo ward_PI = new PropertyInfo();
            ward_PI.setName("Ward");
            ward_PI.setValue(ward);
            ward_PI.setType(Integer.class);
            request.addProperty(ward_PI);

            PropertyInfo TownCode_PI = new PropertyInfo();
            TownCode_PI.setName("TownCode");
            TownCode_PI.setValue(TownCode);
            TownCode_PI.setType(Integer.class);
            request.addProperty(TownCode_PI);

            PropertyInfo ProvinceCode_PI = new PropertyInfo();
            ProvinceCode_PI.setName("ProvinceCode");
            ProvinceCode_PI.setValue(ProvinceCode);
            ProvinceCode_PI.setType(Integer.class);
            request.addProperty(ProvinceCode_PI);

            PropertyInfo phone_PI = new PropertyInfo();
            phone_PI.setName("phone");
            phone_PI.setValue(phone);
            phone_PI.setType(Integer.class);
            request.addProperty(phone_PI);

            PropertyInfo ShopOwner_PI = new PropertyInfo();
            ShopOwner_PI.setName("ShopOwner");
            ShopOwner_PI.setValue(ShopOwner);
            ShopOwner_PI.setType(Integer.class);
            request.addProperty(ShopOwner_PI);

            PropertyInfo strLat = new PropertyInfo();
            strLat.setName("Lat");
            strLat.setValue(Lat);
            strLat.setType(Integer.class);
            request.addProperty(strLat);

            PropertyInfo strLong = new PropertyInfo();
            strLong.setName("Long");
            strLong.setValue(Long);
            strLong.setType(Integer.class);
            request.addProperty(strLong);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // Marks the envelope for a .NET-style service, which changes how ksoap2 namespaces the
            // request elements.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE httpTransport = new HttpTransportSE(URL);

            Object response;
            try {
                // A blocking network call, which is why this runs from doInBackground and not on
                // the UI thread.
                httpTransport.call(SOAP_ACTION, envelope);
                response = envelope.getResponse();
            } catch (Exception exception) {
                // Any failure becomes the exception text, which the caller treats as a non-"1"
                // result.
                response = exception.toString();
            }
            // The reply is converted to a string so doInBackground can compare it with "1".
            return response.toString();
        }
    }


    /**
     * Returns the newer of the GPS and network last known fixes. Example: GPS time 1000 and
     * network time 900 give 100, above 0, so GPS is returned; equal times, or a missing GPS fix,
     * return the network fix, which is null when both are missing.
     */
    private Location getLastBestLocation() {

        // Without either location permission there is nothing to read, so null is returned.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }

        Location gpslocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        Location networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

        long GPSLocationTime = 0;
        if (null != gpslocation) {
            GPSLocationTime = gpslocation.getTime();
        }

        long NetLocationTime = 0;

        if (null != networkLocation) {
            NetLocationTime = networkLocation.getTime();
        }

        if (0 < GPSLocationTime - NetLocationTime) {
            return gpslocation;
        } else {
            return networkLocation;
        }

    }


    // Mở cài đặt định vị khi người dùng chọn đồng ý
    class DialogGPSListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only the positive button opens the location settings; the neutral button just closes
            // the dialog, leaving this activity open.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                MapsChangeCustomerActivity.this.startActivity(intent);
            }
        }
    }

}
