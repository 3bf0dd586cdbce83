/*
 * Static helpers for looking up and comparing app versions, converting dp and px, checking for an
 * active network and building a Base64 user-agent string. No method keeps state. The two
 * Context-based conversions catch every exception and return 0, and the version lookup returns
 * null when the package is not found.
 */
package com.example.thebells.template.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Base64;
import android.util.TypedValue;

public class BellUtils {
    public static String getPackageVersion(Context context) {
        String pkName = null;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            pkName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // This is null when the lookup failed, and callers that concatenate it get the text null.
        return pkName;
    }

    /**
     * Compares two versions such as "4.0.2" and "4.0.10" part by part, each part as a number
     * (as text when it is none); a missing part counts as 0. Below 0 when a is older.
     */
    public static int compareVersions(String a, String b) {
        // split takes a regex, so the dot is escaped. String.split drops trailing empty parts, so
        // "4.0." yields two parts. Null inputs throw here.
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            // Padding missing parts with "0" makes "4.0" equal "4.0.0".
            String x = i < pa.length ? pa[i].trim() : "0";
            String y = i < pb.length ? pb[i].trim() : "0";
            int c;
            try {
                // A numeric compare puts "4.0.10" after "4.0.2", because 10 > 2, where a text
                // compare would put it before.
                c = Long.valueOf(x).compareTo(Long.valueOf(y));
            } catch (NumberFormatException e) {
                // If either part is not a number, the parts are compared as text, so "1a" against
                // "1b" gives a negative result.
                c = x.compareTo(y);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        int dip = 0;
        try {
            final float scale = context.getResources().getDisplayMetrics().density;
            // Adding 0.5 before the cast rounds to nearest for non-negative input: at density 2.0,
            // 10.3 dp gives 20.6 + 0.5 = 21.1, which becomes 21.
            dip = (int) (dpValue * scale + 0.5f);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dip;
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        int pix = 0;
        try {
            final float scale;
            scale = context.getResources().getDisplayMetrics().density;
            // At density 3.0, 45 px gives 15 + 0.5, which truncates to 15 dp.
            pix = (int) (pxValue / scale + 0.5f);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pix;
    }

    public static int dpToPx(Resources res, int dp)
    {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
        // The cast truncates without rounding: 3 dp at density 1.5 is 4.5, which becomes 4 here
        // but 5 in dip2px.
        return (int) px;
    }

    public static boolean isNetOk(Activity act) {
        boolean success = false;
        ConnectivityManager connMgr = (ConnectivityManager) act
                .getApplicationContext().getSystemService(
                        Activity.CONNECTIVITY_SERVICE);
        if(connMgr!=null){
            NetworkInfo info = connMgr.getActiveNetworkInfo();

            // Only checks that an active network is reported as available, not that a server can
            // be reached.
            if (info != null && info.isAvailable()) {

                success = true;

            }
        }
        return success;
    }

    public static String getUserAgentInBase64() {
        boolean isMIUI = false;
        String host = Build.HOST;
        // A build host containing "miui" switches the tail of the string to MIUI plus the
        // incremental version instead of Build plus the build ID.
        if (host.contains("miui")) {
            isMIUI = true;
        }
        String userAgent = "Dalvik/" + System.getProperty("java.vm.version")
                + " (Linux; U; Android " + Build.VERSION.RELEASE + "; "
                + Build.MODEL + " " + (isMIUI ? "MIUI" : "Build") + "/"
                + (isMIUI ? Build.VERSION.INCREMENTAL : Build.ID) + ")";
        // NO_WRAP keeps the encoded text on one line with no trailing newline. getBytes uses the
        // platform default charset.
        return Base64.encodeToString(userAgent.getBytes(), Base64.NO_WRAP);
    }
}
