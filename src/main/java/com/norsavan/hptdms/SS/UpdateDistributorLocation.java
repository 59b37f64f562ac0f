/*
 * Forwards at once to MapsChangeCustomerActivity with Values "NPP" and the signed-in site's name
 * as the title, then closes itself.
 */
package com.norsavan.hptdms.SS;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.norsavan.hptdms.DSR.MapsChangeCustomerActivity;
import com.norsavan.hptdms.data.GetSettingInfor;

/** Moves the distributor ("NPP", the signed-in site) with the customer position screen. */
public class UpdateDistributorLocation extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(getIntent().getStringExtra("Desc"));
        Intent intent = new Intent(this, MapsChangeCustomerActivity.class);
        intent.putExtra("Values", "NPP");
        intent.putExtra("Desc", GetSettingInfor.loadSiteName(this));
        startActivity(intent);
        // finish removes this screen from the back stack, so pressing back on the map returns to
        // the screen before it.
        finish();
    }
}
