/*
 * Shows a popup with an icon and a styled message, both built from intent extras, and closes when
 * the button is tapped.
 */
package com.syralio.thebells.act;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.syralio.thebells.R;
import com.syralio.thebells.base.BaseAct;

public class Act_Dialog extends BaseAct implements View.OnClickListener {
    private Button mBtn_finish;
    private SimpleDraweeView mIv_icon;
    private TextView mTv_title;

    @Override
    protected void getMessage(Message msg) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.alert_share_gold;
    }

    @Override
    protected void initView() {
        mBtn_finish = (Button) findViewById(R.id.share_success);
        mIv_icon = (SimpleDraweeView) findViewById(R.id.iv);
        mTv_title = (TextView) findViewById(R.id.tv_title);
        mBtn_finish.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Intent shareIntent = getIntent();
        String iconUrl = shareIntent.getStringExtra("iconUrl");
        String content = shareIntent.getStringExtra("content");
        String title = shareIntent.getStringExtra("title");
        // "@3x.png" is appended to the icon URL before it is loaded.
        mIv_icon.setImageURI(Uri.parse(iconUrl + "@3x.png"));
        mTv_title.setText(content);
        // The "title" extra carries styling rather than text, in the form "size,color". For
        // example, "16,#FF0000" gives a text size of 16 in red. It needs at least two
        // comma-separated parts, a float and a colour that Color.parseColor accepts, or this step
        // throws.
        String[] strs = title.split(",");
        mTv_title.setTextSize(Float.parseFloat(strs[0]));
        mTv_title.setTextColor(Color.parseColor(strs[1]));
    }

    @Override
    protected void request(int flag) {

    }

    @Override
    public void onClick(View v) {
        // Any click routed here closes the popup.
        finish();
    }
}
