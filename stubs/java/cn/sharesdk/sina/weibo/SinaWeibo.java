// Stand-in for ShareSDK's Sina Weibo platform: only its NAME, passed to ShareSDK.getPlatform.
package cn.sharesdk.sina.weibo;

public final class SinaWeibo {

    public static final String NAME = "SinaWeibo";

    private SinaWeibo() {
    }
}
