package com.example.thebells.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The "拼命加载中..." spinner dialog the lists show while a retry is on its way. dismiss() may be
 * called from a worker thread: Dialog hands it to the main thread.
 */
public class ProgressDialoginfo extends ProgressDialog {

	public ProgressDialoginfo(Context context) {
		super(context);
		setIndeterminate(true);
		setCanceledOnTouchOutside(false);
	}

	public void setMessage(String message) {
		super.setMessage(message);
	}
}
