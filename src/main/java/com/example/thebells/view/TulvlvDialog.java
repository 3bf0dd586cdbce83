/*
 * Shows a confirmation dialog with the current cache size in its text. The confirm button posts a
 * MoreCacheMSG on the default EventBus and closes, and the cancel button only closes, so the
 * clearing happens wherever that event is subscribed.
 */
package com.example.thebells.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.example.thebells.morePagerActivity.ClearCache;
import com.syralio.thebells.R;

import de.greenrobot.event.EventBus;

/**
 * Asks before the cache is cleared and shows its size; "清理" posts MoreCacheMSG on EventBus
 * (the More tab clears on it).
 */
public class TulvlvDialog extends Dialog implements View.OnClickListener {

    /**
     * Posted when the user confirms clearing the cache.
     */
    public static class MoreCacheMSG {
    }

    /**
     * Kept from the constructor because onCreate needs a Context to measure the cache size.
     */
    private Context tcontext;

    public TulvlvDialog(Context context) {
        super(context, R.style.NobackDialog);
        this.tcontext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, so it comes first in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tulvlv_dialog);
        TextView size = (TextView) findViewById(R.id.tv_cache_size);
        try {
            // If measuring the cache throws, the exception is only printed and the text view keeps
            // whatever the layout gave it.
            size.setText("当前缓存" + new ClearCache().getCaCheSizeFormat(tcontext) + "，确定清理吗？");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Button cancel = (Button) findViewById(R.id.buttonNegative);
        Button ok = (Button) findViewById(R.id.buttonPositive);
        cancel.setOnClickListener(this);
        ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonPositive:
                // The event is posted before dismiss(), so subscribers get it even though the
                // dialog closes right after.
                EventBus.getDefault().post(new MoreCacheMSG());
                dismiss();
                break;
            case R.id.buttonNegative:
                dismiss();
                break;
        }
    }
}
