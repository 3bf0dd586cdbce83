/*
 * Translucent full-screen notice whose only button closes it.
 */
package com.example.thebells.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.syralio.thebells.R;

/**
 * 第一次设置短信通知铃声时的提示对话框
 */
public class messageinfoDialog extends Dialog implements View.OnClickListener {

	public messageinfoDialog(Context context) {
		// Theme_Translucent lets the screen behind show through around the layout.
		super(context, android.R.style.Theme_Translucent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.messageinfo_dialog_message);
		Button bt_ok = (Button) findViewById(R.id.bt_messageinfo_ok);
		bt_ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Every click this listener gets, which here is only bt_messageinfo_ok, just closes the
		// dialog.
		dismiss();
	}
}
