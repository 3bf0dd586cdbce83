/*
 * Inflates the frag_statubell layout and gives every BaseFrag hook an empty body, so it loads no
 * data, sends no requests and handles no messages.
 */
package com.syralio.thebells.frag.myBells;

import android.os.Message;
import android.view.View;

import com.syralio.thebells.R;
import com.syralio.thebells.base.BaseFrag;

/**
 * 购买铃声列表
 */
public class PurchaseBellsFrag extends BaseFrag{
    @Override
    protected void getMessage(Message msg) {

    }

    @Override
    protected int getlyoutId() {
        return R.layout.frag_statubell;
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void request(int flag) {

    }

    @Override
    protected void lazyLoad() {

    }
}
