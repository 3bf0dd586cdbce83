/*
 * Builder hands THEME_HOLO_LIGHT to the platform AlertDialog.Builder, so every dialog built
 * through it gets that theme.
 */
package com.example.thebells;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 应用内统一风格的提示对话框
 */
public class HuzAlertDialog {

	public static class Builder extends AlertDialog.Builder {

		public Builder(Context context) {
			super(context, AlertDialog.THEME_HOLO_LIGHT);
		}
	}
}
