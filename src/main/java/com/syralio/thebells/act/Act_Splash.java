/*
 * Shows a splash screen with a server-supplied image and a four-second countdown on a skip label,
 * then opens Act_Main. Tapping the image opens Act_Ad with the link from the latest guide response
 * instead. initData starts three OkHttp calls. request(6) fetches the guide data, which returns
 * through sendMsg to getMessage and is cached under "guideUrl" so the next launch can show it at
 * once. request(35) reports device details in a URL built by initStatictid, which must run first,
 * and request(50) caches one text entry under "colorRingUrl".
 */
package com.syralio.thebells.act;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.syralio.thebells.R;
import com.syralio.thebells.base.BaseAct;
import com.syralio.thebells.data.ColoRingData;
import com.syralio.thebells.data.WelComeData;
import com.syralio.thebells.utils.AppTools;
import com.example.thebells.template.utils.SPUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class Act_Splash extends BaseAct {

    private SimpleDraweeView mDraweeView;
    private TextView mTv_next;
    private OkHttpClient mClient;
    /**
     * Empty until a guide response with a body arrives, so a tap on the image before that passes
     * an empty link to Act_Ad.
     */
    private String adUrl = "";
    private TimeCount mCount;
    private String imei;
    private String mtype;
    /**
     * Stays 0 when the channel metadata matches none of the cases in getInfo.
     */
    private int cid;
    private String banbenType;
    private String Uesrinfo;
    private String Platform;

    @Override
    protected void getMessage(Message msg) {
        switch (msg.what) {
            // Posted by the request(6) callback, which OkHttp runs on a background thread, so the
            // parsed data is handed over through sendMsg rather than touching views there.
            case 6://加载数据
                WelComeData data = (WelComeData) msg.obj;
                // A response without a body leaves the cached image and adUrl as they were.
                if (data.getBody() != null) {
                    // The size suffix is added only when building the image URI; the raw URL is
                    // what gets cached, so the suffix is never doubled on the next launch.
                    mDraweeView.setImageURI(Uri.parse(data.getBody().getImgUrl() + "@320X568.jpg"));
                    //将数据保存本地
                    SPUtils.setString(this, "guideUrl", data.getBody().getImgUrl());
                    adUrl = data.getBody().getUrl();
                }
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_splash;
    }

    @Override
    protected void initView() {
        mDraweeView = (SimpleDraweeView) findViewById(R.id.welcome_img);
        mTv_next = (TextView) findViewById(R.id.time_text);

    }

    @Override
    protected void initData() {
        mClient = new OkHttpClient();
        // The request is asynchronous, so the cached image below is shown first and a later
        // response replaces it.
        request(6);
        //3.判断本地是否有保存的引导页
        String url = SPUtils.getString(this, "guideUrl", "") + "@320X568.jpg";
        // The stored value is checked rather than url, because url always carries the suffix and
        // is never empty; on a first launch no image shows until the response arrives.
        if (!TextUtils.isEmpty(SPUtils.getString(this, "guideUrl", ""))) {
            mDraweeView.setImageURI(Uri.parse(url));
        }

        // Four seconds in one-second steps; onTick divides with integers, so 2999 ms remaining
        // shows as 2.
        mCount = new TimeCount(4000, 1000);
        mCount.start();

        mTv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //定时器取消（否则还会走）
                mTv_next.setText("跳过");
                Intent intent = new Intent(Act_Splash.this, Act_Main.class);
                startActivity(intent);
                finish();
                // Cancelling stops onFinish from opening Act_Main a second time after this tap has
                // already done so.
                mCount.cancel();

            }
        });

        mDraweeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳到广告页
                Intent intent = new Intent(Act_Splash.this, Act_Ad.class);
                intent.putExtra("adUrl", adUrl);
                startActivity(intent);
                // Cancelled here too, so the countdown cannot open Act_Main on top of the ad page.
                mCount.cancel();
                finish();
            }
        });
        // Must run before request(35), which reads the URL this builds.
        initStatictid();
        request(35);
        request(50);
    }

    @Override
    protected void request(int flag) {
        Call call;
        switch (flag) {
            case 6:
                Request request = new Request.Builder()
                        .url("http://guide.example/w/getGuide/2/1.do")
                        .method("GET", null)
                        .build();
                call = mClient.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Failures are ignored in onFailure, so the splash still moves on by
                        // timer, using any cached image.
                        String result = response.body().string();
                        WelComeData data = JSONObject.parseObject(result, WelComeData.class);
                        sendMsg(6, data);
                    }
                });
                break;
            case 35:
                Request mRequest = new Request.Builder()
                        .url(Uesrinfo.replace(" ", ""))
                        .method("GET", null)
                        .build();
                call = mClient.newCall(mRequest);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {}

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is not needed; closing the response releases its connection.
                        response.close();
                    }
                });
                break;
            case 50:
                Request mRequest05 = new Request.Builder()
                        .url("http://stats.example/normal/n/getWords/2/1.do")
                        .method("GET", null)
                        .build();
                call = mClient.newCall(mRequest05);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String result = response.body().string();
                        ColoRingData data = JSONObject.parseObject(result, ColoRingData.class);
                        // Guards a null parse, a missing body and an empty list; only the first
                        // entry's content is stored.
                        if (data != null && data.getBody() != null && !data.getBody().isEmpty()) {
                            SPUtils.setString(Act_Splash.this, "colorRingUrl", data.getBody().get(0).getContent());
                        }
                    }
                });
                break;
        }
    }

    private void initStatictid() {
        getInfo();
        // Values are concatenated as they are; adevice.type is always 1.
        Uesrinfo = "http://stats.example/log_deviceAndroid.action?adevice.imei="
                + imei + "&adevice.cid=" + cid + "&adevice.model=" + mtype
                + "&adevice.android=" + banbenType + "&adevice.version="
                + AppTools.getPackageVersion(this) + "&adevice.type=" + 1;
    }

    private void getInfo() {
        TelephonyManager mTm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // Concatenating with "" turns a null id into the text "null" instead of leaving a null
        // field.
        imei = mTm.getDeviceId() + "";
        mtype = android.os.Build.MODEL + "";
        banbenType = Build.VERSION.RELEASE + "";
        Platform = "1";
        try {
            ApplicationInfo applicationInfo = getPackageManager().
                    getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // The thirteen channel values in the switch map to 11 through 23 in the order listed;
            // any other value leaves cid unchanged.
            String channel = applicationInfo.metaData.getString("TD_CHANNEL_ID");
            switch (channel) {
                case "_360":
                    cid = 11;
                    break;
                case "百度":
                    cid = 12;
                    break;
                case "_91助手":
                    cid = 13;
                    break;
                case "安卓市场":
                    cid = 14;
                    break;
                case "应用宝":
                    cid = 15;
                    break;
                case "豌豆荚":
                    cid = 16;
                    break;
                case "安智市场":
                    cid = 17;
                    break;
                case "_51":
                    cid = 18;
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
                case "pp助手":
                    cid = 23;
                    break;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // When the package lookup fails, cid keeps its default of 0.
            e.printStackTrace();
        }
    }

    /* 定时器 */
    class TimeCount extends CountDownTimer {
        /**
         * The first argument is the total time and the second is the tick interval, both in
         * milliseconds.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//第一个参数：总时间；第二个参数：时间间隔
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows the whole seconds left beside the skip text.
            mTv_next.setText("跳过(" + millisUntilFinished / 1000 + ")");
        }

        @Override
        public void onFinish() {
            //倒计时运行完毕，自动打开主页
            mTv_next.setText("跳过");
            // Opens Act_Main when the countdown ends with no tap, and closes the splash so that
            // back does not return to it.
            Intent intent = new Intent(Act_Splash.this, Act_Main.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown if the activity is destroyed early, so onFinish cannot start
        // Act_Main afterwards.
        mCount.cancel();
        mCount = null;
    }
}
