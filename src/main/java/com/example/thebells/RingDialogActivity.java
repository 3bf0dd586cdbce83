/*
 * Shows a one-button dialog screen whose title is the "errorMsg" extra; a null or empty message
 * keeps the layout's own text. The button closes the screen.
 */
package com.example.thebells;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syralio.thebells.R;

public class RingDialogActivity extends Activity implements View.OnClickListener {
    private Button btnOk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ring_dialog_layout);
        btnOk = (Button) findViewById(R.id.btn_ring_ok);

        TextView tv_text = (TextView) findViewById(R.id.title_text);

        String errorMsg = getIntent().getStringExtra("errorMsg");
        if (!TextUtils.isEmpty(errorMsg)) {
            tv_text.setText(errorMsg);
        }

        btnOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only btnOk has this listener, so any click here finishes.
        finish();
    }
}
