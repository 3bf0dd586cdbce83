/*
 * Reads and writes int, boolean and string values in one private preferences file named by the
 * static name field. The SharedPreferences instance is cached in a static field on first use, so
 * later calls reuse it whatever Context they pass. Each setter commits synchronously, and each
 * getter returns the caller's default when the key is absent.
 */
package com.example.thebells.template.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {
    private static String name = "51LSG";
    private static SharedPreferences sp;

    private static SharedPreferences getSP(Context context) {
        if (sp == null) {
            // Only the first caller's Context opens the file. Contexts passed later are ignored.
            sp = context.getSharedPreferences(name,
                    Context.MODE_PRIVATE);
        }
        return sp;
    }

    /**
     * The parameter name shadows the static file name, so here it is the preference key.
     */
    public static void setInt(Context context, String name, int value) {
        SharedPreferences shared = getSP(context);
        SharedPreferences.Editor edit = shared.edit();
        edit.putInt(name, value);
        // commit writes to disk on the calling thread and returns a success flag, which is
        // discarded here.
        edit.commit();
    }

    /**
     * 读取一个整型数
     *
     * @param context
     * @param name
     * @param defaultVale 默认值
     * @return 返回读取的值，如果获取不到，则使用默认值返回
     */
    public static int getInt(Context context, String name, int defaultVale) {
        SharedPreferences shared = getSP(context);
        // If the key holds a value of another type, SharedPreferences throws ClassCastException
        // instead of returning the default.
        int value = shared.getInt(name, defaultVale);
        return value;
    }


    /**
     * 存入一个布尔值
     *
     * @param context
     * @param name
     * @param value
     */
    public static void setBoolean(Context context, String name, boolean value) {
        SharedPreferences shared = getSP(context);
        SharedPreferences.Editor edit = shared.edit();
        edit.putBoolean(name, value);
        edit.commit();
    }

    /**
     * 读取一个布尔值
     *
     * @param context
     * @param name
     * @param defaultValue 默认值
     * @return 返回读取的值，如果获取不到，则使用默认值返回
     */
    public static boolean getBoolean(Context context, String name, boolean defaultValue) {
        SharedPreferences shared = getSP(context);
        boolean value = shared.getBoolean(name, defaultValue);
        return value;
    }

    /**
     * String  存入值
     *
     * @param key
     * @param value
     */
    public static void setString(Context context, String key,
                                 String value) {
        SharedPreferences sp = getSP(context);
        SharedPreferences.Editor editor = sp.edit();
        // A null value removes the key, so a later getString returns the default.
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * String 取值
     *
     * @param key
     * @param defaultValue
     * @return String
     */
    public static String getString(Context context, String key, String defaultValue) {
        SharedPreferences sp = getSP(context);
        return sp.getString(key, defaultValue);
    }
}
