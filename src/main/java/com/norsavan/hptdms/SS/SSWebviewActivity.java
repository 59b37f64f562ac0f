/*
 * Builds the supervisor page URL from the "Values" extra and the login parameters. It adds the
 * customer key and position only when the intent has them.
 */
package com.norsavan.hptdms.SS;

import android.content.Intent;

import com.norsavan.hptdms.WebPageActivity;
import com.norsavan.hptdms.data.GetSettingInfor;

/** The supervisor's pages, told apart by "Values"; a customer and a position go along when given. */
public class SSWebviewActivity extends WebPageActivity {

    @Override
    protected String pageUrl(Intent intent, String loginParameters) {
        String url = "http://" + GetSettingInfor.GetWS(this) + "/WebMobilePage/USM/USMPage.aspx?Values="
                + intent.getStringExtra("Values") + "&" + loginParameters;
        // This checks the extra "Customerkey" with a lowercase k, so an extra named "CustomerKey"
        // is not picked up.
        if (intent.hasExtra("Customerkey")) {
            url += "&Customerkey=" + intent.getStringExtra("Customerkey");
        }
        // Only "latitude" is checked, and withPosition always sets it together with "longitude".
        if (intent.hasExtra("latitude")) {
            url += "&latitude=" + intent.getStringExtra("latitude") + "&longitude=" + intent.getStringExtra("longitude");
        }
        return url;
    }
}
