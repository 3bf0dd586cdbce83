/*
 * Shows a remote page at a fixed address in a WebView, with a back image that finishes the
 * activity. A progress dialog opens before loading starts. It is dismissed when the web view
 * client posts any message to the handler field, so the dialog and the page are linked only
 * through that handler.
 */
package com.example.thebells.morePagerActivity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.example.thebells.view.MyWebViewClient;
import com.syralio.thebells.R;

/**
 * 关于作者
 */
public class AboutUsDetailActivity extends Activity {
    ImageView iv_back_relativeLayout;
    ProgressDialog dialog;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.morepager_activity_about_us_detail);
        com.example.thebells.MainActivity.initSystemBar(this);
        iv_back_relativeLayout = (ImageView) findViewById(R.id.iv_back_relativeLayout);
        iv_back_relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Shown before loadUrl so it is already visible while the page loads.
        dialog = new ProgressDialog(AboutUsDetailActivity.this);
        dialog.setMessage("拼命加载中...");
        dialog.show();
        WebView webView = (WebView) findViewById(R.id.about_us_webView);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.loadUrl("http://api.ring.example:8010/r/abouta.do");
        webView.setWebViewClient(new MyWebViewClient(handler));
    }


    // 定义Handler对象
    Handler handler = new Handler() {
        // Reacts to every message the same way and ignores both what and obj.
        @Override
        public void handleMessage(Message msg) {
            dialog.dismiss();
        }

    };

}
