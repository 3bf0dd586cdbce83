/*
 * Holds a user info response. A public body has image, nickname, phone and integral strings behind
 * getters and setters. The status code sits in a private field reached only through getMsgCode and
 * setMsgCode.
 */
package com.example.thebells.bean;

public class UserInfoBean {
    public Body body;

    /**
     * The field is named MsgCode with a capital M, unlike the public msgCode in the sibling beans;
     * the accessors read and write it directly.
     */
    private int MsgCode;

    public int getMsgCode() {
        return MsgCode;
    }

    public void setMsgCode(int msgCode) {
        MsgCode = msgCode;
    }

    public class Body {
        private String hpImage;
        private String nickname;
        private String phone;
        private String integral;

        public String getIntegral() {
            return integral;
        }

        public void setIntegral(String integral) {
            this.integral = integral;
        }

        public String getHpImage() {
            return hpImage;
        }

        public void setHpImage(String hpImage) {
            this.hpImage = hpImage;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        @Override
        public String toString() {
            // Each field is wrapped in single quotes, so a missing value prints as 'null'. Values
            // are not escaped, so a quote inside a value shows as is.
            return "Body{" +
                    "hpImage='" + hpImage + '\'' +
                    ", nickname='" + nickname + '\'' +
                    ", phone='" + phone + '\'' +
                    ", integral='" + integral + '\'' +
                    '}';
        }
    }
}
