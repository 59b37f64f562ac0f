package com.norsavan.hptdms.WaveHouse;

import android.content.Intent;

import com.norsavan.hptdms.WebPageActivity;
import com.norsavan.hptdms.data.GetSettingInfor;

/** The warehouse pages, served by the local server that SetLocalServer stores. */
public class WaveHousePage extends WebPageActivity {

    @Override
    protected String pageUrl(Intent intent, String loginParameters) {
        return "http://" + GetSettingInfor.GetLocalWS(this) + "/WebMobilePage/WaveHouse/WaveHousePage.aspx?Values="
                + intent.getStringExtra("Values") + "&" + loginParameters;
    }
}
