/*
 * Shows one customer's stored position on a Google map and leads on to the approval screen.
 * onCreate asks for the map asynchronously and reads the coordinates, name and key from the
 * launching intent. onMapReady then places a titled marker at those coordinates, zooms in, and
 * turns on the my-location layer through enableMyLocation. If fine location is not yet granted, a
 * permission request is made, and onRequestPermissionsResult calls enableMyLocation again once it
 * is granted. The button forwards the same four extras to ApprovalCustImageActivity and closes
 * this screen.
 */
package com.norsavan.hptdms.SS;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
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
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.norsavan.hptdms.R;
import com.norsavan.hptdms.data.PermissionUtils;

public class ApprovalCustDetailActivity extends AppCompatActivity
        implements
        GoogleMap.OnMyLocationButtonClickListener,
        GoogleMap.OnMyLocationClickListener,
        OnMapReadyCallback,
        ActivityCompat.OnRequestPermissionsResultCallback {


    /**
     * Set only in onMapReady and null before that, which is why enableMyLocation checks it before
     * use.
     */
    private GoogleMap mMap;
    /**
     * Kept as text exactly as received from the intent and parsed to a double only when the marker
     * is placed.
     */
    String Lat;
    String Long;
    String Customerkey;
    String CustomerName;
    /**
     * Request code for location permission request.
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approval_cust_detail);

        SupportMapFragment mapFragment =
                (SupportMapFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.map);
        // The map is handed over later in onMapReady, which reads Lat, Long and CustomerName, so
        // it depends on the fields set below.
        mapFragment.getMapAsync(this);


        Intent intent = getIntent();

        Lat =intent.getStringExtra("Lat");


        Long =intent.getStringExtra("Long");

        CustomerName =intent.getStringExtra("Desc");
        Customerkey =intent.getStringExtra("Values");

        // A missing extra falls back to "0", so a customer without coordinates is marked at
        // latitude 0, longitude 0 instead of parseDouble receiving null.
        if (Lat==null)
            Lat="0";

        if (Long==null)
            Long="0";
        getSupportActionBar().setTitle("Bản đồ khách hàng");
        Button button =findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same keys this screen read, so the next screen gets the identical
                // customer key, name and coordinates.
                Intent intent = new Intent(ApprovalCustDetailActivity.this,ApprovalCustImageActivity.class);
                intent.putExtra("Values",Customerkey);
                intent.putExtra("Desc",CustomerName);
                intent.putExtra("Lat",Lat);
                intent.putExtra("Long",Long);
                startActivity(intent);
                // Finishing removes this screen from the back stack, so going back from the image
                // screen does not return to the map.
                finish();
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap map) {
        mMap = map;
        mMap.setOnMyLocationButtonClickListener(this);
        mMap.setOnMyLocationClickListener(this);
        enableMyLocation();

        LatLng position = new LatLng(Double.parseDouble(Lat), Double.parseDouble(Long));
        Marker marker = mMap.addMarker(new MarkerOptions().position(position).title(CustomerName));
        marker.setTag(1);
        // Centres on the customer instantly, then animates the zoom to level 15 around that
        // centre.
        mMap.moveCamera(CameraUpdateFactory.newLatLng(position));
        mMap.animateCamera( CameraUpdateFactory.zoomTo( 15.0f ) );

        UiSettings mapSettings;
        mapSettings = mMap.getUiSettings();
        // Adds the on-screen zoom buttons on top of gesture zooming.
        mapSettings.setZoomControlsEnabled(true);


    }


    @Override
    public boolean onMyLocationButtonClick() {

        // Returning false lets the map run its default action of moving the camera to the user's
        // location.
        return false;
    }

    @Override
    public void onMyLocationClick(Location location) {

    }

    /**
     * Enables the My Location layer if the fine location permission has been granted.
     */
    private void enableMyLocation() {
        // 1. Check if permissions are granted, if so, enable the my location layer
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            // With no map yet the layer stays off, and no permission request is made because the
            // permission is already held.
            if (mMap != null) {
                mMap.setMyLocationEnabled(true);
            }
            return;
        }

        // 2. Otherwise, request location permissions from the user.
        PermissionUtils.requestPermission(this, LOCATION_PERMISSION_REQUEST_CODE,
                Manifest.permission.ACCESS_FINE_LOCATION, true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The my-location layer is turned on once the user grants the permission
        if (requestCode == LOCATION_PERMISSION_REQUEST_CODE
                && PermissionUtils.isPermissionGranted(permissions, grantResults, Manifest.permission.ACCESS_FINE_LOCATION)) {
            // The check in enableMyLocation now passes and the layer is switched on; a denial or
            // any other request code leaves it off.
            enableMyLocation();
        }
    }
}
