/*
 * Shows the installed version name and a set of touchable rows that open the detail page, open the
 * version history page, or start an update check. The check sends a GET with the local version
 * name in its path and hands the response body to mHandler as message 2. The handler parses the
 * body with performar and then either opens Act_Update or shows a "no update" dialog. Touch
 * handling both highlights a row and acts on release, and the HttpUtils field is shared between
 * initData and request.
 */
package com.example.thebells.morePagerActivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.thebells.template.act.Act_Update;
import com.example.thebells.template.model.UpdateBean;
import com.example.thebells.template.utils.BellUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.syralio.thebells.R;

/**
 * 关于作者
 */
public class AoutUsActivity extends Activity implements OnTouchListener {
    LinearLayout linear_layout1, linear_layout2, linear_layout3;
    private String TAG = "AoutUsActivity";
    private LinearLayout mVersionUpdate;
    private TextView mTv_version;
    private HttpUtils mUtils;
    private Dialog mDialog;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.morepager_about_us);
        com.example.thebells.MainActivity.initSystemBar(this);
        linear_layout1 = (LinearLayout) findViewById(R.id.about_us_linear_layout1);
        linear_layout2 = (LinearLayout) findViewById(R.id.about_us_linear_layout2);
        linear_layout3 = (LinearLayout) findViewById(R.id.about_us_linear_layout3);
        mTv_version = (TextView) findViewById(R.id.tv_VersionName);
        mVersionUpdate = (LinearLayout) findViewById(R.id.version_update);

        // All four rows share onTouch, which tells them apart by view id.
        linear_layout1.setOnTouchListener(this);
        linear_layout2.setOnTouchListener(this);
        linear_layout3.setOnTouchListener(this);
        mVersionUpdate.setOnTouchListener(this);
        initData();
    }

    /**
     * Runs once from onCreate; request creates mUtils again itself if it is still null.
     */
    private void initData() {
        //引用xUtils
        mUtils = new HttpUtils();

         /* 显示版本号 */
        String name = BellUtils.getPackageVersion(AoutUsActivity.this);
        mTv_version.setText(name);
    }

    /**
     * 返回按钮
     *
     * @param v
     */
    public void go_back(View v) {
        finish();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setBackgroundColor(Color.LTGRAY);
                break;
            case MotionEvent.ACTION_CANCEL:
                v.setBackgroundColor(Color.WHITE);
                break;
            case MotionEvent.ACTION_UP:
                v.setBackgroundColor(Color.WHITE);

                // linear_layout2 has no case here, so releasing it only resets its colour.
                switch (v.getId()) {
                    case R.id.about_us_linear_layout1:
                        Intent intent = new Intent();
                        intent.setClass(AoutUsActivity.this, AboutUsDetailActivity.class);
                        startActivity(intent);
                        return true;
                    case R.id.about_us_linear_layout3:
                        Intent intent2 = new Intent();
                        intent2.setClass(AoutUsActivity.this, VersionInfoActivity.class);
                        startActivity(intent2);
                        return true;
                    case R.id.version_update:
                        request(0);
                        return true;
                }

                return true;
            default:
                break;
        }
        return true;
    }

    /**
     * Only what == 2 is handled; any other message is ignored.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    String data = (String) msg.obj;
                    UpdateBean bean = performar(data);
                    String locaName = BellUtils.getPackageVersion(AoutUsActivity.this);
                    // A null bean means the body was null, empty or lacked the expected keys, and
                    // that case is treated the same as being up to date.
                    if (bean == null) {
                        showNoUpdate();
                    } else {
                        String netName = bean.body.appVersion;
                        // A negative comparison of the local version against the remote one sends
                        // the parsed body to Act_Update under the key "bean"; zero or positive
                        // shows the no-update dialog.
                        if (BellUtils.compareVersions(locaName, netName) < 0) {
                            Intent updateIntent = new Intent(getApplicationContext(), Act_Update.class);
                            updateIntent.putExtra("bean", bean.body);
                            startActivity(updateIntent);
                        } else {
                            showNoUpdate();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Only flag 0 is handled; any other value does nothing.
     */
    private void request(int flag) {
        switch (flag) {
            case 0:
                if (mUtils == null) {
                    mUtils = new HttpUtils();
                }
                // The local version name is appended to the path just before the .do suffix.
                String url = "http://api.bizhi.example/w/getVersionDialog/2/1/"
                        + BellUtils.getPackageVersion(this) + ".do";
                mUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The result is not parsed here but passed to mHandler as message 2, so
                        // all decisions about it are made in handleMessage.
                        Message msg = Message.obtain();
                        msg.what = 2;
                        msg.obj = responseInfo.result;
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // A failed request while there is no network shows a toast; a failure
                        // while the network is up is reported to the user as no update.
                        if (!BellUtils.isNetOk(AoutUsActivity.this)) {
                            Toast.makeText(AoutUsActivity.this, "亲,您的网络在开小差", Toast.LENGTH_SHORT).show();
                        } else {
                            showNoUpdate();
                        }
                    }
                });
                break;
        }
    }

    /**
     * Builds a new non-cancelable dialog on every call and sets the activity window's alpha to 0.5
     * while it is shown. Only the OK button closes it, and that click restores the alpha to 1.
     */
    private void showNoUpdate() {
        mDialog = new Dialog(this, R.style.NobackDialog);
        View view = View.inflate(this, R.layout.alert_version, null);
        mDialog.setContentView(view);
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                WindowManager.LayoutParams mLayoutParams = getWindow().getAttributes();
                mLayoutParams.alpha = 1f;
                getWindow().setAttributes(mLayoutParams);
            }
        });
        mDialog.show();
        WindowManager.LayoutParams mLayoutParams = getWindow().getAttributes();
        mLayoutParams.alpha = 0.5f;
        getWindow().setAttributes(mLayoutParams);
        mDialog.show();
        mDialog.setCancelable(false);
    }

    /**
     * 解析数据
     */
    public UpdateBean performar(String s) {
        UpdateBean data = null;
        if (s != null && s.length() > 0 && s.contains("infoContent") && s.contains("topImg")) {
            Gson gson = new Gson();
            data = gson.fromJson(s, UpdateBean.class);
        }
        return data;
    }


}
