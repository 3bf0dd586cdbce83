// Stand-in for ShareSDK's entry point: initSDK keeps nothing, getPlatform(NAME) hands out a
// Platform for the six platform names the code uses (null for any other name).
package cn.sharesdk.framework;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public final class ShareSDK {

    private static final List<String> KNOWN = Arrays.asList(
            "WechatMoments", "Wechat", "QZone", "QQ", "SinaWeibo", "ShortMessage");

    private ShareSDK() {
    }

    public static void initSDK(Context context) {
    }

    public static Platform getPlatform(String name) {
        return KNOWN.contains(name) ? new Platform(name) : null;
    }
}
