package com.syralio.thebells.data;

/**
 * The answer of w/getGuide: {msgCode, body:{url, imgUrl}} — imgUrl is the welcome (ad) image,
 * url the page the image leads to. Read by fastjson (Act_Splash) and Gson (WelcomeActivity).
 */
public class WelComeData {

    public int msgCode;

    public Body body;

    public int getMsgCode() {
        return msgCode;
    }

    public void setMsgCode(int msgCode) {
        this.msgCode = msgCode;
    }

    public Body getBody() {
        return body;
    }

    public void setBody(Body body) {
        this.body = body;
    }

    public static class Body {

        public String url;

        public String imgUrl;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }
    }
}
