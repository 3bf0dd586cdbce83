/*
 * Shows a small confirmation screen whose title is replaced by text saved under the key passed in
 * the "type" extra, and closes itself when its button is pressed.
 */
package com.example.thebells.template.act;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.thebells.template.utils.SPUtils;
import com.syralio.thebells.R;

public class Act_Ring_Dialog extends Activity implements View.OnClickListener {

    private TextView mTv_title;
    private Button mBtn_ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ring_ok_layout);
        String type=getIntent().getStringExtra("type");
        mTv_title = (TextView) findViewById(R.id.title_text);
        mBtn_ok = (Button) findViewById(R.id.btn_ring_ok);
        mBtn_ok.setOnClickListener(this);
        // The empty default means a missing key leaves the layout's own title in place; only
        // non-empty saved text replaces it.
        String str=SPUtils.getString(this,type,"");
        if(!TextUtils.isEmpty(str)){
            mTv_title.setText(str);
        }
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
