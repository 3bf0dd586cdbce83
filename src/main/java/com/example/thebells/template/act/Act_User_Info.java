/*
 * BaseActivity calls getLayoutId, initView and initData in that order, so the click listeners are
 * in place before the fields are filled. initData reads the stored user name and phone number
 * through RingManager and a saved avatar bitmap through ImageUtil. The screen handles no messages.
 */
package com.example.thebells.template.act;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.example.thebells.template.base.BaseActivity;
import com.example.thebells.template.utils.ImageUtil;
import com.example.thebells.template.view.CircleImageView;
import com.example.thebells.util.RingManager;
import com.syralio.thebells.R;

/**
 * The signed-in user of the More tab: avatar, nickname and phone as the login stored them;
 * "退出登录" broadcasts com.ring.logincancel (the More tab then logs out) and closes.
 */
public class Act_User_Info extends BaseActivity implements View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.template_user_info;
    }

    @Override
    protected void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.login_cancel).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        RingManager manager = new RingManager(this);
        // A null or empty stored name falls back to the phone number, so the name line is blank
        // only if the phone number is too.
        String name = RingManager.getUserName(this);
        ((TextView) findViewById(R.id.tv_user_name)).setText(TextUtils.isEmpty(name) ? manager.getPhoneNum() : name);
        ((TextView) findViewById(R.id.tv_user_phone)).setText(manager.getPhoneNum());
        // Without a saved bitmap, the layout's default image stays in place.
        Bitmap head = ImageUtil.getBitmap(ImageUtil.USER_HEAD, this);
        if (head != null) {
            ((CircleImageView) findViewById(R.id.iv_user_icon)).setImageBitmap(head);
        }
    }

    @Override
    protected void getMessage(Message msg) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.login_cancel:
                // The broadcast goes out before finish, so it is sent even though this screen
                // closes right after.
                sendBroadcast(new Intent("com.ring.logincancel"));
                finish();
                break;
        }
    }
}
