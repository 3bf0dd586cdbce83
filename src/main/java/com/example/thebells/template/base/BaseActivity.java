/*
 * onCreate sets the layout from getLayoutId, then calls initView before initData, so subclasses
 * find their views first and fill them afterwards. The handler is built without an explicit
 * Looper, so it binds to the thread that creates the activity, the main thread. sendMsg can
 * therefore be called from a worker thread, and getMessage runs on the main thread.
 */
package com.example.thebells.template.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Base of the template screens: sets the layout, then runs initView and initData; sendMsg hands
 * a message to getMessage on the main thread.
 */
public abstract class BaseActivity extends Activity {

    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            getMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initView();
        initData();
    }

    protected void sendMsg(int what, Object obj) {
        // Message.obtain takes a message from the shared pool instead of allocating a new one.
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void getMessage(Message msg);

    public void showToast(String text) {
        // The application context is used, so the toast does not hold on to this activity.
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }
}
