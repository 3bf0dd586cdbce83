/*
 * Hosts WrapFragment in main_content and keeps the "wrapUrl" extra for getImageUrl. On the first
 * open, while "isShowHint" is still true, it starts Act_Ring_Dialog with type "boxinfo" and then
 * clears the flag, so the hint appears only once.
 */
package com.example.thebells.template.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.example.thebells.MainActivity;
import com.example.thebells.template.fragment.wrapmonth.WrapFragment;
import com.example.thebells.template.utils.SPUtils;
import com.syralio.thebells.R;

/**
 * 包月详情列表
 */

public class Act_Wrap_Month extends FragmentActivity {
    private String imageUrl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainActivity.initSystemBar(this);

        initView();
        initData();
    }

    private void initView() {
        setContentView(R.layout.act_wrap_month);
    }

    private void initData() {
        Intent intent = getIntent();
        // Null when the launching intent has no "wrapUrl" extra.
        imageUrl = intent.getStringExtra("wrapUrl");

        getSupportFragmentManager().beginTransaction().replace(R.id.main_content, new WrapFragment(), "WrapFragment").commit();
        //判断是否进来了，没进来就弹框
        if (SPUtils.getBoolean(this, "isShowHint", true)) {
            Intent i = new Intent(this, Act_Ring_Dialog.class);
            i.putExtra("type", "boxinfo");
            this.startActivity(i);
            // Cleared right after the dialog starts; because the flag reads true when unset, the
            // first visit shows the hint.
            SPUtils.setBoolean(this, "isShowHint", false);
        }
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
