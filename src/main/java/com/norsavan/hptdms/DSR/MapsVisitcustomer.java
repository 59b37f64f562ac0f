/*
 * Marks the customer's position on the map. When the user taps their own location dot, it checks
 * the distance, asks for confirmation, records the visit through shopVisit and then calls
 * afterVisit, which subclasses override to open a different next screen. Without a customer key,
 * the tap hands the position to SelectCustomerVisitActivity instead.
 */
package com.norsavan.hptdms.DSR;

import android.content.Intent;
import android.location.Location;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.norsavan.hptdms.LoadWebview;
import com.norsavan.hptdms.MyLocationMapActivity;
import com.norsavan.hptdms.SS.FieldWork;

/**
 * Check-in (link checkin:): within 50 m of the customer, a confirmed visit is recorded and the
 * order page opens. A link without a customer lists the customers near my location instead.
 */
public class MapsVisitcustomer extends MyLocationMapActivity {

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The base call stores mMap and turns on the location layer, so it must run before the
        // marker is added.
        super.onMapReady(googleMap);
        if (!TextUtils.isEmpty(CustomerKey)) {
            LatLng customer = customerPosition();
            mMap.addMarker(new MarkerOptions().position(customer).title(CustomerKey)).setTag(1);
            mMap.moveCamera(CameraUpdateFactory.newLatLng(customer));
        }
    }

    private LatLng customerPosition() {
        // Precondition: when CustomerKey is set, the intent carries "Lat" and "Long" as decimal
        // strings, such as "10.77" and "106.70". Both onMapReady and onMyLocationClick read them
        // here.
        return new LatLng(Double.parseDouble(getIntent().getStringExtra("Lat")), Double.parseDouble(getIntent().getStringExtra("Long")));
    }

    @Override
    public void onMyLocationClick(@NonNull final Location location) {
        if (TextUtils.isEmpty(CustomerKey)) {
            startActivity(withPosition(SelectCustomerVisitActivity.class, location));
            finish();
            return;
        }
        LatLng customer = customerPosition();
        // The distance is multiplied by 1000 and must not exceed 50. A result of 0.04 becomes 40
        // and goes on to the confirmation, while 0.06 becomes 60 and shows the too-far alert.
        if (FieldWork.distance(location.getLatitude(), location.getLongitude(), customer.latitude, customer.longitude, "K") * 1000 > 50) {
            showTooFar();
            return;
        }
        confirm("Bạn muốn checkin cửa hiệu " + CustomerKey + "?", new Runnable() {
            @Override
            public void run() {
                // afterVisit runs only after the server answers "1". On any other answer shopVisit
                // shows an error and the screen stays open.
                shopVisit(location, new Runnable() {
                    @Override
                    public void run() {
                        afterVisit(location);
                    }
                });
            }
        });
    }

    /** After the visit is recorded: the order page of the customer. */
    protected void afterVisit(Location location) {
        Intent intent = new Intent(this, LoadWebview.class);
        intent.putExtra("Values", "118");
        intent.putExtra("Desc", Desc);
        intent.putExtra("CustomerKey", CustomerKey);
        startActivity(intent);
        finish();
    }
}
