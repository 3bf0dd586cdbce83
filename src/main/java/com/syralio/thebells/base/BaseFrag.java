/*
 * Abstract fragment base that inflates its layout once and hands back the same view whenever the
 * fragment's view is recreated. initView, HTTP helper setup, receiver registration and initData
 * run only on that first inflation. Handler messages reach getMessage, and becoming visible in a
 * pager triggers lazyLoad. A receiver for the update action calls update when isUpdate allows it.
 * The selected page code lives in a static field shared by every subclass, and the int constants
 * name the pages.
 */
package com.syralio.thebells.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.syralio.thebells.R;
import com.syralio.thebells.http.HttpHelper;
import com.example.thebells.template.utils.SPUtils;

import java.lang.reflect.Field;

public abstract class BaseFrag extends Fragment {

    protected HttpHelper mHttpUtils;
    private View mView;
    /**
     * Bound to the constructing thread's looper, and every message it receives goes to getMessage.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            getMessage(msg);
        }
    };
    private UpDateCast mCast;
    protected AlertDialog.Builder mBuilder;
    protected AlertDialog mDialog;


    protected Snackbar mSnackbar;
    /**
     * Static, so one Toast is shared by every fragment and new text replaces whatever is showing.
     */
    protected static Toast sToast;

    public static final int SELECTPAGER = 0; // 首页
    public static final int HOTPAGER = 1; //热门排行
    public static final int NEWPAGER = 2; //最新上传
    public static final int SEARCHPAGER = 3; //搜索
    public static final int SUBJECTPAGER = 4; //专题
    public static final int BIGEPAGER = 5; //个人
    public static final int RECOMMENDPAGER = 6; //站长推荐
    public static final int STATUEPAGER = 7; //雕塑排行
    public static final int COLLECTPAGER = 8; //我的收藏
    public static final int SORTTAGPAGER = 9; //分类标签

    /**
     * Static, so every BaseFrag subclass reads and writes the same value, with -1 lying outside
     * the page codes.
     */
    protected static   int currentPager=-1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Loads the saved page code from preferences: a stored 3 gives 3 and a missing key gives
        // -1, so the result is always the stored value or -1.
        currentPager=SPUtils.getInt(getActivity(),"currentPager",-1)!=-1?SPUtils.getInt(getActivity(),"currentPager",-1):-1;

        // A view kept from an earlier onCreateView is detached by clearing its old parent, since a
        // view that still has a parent cannot be attached again.
        if (mView != null) {
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }

        } else {
            // This branch runs once per fragment instance, so the receiver is registered once and
            // matched by the single unregister in onDestroy.
            mView = inflater.inflate(getlyoutId(), null);
            mHttpUtils = new HttpHelper(getActivity());
            initView(mView);
            mCast=new UpDateCast();
            IntentFilter filter=new IntentFilter();
            filter.addAction("com.wcl.update");
            getActivity().registerReceiver(mCast,filter);
            initData();
        }

        return mView;
    }

    protected abstract int getlyoutId();

    protected abstract void initData();

    protected abstract void initView(View v);

    protected abstract void getMessage(Message msg);

    protected abstract void request(int a);


    /**
     * Posts to the given handler, so the message only reaches this fragment's getMessage when that
     * handler is this one.
     */
    protected void sendMsg(Handler handler, int a, Object obj) {
        Message msg = handler.obtainMessage();
        msg.obj = obj;
        msg.what = a;
        handler.sendMessage(msg);
    }
    protected void sendMsg(int a, Object obj) {
        Message msg = handler.obtainMessage();
        msg.obj = obj;
        msg.what = a;
        handler.sendMessage(msg);
    }



    protected void showToast(String textString) {
        if (sToast == null) {
            sToast = Toast.makeText(getActivity(), textString, Toast.LENGTH_SHORT);
        } else {
            sToast.setText(textString);
        }
        sToast.show();

    }

    /**
     * A new Snackbar is built when none exists or the current one's getView() is not v, and
     * otherwise its text and action are updated in place.
     */
    protected void showSnacke(View v,String str,String action,View.OnClickListener listener){
        if(mSnackbar==null||mSnackbar.getView()!=v){
            mSnackbar= Snackbar.make(v,str,Snackbar.LENGTH_SHORT)
                    .setAction(action,listener);
        }else{
            mSnackbar.setText(str);
            mSnackbar.setAction(action,listener);
        }

         mSnackbar.show();
    }


    protected void showLoading() {
        if (mBuilder == null) {
            mBuilder = new AlertDialog.Builder(getActivity());

            View view = View.inflate(getActivity(), R.layout.dia_loading, null);
            mBuilder.setView(view);
            mDialog = mBuilder.show();
        } else {
            if (!mDialog.isShowing()) {
                mDialog.show();
            }
        }

    }

    protected void dismissDialog() {
        if (mBuilder != null) {
            mDialog.dismiss();
        }
    }


    //    ------------------------------ViewPage 左右滚动-----------------------------------

    protected boolean isVisible;

    /**
     * isVisible mirrors the pager's visibility hint, and becoming visible runs lazyLoad through
     * onVisible.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    protected void onVisible() {
        lazyLoad();
    }

    protected abstract void lazyLoad();

    protected void onInvisible() {
    }

    // Reset the support Fragment's mChildFragmentManager via reflection
    @Override
    public void onDetach() {
        super.onDetach();
        // A missing or inaccessible field is rethrown as an unchecked exception, which aborts the
        // detach.
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public int getCurrentPager() {
        return currentPager;
    }

    /**
     * This assigns the shared static field, so all fragments see the change, not just this one.
     */
    public void setCurrentPager(int currentPager) {
        this.currentPager = currentPager;
    }

    //                                           ---------动态更新主页--------------------------
    protected class UpDateCast extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // Subclasses opt in by overriding isUpdate to return true and update to refresh, and
            // with the defaults every broadcast is ignored.
            if(isUpdate()){
                update();
            }
        }
    }

    protected  boolean isUpdate(){
        return false;
    }

    protected  void update(){   }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(mCast);
        dismissDialog();
    }
}
