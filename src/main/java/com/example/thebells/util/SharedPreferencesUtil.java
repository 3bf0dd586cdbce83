package com.example.thebells.util;

import android.content.Context;

import com.example.thebells.template.utils.SPUtils;

/**
 * String cache of the lists (key = the list's address); hands on to SPUtils.
 */
public class SharedPreferencesUtil {

	public static String getStringData(Context context, String key, String defValue) {
		return SPUtils.getString(context, key, defValue);
	}

	public static void saveStringData(Context context, String key, String value) {
		SPUtils.setString(context, key, value);
	}
}
