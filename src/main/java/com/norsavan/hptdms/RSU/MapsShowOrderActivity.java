/*
 * Shows every customer in ARINVOICETRANSITION as a marker on a Google map. onCreate asks for the
 * map asynchronously, and onMapReady then stores it, turns on the my-location layer or asks for
 * location permission, loads the rows and draws the markers. A denied permission only sets
 * permissionDenied; the error dialog is shown later from onResumeFragments, once the fragments can
 * show a dialog, and the flag is cleared so it appears once per denial. The menu adds a sync item
 * that starts SyswebService's invoice-transaction task with a new progress dialog.
 */
package com.norsavan.hptdms.RSU;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.location.Location;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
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
import com.norsavan.hptdms.data.PermissionUtils;
import com.norsavan.hptdms.data.SQLHelper;
import com.norsavan.hptdms.data.SyswebService;
import com.norsavan.hptdms.data.model.ListSearchCustomer_item;

import java.util.ArrayList;
import java.util.List;

public class MapsShowOrderActivity extends AppCompatActivity implements
        GoogleMap.OnMyLocationButtonClickListener,
        GoogleMap.OnMyLocationClickListener,
        OnMapReadyCallback,
        ActivityCompat.OnRequestPermissionsResultCallback {
    SupportMapFragment mapFragment;
    /**
     * Null until onMapReady runs; ShowCustomer dereferences it directly and so must not be called
     * before then.
     */
    private GoogleMap mMap;
    /**
     * Filled in onMapReady and read by ShowCustomer, which draws whatever this list holds at the
     * time of the call.
     */
    List<ListSearchCustomer_item> Customer_details = new ArrayList<>();
    private ProgressDialog progressDialog;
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps_show_order);

        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map arrives later through onMapReady; no map work is done in onCreate.
        mapFragment.getMapAsync(this);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Bản đồ khách hàng");
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setOnMyLocationButtonClickListener(this);
        mMap.setOnMyLocationClickListener(this);
        // When permission is missing, this call requests it and loading continues right away, so
        // the markers appear whether or not location is granted.
        enableMyLocation();
        Customer_details = LoadListCustomer();
        ShowCustomer();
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

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results for any other request code are ignored.
        if (requestCode != LOCATION_PERMISSION_REQUEST_CODE) {
            return;
        }

        // A grant calls enableMyLocation again, which now takes the granted branch and switches on
        // the layer.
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
            // Clearing the flag keeps the dialog from showing again on every later resume.
            permissionDenied = false;
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.child_menu_sysn, menu);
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
        else if (id == R.id.sysn) {
            // Each sync tap creates its own dialog and task instance, because an AsyncTask can be
            // executed only once.
            ProgressDialog dialog = new ProgressDialog(MapsShowOrderActivity.this);
            SyswebService.AsyncTaskGetInvTransaction getInvTransaction = new SyswebService.AsyncTaskGetInvTransaction(this,dialog);
            getInvTransaction.execute();

        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Displays a dialog with error message explaining that the location permission is missing.
     */
    private void showMissingPermissionError() {
        PermissionUtils.PermissionDeniedDialog
                .newInstance(true).show(getSupportFragmentManager(), "dialog");
    }

    /**
     * Enables the My Location layer if the fine location permission has been granted.
     */
    private void enableMyLocation() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            // The check matters when a permission result arrives, though that request is only made
            // from onMapReady after mMap is set.
            if (mMap != null) {
                mMap.setMyLocationEnabled(true);
            }
        } else {
            // Permission to access the location is missing. Show rationale and request permission
            PermissionUtils.requestPermission(this, LOCATION_PERMISSION_REQUEST_CODE,
                    Manifest.permission.ACCESS_FINE_LOCATION, true);
        }
    }
    /**
     * This uses the same row mapping as the delivery list but has no visit filter and no DISTINCT,
     * so a customer with several rows gets one marker per row. Any exception gives an empty list.
     */
    private ArrayList<ListSearchCustomer_item> LoadListCustomer()
    {
        try {
            String wherestring="";
            String InvCustomer="";
            String Customer_Name="";
            String Address ="";
            String Street = "";
            String Ward ="";
            String TownCode ="";
            String ProvinceCode ="";
            String Deliver ="";
            String Collector ="";
            String TotalArinvoice ="";
            String RawGPSV ="";
            String RawGPSH ="";
            String GPSV ="";
            String GPSH ="";
            String PathImage ="";
            // Without DISTINCT, each invoice row of a customer is returned, so a customer with
            // three rows gets three identical markers.
            String selectcolumn[] = {"InvCustomer","Customer_name","Address","Street","Ward","TownCode","ProvinceCode","GPSV","GPSH"};
            String orderby="Customer_name ASC";
            // True for every row with a non-null InvCustomer, so only NULL keys are left out.
            wherestring="InvCustomer=InvCustomer";

            ArrayList<ListSearchCustomer_item> arrayList =
                    new ArrayList<ListSearchCustomer_item>();
            SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
            sqLiteQueryBuilder.setTables("ARINVOICETRANSITION");
            sqLiteQueryBuilder.appendWhere(wherestring);
            Cursor c = sqLiteQueryBuilder.query(
                    SQLHelper.db,
                    selectcolumn,
                    null,
                    null,
                    null,
                    null,
                    orderby);
            if (c != null) {
                if  (c.moveToFirst()) {
                    do{
                        InvCustomer = (c.getString(c.getColumnIndex("InvCustomer")));
                        Customer_Name = (c.getString(c.getColumnIndex("Customer_name")));
                        // "anyType{}" is stored for empty values
                        Address = (c.getString(c.getColumnIndex("Address")));
                        if(Address.equals("anyType{}"))
                        {
                            Address = "";
                        }
                        Street = (c.getString(c.getColumnIndex("Street")));
                        if(Street.equals("anyType{}"))
                        {
                            Street = "";
                        }
                        Ward = (c.getString(c.getColumnIndex("Ward")));
                        if(Ward.equals("anyType{}"))
                        {
                            Ward = "";
                        }
                        Customer_Name = (Customer_Name.equals("anyType{}") ? "" : Customer_Name);
                        TownCode = (c.getString(c.getColumnIndex("TownCode")));

                        ProvinceCode = (c.getString(c.getColumnIndex("ProvinceCode")));
                        RawGPSV =(c.getString(c.getColumnIndex("GPSV")));
                        RawGPSH = (c.getString(c.getColumnIndex("GPSH")));
                        // A placeholder becomes "0", which ShowCustomer's latitude check then
                        // skips.
                        GPSV = (RawGPSV.equals("anyType{}") ? "0" : RawGPSV);
                        GPSH = (RawGPSH.equals("anyType{}") ? "0" : RawGPSH);
                        arrayList.add(new ListSearchCustomer_item(InvCustomer,Customer_Name,Address,Street,Ward,TownCode,"",ProvinceCode,Deliver,Collector,TotalArinvoice,GPSV,GPSH,PathImage));
                    }while(c.moveToNext());
                }}
            c.close();
            return arrayList;}
        catch(Exception ex)
        {
            // An empty list, as the adapter and the map need a list
            return new ArrayList<ListSearchCustomer_item>();}
    }
    /**
     * Redraws all markers from Customer_details. For latitudes "0", "10.7" and "10.8", the first
     * row is skipped and tag stays -1; the second gets tag 0 and centres the camera; the third
     * gets tag 1.
     */
    public void ShowCustomer()
    {   mMap.clear();
        int tag = -1;
        for (int i = 0; i < Customer_details.size(); i++) {
            ListSearchCustomer_item Customer = Customer_details.get(i);

            // Only a strictly positive latitude counts as a position, so zero and any negative
            // latitude are left off the map.
            if (Double.parseDouble(Customer.getLat()) > 0) {
                tag++;
                LatLng position = new LatLng(Double.parseDouble(Customer.getLat()), Double.parseDouble(Customer.getLong()));
                // The tag is the marker's order among drawn markers, not its index in
                // Customer_details.
                mMap.addMarker(new MarkerOptions().position(position).title(Customer.getCustomer_name())).setTag(tag);
            }
            // Center the camera on the first customer that has a position
            if (tag == 0 && Double.parseDouble(Customer.getLat()) > 0) {
                LatLng firstPosition = new LatLng( Double.parseDouble(Customer.getLat()),  Double.parseDouble(Customer.getLong()));
                mMap.moveCamera(CameraUpdateFactory.newLatLng(firstPosition));
                // moveCamera sets the centre at once, and the animated zoom to level 15 follows
                // from there.
                mMap.animateCamera(CameraUpdateFactory.zoomTo(15.0f));
                mMap.getUiSettings().setZoomControlsEnabled(true);


            }


        }

    }
}
