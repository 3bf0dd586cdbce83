/*
 * Static helpers for screen size, system bar heights, network availability, app version names,
 * manifest meta-data, dp and px conversion, phone-number checks and color strings. Two static
 * fields keep state across calls. sManager holds the first WindowManager obtained, and
 * WINDOWS_WIDTH holds the first measured screen width, so later calls reuse them even after the
 * display changes. The methods are independent and need no call order.
 */
package com.syralio.thebells.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * app 工具类
 *
 */
public class AppTools {
    /**
     * Fetched lazily by whichever size getter runs first, then shared by both getters.
     */
    private static WindowManager sManager;


    public static int getWindowWdidth(Context context) {

        if (sManager == null) {
            sManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        Display display = sManager.getDefaultDisplay();
        // The width in pixels of the default display, as reported by Display.
        int width = display.getWidth();
        return width;
    }

    public static int getWindowHeight(Context context) {

        if (sManager == null) {
            sManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        Display display = sManager.getDefaultDisplay();
        int height = display.getHeight();
        return height;
    }

    /**
     * @param act 判断网络是否连接
     */
    public static boolean isNetOk(Activity act) {
        // Stays false unless the service exists and reports an active network that is available.
        boolean ok = false;
        ConnectivityManager cwjManager;
        cwjManager = (ConnectivityManager) act.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cwjManager != null) {
            NetworkInfo info = cwjManager.getActiveNetworkInfo();
            // A null active NetworkInfo means there is no default network, so the result stays
            // false.
            if (info != null && info.isAvailable()) {
                ok = true;
            }
        }
        return ok;
    }

    public static String getVersion(Context context) {
        // Returned unchanged when the package lookup throws.
        String appVersion = "0";
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);

            appVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appVersion;
    }

    /**
     * 读取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        int height;
        Resources resources = context.getResources();
        // getIdentifier returns 0 when no such dimen exists. getDimensionPixelSize(0) then throws
        // Resources.NotFoundException, which nothing here catches.
        int resp = resources.getIdentifier("status_bar_height", "dimen", "android");
        height = resources.getDimensionPixelSize(resp);
        return height;
    }

    /**
     * 读取底部导航栏高度
     */
    public static int getNavigationBarHeight(Context context) {
        int height;
        Resources resources = context.getResources();
        // Resolved the same way as the status bar height, with the same uncaught exception when
        // the resource is absent.
        int resp = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        height = resources.getDimensionPixelSize(resp);
        return height;
    }

    /**
     * 获取本程序的版本信息
     */

