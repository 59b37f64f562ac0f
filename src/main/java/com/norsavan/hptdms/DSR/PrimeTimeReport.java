/*
 * Opens the sales contest report page on the configured web server, passing only the login
 * parameters that WebPageActivity builds.
 */
package com.norsavan.hptdms.DSR;

import android.content.Intent;

import com.norsavan.hptdms.WebPageActivity;
import com.norsavan.hptdms.data.GetSettingInfor;

/** The sales contest report (menu 130). */
public class PrimeTimeReport extends WebPageActivity {

    @Override
    protected String pageUrl(Intent intent, String loginParameters) {
        return "http://" + GetSettingInfor.GetWS(this) + "/WebMobilePage/DSR/PrimeTimeReport.aspx?" + loginParameters;
    }
}
