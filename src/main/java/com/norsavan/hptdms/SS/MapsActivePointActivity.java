package com.norsavan.hptdms.SS;

import android.content.Intent;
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
                Intent intent = new Intent(MapsActivePointActivity.this, SSWebviewActivity.class);
                intent.putExtra("Values", Values);
                intent.putExtra("Desc", Desc);
                intent.putExtra("latitude", "" + location.getLatitude());
                intent.putExtra("longitude", "" + location.getLongitude());
                startActivity(intent);
                finish();
            }
        });
    }
}
