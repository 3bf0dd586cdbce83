/*
 * Hosts the home screen and runs startup work. It loads the home fragment, flags vivo-made devices
 * in preferences, reports resume and pause to the TCAgent analytics agent, and sends two GET
 * requests. Their responses go to a main-thread Handler: code 2 carries version info that may open
 * the update screen, and code 5 carries hint texts stored in preferences by code. Back needs two
 * presses within two seconds to quit. The static initSystemBar is shared by the other activities
 * to set their status bar.
 */
package com.example.thebells;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.example.thebells.base.BaseFragment;
import com.example.thebells.factory.FragmentFactory;
import com.example.thebells.fragment.HomeFragment;
import com.example.thebells.template.act.Act_Update;
import com.example.thebells.template.model.HintTextData;
import com.example.thebells.template.model.UpdateBean;
import com.example.thebells.template.utils.BellUtils;
import com.example.thebells.template.utils.PhoneUtil;
import com.example.thebells.template.utils.SPUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tendcloud.tenddata.TCAgent;
import com.syralio.thebells.R;

public class MainActivity extends FragmentActivity  {

    private int flg;
    private boolean hadIntercept;
    private HomeFragment homeFragment;
    private BaseFragment mBackHandedFragment;
    /**
     * 0 means no recent Back press; 1 means a first press within the last two seconds.
     */
    private int mBackKeyPressedTimes = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 强制竖屏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.content);
        String makerName = PhoneUtil.getMakerName();
        // Either maker string, compared case-insensitively, sets "isVivo"; other makers leave any
        // earlier value untouched.
        if (makerName.equalsIgnoreCase("bbk") || makerName.equalsIgnoreCase("vivo")) {
            SPUtils.setBoolean(this, "isVivo", true);
        }
        initSystemBar(this);


        homeFragment = (HomeFragment) FragmentFactory.createFragment(0);

        // The "HOME" tag lets other code look the fragment up; replace keeps only one fragment in
        // the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.homefragment_content_layout, homeFragment, "HOME").commit();//加载布局

        // mUtils must exist before request() runs, since both requests send through it.
        mUtils = new HttpUtils();
        // Both requests run asynchronously and may complete in either order; neither depends on
        // the other.
        request(0);
        request(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TCAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void anotherClass() {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    public class SearchPager {
        private MainActivity activity;

        public SearchPager(MainActivity activity) {
            this.activity = activity;
        }

    }

    @Override
    public void onBackPressed() {
        // On the first press it shows the toast, sets the counter and starts a thread that clears
        // it after 2000 ms; a second press while the counter is 1 exits.
        if (mBackKeyPressedTimes == 0) {
            Toast.makeText(this, "再按一次退出程序 ", Toast.LENGTH_SHORT).show();
            mBackKeyPressedTimes = 1;
            new Thread() {
                public void run() {
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        // The reset sits in finally so the counter returns to 0 even if the sleep
                        // is interrupted.
                        mBackKeyPressedTimes = 0;
                    }

                }
            }.start();
            return;
        } else {
            finish();
            // Ends the whole process, not just this activity.
            System.exit(0);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    /**
     * 设置沉实状态栏
     */
    public static void initSystemBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

    }

    private HttpUtils mUtils;

    private void request(int which) {
        switch (which) {
            case 0:

                // The local app version is part of the path, so the server answers for that
                // version.
                String url = "http://version.example/w/getVersionDialog/2/1/" + BellUtils.getPackageVersion(this) + ".do";
                mUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Message.obtain reuses a pooled message; the raw body goes to mHandler
                        // under code 2.
                        Message msg = Message.obtain();
                        msg.what = 2;
                        msg.obj = responseInfo.result;
                        mHandler.sendMessage(msg);
                    }

                    // A failed request is dropped with no retry and no message, so no update check
                    // happens on this launch.
                    @Override
                    public void onFailure(HttpException e, String s) {

                    }
                });

                break;
            case 1:
                url = "http://service.example/crt/getMessage.do";
                mUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Message msg = Message.obtain();
                        // Code 5 routes the hint-text body to the handler.
                        msg.what = 5;
                        msg.obj = responseInfo.result;
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                    }
                });
                break;
        }
    }

    /**
     * Created while the activity is constructed, so it binds to the main thread's looper and
     * handleMessage runs on the UI thread, where starting activities is allowed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    String result = (String) msg.obj;
                    // performar returns null for bodies that fail its marker check, which skips
                    // the update path.
                    UpdateBean performar = performar(result);
                    String localVersion = BellUtils.getPackageVersion(MainActivity.this);
                    if (performar != null) {
                        String webVersion = performar.body.appVersion;
                        // A negative compareVersions result, with the local version passed first,
                        // starts Act_Update with the parsed body as the "bean" extra.
                        if (BellUtils.compareVersions(localVersion, webVersion) < 0) {
                            // 需要更新,启动
                            Intent intent = new Intent(getApplicationContext(), Act_Update.class);
                            intent.putExtra("bean", performar.body);
                            startActivity(intent);
                        }
                    }
                    break;
                case 5:
                    try {
                        String result2 = (String) msg.obj;
                        // A parse error, a null result or a bad entry throws into the catch below,
                        // which logs it; entries saved before the failure stay saved.
                        HintTextData hintTextData = JSONObject.parseObject(result2, HintTextData.class);
                        if (hintTextData.body != null && hintTextData.body.size() > 0) {
                            for (int i = 0; i < hintTextData.body.size(); i++) {
                                // Each entry's content is saved under its code as the key, so a
                                // later duplicate code overwrites an earlier one.
                                SPUtils.setString(MainActivity.this, hintTextData.body.get(i).code, hintTextData.body.get(i).content);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

            }
        }
    };

    //解析返回的结果去获取属性
    public UpdateBean performar(String result) {
        UpdateBean update = null;
        if (result != null && result.length() > 0) {
            if (result.contains("infoContent") && result.contains("topImg") ) {
                Gson gson = new Gson();
                update = gson.fromJson(result, UpdateBean.class);
                return update;
            }
        }
        return null;
    }

}
