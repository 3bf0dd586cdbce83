/*
 * Shows a gold-count screen: the count stored under "goldNumber" is put into the AutoTextView at
 * start, then a GET request for the user's gold is sent with the phone number saved under
 * "phoneNum". A Handler passes its messages to getMessage, which for what 2 reads a JSON string
 * from msg.obj and pulls fields from its "body" object. Tapping the background layout or pressing
 * back closes the screen with the gold_close exit animation.
 */
package com.example.thebells.template.act;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.thebells.template.utils.SPUtils;
import com.example.thebells.template.view.AutoTextView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.syralio.thebells.R;

import org.json.JSONException;
import org.json.JSONObject;

public class Act_Sign_Gold extends Activity implements View.OnClickListener{

   private AutoTextView mAutoTextViewm;
   private TextView mTv_numberm;
   private RelativeLayout mRelative_bgm;
   private HttpUtils mUtils;

   /**
    * Created during Activity construction on the main thread, so it binds to the main looper and
    * getMessage runs there.
    */
   Handler handler = new Handler(){
       @Override
       public void handleMessage(Message msg) {
           super.handleMessage(msg);
           getMessage(msg);
       }
   };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long time = System.currentTimeMillis();
        Log.d("name++"," 正式打开界面 "+time);
        // The layout must be set before initView, because findViewById returns null until
        // setContentView has run.
        setContentView(getLayoutId());
        initView();
        initData();

    }

    protected void getMessage(Message msg) {
        switch (msg.what) {

            case 2:
                // msg.obj must hold a String here; any other type throws ClassCastException, which
                // the JSONException catch does not cover.
                String resu = (String) msg.obj;
                try {
                    // Malformed JSON or a missing "body" or field makes these calls throw
                    // JSONException, which is only printed, so the message is dropped.
                    JSONObject object = new JSONObject(resu);
                    JSONObject body = object.getJSONObject("body");
                    Boolean userGold = body.getBoolean("userGold");
                    int tomorrowGold = body.getInt("userGold");
                    int todayGold= body.getInt("beforeUserGold");
                    int tomorrowGolds= body.getInt("tomorrowGold");


                } catch (JSONException e) {
                    e.printStackTrace();

                }


                break;
        }
    }
    /**
     * @return 返回获取的布局文件id
     */
    protected int getLayoutId() {
        return R.layout.alert_getgolad;

    }
    /**
     * 初始化View
     */
    protected void initView() {

        mTv_numberm= (TextView) findViewById(R.id.tv_goldNumber);
        mAutoTextViewm= (AutoTextView) findViewById(R.id.mTvBig);
        mRelative_bgm= (RelativeLayout) findViewById(R.id.relative_all);
        mRelative_bgm.setOnClickListener(this);
    }

    protected void initData() {
       getIntent();
       mUtils=new HttpUtils();

        /**
         * 从SP中获取金币个数
         */

        int resultCode=SPUtils.getInt(this,"goldNumber",0);
        // Uses 0 when nothing is stored; the int is turned into a string before display.
        mAutoTextViewm.setText(resultCode+"",false);

        request();

    }

    private void request() {
        // With no saved phone number the empty string is appended, so the query ends in "phone=".
        String goldUrl= "http://api.ring.example/crt/getUserGold.do?phone="
                + getSharedPreferences("phoneNum", MODE_PRIVATE).getString("phoneNum", "");
        mUtils.send(HttpRequest.HttpMethod.GET, goldUrl, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {


            }

            @Override
            public void onFailure(HttpException e, String s) {
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relative_all:
                finish();
                // Called right after finish so this transition replaces the default one; 0 means
                // the screen underneath gets no enter animation.
                overridePendingTransition(0, R.anim.gold_close);
                break;

        }
    }
    @Override
    public void onBackPressed() {
       // Back skips the default handling so the same gold_close animation plays as for a tap on
       // the background.
       finish();
        overridePendingTransition(0, R.anim.gold_close);
    }
}