    public static String getPackageVersion(Activity activity) {
        int version;
        // Stays null when the package lookup fails.
        String versionName = null;
        try {
            PackageManager mPackageManager = activity.getPackageManager();// 获取packagemanager
            PackageInfo mPackageInfo = mPackageManager.getPackageInfo(activity.getPackageName(), 0);// 获取当前包信息
            version = mPackageInfo.versionCode;// 得到版本号
            versionName = mPackageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    /**
     * 获取随机的颜色
     */
    public static String getRandColorCode() {
        String r, g, b;
        java.util.Random random = new Random();
        // nextInt(180) yields 0 to 179, and adding 76 gives 76 to 255. A draw of 0 becomes 76,
        // shown as "4C", and a draw of 179 becomes 255, shown as "FF", so each channel spans 4C to
        // FF.
        r = Integer.toHexString(random.nextInt(180) + 76).toUpperCase();
        g = Integer.toHexString(random.nextInt(180) + 76).toUpperCase();
        b = Integer.toHexString(random.nextInt(180) + 76).toUpperCase();

        r = r.length() == 1 ? "0" + r : r;
        g = g.length() == 1 ? "0" + g : g;
        b = b.length() == 1 ? "0" + b : b;
        return "#" + r + g + b;
    }

    /**
     * 判断手机格式是否正确
     */
    public static boolean getPhone(String mobiles) {
        // Same pattern as PHONE_REGULAR. matches() requires the whole string to fit, so
        // "13812345678" passes, and "12812345678" fails on its second digit. A null argument
        // throws when the matcher is built.
        String telRegex = "^[1][358][0-9]{9}$";// "[1]"代表第1位为数字1，"[358]"代表第二位可以为3、5、8中的一个,"[0-9]{9}"代表后面是可以是0～9的数字，有9位 mobiles是否
        Pattern p = Pattern.compile(telRegex);
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    public static int dpToPx(Resources res, int dp) {
        // applyDimension multiplies by density and the cast truncates, so 10 dp at density 1.5
        // gives 15.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res
                .getDisplayMetrics());
    }

    public static int dip2px(Context context, float dip2pxValue) {
        int dpValue = 0;
        try {
            final float scale = context.getResources().getDisplayMetrics().density;
            // Adding 0.5 before truncation rounds to nearest: 3 dp at density 1.5 gives 4.5 + 0.5
            // = 5, not 4. Any exception leaves 0.
            dpValue = (int) (dip2pxValue * scale + 0.5f);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dpValue;
    }

    public static int px2dip(Context context, float px2dipValue) {
        int px2dp = 0;
        try {
            final float scale = context.getResources().getDisplayMetrics().density;
            // The same rounding applies in reverse: 7 px at density 2 gives 3.5 + 0.5 = 4. Any
            // exception leaves 0.
            px2dp = (int) (px2dipValue / scale + 0.5f);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return px2dp;
    }
    /** 屏幕宽度 */
    private static int WINDOWS_WIDTH = 0;

    /** 获取手机屏幕宽度 */
    public static float getWindowsWidth(Activity activity) {
        float width = 0;
        try {
            // Zero means not measured yet. Once set, later calls skip measuring, even for another
            // activity or after rotation, and return the first width.
            if (WINDOWS_WIDTH == 0) {
                DisplayMetrics metrics = new DisplayMetrics();
                activity.getWindow().getWindowManager().getDefaultDisplay()
                        .getMetrics(metrics);
                WINDOWS_WIDTH = metrics.widthPixels;
            }

            width = WINDOWS_WIDTH;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return width;
    }


    /**
     * 获取设备渠道名
     **/
    public static String getChannelName(Activity ctx) {
        // Returns null for a null activity, for absent meta-data or a failed lookup.
        if (ctx == null) {
            return null;
        }
        String channelName = null;
        try {
            PackageManager packageManager = ctx.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager
                        .getApplicationInfo(ctx.getPackageName(),
                                PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    if (applicationInfo.metaData != null) {
                        channelName = applicationInfo.metaData.getString("");
                    }
                }

            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channelName;
    }

    /**
     * 获取app的meta data
     */
    public static String getAppMetaData(Context ctx, String key) {
        // Returns null for a null context, an empty key, a missing key or a failed lookup.
        // Bundle.getString also gives null when the stored value is not a String.
        if (ctx == null || TextUtils.isEmpty(key)) {
            return null;
        }
        String resultData = null;
        try {
            PackageManager packageManager = ctx.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager
                        .getApplicationInfo(ctx.getPackageName(),
                                PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    if (applicationInfo.metaData != null) {
                        resultData = applicationInfo.metaData.getString(key);
                    }
                }

            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return resultData;
    }

    public static String string2Color(String data){
        // Expects comma-separated decimal channels, for example "255,0,16". 255 becomes "ff", 0 is
        // padded to "00" and 16 becomes "10", giving "#ff0010" in lowercase. A part with spaces or
        // non-digits throws NumberFormatException. The number of parts is not checked, and values
        // above 255 produce more than two hex digits.
        String[] strings = data.split(",");
        StringBuffer buff = new StringBuffer();
        buff.append("#");
        for(String ss :strings){
            // 单个十六进制位补0
            if(Integer.parseInt(ss) < 16){
                buff.append(0);
            }
            buff.append(Integer.toHexString(Integer.parseInt(ss)));
        }
       String string= buff.toString();
        return buff.toString();
    }

}
