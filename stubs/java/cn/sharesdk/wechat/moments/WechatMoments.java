// Stand-in for ShareSDK's WeChat Moments platform: only its NAME, passed to ShareSDK.getPlatform.
package cn.sharesdk.wechat.moments;

public final class WechatMoments {

    public static final String NAME = "WechatMoments";

    private WechatMoments() {
    }
}
