/*
 * Lets the user pick their current position on the map for a customer. After confirmation it opens
 * the LoadWebview page with that position, this screen's Desc and the customer key, then closes.
 */
package com.norsavan.hptdms.DSR;

import android.location.Location;

import androidx.annotation.NonNull;

import com.norsavan.hptdms.LoadWebview;
import com.norsavan.hptdms.MyLocationMapActivity;

/** New customer (menus 2, 112) and a customer's position ("GPS"): the create page at my location. */
public class MapsNewCustomerActivity extends MyLocationMapActivity {

    @Override
    public void onMyLocationClick(@NonNull final Location location) {
        confirm("Bạn muốn dùng vị trí này cho khách hàng?", new Runnable() {
            @Override
            public void run() {
                // The second Values extra replaces the one withPosition put. A "GPS" Values is
                // sent on as "113", and any other Values, such as "2" or "112", goes on unchanged.
                startActivity(withPosition(LoadWebview.class, location)
                        .putExtra("Values", Values.equals("GPS") ? "113" : Values).putExtra("CustomerKey", CustomerKey));
                finish();
            }
        });
    }
}
