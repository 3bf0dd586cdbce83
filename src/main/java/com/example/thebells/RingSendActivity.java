/*
 * Confirms gifting a ringtone to another phone number. The song name, validity date and price come
 * from the launching Intent's extras and are displayed in initView. OK reads the recipient number,
 * records the purchase through HttpSendUtils.initBuyMsg, and sends a presentRing request with the
 * manager's token, the musicId extra and the recipient. A type-5 success from the RingManager
 * listener opens RingOkActivity with the result message and song details, then finishes this
 * screen; the listener is added in onCreate and removed in onDestroy.
 */
package com.example.thebells;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.thebells.bean.RingBean;
import com.example.thebells.template.utils.HttpSendUtils;
import com.example.thebells.util.RingManager;
import com.syralio.thebells.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class RingSendActivity extends Activity implements View.OnClickListener {
    private EditText phone_num_edit;
    private Button btn_ring_ok;
    private Button btn_ring_cancal;
    private TextView title_text;
    private TextView label_text;
    private TextView labe2_text;
    private RingManager ringManager;
    /**
     * Set only when OK is clicked with a non-empty number. The type-5 handler forwards it, so it
     * holds the number that was actually sent.
     */
    private String receivePhone;
    private String songName;
    private String crbtValidity;
    private int originalPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ringsend_layout);
        initView();
        ringManager = new RingManager(this);
        // Must stay paired with the removal in onDestroy.
        ringManager.addRingManagerLisener(ringManagerLisener);
    }

    private void initView() {
        btn_ring_ok = (Button) findViewById(R.id.btn_ring_ok);
        btn_ring_ok.setOnClickListener(this);
        btn_ring_cancal = (Button) findViewById(R.id.btn_ring_cancal);
        btn_ring_cancal.setOnClickListener(this);
        phone_num_edit = (EditText) findViewById(R.id.phone_num_edit);
        title_text = (TextView) findViewById(R.id.title_text);
        label_text = (TextView) findViewById(R.id.label_text);
        labe2_text = (TextView) findViewById(R.id.labe2_text);
        // String concatenation turns an absent extra into the text "null", so a missing songName,
        // date or price appears literally as "null".
        title_text.setText("确认赠送彩铃《" + getIntent().getStringExtra("songName") + "》？");
        label_text.setText("有效期至：" + StringToData(getIntent().getStringExtra("crbtValidity")));
        // The price is read as a String extra.
        labe2_text.setText("资费：" + getIntent().getStringExtra("originalPrice") + "元/首由中国移动收取");
    }

    /**
     * 日期转化成固定格式字符串
     */
    public String StringToData(String args) {
        // Parses an 8-digit year-month-day string and reformats it with Chinese year, month and
        // day markers. Input that is null or does not parse is returned as is, with null becoming
        // an empty string.
        Date date = null;
        try {
            // Null is mapped to "" so that parse throws ParseException rather than
            // NullPointerException, and control reaches the fallback below.
            date = new SimpleDateFormat("yyyyMMdd").parse(args == null ? "" : args);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date == null) {
            return args == null ? "" : args;
        }
        String now = new SimpleDateFormat("yyyy年MM月dd日").format(date); // 设置日期格式
        return now;
    }

    public void sendRing() {
        Map<String, String> map = new HashMap<String, String>();
        // Keys expected by presentRing: the manager's token, the musicId extra and the trimmed
        // recipient number.
        map.put("token", ringManager.getToken());
        map.put("musicId", getIntent().getStringExtra("musicId"));
        map.put("receivemdn", phone_num_edit.getText().toString().trim());
        ringManager.presentRing(map);
    }

    private RingManager.RingManagerLisener ringManagerLisener = new RingManager.RingManagerLisener() {
        @Override
        public void onSuccess(RingBean ringBean, int type) {
            switch (type) {
                // Only type 5 opens the result screen. Every other type and every failure are
                // ignored, so the user stays on this screen.
                case 5:
                    Intent it = new Intent(RingSendActivity.this, RingOkActivity.class);
                    it.putExtra("errorMsg", ringBean.getResMsg());
                    it.putExtra("songName", getIntent().getStringExtra("songName"));
                    it.putExtra("receivePhone", receivePhone);
                    it.putExtra("musicId", getIntent().getStringExtra("musicId"));
                    startActivity(it);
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ringManager.removeRingManagerLisener(ringManagerLisener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ring_cancal:
                finish();
                break;
            case R.id.btn_ring_ok:
                // A recipient that is empty after trimming only shows a toast; nothing is recorded
                // or sent.
                if (phone_num_edit.getText().toString().trim().length() > 0) {
                    receivePhone = phone_num_edit.getText().toString().trim();
                    // Runs before sendRing, passing the musicId extra, the sender number from
                    // ringManager.getPhoneNum and the recipient, along with the constants "1" and
                    // "".
                    HttpSendUtils.initBuyMsg(RingSendActivity.this, getIntent().getStringExtra("musicId"), ringManager.getPhoneNum(), receivePhone, "1", "");
                    sendRing();
                    break;
                } else {
                    Toast.makeText(RingSendActivity.this, "请输入电话号码", Toast.LENGTH_SHORT).show();
                }

                break;
        }

    }
}
