/*
 * Shows a gold pop-up whose icon, text and text style come from the "iconUrl", "content" and
 * "title" intent extras; tapping the button closes it.
 */
package com.example.thebells.template.act;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syralio.thebells.R;

/**
 * 金币弹框界面
 */
public class DialogActivity extends Activity implements View.OnClickListener {


    private Button mBtn_finish;
    private ImageView mIv_icon;
    private TextView mTv_title;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        setContentView(R.layout.alert_share_gold);
        mBtn_finish = (Button) findViewById(R.id.share_success);
        mIv_icon = (ImageView) findViewById(R.id.iv);
        mTv_title = (TextView) findViewById(R.id.tv_title);
        mBtn_finish.setOnClickListener(this);
    }

    private void initData() {
        Intent intent = getIntent();
        String iconUrl = intent.getStringExtra("iconUrl");
        String content = intent.getStringExtra("content");
        String title = intent.getStringExtra("title");
        
        // "@2x.png" is appended to the given value, so iconUrl must be the address without that
        // suffix.
        ImageLoader.getInstance().displayImage(iconUrl + "@2x.png",mIv_icon);
        mTv_title.setText(content);
        // title 格式: "字号,颜色"
        String[] strs = title.split(",");
        mTv_title.setTextSize(Float.parseFloat(strs[0]));
        mTv_title.setTextColor(Color.parseColor(strs[1]));

    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
