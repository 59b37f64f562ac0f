/*
 * Sets up the map screens. onCreate reads Values, Desc and CustomerKey from the intent and
 * requests the map, and onMapReady turns on the my-location layer once the fine location
 * permission is granted. Each subclass decides what a tap on the location dot does, using the
 * shared helpers: confirm asks a yes/no question, shopVisit sends the visit in the background and
 * continues only on success, withPosition forwards the position, and showTooFar reports a failed
 * distance check.
 */
package com.norsavan.hptdms;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import com.norsavan.hptdms.data.GetSettingInfor;
import com.norsavan.hptdms.data.PermissionUtils;
import com.norsavan.hptdms.data.SyswebService;

/**
 * The part that the map screens share: the map with the my-location layer, the location
 * permission, and the user's tap on the my-location dot, which each screen handles itself.
 */
public abstract class MyLocationMapActivity extends AppCompatActivity implements
        GoogleMap.OnMyLocationButtonClickListener,
        GoogleMap.OnMyLocationClickListener,
        OnMapReadyCallback,
        ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Identifies the location request in onRequestPermissionsResult, so answers to other requests
     * are ignored.
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1;
    /**
     * Set when the permission is refused. The dialog waits for onResumeFragments, when the
     * fragment manager can take a new dialog, and the flag is then cleared so the dialog shows
     * once.
     */
    private boolean permissionDenied = false;
    private ProgressDialog progressDialog;
    /**
     * Null until onMapReady. enableMyLocation checks for null because the permission answer can
     * come back before the map is ready.
     */
    protected GoogleMap mMap;
    protected String Values;
    protected String Desc;
    protected String CustomerKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps_my_location);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map arrives later in onMapReady, and the extras below are read meanwhile, before any
        // tap on the map can happen.
        mapFragment.getMapAsync(this);
        Values = getIntent().getStringExtra("Values");
        Desc = getIntent().getStringExtra("Desc");
        CustomerKey = getIntent().getStringExtra("CustomerKey");
        getSupportActionBar().setTitle(Desc);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setOnMyLocationButtonClickListener(this);
        mMap.setOnMyLocationClickListener(this);
        // When the permission is missing this asks for it. The answer comes back through
        // onRequestPermissionsResult, which calls enableMyLocation again.
        enableMyLocation();
        mMap.animateCamera(CameraUpdateFactory.zoomTo(18.0f));
        mMap.getUiSettings().setZoomControlsEnabled(true);
    }

    @Override
    public boolean onMyLocationButtonClick() {
        // Returning false lets the map do its default move to the user's location.
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != LOCATION_PERMISSION_REQUEST_CODE) {
            return;
        }
        // Only the fine location entry counts, and a missing entry is treated as refused.
        if (PermissionUtils.isPermissionGranted(permissions, grantResults, Manifest.permission.ACCESS_FINE_LOCATION)) {
            enableMyLocation();
        } else {
            permissionDenied = true;
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        if (permissionDenied) {
            PermissionUtils.PermissionDeniedDialog.newInstance(true).show(getSupportFragmentManager(), "dialog");
            permissionDenied = false;
        }
    }

    private void enableMyLocation() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            if (mMap != null) {
                mMap.setMyLocationEnabled(true);
            }
        } else {
            PermissionUtils.requestPermission(this, LOCATION_PERMISSION_REQUEST_CODE,
                    Manifest.permission.ACCESS_FINE_LOCATION, true);
        }
    }

    /** An intent for the next screen with this screen's Values and Desc and the position. */
    protected Intent withPosition(Class<?> next, Location location) {
        // The coordinates go as strings under "latitude" and "longitude", so 10.5 becomes "10.5".
        // SSWebviewActivity adds these two extras to its URL.
        return new Intent(this, next).putExtra("Values", Values).putExtra("Desc", Desc)
                .putExtra("latitude", "" + location.getLatitude()).putExtra("longitude", "" + location.getLongitude());
    }

    /** Asks "message"; "Đồng ý" runs onYes, "Không" does nothing. */
    protected void confirm(String message, final Runnable onYes) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Thông báo");
        builder.setMessage(message);
        builder.setPositiveButton("\u00d0\u1ed3ng \u00fd", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                onYes.run();
            }
        });
        builder.setNeutralButton("Không", null);
        // The dialog can't be dismissed by back or by a tap outside, so the user must choose a
        // button. "Không" only closes it.
        builder.setCancelable(false);
        builder.create().show();
    }

    /** Records a visit of CustomerKey at the location (SOAP ShopVisitTracking); onDone runs on "1". */
    protected void shopVisit(final Location location, final Runnable onDone) {
        new AsyncTask<String, String, String>() {
            @Override
            protected void onPreExecute() {
                // The progress dialog is kept in a field so that onPostExecute can close it.
                progressDialog = new ProgressDialog(MyLocationMapActivity.this);
                progressDialog.setMessage("Gửi ghé thăm cửa hiệu...");
                progressDialog.setCancelable(false);
                progressDialog.show();
            }

            @Override
            protected String doInBackground(String... strings) {
                // Runs off the main thread and sends CustomerKey, Values and the position as
                // strings. The server's answer decides what happens next.
                return SyswebService.ShopVisitTracking(MyLocationMapActivity.this, CustomerKey, Values,
                        "" + location.getLatitude(), "" + location.getLongitude());
            }

            @Override
            protected void onPostExecute(String result) {
                progressDialog.dismiss();
                // Only the exact answer "1" counts as success. Anything else shows the check-in
                // error and leaves the screen open.
                if (result.equals("1")) {
                    onDone.run();
                } else {
                    Toast.makeText(MyLocationMapActivity.this, "Lỗi Checkin", Toast.LENGTH_LONG).show();
                }
            }
        }.execute();
    }

    /** The language-dependent alert that the user is too far from the customer to check in. */
    protected void showTooFar() {
        // Only the language setting "ENG" selects English, and any other value gets the Vietnamese
        // text.
        String message = GetSettingInfor.GetLanguage(this).equals("ENG")
                ? "Your location does not match the store location, cannot checkin!"
                : "Vị trí của bạn không trùng với vị trí cửa hiệu, không thể checkin!";
        new AlertDialog.Builder(this).setMessage(message).setCancelable(false).setPositiveButton("OK", null).create().show();
    }
}
