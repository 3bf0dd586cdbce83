/*
 * Splash screen that shows for four seconds before MainActivity opens. onCreate starts a countdown
 * on the skip label and shows the splash image cached by an earlier run. It then sends three
 * independent GETs: splash info, which updates the tap target mUrl and caches and shows the new
 * image; a device statistics report; and a base-URL request whose result goes into
 * BaseApplication.Base51bellUrl. Tapping the image opens Act_Ad with mUrl, while tapping the label
 * or letting the timer end opens MainActivity. Every exit finishes this activity, and onDestroy
 * cancels the timer.
 */
package com.example.thebells;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.thebells.application.BaseApplication;
import com.example.thebells.bean.GuideBaseUrlBean;
import com.syralio.thebells.act.Act_Ad;
import com.syralio.thebells.data.WelComeData;
import com.syralio.thebells.http.HttpHelper;
import com.example.thebells.template.utils.BellUtils;
import com.example.thebells.template.utils.SPUtils;
import com.example.thebells.util.GsonUtils;
import com.example.thebells.util.SharedPreferencesHelper;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syralio.thebells.R;

/**
 * 开机界面   欢迎界面
 */
public class WelcomeActivity extends Activity {
    protected static final String tag = "WelcomeActivity";
    private Context context;

    private int cid;
    private int page;
    private String mtype;
    private String numer;
    private String banbenType;
    private String Platform;
    private String Uesrinfo;
    private String imei;
    private TextView jumpText;
    private String getBaseurl;
    private TimeCount time;
    private SharedPreferencesHelper sph;
    private int isFirst;
    private ImageView welcomeImg;
    private GuideBaseUrlBean guideBaseUrlBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //去状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        imei = "";
        mtype = "";
        numer = "";
        banbenType = "";
        Platform = "";
        Uesrinfo = "";
        // Default for the statistics report; getInfo replaces it only when the channel name is one
        // of the known values.
        cid = 0;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        sph = new SharedPreferencesHelper(this);
        isFirst = sph.getInt("isfirst");
        final Intent intent = new Intent();
        // Changes BaseApplication.fill only while it is still 0; any other value is kept.
        if (BaseApplication.fill == 0) {
            BaseApplication.fill = 1;
        }
        View view = View.inflate(this, R.layout.welcome_activity, null);
        setContentView(view);
        MainActivity.initSystemBar(this);
        // 4 s in total with 1 s ticks. The label counts down and onFinish opens MainActivity.
        time = new TimeCount(4 * 1000, 1000);

        welcomeImg = (ImageView) view.findViewById(R.id.welcome_img);
        jumpText = (TextView) view.findViewById(R.id.time_text);
        // Started before the network calls, so the countdown never waits for them.
        time.start();
        getWelcomeInfo();

        // Shows the image URL saved by mListener on an earlier run, or "" if nothing has been
        // cached yet. The image is replaced if getWelcomeInfo responds in time.
        ImageLoader.getInstance().displayImage(SPUtils.getString(getApplication(), "welcomeUrl", ""),
                welcomeImg, BaseApplication.getOptions());


        welcomeImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //图标跳转
                Intent intent = new Intent(getApplicationContext(), Act_Ad.class);
                // mUrl is read when the image is tapped, so a tap before the splash response
                // arrives uses the default value.
                intent.putExtra("adUrl", mUrl);
                startActivity(intent);
                // Cancelled so that onFinish does not also open MainActivity after the ad screen
                // has opened.
                time.cancel();
                finish();
            }
        });
        jumpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(WelcomeActivity.this, MainActivity.class);
                // CLEAR_TOP removes any activities above an existing MainActivity instead of
                // stacking another one on top of them.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // Same reason as in the image handler: stops the timer from opening MainActivity a
                // second time.
                time.cancel();
                finish();
            }
        });

        /**
         * 请求串
         */
        page = 0;
        getBaseurl = "http://api.ring.vendor.example/r/enter2/1.do";
        //统计
        Statistics51theBell();
        // None of the three requests waits for another, so their responses can arrive in any
        // order, including after this screen has closed.
        guidegetBaseUrl(getBaseurl);


    }

    private String mUrl = "http://www.vendor.example";

    /**
     * 获取欢迎界面
     */
    public void getWelcomeInfo() {
        HttpHelper helper = new HttpHelper(this);
        String url;
        url = "http://api.bizhi.vendor.example/w/getGuide/2/1.do";
        // A bodiless GET whose response is parsed into WelComeData and delivered to mListener.
        // Errors go to mErrorListener, which does nothing, so the cached image and the default
        // mUrl remain.
        helper.NetObject(com.android.volley.Request.Method.GET, url, null, WelComeData.class, mListener, mErrorListener);
    }

    private Response.Listener mListener = new Response.Listener() {
        @Override
        public void onResponse(Object response) {
            WelComeData bean = (WelComeData) response;
            // A null result is ignored. A non-null bean must carry a non-null body, since its
            // fields are read directly.
            if (bean != null) {
                mUrl = bean.body.url;
                // Cached first so the next launch shows this image right away, then loaded into
                // the current view.
                SPUtils.setString(WelcomeActivity.this, "welcomeUrl", bean.body.getImgUrl());
                loadImg(bean.body.getImgUrl(), welcomeImg);
            }
        }
    };
    private Response.ErrorListener mErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {

        }
    };


    public void loadImg(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView, BaseApplication.getOptions());
    }


    public void requestData(HttpRequest.HttpMethod url, String baseurl, RequestParams param, RequestCallBack<String> callBack) {

        // Each call creates a new HttpUtils and stores it in the shared static field, so the field
        // always refers to the most recent request's instance.
        BaseApplication.httpUtils = new HttpUtils();
        BaseApplication.httpUtils.send(url, baseurl, param, callBack);
    }

    /**
     * 请求基本链接
     */
    private void guidegetBaseUrl(String getBaseurl) {
        requestData(HttpRequest.HttpMethod.GET, getBaseurl, null,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Only a success updates the base URL; a failure is ignored and
                        // Base51bellUrl keeps its earlier value.
                        WelcomeprocessData(responseInfo.result);
                    }
                });
    }

    /**
     * 数据请求成功处理
     */
    private void WelcomeprocessData(String result) {
        guideBaseUrlBean = (GuideBaseUrlBean) GsonUtils.json2Bean(result, GuideBaseUrlBean.class);
        //基本地址
        BaseApplication.Base51bellUrl = guideBaseUrlBean.body.url;
    }

    /**
     * 51铃声统计
     */
    private void Statistics51theBell() {
        // Must run first, because it fills the imei, model, release, platform and cid values used
        // in the URL below.
        getInfo();
        // Free-text values are URL-encoded with Uri.encode. cid is an int, and Platform is always
        // "1" after getInfo.
        Uesrinfo = "http://tongji.vendor.example/log_deviceAndroid.action?adevice.imei=" +
                Uri.encode(imei) + "&adevice.cid=" +
                cid + "&adevice.model=" +
                Uri.encode(mtype) + "&adevice.android=" + Uri.encode(banbenType) +
                "&adevice.version=" + Uri.encode(BellUtils.getPackageVersion(this))
                + "&adevice.type=" + Platform;
        Log.i(tag, Uesrinfo);
        requestData(HttpRequest.HttpMethod.GET, Uesrinfo, null,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Log.i(tag, "guidegetBaseUrl请求网络失败");

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.i(tag, "guidegetBaseUrl请求网络成功");
                    }
                });

    }

    /**
     * 统计数据
     */
    private void getInfo() {
        TelephonyManager mTm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        // Appending "" turns a null device ID into the text "null". Reading the device ID requires
        // the phone-state permission.
        imei = mTm.getDeviceId() + "";//唯一标示
        mtype = android.os.Build.MODEL + "";
        banbenType = Build.VERSION.RELEASE + "";
        Platform = "1";//平台
        try {
            ApplicationInfo appInfo = getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);
            // The channel name comes from the application's manifest metadata. Each name listed
            // below sets its own fixed cid, and any other name leaves cid unchanged.
            String msg = appInfo.metaData.getString("TD_CHANNEL_ID");
            switch (msg) {
                case "安智市场":
                    cid = 17;
                    break;
                case "华为":
                    cid = 19;
                    break;
                case "小米":
                    cid = 20;
                    break;
                case "联想":
                    cid = 21;
                    break;
                case "魅族":
                    cid = 22;
                    break;
                case "应用宝":
                    cid = 15;
                    break;
                case "豌豆荚":
                    cid = 16;
                    break;
                case "pp助手":
                    cid = 23;
                    break;
                case "百度":
                    cid = 12;
                    break;
                case "_360":
                    cid = 11;
                    break;
                case "_91助手":
                    cid = 13;
                    break;
                case "安卓市场":
                    cid = 14;
                    break;
                case "_51":
                    cid = 18;
                    break;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The null check matters because the finally block clears time. Cancelling here stops
            // onFinish from opening MainActivity after this activity has been destroyed.
            if (time != null) {
                time.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            time = null;
        }
    }

    /**
     * 4秒倒计时
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // The label is reset and MainActivity opens. This path needs no cancel, because the
            // timer has already ended.
            jumpText.setText("跳过");
            jumpText.setClickable(true);
            Intent intent = new Intent();
            intent.setClass(WelcomeActivity.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // The division truncates, so 3950 ms shows "跳过(3)".
            jumpText.setText("跳过" + "(" + millisUntilFinished / 1000 + ")");
        }
    }
}
