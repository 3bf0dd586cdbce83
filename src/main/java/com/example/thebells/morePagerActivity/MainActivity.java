/*
 * Settings screen whose rows turn grey on touch and, on release, open feedback or the about page,
 * show a share dialog, or ask to clear the cache. A ClearCache instance created in onCreate is
 * kept in a field. It is used to show the current cache size in tv_cache and, after the user
 * confirms, to clear the cache, at which point the label is set directly rather than measured
 * again.
 */
package com.example.thebells.morePagerActivity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syralio.thebells.R;
import com.syralio.thebells.act.Act_Suggest;

/**
 * 设置
 * 分享
 * 意见反馈
 * 关于作者
 * 清除缓存
 */
public class MainActivity extends FragmentActivity implements OnTouchListener {
    LinearLayout linear_settings, linear_share, linear_opinion, linear_about_us, linear_clear;
    LinearLayout linear_remind;
    AlertDialog dialog;
    ClearCache clearCache;
    TextView tv_cache;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.morepager_activity_main);
        com.example.thebells.MainActivity.initSystemBar(this);
        linear_settings = (LinearLayout) findViewById(R.id.linear_settings);
        linear_remind = (LinearLayout) findViewById(R.id.linear_remind);
        linear_share = (LinearLayout) findViewById(R.id.linear_share);
        linear_opinion = (LinearLayout) findViewById(R.id.linear_opinion);
        linear_about_us = (LinearLayout) findViewById(R.id.linear_about_us);
        linear_clear = (LinearLayout) findViewById(R.id.linear_clear);

        // Every row uses the same onTouch; linear_settings and linear_remind have no case there,
        // so they only get the highlight.
        linear_remind.setOnTouchListener(this);
        linear_settings.setOnTouchListener(this);
        linear_share.setOnTouchListener(this);
        linear_opinion.setOnTouchListener(this);
        linear_about_us.setOnTouchListener(this);
        linear_clear.setOnTouchListener(this);

        tv_cache = (TextView) findViewById(R.id.tv_cache);
        //初始化缓存工具类
        clearCache = new ClearCache();
        //获取当前缓存
        String text_size = null;
        // If measuring throws, the trace is printed and text_size stays null when passed to
        // setText, so the screen still opens.
        try {
            text_size = clearCache.getCaCheSizeFormat(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        tv_cache.setText(text_size);


    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Grey on down, white on cancel or up, and action only on up. True is returned for every
        // event so the view keeps receiving the gesture after ACTION_DOWN.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setBackgroundColor(Color.LTGRAY);
                break;
            case MotionEvent.ACTION_CANCEL:
                v.setBackgroundColor(Color.WHITE);
                break;
            case MotionEvent.ACTION_UP:
                v.setBackgroundColor(Color.WHITE);
                switch (v.getId()) {
                    case R.id.linear_share:
                        showShareDialg();
                        break;
                    case R.id.linear_opinion:
                        Intent intent_opinion = new Intent();
                        intent_opinion.setClass(this, Act_Suggest.class);
                        startActivity(intent_opinion);
                        break;
                    case R.id.linear_about_us:
                        Intent intent_about_us = new Intent();
                        intent_about_us.setClass(this, AoutUsActivity.class);
                        startActivity(intent_about_us);
                        break;
                    case R.id.linear_clear:
                        showClearDialog();
                        break;
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 确定清除吗？
     */
    public void showClearDialog() {
        // The dialog cannot be closed with the back key, so one of its two buttons must be
        // pressed.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View clearView = LayoutInflater.from(this).inflate(R.layout.morepager_clear_cache_message, null);
        builder.setView(clearView);

        builder.setPositiveButton("\ufffd\ufffd\ufffd\ufffd", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // After clearing, the label is set to a fixed "0MB" instead of calling
                // getCaCheSizeFormat again.
                clearCache.clearCache(MainActivity.this);
                tv_cache.setText("0MB");
                Toast.makeText(MainActivity.this, "\ufffd\ufffd\ufffd\ufffd\u0279\ufffd", Toast.LENGTH_SHORT).show();
            }
        });
        // A null listener still closes the dialog, because AlertDialog dismisses itself on a
        // button press.
        builder.setNegativeButton("\u0221\ufffd\ufffd", null);
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * 分享对话框
     */
    public void showShareDialg() {
        // Each call creates a fresh dialog and overwrites the dialog field.
        View share_view = LayoutInflater.from(this).inflate(R.layout.morepager_share, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        dialog = builder.setView(share_view).create();
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "\u0221\ufffd\ufffd", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // This dialog is the callback parameter, which shadows the field; here both refer
                // to the same shown dialog.
                dialog.dismiss();
            }
        });
        // Gravity and the animation style are set on the window before show so they apply to this
        // showing.
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        //窗口动画
        window.setWindowAnimations(R.style.More_mystyle);
        dialog.show();
    }

}
