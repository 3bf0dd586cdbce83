package com.example.thebells.util;

import android.content.Context;

import com.example.thebells.template.utils.SPUtils;

/**
 * Integer flags such as "isfirst" (0 = not set yet); hands on to SPUtils.
 */
public class SharedPreferencesHelper {

	private Context context;

	public SharedPreferencesHelper(Context context) {
		this.context = context;
	}

	public int getInt(String key) {
		return SPUtils.getInt(context, key, 0);
	}

	public void putInt(String key, int value) {
		SPUtils.setInt(context, key, value);
	}
}
