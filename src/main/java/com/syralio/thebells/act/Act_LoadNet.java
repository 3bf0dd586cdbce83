/*
 * Loads one of two statement pages into a WebView, chosen by the int extra "type". The setup runs
 * through the BaseAct hooks: initView binds the toolbar, WebView and progress bar, then initData
 * picks the title and URL and attaches the clients. The getMessage and request hooks are left
 * empty because nothing here is posted to the handler.
 */
package com.syralio.thebells.act;

import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.syralio.thebells.R;
import com.syralio.thebells.base.BaseAct;
import com.syralio.thebells.idl.Constanct;

/**
 * The statement pages of the about screen in a WebView: extra "type" 0 is the product statement,
 * 1 the copyright statement.
 */
public class Act_LoadNet extends BaseAct {

    private WebView mWebView;
    private ProgressBar mProgressBar;

    /**
     * Left empty because this screen never posts messages.
     */
    @Override
    protected void getMessage(Message msg) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_loadnet;
    }

    @Override
    protected void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.nav_back_icon_20x16_720x1280);
        mWebView = (WebView) findViewById(R.id.webView);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
    }

    @Override
    protected void initData() {
        int type = getIntent().getIntExtra("type", 0);
        getSupportActionBar().setTitle(type == 0 ? "产品声明" : "版权声明");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // The bar is shown while loading and hidden once progress reaches 100.
                mProgressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
        mWebView.loadUrl(type == 0 ? Constanct.PRODUCT_STATEMENT : Constanct.COPYRINGHT_STATEMENT);
    }

    /**
     * Left empty because the page is loaded straight from initData.
     */
    @Override
    protected void request(int code) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow closes the screen.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView's history, then closes the activity.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
