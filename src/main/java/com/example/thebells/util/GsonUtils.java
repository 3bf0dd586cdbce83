package com.example.thebells.util;

import com.google.gson.Gson;

/**
 * Turns a JSON answer of the server into the bean class given.
 */
public class GsonUtils {

	public static <T> T json2Bean(String json, Class<T> cls) {
		Gson gson = new Gson();
		return gson.fromJson(json, cls);
	}
}
