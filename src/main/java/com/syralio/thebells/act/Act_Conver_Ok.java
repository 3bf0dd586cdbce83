/*
 * Shows the exchange-success layout, whose only behavior is a close button that finishes the
 * activity. The template hooks for messages, data and requests are left empty.
 */
package com.syralio.thebells.act;

import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.syralio.thebells.R;
import com.syralio.thebells.base.BaseAct;

public class Act_Conver_Ok extends BaseAct {

    @Override
    protected void getMessage(Message msg) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.alert_exchange_ok;
    }

    @Override
    protected void initView() {
        // This button is the only way the layout itself offers to leave the screen.
        Button btn_Close = (Button) findViewById(R.id.close);
        btn_Close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void request(int flag) {

    }
}
