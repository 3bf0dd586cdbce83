/*
 * Collects a feedback message and an optional contact, then posts them as form fields through the
 * shared httpUtils Volley helper. On a tap of the commit button, onClick hides the keyboard, trims
 * both fields, rejects empty content and calls request(1). The success listener posts message 0,
 * and getMessage then thanks the user and clears both inputs.
 */
package com.syralio.thebells.act;

import android.content.Context;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.Response;
import com.syralio.thebells.R;
import com.syralio.thebells.base.BaseAct;

import java.util.HashMap;
import java.util.Map;

public class Act_Suggest extends BaseAct implements View.OnClickListener {


    private EditText mEt_option;
    private EditText mEt_connnection;
    /**
     * Filled in onClick just before request(1), which reads these two fields.
     */
    private String mContent;
    private String mConnect;
    private InputMethodManager mInputManager;

    @Override
    protected void getMessage(Message msg) {
        switch (msg.what) {
            case 0:
                showToast("感谢你提交的宝贵意见");
                mEt_option.setText("");
                mEt_connnection.setText("");
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_suggest;
    }

    @Override
    protected void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Shows the back arrow in the toolbar; a tap on it arrives as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.nav_back_icon_20x16_720x1280);
        mEt_option = (EditText) findViewById(R.id.et_opinion_input);
        mEt_connnection = (EditText) findViewById(R.id.et_connections);
        Button btn_Commit = (Button) findViewById(R.id.opinion_commit);
        btn_Commit.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Closes the screen, then still passes the item to the superclass for its result.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initData() {
        //输入法
        mInputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

    }

    @Override
    protected void request(int flag) {
        switch (flag) {
            case 1://意见反馈
                Map<String, String> map = new HashMap<>();
                map.put("content", mContent);
                map.put("contact", mConnect + "");
                // POSTs the content and contact as form fields and expects a String reply.
                httpUtils.NetObject(Request.Method.POST, "http://feedback.example/r/feedback.do", map,
                        String.class, new com.android.volley.Response.Listener() {
                            @Override
                            public void onResponse(Object o) {
                                // Sends message 0 to getMessage, which shows the thanks toast and
                                // clears the form.
                                sendMsg(0, null);
                            }
                        });
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.opinion_commit:
                //隐藏输入法
                mInputManager.hideSoftInputFromWindow(v.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                mContent = mEt_option.getText().toString().trim();
                mConnect = mEt_connnection.getText().toString().trim();
                //非空验证
                if (TextUtils.isEmpty(mContent)) {
                    showToast("你还没有发表你的意见哦,亲~");
                } else
                    request(1);
                break;
        }
    }
}
