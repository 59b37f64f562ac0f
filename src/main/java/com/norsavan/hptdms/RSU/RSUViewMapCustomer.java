/*
 * Shows one customer's position on a Google map at zoom level 15, with a single marker titled with
 * the customer's name. onCreate requests the map asynchronously and reads the customer key, name
 * and coordinates from the intent extras. onMapReady then parses the Lat and Long strings with
 * Double.parseDouble, centres the camera on that point, zooms in, turns on zoom controls and adds
 * the marker. The my-location callbacks are implemented but not registered on the map in this
 * class. The menu offers an exit item that finishes the activity.
 */
package com.norsavan.hptdms.RSU;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.norsavan.hptdms.R;

public class RSUViewMapCustomer extends AppCompatActivity implements      GoogleMap.OnMyLocationButtonClickListener,
        GoogleMap.OnMyLocationClickListener,
        OnMapReadyCallback,
        ActivityCompat.OnRequestPermissionsResultCallback {
    private GoogleMap mMap;
    SupportMapFragment mapFragment;
    /**
     * Read from the intent but never used afterwards in this class.
     */
    private String CustomerKey;
    private String CustomerName;
    /**
     * Lat and Long are kept as strings and parsed only in onMapReady; a caller passing "0" and "0"
     * gets a map centred at latitude 0, longitude 0.
     */
    private String Lat;
    private String Long;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_r_s_u_view_map_customer);
        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Vị trí khách hàng");
        // The extras are read after getMapAsync; the map callback runs later on the main thread,
        // so they are already set when onMapReady reads them.
        Intent intent = getIntent();
        CustomerKey = intent.getStringExtra("CustomerKey");
        CustomerName = intent.getStringExtra("CustomerName");
        Lat = intent.getStringExtra("Lat");
        Long = intent.getStringExtra("Long");
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        LatLng position = new LatLng( Double.parseDouble(Lat),  Double.parseDouble(Long));
        mMap.moveCamera(CameraUpdateFactory.newLatLng(position));
        mMap.animateCamera(CameraUpdateFactory.zoomTo(15.0f));
        mMap.getUiSettings().setZoomControlsEnabled(true);
        // A single marker with tag 1; nothing in this class reads the tag.
        mMap.addMarker(new MarkerOptions().position(position).title(CustomerName)).setTag(1);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.child_menu, menu);
        // Every inflated item is made visible, including any the menu file marks as hidden.
        for (int i = 0; i < menu.size(); i++)
        {
            menu.getItem(i).setVisible(true);
        }
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.exit) {
            finish();

        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onMyLocationButtonClick() {
        // Return false so that we don't consume the event and the default behavior still occurs
        // (the camera animates to the user's current position).
        return false;
    }

    @Override
    public void onMyLocationClick(@NonNull Location location) {
    }
}
