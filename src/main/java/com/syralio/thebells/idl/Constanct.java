/*
 * Collects shared string constants: server request addresses, key names for user, ring and
 * playback data, the preferences file name, the table name, action strings, tab titles and a
 * phone-number pattern. Interface fields are implicitly public static final, so any class can read
 * them by name or by implementing the interface. Changing a key's value changes what existing
 * readers and writers of that key match.
 */
package com.syralio.thebells.idl;

/**
 * 全局variable
 *
 */
public interface Constanct {

    String BASEURL ="http://api.bells.example/r/";
    String REQUEST_USER_BASE_URL ="http://api.bells.example/crt/";
    String REQUETS_HOME_PAGER_URL = "http://api.bells.example/r/home.do";
    String REUQEST_BIGE_URL= "http://api.bells.example/r/ringtone/0.do";
    String REQEUST_COLOR_RING = "http://stats.bells.example/normal/n/getWords/2/1.do";

    //申明地址
    String COPYRINGHT_STATEMENT = "http://api.bells.example:8010/r/reliefa.do";
    String PRODUCT_STATEMENT ="http://api.bells.example:8010/r/abouta.do";




    /**
     * Each of these three keys names one ring type, and code must use the same constant on both
     * sides to agree.
     */
    String SET_CALL_RING = "callRing";
    String SET_MSG_RING= "msgRing";
    String SET_ALARM_RING = "alaramRIng";

    String USER_NAME = "userName";
    String USER_PHOTO = "userPhoto";
    String USER_PHONE_NUMBER = "photoNumber";
    String USER_GOLD_NUMBER = "userGold";
    String USER_TOMORROW_GOLD = "userTomorrow";
    String USER_IS_SINGIN = "isSingin";
    String SINGER = "singer";
    String COLOR_RING_URL = "colorRingUrl";
    String GUIDE_IMG_URL = "guideUrl";

    String CURRENT_PLAY_PAGER = "currentPager";
    String AUDITIONURL ="auditionUrl";
    String NAME = "name";
    String MARKID = "markId";
    String IMAGEURL = "imagerUrl";
    String DURATION = "duration";
    String SIZE = "size";
    String COUNT = "count";

    /**
     * sharedpreference
     */
    String FILENAME="51Bells";
    /**
     * These keys sit under the shared-preference heading next to the file name.
     */
    String FIRST_PLAY_MUSIC = "firstPlay";
    String IS_OPEN_COLLECT_GUIDE ="isCollectGuide";
    String IS_OPEN_GUIDE = "isOpenGuide";
    String IS_CLOSE_BACK = "closeBack";

    /**
     * 数据库
     */
    String TABLENAME="collections";

    //专题
    String SPECIALURL = "http://api.bells.example/r/specialList/";

    //网络请求路径
    //搜索
    String REQUEST_SEARCH ="http://www.bells.example/r/search.do";

    String PHOTO_FILE_NAME = "temp_photo.jpg";
    /**
     * These three dotted action names only connect a sender and a listener that use the identical
     * string.
     */
    String UPDATE_ADAPTER_BROAD = "com.wcl.update";
    String LOGOUT_SUCCESS ="com.wcl.logout";
    String SINGIN_SUCCESS = "com.wcl.singin";


    /**
     * Unlike the full addresses above, this is only a path name ending in .do.
     */
    String REQUEST_ADD_COLLECT = "addCollect.do";
    String REQUEST_GUIDE_URL = "http://api.wallpaper.example/w/getGuide/2/1.do";


    //手机号码正则表达式
    String PHONE_REGULAR = "^[1][358][0-9]{9}$";
    /**
     * VIPTITLE holds three tab labels and NORMALTITLE holds two. MyBellFrag takes its page count
     * from NORMALTITLE's length.
     */
    String VIPTITLE[] = {"铃声状态","已购铃声","铃声收藏"};
    String NORMALTITLE[] = {"设置铃声","铃声收藏"};

    String[] items = new String[]{"选择本地图片", "拍照"};



}
