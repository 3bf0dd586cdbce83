/*
 * Dialog subclass that only forwards its context to the platform Dialog constructor.
 */
package com.example.thebells.settingBellDialog;

import android.app.Dialog;
import android.content.Context;

public class CustDialog extends Dialog {
	/**
	 * 自定义Dialog
	 * @param context
	 */

	public CustDialog(Context context) {
		super(context);
	}

}
