/*
 * Collects a phone number and an SMS verification code for ringtone login. Every click goes
 * through one onClick. "Get code" checks the number against an 11-digit pattern, starts a
 * 60-second countdown on the button, and requests a code by one of two routes chosen by
 * phoneNumUtil.whatPhoneNum. "OK" checks both fields, saves the number, then either sends a login
 * map or submits the code by the other route. The RingManager listener is added in onCreate and
 * removed in onDestroy, and a type-2 success from it closes the screen.
 */
package com.example.thebells;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.thebells.bean.RingBean;
import com.example.thebells.util.RingManager;
import com.example.thebells.util.phoneNumUtil;
import com.syralio.thebells.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 获取手机号码
 * <p/>
 * 第一个功能： 要传递手机号码给服务器，要给手机发验证码
 * 第二个功能：提交验证码、电话信息给服务器
 */
public class RingPhoneActivity extends Activity implements View.OnClickListener {
    private EditText phoneNumEdit;
    private EditText phoneCodeEdit;
    private Button btnGetCode;
    private Button btnOk;
    private Button btnCancel;
    /**
     * Shared by the get-code click and onDestroy, which cancels it so no tick or finish callback
     * updates the button after the activity is destroyed.
     */
    private TimeCount time;
    private RingManager ringManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ringphone_activity);
        phoneNumEdit = (EditText) findViewById(R.id.phone_num_edit);
        phoneCodeEdit = (EditText) findViewById(R.id.password_num_edit);
        btnGetCode = (Button) findViewById(R.id.btngetcode);
        btnGetCode.setOnClickListener(this);
        btnOk = (Button) findViewById(R.id.btn_ring_ok);
        btnOk.setOnClickListener(this);
        btnCancel = (Button) findViewById(R.id.btn_ring_cancal);
        btnCancel.setOnClickListener(this);
        // 60000 ms in total with 1000 ms ticks, so the button counts down in whole seconds and
        // becomes clickable again in onFinish.
        time = new TimeCount(60000, 1000);
        ringManager = new RingManager(this);
        // Must stay paired with the removal in onDestroy, so this screen's listener is detached
        // when the screen is destroyed.
        ringManager.addRingManagerLisener(ringManagerLisener);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        time.cancel();
        ringManager.removeRingManagerLisener(ringManagerLisener);
    }

    /**
     * 返回值为true为是号码     false为不是号码
     */
    public boolean getPhone(String phoneNum) {
        // Accepts exactly 11 digits that start with 1 and then 3, 5 or 8. For example
        // "13812345678" matches, while "12812345678" and any 10-digit string do not. Callers here
        // always pass trimmed EditText text, which is never null.
        String regex = "^[1][358][0-9]{9}$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(phoneNum);
        return m.matches();
    }


    public void showToast(String s) {

        Toast.makeText(getApplicationContext(), s, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        String tel;
        // Built with the untrimmed number before the switch. Both request branches overwrite
        // "phoneNum" with the trimmed value before the map is sent.
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("phoneNum", phoneNumEdit.getText().toString());
        switch (v.getId()) {
            case R.id.btn_ring_cancal:
                finish();
                break;
            case R.id.btn_ring_ok:
                String testCodeOk = phoneCodeEdit.getText().toString().trim();
                String phoneOk = phoneNumEdit.getText().toString().trim();
                //手机号码不为空
                if (phoneOk.length() != 0 && testCodeOk.length() != 0) {
                    //判断手机号是否正确
                    if (getPhone(phoneOk)) {
                        // Saved before the route check, so the number is stored on both routes.
                        ringManager.savePhoneNum(phoneOk);
                        //判断手机号是属于哪个运营商
                        if (phoneNumUtil.whatPhoneNum(phoneOk) == 1) {
                            maps.put("phoneNum", phoneOk);
                            maps.put("smsCode", testCodeOk);
                            ringManager.smsLoginAuth(maps);
                        } else {
                            // initOtherLogin is called before each submit or get on this route, in
                            // the same order as the get-code branch.
                            ringManager.initOtherLogin();
                            ringManager.submitVerificationCode(phoneOk, testCodeOk);
                            finish();
                        }
                    } else {
                        showToast("手机号码格式不正确");
                    }
                } else {
                    showToast("电话号码或验证码为空");
                }

                break;
            case R.id.btngetcode:
                String tesCode = phoneCodeEdit.getText().toString().trim();
                tel = phoneNumEdit.getText().toString().trim();
                //手机号码不为空
                if (tel.length() != 0) {
                    //判断手机号是否正确
                    if (getPhone(tel)) {
                        //判断手机号是属于哪个运营商
                        if (phoneNumUtil.whatPhoneNum(tel) == 1) {
                            //启动一个倒计时
                            time.start();
                            maps.put("phoneNum", tel);
                            ringManager.getValidateCode(maps);
                        } else {
                            //启动一个倒计时
                            time.start();
                            ringManager.initOtherLogin();
                            ringManager.getVerificationCode(tel);
                        }
                    } else {
                        showToast("手机号码格式不正确");
                    }
                } else {
                    showToast("电话号码为空");
                }
                break;
            default:
                break;

        }


    }
    private RingManager.RingManagerLisener ringManagerLisener = new RingManager.RingManagerLisener() {
        @Override
        public void onSuccess(RingBean ringBean, int type) {
            // Only type 2 has an effect. Every other type and every failure are ignored, so the
            // user stays on this screen.
            switch (type) {
                case 2:
                    finish();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onFailure(RingBean ringBean, int type) {
        }
    };

    /**
     * 60秒倒计时
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // After the full 60 s the button shows a retry label and accepts clicks again.
            btnGetCode.setText("重新验证");
            btnGetCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Disabled on each tick and re-enabled only in onFinish. The division truncates, so
            // 59800 ms shows "(59)".
            btnGetCode.setClickable(false);//防止重复点击
            btnGetCode.setText("重新获取" + "(" + millisUntilFinished / 1000 + ")");
        }
    }


}
