/*
 * Shows a customer's stored position on a map and lets the user check in there by tapping their
 * own my-location dot. The launching intent supplies the customer's latitude, longitude and key.
 * onMapReady marks that spot and turns on the location layer, asking for permission if needed.
 * onMyLocationClick measures the great-circle distance from the tapped fix to the customer. Within
 * 50 metres, a confirmation dialog starts mAsyncUpShopvisit, which posts the visit to the
 * ShopVisitTracking SOAP operation. On a "1" reply it opens SSWebviewActivity and closes this
 * screen; otherwise it shows an error toast.
 */
package com.norsavan.hptdms.SS;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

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

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class FieldWork extends AppCompatActivity
        implements GoogleMap.OnMyLocationButtonClickListener,
        GoogleMap.OnMyLocationClickListener,
        OnMapReadyCallback,
        ActivityCompat.OnRequestPermissionsResultCallback{

    private GoogleMap mMap;
    private ProgressDialog progressDialog;
    /**
     * Set from the intent in onCreate and read by the map callbacks and the upload task. Lat and
     * Long must be decimal-degree strings that Double.parseDouble accepts.
     */
    private String Lat ,Long,CustomerKey;
    public String getLat()
    {
        return Lat;
    }

    public void setLat(String Lat)
    {
        this.Lat = Lat;
    }

    public String getLong()
    {
        return Long;
    }

    public void setLong(String aLong)
    {
        Long = aLong;
    }

    public String getCustomerKey()
    {
        return CustomerKey;
    }

    public void setCustomerKey(String CustomerKey)
    {
        this.CustomerKey = CustomerKey;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_field_work);
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment =(SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // onMapReady reads Lat and Long, so they have to be stored before it runs.
        mapFragment.getMapAsync(this);
        final Intent intent = getIntent();
        getSupportActionBar().setTitle("Cập nhật vị trí nhà phân phối");
        setLat(intent.getStringExtra("Lat"));
        setLong(intent.getStringExtra("Long"));
        setCustomerKey(intent.getStringExtra("CustomerKey"));
    }

    /**
     * Lets onRequestPermissionsResult recognise the reply to the location permission request.
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1;
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        mMap.setOnMyLocationButtonClickListener(this);
        mMap.setOnMyLocationClickListener(this);
        enableMyLocation();
        // A non-numeric Lat or Long extra throws NumberFormatException here, and a missing one
        // throws NullPointerException.
        LatLng oldPlace = new LatLng(Double.parseDouble(getLat()), Double.parseDouble(getLong()));
        googleMap.addMarker(new MarkerOptions().position(oldPlace).title("Vị trí khách hàng")).setTag(1);
        // moveCamera centres on the customer at once, then animateCamera zooms to level 17 around
        // that centre.
        mMap.moveCamera(CameraUpdateFactory.newLatLng(oldPlace));
        mMap.animateCamera(CameraUpdateFactory.zoomTo(17));
        mMap.getUiSettings().setZoomControlsEnabled(true);
    }

    @Override
    public boolean onMyLocationButtonClick() {
        // Returning false lets the map do its default action of moving the camera to the user's
        // location.
        return false;
    }

    @Override
    public void onMyLocationClick(@NonNull final Location location) {
        // Kilometres between the tapped fix and the customer. For example, points 0.0003 degrees
        // of latitude apart give 0.0003 × 60 × 1.1515 × 1.609344 ≈ 0.0334 km.
        final double Distance = distance(location.getLatitude(), location.getLongitude(), Double.parseDouble(getLat()), Double.parseDouble(getLong()), "K");
        // Converted to metres, so the check-in radius is 50 m inclusive; the 0.0334 km example
        // gives about 33 m and passes.
        if((Distance * METERS_PER_KM)<= 50)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            String confirm= "";
            String cancel= "";
            // The dialog text is Vietnamese only when the language setting is "VNI"; any other
            // value gets English.
            if(GetSettingInfor.GetLanguage(FieldWork.this).equals("VNI"))
            {
                builder.setTitle("Thông báo");
                builder.setMessage("Bạn muốn checkin cửa hiệu");
                confirm="\u00d0\u1ed3ng \u00fd";
                cancel="Không";
            }
            else
            {
                builder.setTitle("Alert");
                builder.setMessage("Checkin");
                confirm="Yes";
                cancel="No";

            }
            builder.setPositiveButton(confirm, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The tapped fix, not the customer's stored position, is what gets uploaded.
                    new mAsyncUpShopvisit("" + location.getLatitude(), "" + location.getLongitude()).execute(new String[]{});
                }
            });
            builder.setNeutralButton(cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    //do nothing
                }
            });
            builder.setCancelable(false);
            AlertDialog dialogAlert = builder.create();
            dialogAlert.show();
        }
        else
        {
            // Here only "ENG" selects English; every other setting shows the Vietnamese message.
            String message = (GetSettingInfor.GetLanguage(FieldWork.this).equals("ENG")) ? "Your location does not match the store location, cannot checkin!" : "Vị trí của bạn không trùng với vị trí cửa hiệu, không thể checkin!";
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {

                        }
                    });

            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Turns on the my-location layer when the permission is held and the map exists; otherwise it
     * asks for the permission. onRequestPermissionsResult calls back here once the permission is
     * granted. If the permission is held but mMap is still null, nothing happens.
     */
    private void enableMyLocation() {
        // check rằng nó có được cấp phát không
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            // permission đã dc cấp
            if (mMap != null) {
                mMap.setMyLocationEnabled(true);

            }
        }
        else
        {
            // xin quyen truy cap tu nguoi dung
            PermissionUtils.requestPermission(this, LOCATION_PERMISSION_REQUEST_CODE, Manifest.permission.ACCESS_FINE_LOCATION, true);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The my-location layer is turned on once the user grants the permission
        if (requestCode == LOCATION_PERMISSION_REQUEST_CODE
                && PermissionUtils.isPermissionGranted(permissions, grantResults, Manifest.permission.ACCESS_FINE_LOCATION)) {
            enableMyLocation();
        }
    }

    /*	::	This function converts decimal degrees to radians						:	*/
    private static double deg2rad(double deg) {
        return (deg * Math.PI / 180.0);
    }

    /*	::	This function converts radians to decimal degrees						:	*/
    private static double rad2deg(double rad) {
        return (rad * 180.0 / Math.PI);
    }

    /**
     * Used only to turn the kilometre result of distance into metres for the check-in radius.
     */
    private double METERS_PER_KM = 1000;
    /**
     * Spherical law of cosines: cos c = sin φ1 sin φ2 + cos φ1 cos φ2 cos Δλ gives the central
     * angle. The angle in degrees is scaled to statute miles, then to kilometres for "K" or
     * nautical miles for "N"; any other unit returns statute miles. For example, one degree of
     * latitude gives 111.19 km.
     */
    public static double distance(double lat1, double lon1, double lat2, double lon2, String unit) {
        double theta = lon1 - lon2;
        double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));
        dist = Math.acos(Math.min(dist, 1)); // rounding can put equal points just above 1
        dist = rad2deg(dist);
        // One degree is 60 arc-minutes, each taken as 1.1515 statute miles, so one degree becomes
        // 69.09 miles.
        dist = dist * 60 * 1.1515;
		/*  ::		   They are 1.609344 kilometers and 0.8684 nautical miles			:	*/
        if (unit.equals("K")) {
            dist = dist * 1.609344;
        } else if (unit.equals("N")) {
            dist = dist * 0.8684;
        }
        return (dist);


    }

    /**
     * Holds the tapped coordinates in its own Lat and Long fields, which hide the activity's
     * customer coordinates inside this class; the customer key still comes from the activity.
     */
    public class mAsyncUpShopvisit extends AsyncTask<String, String, String> {
        String Lat,Long;
        mAsyncUpShopvisit(String Lat,String Long)
        {
            this.Lat = Lat;
            this.Long = Long;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(FieldWork.this);
            progressDialog.setMessage("Gửi ghé thăm cửa hiệu...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        @Override
        protected String doInBackground(String... strings) {

            // Settings are read on the background thread, and "USM" is sent as a fixed Code value.
            final String SiteCode = GetSettingInfor.loadSiteCode(FieldWork.this);
            final String Token = GetSettingInfor.loadData(FieldWork.this);
            final String CustomerKey = getCustomerKey();
            final String Usercode = GetSettingInfor.loadUserName(FieldWork.this);
            final String Code = "USM";
            String Result = UpShopvisit(SiteCode,Token,CustomerKey,Usercode,Code,"" + Lat, "" + Long, FieldWork.this);

            // Only a reply whose text is exactly "1" counts as success; any other reply, including
            // an exception's text, becomes an empty string.
            return (Result.equals("1")) ? "OK" : "";
        }
        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            if(s.equals("OK"))
            {
                Intent intent = new Intent(FieldWork.this, SSWebviewActivity.class);
                intent.putExtra("Values", "26_1");
                intent.putExtra("Desc", "FieldWork");
                intent.putExtra("Customerkey", getCustomerKey());
                startActivity(intent);
                // Finishing removes the map screen, so Back from the web view does not return to
                // it.
                FieldWork.this.finish();
            }
            else
            {
                Toast.makeText(FieldWork.this, "Lỗi Checkin", Toast.LENGTH_LONG).show();
            }
        }
        /**
         * Builds a ShopVisitTracking request with seven string parameters in the order the service
         * receives them. It returns the reply as text, or the exception's text when the call
         * throws.
         */
        public String UpShopvisit(String Sitecode,String Token,String CustomerKey,String Usercode,String Code,String latitude, String longitude,Context context){
            String URL = "http://" + GetSettingInfor.GetWS(FieldWork.this) + "/WebServiceDMSSeri.asmx";

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.addMapping("http://tempuri.org/", "WebServiceDMSSeri", this.getClass());
            envelope.dotNet = true;

            HttpTransportSE httpTransportSE = new HttpTransportSE(URL);
            SoapObject request = new SoapObject("http://tempuri.org/", "ShopVisitTracking");

            //Use this to add parameters

            PropertyInfo piSitecode = new PropertyInfo();
            piSitecode.setName("Sitecode");
            piSitecode.setValue(Sitecode);
            piSitecode.setType(String.class);
            request.addProperty(piSitecode);

            PropertyInfo piToken = new PropertyInfo();
            piToken.setName("Token");
            piToken.setValue(Token);
            piToken.setType(String.class);
            request.addProperty(piToken);

            PropertyInfo piCustomerKey = new PropertyInfo();
            piCustomerKey.setName("CustomerKey");
            piCustomerKey.setValue(CustomerKey);
            piCustomerKey.setType(String.class);
            request.addProperty(piCustomerKey);

            PropertyInfo piUsercode = new PropertyInfo();
            piUsercode.setName("Usercode");
            piUsercode.setValue(Usercode);
            piUsercode.setType(String.class);
            request.addProperty(piUsercode);

            PropertyInfo piCode = new PropertyInfo();
            piCode.setName("Code");
            piCode.setValue(Code);
            piCode.setType(String.class);
            request.addProperty(piCode);

            PropertyInfo piLatitude = new PropertyInfo();
            piLatitude.setName("latitude");
            piLatitude.setValue(latitude);
            piLatitude.setType(String.class);
            request.addProperty(piLatitude);

            PropertyInfo piLongitude = new PropertyInfo();
            piLongitude.setName("longitude");
            piLongitude.setValue(longitude);
            piLongitude.setType(String.class);
            request.addProperty(piLongitude);

            // The call is made through envelopeUp, also set up for .NET, with the request as its
            // outgoing body.
            SoapSerializationEnvelope envelopeUp = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelopeUp.dotNet = true;
            envelopeUp.setOutputSoapObject(request);

            Object response = null;

            try {
                httpTransportSE.call("http://tempuri.org/ShopVisitTracking", envelopeUp);

                response = envelopeUp.getResponse();

            } catch (Exception exception) {

                // The exception text takes the place of the reply, so the caller receives a string
                // that is not "1" instead of an exception.
                response = exception.toString();
            }
            return response.toString();
        }
    }
}
