/*
 * Response for user info: a message code and a body with phone, nickname, avatar image, and gold
 * and integral counters.
 */
package com.syralio.thebells.data;

public class UserInfoData {

    public int msgCode;

    public Body body;

    public class Body {
        public String phone;
        public String nickname;
        public String hpImage;
        public int userGold;
        public boolean getGold;
        public int tomorrowGold;
        public int beforeUserGold;
        public int integral;
    }
}
