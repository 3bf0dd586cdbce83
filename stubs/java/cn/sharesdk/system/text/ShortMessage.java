// Stand-in for ShareSDK's text message platform: only its NAME, passed to ShareSDK.getPlatform.
package cn.sharesdk.system.text;

public final class ShortMessage {

    public static final String NAME = "ShortMessage";

    private ShortMessage() {
    }
}
