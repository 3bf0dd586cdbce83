/*
 * Integer codes for handler messages, shared by name so the code that sends a message and the code
 * that handles it agree on the number. All the values are currently distinct, but they are not in
 * declaration order and some numbers are skipped. A new code should be checked against the whole
 * list so it does not reuse an existing number.
 */
package com.syralio.thebells.utils;

/**
 * handler 消息常量
 *
 */
public interface MessageConstant {
    int SUCCESS =0;
    int LOADMORE =1;
    int ERROR =2;
    int LOADFINISH=3;
    int REFUSH=4;
    int REFUSHFINISH=5;
    int REQUEST_DATA =6;
    int UPDATEPROGRESS=7;
    int PALY_MENU_IMAGE=8;
    int SELECT_REFUSH_FINISH =9;
    int SMSSSDK_GET_VERIFICATION_CODE =19;
    int SMSSSDK_SUBMIT_VERIFICATION_CODE =20;
    int REQUEST_USER_REGIST =21;
    int REQUEST_USER_INFO =22;
    int REQUEST_SIGN_IN =23;
    int PHONE_REQUEST_CARAME =24;
    int PHONE_REQUEST_GALLERY =25;
    /**
     * These three are numbered 16 to 18 even though they are declared after 24 and 25.
     */
    int REQUEST_SEARCH_FIRST =16;
    int REQUEST_SEARCH_LOAD=17;
    int REQUEST_INTEGRAL_REFUSH=18;
    int REQUEST_UPDATE_USERICON = 33;
    int REQUEST_UPDATE_USERNAME=34;
    int REQUEST_EXCHANGE_PRODUCT=35;
    int REQUEST_UPDATE_VERSION=36;
    int REQUEST_IS_SHARE_GOLD=37;
    int REQUEST_GET_SHARE_GOLD=38;
    int REQUEST_SHAKE_DATE=39;
    int REQUEST_LOGIN_BG =40;
    int REQUEST_DELETE_COLLECT=41;
    /**
     * Numbered 32, which is below the codes declared just above it.
     */
    int USER_LOGOUT=32;
    int REQUEST_ADD_COLLECT = 48;
    int REQUEST_SYNC_LOADDATA = 49;
    int REQUEST_COLOR_RING = 50;

}
