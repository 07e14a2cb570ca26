package com.velletia.aniidr.ui;

import android.os.Bundle;
import android.webkit.WebView;

import com.velletia.aniidr.base.BaseActivity;

/**
 * Help page on keeping the lock screen and the background service running, shipped in assets.
 */
public class HelpWeb extends BaseActivity {
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this);
        setContentView(mWebView);
        mWebView.loadUrl("file:///android_asset/help.html");
    }

    @Override
    protected void onDestroy() {
        mWebView.destroy();
        super.onDestroy();
    }
}
