/*
 * Loads the version history page from a fixed remote address into a WebView, shows a progress
 * dialog meanwhile, and finishes when the back image is tapped. The handler passed to
 * MyWebViewClient dismisses that dialog on any message it receives.
 */
package com.example.thebells.morePagerActivity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;

import com.example.thebells.view.MyWebViewClient;
import com.syralio.thebells.R;

/**
 * 版本更新日志
 */
public class VersionInfoActivity extends Activity {
    ImageView iv_back_Version;
    ProgressDialog dialog;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.morepager_activity_version_info);
        com.example.thebells.MainActivity.initSystemBar(this);
        iv_back_Version = (ImageView) findViewById(R.id.iv_back_Version);
        iv_back_Version.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The dialog is created and shown in onCreate before loading, so it already exists by the
        // time the handler can run.
        dialog = new ProgressDialog(VersionInfoActivity.this);
        dialog.setMessage("拼命加载中...");
        dialog.show();
        WebView webView = (WebView) findViewById(R.id.version_webView);
        webView.loadUrl("http://api.ring.example:8010/r/reliefa.do");
        webView.setWebViewClient(new MyWebViewClient(handler));
    }


    // 定义Handler对象
    Handler handler = new Handler() {
        // Ignores the message content; every message dismisses the same dialog.
        @Override
        public void handleMessage(Message msg) {
            dialog.dismiss();
        }

    };

}
