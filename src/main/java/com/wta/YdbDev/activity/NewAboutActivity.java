/*
 * Shows a single web page, named by the Intent's weburl extra, in the layout's WebView with
 * JavaScript enabled.
 */
package com.wta.YdbDev.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.wta.YdbDev.appbywta.R;

public class NewAboutActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_about);
        String weburl = getIntent().getStringExtra("weburl");
        if (weburl.startsWith("app:")) {
            weburl = "file://" + getIntent().getStringExtra("outPathString") + "/" + getResources().getString(R.string.appsid) + weburl.substring(5);
        }
        WebView webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(weburl);
    }
}
