/*
 * Lets the user edit their nickname, filling the field from RingManager and sending the new name
 * to the update endpoint after every edit that leaves the field non-empty. A successful response
 * stores the name under "userName" and broadcasts "com.ring.smslogin"; an error response sets
 * mUploadFailed. When the screen is destroyed, the trimmed name is stored again unless the latest
 * response was a failure.
 */
package com.example.thebells.template.act;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.thebells.bean.UserInfoBean;
import com.example.thebells.template.base.BaseActivity;
import com.syralio.thebells.http.HttpHelper;
import com.example.thebells.template.http.UpdateUserInfoBean;
import com.example.thebells.util.RingManager;
import com.syralio.thebells.R;

import java.util.HashMap;
import java.util.Map;

public class Act_User_Rename extends BaseActivity {
    private EditText mEditText;
    private UserInfoBean mInfoBean;
    private ImageView mIv_back;
    private ImageView clean_text;
    private String mUserInfoUrl="http://api.ring.example/crt/update.do";
    /**
     * Reflects only the most recent response and starts false, so closing the screen before any
     * reply still saves the name.
     */
    private boolean mUploadFailed;
    private Response.Listener mListener=new Response.Listener() {
        @Override
        public void onResponse(Object o) {
            Log.d("user", "上传昵称成功");
            mUploadFailed = false;
            SharedPreferences preferences = getSharedPreferences("userName", MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            // Stores the field's text at the moment the reply arrives, untrimmed, which may differ
            // from the name that was sent.
            editor.putString("userName", mEditText.getText().toString());
            editor.commit();
            Intent intent = new Intent();
            intent.setAction("com.ring.smslogin");
             sendBroadcast(intent);
        }
    };


    private Response.ErrorListener mErrorListener=new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            mUploadFailed = true;
        }
    };

    @Override
    protected void getMessage(Message msg) {
    }

    @Override
    protected void initView() {
        // mIv_back is only looked up here, so initData relies on initView having run first.
        mIv_back = (ImageView) findViewById(R.id.iv_back);
    }

    //提交昵称的请求
    private void updateName(){
        HttpHelper httpHelper=new HttpHelper(this);
        SharedPreferences preferences=getSharedPreferences("phoneNum",MODE_PRIVATE);
        Map<String,String> params=new HashMap<>();
        params.put("hpImage","");
        // The phone number saved under "phoneNum" is sent as "call", or an empty string when none
        // is saved; hpImage is always sent empty.
        params.put("call", preferences.getString("phoneNum", ""));
        params.put("nickname", mEditText.getText().toString());
        httpHelper.NetObject(Request.Method.POST, mUserInfoUrl, params, UpdateUserInfoBean.class, mListener, mErrorListener);
    }

    @Override
    protected void initData() {
        mEditText = (EditText) findViewById(R.id.et_testCode);
        mEditText.setText(RingManager.getUserName(Act_User_Rename.this));
        // Puts the cursor at the end of the prefilled name.
        mEditText.setSelection(RingManager.getUserName(Act_User_Rename.this).length());
        // The watcher is added after setText, so prefilling the name does not send a request.
        mEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The cursor goes to the trimmed length, e.g. "Tom " puts it at 3; the trimmed
                // length never exceeds the text length, so the index stays valid.
                mEditText.setSelection(s.toString().trim().length());
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text, spaces included, sends one POST per change, so typing five
                // letters sends five requests.
                if (s.length() > 0) {
                    updateName();
                } else {
                    // Also reached when the clear button empties the field.
                    Toast.makeText(Act_User_Rename.this, "昵称不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });
        clean_text = (ImageView) findViewById(R.id.clean_text);
        clean_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEditText.setText("");
            }
        });
        mIv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * @return 返回获取的布局文件id
     */
    @Override
    protected int getLayoutId() {
        return R.layout.act_user_rename;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Whitespace-only text is not saved here, since it trims to length 0.
        if (mEditText.getText().toString().trim().length() > 0 && !mUploadFailed) {
            SharedPreferences preferences=getSharedPreferences("userName",MODE_PRIVATE);
            SharedPreferences.Editor editor=preferences.edit();
            editor.putString("userName", mEditText.getText().toString().trim());
            editor.commit();
        }
    }
}
