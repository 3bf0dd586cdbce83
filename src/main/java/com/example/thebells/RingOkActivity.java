/*
 * Confirms a submitted ring-back tone order and reports it to the service. The title is built from
 * the "songName" extra. It then posts a form with fixed sys, appId and state values, the app
 * version, the musicId, the phone number from RingManager, the "receivePhone" extra as giveCall
 * and the "errorMsg" extra. Both callbacks are empty, so the screen looks the same whatever the
 * server answers. OK closes it.
 */
package com.example.thebells;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.thebells.template.utils.BellUtils;
import com.example.thebells.util.RingManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.syralio.thebells.R;

public class RingOkActivity extends Activity implements View.OnClickListener {
    private Button btnOk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ring_ok_layout);
        // Used only to read the phone number for the "call" field.
        RingManager ringManager = new RingManager(this);
        btnOk = (Button) findViewById(R.id.btn_ring_ok);
        TextView tv_title = (TextView) findViewById(R.id.title_text);
        Intent intent = getIntent();
        String songName = intent.getStringExtra("songName");
        tv_title.setText("已向移动运营商提交您的彩铃《" + songName + "》申请，预计30分钟后生效！（部分省市生效时间可能有所延迟，请稍安勿躁哦）");
        String receivePhone = intent.getStringExtra("receivePhone");
        String errorMsg = intent.getStringExtra("errorMsg");
        String musicId = intent.getStringExtra("musicId");

        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("sys", "2");
        requestParams.addBodyParameter("appId","1");
        requestParams.addBodyParameter("version", BellUtils.getPackageVersion(this));
        requestParams.addBodyParameter("musicId", musicId);
        requestParams.addBodyParameter("call", ringManager.getPhoneNum());
        requestParams.addBodyParameter("giveCall", receivePhone);
        requestParams.addBodyParameter("state", "2");
        requestParams.addBodyParameter("errMsg", errorMsg);
        // Sent once per onCreate, so a recreated activity, for example after a configuration
        // change, posts the report again.
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://service.example/crt/giveOrderCrt.do", requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });

        btnOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Finishing does not cancel the post already sent.
        finish();
    }
}
