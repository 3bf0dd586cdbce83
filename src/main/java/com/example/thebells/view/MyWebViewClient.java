/*
 * Sends an empty message with what set to 0 to the given handler each time a page finishes
 * loading, then runs the default handling.
 */
package com.example.thebells.view;

import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class MyWebViewClient extends WebViewClient {
	Handler handelr;
	public MyWebViewClient(Handler myhandelr) {
		this.handelr=myhandelr;
	}
	@Override
	public void onPageFinished(WebView view, String url) {
		 handelr.sendEmptyMessage(0);
		super.onPageFinished(view, url);
	}

}
