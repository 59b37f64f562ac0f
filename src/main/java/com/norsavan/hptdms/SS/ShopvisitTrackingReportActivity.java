/*
 * Shows a web report page inside a WebView. Its URL is built from the configured web service host
 * plus the user name, site code and data values stored in the LoginSetting preferences.
 * MyWebViewClient is given the progress bar for page loads.
 */
package com.norsavan.hptdms.SS;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.norsavan.hptdms.MyWebViewClient;
import com.norsavan.hptdms.R;
import com.norsavan.hptdms.data.GetSettingInfor;

public class ShopvisitTrackingReportActivity extends AppCompatActivity {

    private WebView webView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopvisit_tracking_report);

        getSupportActionBar().setTitle("Shopvisit Tracking");

        webView = findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are enabled for the page. The wide viewport with overview
        // mode fits the page to the screen width, and zooming works by pinch without on-screen
        // buttons.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setSupportZoom(true);
        settings.setDefaultTextEncodingName("utf-8");

        progressBar = findViewById(R.id.progressBar);

        webView.setWebViewClient(new MyWebViewClient(progressBar, this));

        SharedPreferences preferences =  getSharedPreferences("LoginSetting", Context.MODE_PRIVATE);
        if (preferences != null) {
            // Missing keys default to empty strings, so the URL is still built, just with empty
            // parameters.
            String sitecode = preferences.getString("SiteCode", "");
            String data = preferences.getString("data", "");
            String usercode = preferences.getString("UserName", "");

            // The three stored values are concatenated into the query string as they are.
            String url="http://"+GetSettingInfor.GetWS(this)+"/SS/ShopVisitTrackingReport.aspx?UserName="+usercode+"&SiteCode="+sitecode+"&Data="+data;
            goUrl(url);
        }

    }
    private void goUrl(String url) {

        if (url.isEmpty()) {
            Toast.makeText(this, "Please enter url", Toast.LENGTH_SHORT).show();
            return;
        }
        // These settings are applied again right before each load, independent of the ones set in
        // onCreate.
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.loadUrl(url);
    }
}
