/*
 * Collects a delivery address and sends a gold exchange for one product. initData reads the price
 * and product id from the extras and fills in the stored phone. The commit button checks that all
 * three fields are filled, disables itself and calls request(), which posts the form and reports
 * back through sendMsg with code 0 for an answer or 1 for a network error. getMessage then either
 * finishes with RESULT_OK or shows the refusal and enables the button again.
 */
package com.syralio.thebells.act;

import android.content.SharedPreferences;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syralio.thebells.R;
import com.syralio.thebells.base.BaseAct;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Delivery address for a gold exchange (extras "pricesGold" and "cid"): posts the exchange with
 * the address to crt/exchange.do and returns RESULT_OK when the server accepts it; a refusal
 * (not enough gold, sold out) is shown as a toast. Both product-details screens start it.
 */
public class Act_SetAddress extends BaseAct implements View.OnClickListener {

    private EditText mEt_name;
    private EditText mEt_phone;
    private EditText mEt_address;
    private Button mBtn_commit;
    private int pricesGold;
    private String cid;

    @Override
    protected int getLayoutId() {
        return R.layout.act_set_address;
    }

    @Override
    protected void initView() {
        mEt_name = (EditText) findViewById(R.id.et_name);
        mEt_phone = (EditText) findViewById(R.id.et_phone);
        mEt_address = (EditText) findViewById(R.id.et_address);
        mBtn_commit = (Button) findViewById(R.id.btn_commit);
        ImageView back = (ImageView) findViewById(R.id.iv_back);
        mBtn_commit.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // A missing extra gives 0, which is both shown and sent as the price.
        pricesGold = getIntent().getIntExtra("pricesGold", 0);
        cid = getIntent().getStringExtra("cid");
        ((TextView) findViewById(R.id.tv_gold)).setText("本次兑换需要" + pricesGold + "个金币");
        // The phone field starts with the signed-in number but can be edited; only the tel
        // parameter uses the edited value.
        mEt_phone.setText(getPhone());
    }

    /** The signed-in phone: version E keeps it in "phoneNum", version S in "photoNumber". */
    private String getPhone() {
        // The "phoneNum" file is checked first and the "51LSG" file only when it is empty; the
        // result is an empty string when neither has a number.
        String phone = getSharedPreferences("phoneNum", MODE_PRIVATE).getString("phoneNum", "");
        if (TextUtils.isEmpty(phone)) {
            SharedPreferences sp = getSharedPreferences("51LSG", MODE_PRIVATE);
            phone = sp.getString("photoNumber", "");
        }
        return phone;
    }

    @Override
    protected void getMessage(Message msg) {
        switch (msg.what) {
            // Code 0 carries the server's raw answer; only msgCode 0 counts as accepted.
            case 0:
                try {
                    JSONObject json = new JSONObject((String) msg.obj);
                    if (json.getInt("msgCode") == 0) {
                        showToast("兑换成功");
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        // The server's own "message" is shown when present, otherwise a generic
                        // failure text.
                        showToast(json.optString("message", "兑换失败"));
                    }
                } catch (JSONException e) {
                    showToast("兑换失败");
                }
                // The button is enabled again after every answer, so the user can retry after a
                // refusal.
                mBtn_commit.setEnabled(true);
                break;
            case 1:
                // Code 1 comes from the error listener when no answer arrived.
                showToast("网络不给力,请稍后再试");
                mBtn_commit.setEnabled(true);
                break;
        }
    }

    @Override
    protected void request(int flag) {
        Map<String, String> params = new HashMap<>();
        // phone identifies the account from the stored preferences, while tel is the contact
        // number typed into the form.
        params.put("phone", getPhone());
        params.put("cid", cid);
        params.put("gold", String.valueOf(pricesGold));
        params.put("name", mEt_name.getText().toString().trim());
        params.put("tel", mEt_phone.getText().toString().trim());
        params.put("address", mEt_address.getText().toString().trim());
        httpUtils.NetObject(Request.Method.POST, "http://api.sample-host.example/crt/exchange.do", params, String.class,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object o) {
                        sendMsg(0, o);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        sendMsg(1, null);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_commit:
                // All three fields are trimmed first, so input made only of spaces counts as
                // empty.
                if (TextUtils.isEmpty(mEt_name.getText().toString().trim())
                        || TextUtils.isEmpty(mEt_phone.getText().toString().trim())
                        || TextUtils.isEmpty(mEt_address.getText().toString().trim())) {
                    showToast("请填写完整的收货信息");
                } else {
                    // Disabled until an answer arrives, so a second tap cannot send a second
                    // exchange.
                    mBtn_commit.setEnabled(false);
                    request(0);
                }
                break;
        }
    }
}
