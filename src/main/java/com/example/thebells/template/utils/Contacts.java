/*
 * Shared constants: preference keys and flag strings, integer message codes for loading, playback,
 * download and purchase events, and base endpoint URLs. Fields declared in an interface without
 * modifiers are still public, static and final, so TAG and the bare int codes are constants like
 * the rest.
 */
package com.example.thebells.template.utils;

public interface Contacts {
    public static final String BOXSUCESS = "boxsucess";
    public static final String BOXFALL = "boxfall";
    public static final String GUIDE = "guide";
    public static final String ISSHOWHINT="isShowHint";
    final int REFUSH = 0;
    final int LOADMORE = 1;
    final int SUCCESS = 2;
    final int ERROR = 3;
    /**
     * RINGERROR has the same value as ERROR, 3, so a comparison against either code matches both,
     * and a switch can list only one of them.
     */
    final int RINGERROR = 3;
    final int LOADFINISH = 4;
    final int PLAY = 5;
    final int STOP = 6;
    final int PAUSE = 7;
    final int CHANGEPROGRESS = 8;
    final int DOWNLOADFINISH = 9;
    final int GETGOLD = 10;
    final int EMPTYDATA = 11;
    /**
     * TAG shares the value 9 with DOWNLOADFINISH.
     */
    int TAG = 9;

    public static final String OPEN = "open";
    public static final String NOMONEY="nomoney";
    public static final String SHARE = "share";
    public static final String DELETE = "delete";
    public static final String YDMOBILE = "ydmobile";
    public static final String NOTYIDONG = "notyidong";
    public static final String VIVO = "isVivo";
    public static final String GLOD="glod";
    public static final String FASHION="fashioncache";
    public static final String GETMONEY="getmoney";
    public static final String BOXINFO="boxinfo";

    /**
     * The trailing slash lets path parts be appended directly.
     */
    final String BASECOLORURL = "http://api.ringtones.example/crt/list/";

    public static final String DEATALS = "http://api.ringtones.example/crt/commoditydetails/";
    public static final String BASEURL = "http://www.vendor.example/r/";
    public static final String BASEUSERURL = "http://api.ringtones.example/crt/";
    public static final String IMGURL = "http://api.ringtones.example/crt/getImgResource.do";
    public static final String UPDATEURL = "http://api.wallpapers.example/w/getVersionDialog/2/1/";
    public static final String HINT_TEXT="http://api.ringtones.example/crt/getMessage.do";

    /**
     * These codes share values 1 and 2 with LOADMORE and SUCCESS.
     */
    final int WRAP_INIT_REQUEST_SUCCESS = 1;
    final int WRAP_PAY_SUCCESS = 2;
}
