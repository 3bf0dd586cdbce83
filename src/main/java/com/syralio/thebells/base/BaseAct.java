/*
 * Abstract activity base that fixes the startup order for subclasses: theme, layout from
 * getLayoutId, HTTP helper, translucent status bar, then initView and initData. The HTTP helper
 * follows the lifecycle: it starts in onStart, stops in onStop and cancels everything on finish or
 * destroy. Handler messages are routed to getMessage, and the class keeps one reusable toast and
 * one loading dialog. All touches can be blocked through isTouchEvent.
 */
package com.syralio.thebells.base;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.syralio.thebells.R;
import com.syralio.thebells.http.HttpHelper;

public abstract  class BaseAct extends AppCompatActivity {

    protected HttpHelper httpUtils;

    private Toast toast;
    protected Bundle savedInstanceState;

    private AlertDialog.Builder mBuilder;

    private   AlertDialog mDialog;

    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * constructs the activity, and sendMsg messages run getMessage there.
     */
    protected  Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            getMessage(msg);
        }
    };

    protected boolean isTouchEvent=true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before setContentView so that the inflated layout picks up this theme.
        setTheme(R.style.RedTheme);

        setContentView(getLayoutId());


        // Created before initView and initData so subclasses can already issue requests from them.
        httpUtils = new HttpHelper(getApplicationContext());
        isSystemBar();

        this.savedInstanceState = savedInstanceState;
        initView();
        initData();

    }
        protected void sendMsg(int w,Object obj){
            Message msg = Message.obtain();
            msg.what = w;
            msg.obj = obj;
            handler.sendMessage(msg);
        }



    protected abstract int getLayoutId();

    protected abstract void initData();

    protected abstract void initView();

    protected abstract void getMessage(Message msg);

    protected abstract void request(int code);

    private void isSystemBar() {
        if (Build.VERSION.SDK_INT >= 19) {
            // Translucent status bar
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Reuses one Toast, so a second call while one is visible replaces its text instead of queuing
     * another.
     */
    protected void showToast(String text) {
        if (toast == null) {
            toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        toast.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 打开界面是将true存入
        isTouchEvent = true;
    }


    @Override
    protected void onStop() {

        super.onStop();
        httpUtils.stop();
    }

    @Override
    protected void onStart() {

        super.onStart();
        httpUtils.start();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        httpUtils.cancelAll();
        dismissDialog();
    }

    @Override
    public void finish() {

        super.finish();
        httpUtils.cancelAll();
        dismissDialog();
    }


    /**
     * The first call builds and shows the dialog, and later calls only reshow that same dialog
     * when it is hidden.
     */
    protected void showLoading(){
        if(mBuilder==null) {
          mBuilder = new     AlertDialog.Builder(this, R.style.showLoading);

            View view = View.inflate(this,R.layout.dia_loading,null);
            mBuilder.setView(view);
            mDialog= mBuilder.show();
        }else{
            if(!mDialog.isShowing()) {
                mDialog.show();
            }
        }

    }

    /**
     * mDialog is assigned together with mBuilder, so a non-null builder means a dialog exists to
     * dismiss.
     */
    protected   void dismissDialog(){
        if(mBuilder!=null){
            mDialog.dismiss();
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 屏蔽掉触摸事件,加载数据过程中,点击其他任何区域都不响应
        if (isTouchEvent)
            return super.dispatchTouchEvent(ev);
        else
            return false;
    }



    public void  setProgressDialogCanceledOnTouchOutside(boolean is){
        if(mDialog!=null){
            mDialog.setCanceledOnTouchOutside(is);
        }
    }

}
