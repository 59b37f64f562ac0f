package com.norsavan.hptdms.SS;

import android.location.Location;

import androidx.annotation.NonNull;

import com.norsavan.hptdms.MyLocationMapActivity;

/** Event outlet (menu 44): the supervisor's page for a new outlet at my location. */
public class MapsActivePointActivity extends MyLocationMapActivity {

    @Override
    public void onMyLocationClick(@NonNull final Location location) {
        confirm("Bạn muốn tạo điểm bán sự kiện tại vị trí này?", new Runnable() {
            @Override
            public void run() {
                startActivity(withPosition(SSWebviewActivity.class, location));
                finish();
            }
        });
    }
}
