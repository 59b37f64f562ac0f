package com.norsavan.hptdms.DSR;

import android.location.Location;
import android.widget.Toast;

/** Check-out (link checkout:): the visit is recorded as for check-in, then the screen closes. */
public class MapsCheckoutActivity extends MapsVisitcustomer {

    @Override
    protected void afterVisit(Location location) {
        Toast.makeText(this, "Hoàn thành checkout", Toast.LENGTH_LONG).show();
        finish();
    }
}
