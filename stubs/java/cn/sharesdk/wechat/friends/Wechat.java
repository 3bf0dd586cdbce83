// Stand-in for ShareSDK's WeChat friends platform: only its NAME, passed to ShareSDK.getPlatform.
package cn.sharesdk.wechat.friends;

public final class Wechat {

    public static final String NAME = "Wechat";

    private Wechat() {
    }
}
