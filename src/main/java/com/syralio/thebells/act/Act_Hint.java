/*
 * Shows a hint layout that closes when its close area is tapped.
 */
package com.syralio.thebells.act;

import android.os.Message;
import android.view.View;

import com.syralio.thebells.R;
import com.syralio.thebells.base.BaseAct;

public class Act_Hint extends BaseAct {

    @Override
    protected void getMessage(Message msg) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_hint;
    }

    @Override
    protected void initView() {
        findViewById(R.id.relative_close).setOnClickListener(new View.OnClickListener() {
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

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0,0);
    }
}
