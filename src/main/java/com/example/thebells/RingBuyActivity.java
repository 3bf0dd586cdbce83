/*
 * Confirms and places a ring-back tone order. The screen shows the song name, validity date and
 * price taken from Intent extras; OK reports the purchase and sends an order through RingManager.
 * Results come back through a listener registered in onCreate and removed in onDestroy. A flag-4
 * success opens RingOkActivity and closes this screen, a flag-4 failure with code 999001 calls
 * openRing, and a flag-3 success sends the order again. Cancel simply closes.
 */
package com.example.thebells;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.thebells.bean.RingBean;
import com.example.thebells.template.utils.HttpSendUtils;
import com.example.thebells.util.RingManager;
import com.syralio.thebells.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class RingBuyActivity extends Activity implements View.OnClickListener {

    private Button btnBuy;
    private Button btnCancel;
    private String crbtValidity;
    private int originalPrice;
    private String songName;
    private RingManager ringManager;
    private TextView title_text;
    private TextView label_text;
    private TextView labe2_text;
    /**
     * Set only in buyRing, so it stays empty if a flag-4 success arrives before OK is pressed.
     */
    private String mSongName="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ring_buy_layout);

        initView();

        // The manager must exist before the listener is registered; the listener field is already
        // built because field initializers run before onCreate.
        ringManager = new RingManager(this);
        //注册回调监听
        ringManager.addRingManagerLisener(ringManagerLisener);
    }

    private void initView() {

        btnBuy = (Button) findViewById(R.id.btn_ring_ok);
        btnBuy.setOnClickListener(this);
        btnCancel = (Button) findViewById(R.id.btn_ring_cancal);
        btnCancel.setOnClickListener(this);

        title_text = (TextView) findViewById(R.id.title_text);
        label_text = (TextView) findViewById(R.id.label_text);
        labe2_text = (TextView) findViewById(R.id.labe2_text);

        title_text.setText("确认设置《" + getIntent().getStringExtra("songName") + "》为您的彩铃？");
        // The raw validity extra is shown through StringToData, so an unparseable value appears as
        // received.
        label_text.setText("有效期至：" + StringToData(getIntent().getStringExtra("crbtValidity")));
        labe2_text.setText("资费：" + getIntent().getStringExtra("originalPrice") + "元/首由中国移动收取");
    }

    /**
     * Converts a yyyyMMdd string into a year, month and day form with Chinese unit characters;
     * input that does not parse is returned unchanged, and null becomes "".
     */
    public String StringToData(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Date date = null;
        try {
            // Null is replaced by "", which fails to parse and is caught, leading to the fallback
            // below.
            date = sdf.parse(time == null ? "" : time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date == null) {
            return time == null ? "" : time;
        }
        sdf = new SimpleDateFormat("yyyy年MM月dd日");
        return sdf.format(date);
    }

    //监听处理
    private RingManager.RingManagerLisener ringManagerLisener = new RingManager.RingManagerLisener() {
        @Override
        public void onSuccess(RingBean ringBean, int flag) {
            // Flag values come from RingManager; only 3 and 4 act here.
            switch (flag) {
                case 3:
                    Map<String, String> map = new HashMap<>();
                    // The order reuses the musicId extra and the manager's current token, the same
                    // map that buyRing builds.
                    map.put("token", ringManager.getToken());
                    map.put("musicId", getIntent().getStringExtra("musicId"));
                    ringManager.orderRing(map);
                    break;
                case 4:
                    //弹出购买成功的提示信息
                    Intent intent = new Intent(RingBuyActivity.this, RingOkActivity.class);
                    // Passes mSongName rather than the extra, so it carries the value captured in
                    // buyRing.
                    intent.putExtra("songName", mSongName);
                    intent.putExtra("errorMsg", ringBean.getResMsg());
                    intent.putExtra("musicId", getIntent().getStringExtra("musicId"));
                    // RingOkActivity sends this empty receivePhone as its giveCall field.
                    intent.putExtra("receivePhone", "");
                    startActivity(intent);
                    finish();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onFailure(RingBean ringBean, int flag) {
            switch (flag) {
                case 4:
                    // Only result code "999001" triggers openRing; other flag-4 failures and other
                    // flags leave the screen unchanged.
                    if (ringBean.getResCode().equals("999001")) {
                        Map<String, String> map = new HashMap<>();
                        map.put("token", ringManager.getToken());
                        ringManager.openRing(map);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 购买铃声
     */
    public void buyRing() {
        mSongName = getIntent().getStringExtra("songName");
        Map<String, String> map = new HashMap<>();
        map.put("token", ringManager.getToken());
        map.put("musicId", getIntent().getStringExtra("musicId"));
        ringManager.orderRing(map);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //销毁监听回调事件
        ringManager.removeRingManagerLisener(ringManagerLisener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ring_cancal:
                finish();
                break;
            case R.id.btn_ring_ok:
                // The purchase report is sent before the order itself, so it goes out whether or
                // not the order later succeeds.
                HttpSendUtils.initBuyMsg(RingBuyActivity.this, getIntent().getStringExtra("musicId"), ringManager.getPhoneNum(), "", "1", "");
                buyRing();
                break;
        }
    }
}
