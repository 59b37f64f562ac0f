package com.norsavan.hptdms.DSR;

import android.content.Intent;
import android.location.Location;

import com.norsavan.hptdms.LoadWebview;

/** Display check-in (link display:): the visit as for check-in, then the customer's display programs. */
public class DisplayPromotionMapActivity extends MapsVisitcustomer {

    @Override
    protected void afterVisit(Location location) {
        Intent intent = new Intent(this, LoadWebview.class);
        intent.putExtra("Values", "123_1");
        intent.putExtra("Desc", Desc);
        intent.putExtra("Customerkey", CustomerKey);
        intent.putExtra("Lat", "" + location.getLatitude());
        intent.putExtra("Long", "" + location.getLongitude());
        startActivity(intent);
        finish();
    }
}
