/*
 * Shows the ad page given in the "adUrl" extra in a full-screen WebView with JavaScript on.
 */
package com.syralio.thebells.act;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The ad page behind the welcome image: shows the page of the extra "adUrl".
 */
public class Act_Ad extends Activity {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView.
        mWebView.setWebViewClient(new WebViewClient());
        setContentView(mWebView);
        String adUrl = getIntent().getStringExtra("adUrl");
        // With no extra the WebView stays blank rather than loading anything.
        if (adUrl != null) {
            mWebView.loadUrl(adUrl);
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first and closes the screen only when there is
        // nothing left to go back to.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
