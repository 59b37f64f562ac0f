package com.norsavan.hptdms;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.norsavan.hptdms.data.GetSettingInfor;

/**
 * The part that the web screens share: the title from "Desc", the WebView with MyWebViewClient,
 * and the page that the screen names, with the UserName, SiteCode, Data, ServerName and Language
 * parameters that LoadWebview sends.
 */
public abstract class WebPageActivity extends AppCompatActivity {
    protected WebView webView;

    /** The page to load; loginParameters starts with "UserName=" and has no leading '&'. */
    protected abstract String pageUrl(Intent intent, String loginParameters);

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_webview);
        Intent intent = getIntent();
        getSupportActionBar().setTitle(intent.getStringExtra("Desc"));

        webView = findViewById(R.id.webView);
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setDomStorageEnabled(true);
        ws.setLoadsImagesAutomatically(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(new MyWebViewClient(findViewById(R.id.progressBar), this));

        String loginParameters = "UserName=" + GetSettingInfor.loadUserName(this)
                + "&SiteCode=" + GetSettingInfor.loadSiteCode(this)
                + "&Data=" + GetSettingInfor.loadData(this)
                + "&ServerName=" + GetSettingInfor.GetLocalServerData(this)
                + "&Language=" + GetSettingInfor.GetLanguage(this);
        String url = pageUrl(intent, loginParameters);
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
