/*
 * Runs a phone-number login screen with a verification code. At start it fetches a background
 * image URL over HTTP, and the response reaches `mHandler` as message `what` 1. The code button
 * and the login button both check the number against `getPhone`. They then pick one of two
 * `RingManager` flows by the result of `phoneNumUtil.whatPhoneNum`. Results come back through
 * `ringManagerLisener`. `TimeCount` blocks the code button for 60 seconds after each request.
 */
package com.example.thebells.template.act;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.thebells.bean.RingBean;
import com.example.thebells.template.base.BaseActivity;
import com.example.thebells.util.RingManager;
import com.example.thebells.util.phoneNumUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syralio.thebells.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.tv_cancle)
    private TextView mCancle;
    @ViewInject(R.id.et_phoneNumber)
    private EditText mEt_PhoneNumber;
    @ViewInject(R.id.et_testCode)
    private EditText mTestCode;
    @ViewInject(R.id.getTestCode)
    private Button mGetCode;
    @ViewInject(R.id.login)
    private Button mLogin;
    @ViewInject(R.id.iv_bg)
    private ImageView mIv_bg;

    /**
     * Created in `initData` and started on each code request. It is cancelled in `onDestroy`, so
     * it must be built before either of those runs.
     */
    public TimeCount time;
    /**
     * Created in `initData` and shared by both click paths. The listener is added here and removed
     * in `onDestroy`.
     */
    private RingManager ringManager;

    @Override
    protected int getLayoutId() {
        return R.layout.act_login;
    }

    @Override
    protected void getMessage(Message msg) {

    }

    @Override
    protected void initView() {
        // Fills the `@ViewInject` fields. They stay null until this runs, and `initData` uses them
        // directly.
        ViewUtils.inject(this);
    }

    @Override
    protected void initData() {
        // Starts the background-image fetch before anything else is set up. Only type 0 is
        // handled.
        request(0);
        mCancle.setOnClickListener(this);
        mGetCode.setOnClickListener(this);
        mLogin.setOnClickListener(this);
        // Stays disabled until the code field gets at least one character (see `afterTextChanged`
        // below).
        mLogin.setEnabled(false);
        ringManager = new RingManager(this);
        ringManager.addRingManagerLisener(ringManagerLisener);
        // The timer runs 60000 ms in total and ticks each 1000 ms, so the button counts down in
        // whole seconds.
        time = new TimeCount(60000, 1000);
        mTestCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length()>0) {
                    mLogin.setEnabled(true);
                }
            }
        });
    }
    /**
     * Only type 0 does anything: a GET whose body goes to `mHandler`. Any other value falls to
     * `default` and sends nothing.
     */
    private void request(int requestType) {
        switch (requestType) {
            case 0:
                HttpUtils httpUtils = new HttpUtils();
                String getImgUrl = "http://api.example/crt/getImgResource.do";

                httpUtils.send(HttpRequest.HttpMethod.GET, getImgUrl, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        // A body of 100 characters or fewer is dropped without a message, and so
                        // is a failed request, since `onFailure` is empty. In both cases the
                        // background keeps its layout image.
                        if (responseInfo.result.length()>100){
                            Message message = Message.obtain();
                            message.what = 1;
                            message.obj = responseInfo.result;
                            mHandler.sendMessage(message);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                    }
                });
                break;
            default:
                break;
        }
    }
    @Override
    public void onClick(View v) {
        // Built fresh on each click. It is only filled in the branches where `whatPhoneNum`
        // returns 1.
        Map<String,String> stringMap = new HashMap<>();
        String tel;
        switch (v.getId()) {
            case R.id.tv_cancle:
                finish();
                break;
            case R.id.getTestCode:
                tel = mEt_PhoneNumber.getText().toString().trim();
                // Empty input is rejected before the format check, with its own toast.
                if (tel.length() == 0) {
                    showToast("电话号码或验证码为空");
                    return;
                }
                if (getPhone(tel)) {
                    // Any result other than 1 uses `initOtherLogin` plus `getVerificationCode`. A
                    // result of 1 sends a map with key `phoneNum` to `getValidateCode`. Both
                    // branches start the countdown before the request.
                    if (phoneNumUtil.whatPhoneNum(tel) != 1){
                        time.start();
                        ringManager.initOtherLogin();
                        ringManager.getVerificationCode(tel);
                    }else{
                        time.start();
                        stringMap.put("phoneNum",tel);
                        ringManager.getValidateCode(stringMap);
                    }
                } else {
                    showToast("手机号码格式不正确");
                }
                break;
            case R.id.login:
                String code = mTestCode.getText().toString().trim();
                tel = mEt_PhoneNumber.getText().toString().trim();
                if (tel.length() != 0 && code.length() != 0) {
                    if (getPhone(tel)) {
                        // The number is saved before either submit path runs.
                        ringManager.savePhoneNum(tel);
                        // On this path the screen closes right after submitting, without waiting
                        // for a callback. On the other path it stays open until
                        // `ringManagerLisener` reports success with `requestType` 2.
                        if (phoneNumUtil.whatPhoneNum(tel) != 1){
                            ringManager.initOtherLogin();
                            ringManager.submitVerificationCode(tel,code);
                            finish();
                        }else{
                            stringMap.put("phoneNum",tel);
                            stringMap.put("smsCode",code);
                            ringManager.smsLoginAuth(stringMap);
                        }
                    } else {
                        showToast("手机号码格式不正确");
                    }
                } else {
                    showToast("电话号码或验证码为空");
                }
                break;
        }
    }

    /**
     * Only a success with `requestType` 2 closes the screen. Any failure, whatever its type, shows
     * the wrong-code toast.
     */
    private RingManager.RingManagerLisener ringManagerLisener = new RingManager.RingManagerLisener() {
        @Override
        public void onSuccess(RingBean ringBean, int requestType) {
            switch (requestType) {
                case 2:
                    finish();
                break;
            }
        }

        @Override
        public void onFailure(RingBean ringBean, int requestType) {
            Toast.makeText(LoginActivity.this,"验证码错误",Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so the manager no longer calls back into this finished activity.
        ringManager.removeRingManagerLisener(ringManagerLisener);
        time.cancel();
    }

    /**
     * Needs exactly 11 digits: a leading 1, then 3, 5 or 8, then nine more. For example,
     * `13812345678` matches. `14812345678` fails on the second digit, and `1381234567` fails with
     * only 10 digits.
     */
    public boolean getPhone(String tel) {
        String regex ="^[1][358][0-9]{9}$";
        String target = tel;
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher  = pattern.matcher(target);

        if (matcher.matches()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reads the string at `body` → `w` → `p3`. If any of those keys is missing, a `JSONException`
     * is thrown and only printed. The image is loaded into `mIv_bg` only when `p3` is non-empty.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    String cache = (String) message.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(cache);
                        String p3 = jsonObject.getJSONObject("body").getJSONObject("w").getString("p3");

                        if (!TextUtils.isEmpty(p3)) {
                            ImageLoader.getInstance().displayImage(p3,mIv_bg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
            }
        }
    };

    @Override
    public void showToast(String text) {
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Non-static, so it can change `mGetCode` directly.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            mGetCode.setText("重新验证");
            mGetCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Blocks clicks on each tick. `onFinish` unblocks them and changes the label.
            mGetCode.setClickable(false);
            // Integer division rounds down, so 42700 ms left shows 42.
            mGetCode.setText("重新获取"+"("+millisUntilFinished / 1000+")");
        }
    }
}
