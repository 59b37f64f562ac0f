/*
 * Records a timekeeping visit at the user's current position after a confirmation. It then opens
 * TakePictureVisitDistributor with the customer key and title, and closes.
 */
package com.norsavan.hptdms.DSR;

import android.content.Intent;
import android.location.Location;

import androidx.annotation.NonNull;

import com.norsavan.hptdms.MyLocationMapActivity;

/** Timekeeping (menu 118): a visit at the distributor ("NPP") at my location, then its photo. */
public class VisitDistributorTracking extends MyLocationMapActivity {

    @Override
    public void onMyLocationClick(@NonNull final Location location) {
        confirm("Bạn muốn chấm công tại vị trí này?", new Runnable() {
            @Override
            public void run() {
                // shopVisit sends this screen's CustomerKey and Values with the position. The
                // photo screen opens only when the server answers "1".
                shopVisit(location, new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(VisitDistributorTracking.this, TakePictureVisitDistributor.class);
                        // The photo screen receives CustomerKey under the "Values" key, not under
                        // "CustomerKey".
                        intent.putExtra("Values", CustomerKey);
                        intent.putExtra("Desc", Desc);
                        startActivity(intent);
                        finish();
                    }
                });
            }
        });
    }
}
