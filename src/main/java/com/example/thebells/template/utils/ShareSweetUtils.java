/*
 * Keeps one shared instance that builds a SweetSheet share menu over a given RelativeLayout and
 * sends share parameters to the ShareSDK platform picked by menu position. setupViewpager stores
 * the params, the song data and one PlatformActionListener in fields, looks up six platforms, then
 * wires the sheet's item clicks to them. isSweetShow, showOrClose and closeSweetSheet then act on
 * the stored sheet. Each setup call replaces the state of the one before, and releaseOnDestroy
 * clears that state when the owning activity is destroyed, unless a newer setup has already
 * replaced the sheet.
 */
package com.example.thebells.template.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.example.thebells.template.model.BaseData;
import com.example.thebells.template.sweetsheet.entity.MenuEntity;
import com.example.thebells.template.sweetsheet.sweetpick.DimEffect;
import com.example.thebells.template.sweetsheet.sweetpick.SweetSheet;
import com.example.thebells.template.sweetsheet.sweetpick.ViewPagerDelegate;
import com.syralio.thebells.R;

import java.util.HashMap;

/**
 * 分享工具类
 */
public class ShareSweetUtils {
    /**
     * Created eagerly as the single instance, so every caller shares the fields below and the
     * latest setupViewpager call decides what each menu click shares.
     */
    private static ShareSweetUtils mShareSweetUtils=new ShareSweetUtils();
    private SweetSheet mSweetSheet;
    private Platform.ShareParams mShareParams;
    private Platform mWeibo;
    private BaseData mBaseData;
    private Platform mQzone;
    private Platform mWechat;
    private Platform mWechatMoments;
    private Platform mQq1;
    private Platform mShortMessage;
    private PlatformActionListener mListener;
    /**
     * Menu position of the latest click. It is written before each share starts and read later by
     * the listener's onComplete to decide whether to fire the success callback.
     */
    private int clickposition;

    /**
     * Private, so getShareInstance is the way callers reach the shared state.
     */
    private ShareSweetUtils(){

    }

    public static ShareSweetUtils getShareInstance(){

        return mShareSweetUtils;
    }

    // Drops the sheet and listener set up for this activity once it is destroyed.
    private void releaseOnDestroy(final Activity context, final SweetSheet sheet){
        // Registered on the Application rather than the activity, so the callback gets every
        // activity's lifecycle events and must filter for the one passed in.
        context.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle b) {}
            @Override public void onActivityStarted(Activity a) {}
            @Override public void onActivityResumed(Activity a) {}
            @Override public void onActivityPaused(Activity a) {}
            @Override public void onActivityStopped(Activity a) {}
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) {}
            @Override
            public void onActivityDestroyed(Activity a) {
                // Callbacks arrive for all activities; only the activity that set up this sheet
                // triggers the release.
                if (a != context) {
                    return;
                }
                // Unregisters first, so this callback runs at most once and the Application no
                // longer keeps it.
                a.getApplication().unregisterActivityLifecycleCallbacks(this);
                // Skips clearing when a later setupViewpager has already installed a new sheet,
                // for example when a second activity set up its own menu before this one was
                // destroyed. Clearing then would wipe the newer activity's state.
                if (mSweetSheet == sheet) {
                    // Detaches the shared listener from all six platforms, since its cancel toast
                    // captures the destroyed activity.
                    Platform[] platforms = {mWeibo, mQzone, mWechat, mWechatMoments, mQq1, mShortMessage};
                    for (Platform p : platforms) {
                        if (p != null) {
                            p.setPlatformActionListener(null);
                        }
                    }
                    // From here on, isSweetShow returns false, and showOrClose and closeSweetSheet
                    // do nothing until setup runs again.
                    mSweetSheet = null;
                    mListener = null;
                    mShareParams = null;
                    mBaseData = null;
                }
            }
        });
    }

    /**
     * Returns false both before any setup and after release.
     */
    public boolean isSweetShow(){
        if(mSweetSheet!=null){
            return mSweetSheet.isShow();
        }
        return false;
    }

    /**
     * Does nothing unless a sheet exists and is currently showing.
     */
    public void closeSweetSheet(){
        if (mSweetSheet != null && mSweetSheet.isShow()) {
            mSweetSheet.dismiss();
            mSweetSheet.show();
            mSweetSheet.toggle();
        }
    }

    /**
     * Opens or closes the sheet depending on its current state; does nothing before setup or after
     * release.
     */
    public void showOrClose(){
        if (mSweetSheet != null) {
            mSweetSheet.toggle();
        }
    }

    //增加回调函数
    public interface ShareSuccessCallBack{
        void success();
    }

    /**
     * shareParams must not be null because it is used at once. It is kept by reference and changed
     * in place by later clicks. path is a local image path used only for the default content when
     * data is null, and listener may be null.
     */
    public void setupViewpager(RelativeLayout boot, final Activity context, Platform.ShareParams shareParams, String path, final BaseData data, final ShareSuccessCallBack listener){
        // 即将share的Item的标题和图标
        mShareParams=shareParams;
        // Forces web page type even when the caller already filled in the params. With data
        // supplied, the caller's other fields are shared as given for positions 0 to 3.
        mShareParams.setShareType(Platform.SHARE_WEBPAGE);
        // With no song data, the app's default title, text, image and links are filled in.
        if(data==null){
            mShareParams.setTitle("51铃声馆");
            mShareParams.setText("新歌热曲时时有，爱机铃声天天换，51铃声馆，有你更精彩！" +
                    "http://www.sample-host.example/");
            mShareParams.setImagePath(path);
            mShareParams.setTitleUrl("http://www.sample-host.example/");
            mShareParams.setUrl("http://www.sample-host.example/");
            mShareParams.setSite("51铃声馆");
            mShareParams.setSiteUrl("http://www.sample-host.example/");
            mShareParams.setShareType(Platform.SHARE_WEBPAGE);
        }
        mBaseData=data;
        // One listener is reused by every platform. It reads clickposition when the share
        // completes, not when the item was clicked.
        mListener=new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                //分享成功的回调
                //clickposition为2代表短信，不需要回调接口
                if(clickposition!=2&&listener!=null){
                    listener.success();
                }

            }
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {


            }
            @Override
            public void onCancel(Platform platform, int i) {
                Toast.makeText(context, "取消分享", Toast.LENGTH_SHORT).show();
            }
        };

        // Looked up again on every setup, so the platform fields match the latest call.
        mWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        mQzone = ShareSDK.getPlatform(QZone.NAME);
        mWechat = ShareSDK.getPlatform(Wechat.NAME);
        mWechatMoments=ShareSDK.getPlatform(WechatMoments.NAME);
        mQq1=ShareSDK.getPlatform(QQ.NAME);
        mShortMessage=ShareSDK.getPlatform(ShortMessage.NAME);


         // Registered for release right after creation, so the sheet compared in releaseOnDestroy
         // is exactly this one.
         mSweetSheet = new SweetSheet(boot);
         releaseOnDestroy(context, mSweetSheet);

        //定义菜单Item
        mSweetSheet.setMenuList(R.menu.menu_sweet);
        mSweetSheet.setDelegate(new ViewPagerDelegate());
        //这个方式当菜单弹起的时候会添加一个蒙版
        mSweetSheet.setBackgroundEffect(new DimEffect(0.5f));
        //菜单点击监听
        mSweetSheet.setOnMenuItemClickListener(new SweetSheet.OnMenuItemClickListener() {
            @Override
            public boolean onItemClick( int position, MenuEntity menuEntity) {
                // Recorded before sharing so onComplete can tell a ShortMessage share (position 2)
                // from the others.
                clickposition=position;
                // Positions select 0 WechatMoments, 1 SinaWeibo, 2 ShortMessage, 3 QQ, 4 QZone and
                // 5 Wechat. Any other position shares nothing and returns true.
                if(position==0){
                    //微信朋友圈
                    //分享成功之后，回调接口
                    if (mWechatMoments.isClientValid()){
                        mWechatMoments.setPlatformActionListener(mListener);
                        mWechatMoments.share(mShareParams);
                    }else{
                        Toast.makeText(context, "未安装微信朋友圈", Toast.LENGTH_SHORT).show();
                        return false;
                    }

                }else if(position==1){
                    if(mWeibo.isClientValid()){
                        mWeibo.setPlatformActionListener(mListener);
                        mWeibo.share(mShareParams);

                    }else {
                        Toast.makeText(context, "未安装新浪微博客户端", Toast.LENGTH_SHORT).show();
                        return false;
                    }


                }else if(position==2){
                    // ShortMessage shares without a client check.
                    mShortMessage.setPlatformActionListener(mListener);
                    mShortMessage.share(mShareParams);

                }else if(position==3){
                    if(mQq1.isClientValid()){
                        mQq1.setPlatformActionListener(mListener);
                        mQq1.share(mShareParams);
                    }else{
                        Toast.makeText(context, "未安装QQ", Toast.LENGTH_SHORT).show();
                        return false;
                    }

                } else if(position==4){
                    //空间分享
                    if(data!=null){
                        mShareParams.setImageUrl(data.singerPicDir);
                        mShareParams.setTitle(data.songName);
                        mShareParams.setText(data.singerName+"\n\r为你的手机换一首铃声吧");
                        mShareParams.setUrl("http://api.sample-host.example/crt/share/"+data.musicId+".do");
                        mShareParams.setTitleUrl("http://api.sample-host.example/crt/share/"+data.musicId+".do");
                        mShareParams.setUrl("http://api.sample-host.example/crt/share/"+data.musicId+".do");
                        mShareParams.setSite("51铃声馆");
                        mShareParams.setSiteUrl("http://api.sample-host.example/crt/share/"+data.musicId+".do");
                        mShareParams.setShareType(Platform.SHARE_WEBPAGE);
                    }else{
                        mShareParams.setTitle("51铃声馆");
                        mShareParams.setText("新歌热曲时时有，爱机铃声天天换，51铃声馆，有你更精彩！" +
                                "http://www.sample-host.example/");
                        mShareParams.setImagePath(path);
                        mShareParams.setTitleUrl("http://www.sample-host.example/");
                        mShareParams.setUrl("http://www.sample-host.example/");
                        mShareParams.setSite("51铃声馆");
                        mShareParams.setSiteUrl("http://www.sample-host.example/");
                    }

                    // QZone, like ShortMessage, shares without checking for an installed client.
                    mQzone.setPlatformActionListener(mListener);
                    mQzone.share(mShareParams);
                }else if(position==5){
                    //微信客户端
                    if (mWechat.isClientValid()){
                        mWechat.setPlatformActionListener(mListener);
                        //重新初始化shareParams
                        Platform.ShareParams weiXinSp=new Platform.ShareParams();
                        if(data!=null){
                            // mShareParams is still updated with the song fields, and later clicks
                            // on other positions then send them.
                            mShareParams.setImageUrl(data.singerPicDir);
                            mShareParams.setTitle(data.songName);
                            mShareParams.setText(data.singerName+"\n\r为你的手机换一首铃声吧");
                            mShareParams.setUrl("http://api.sample-host.example/crt/share/"+data.musicId+".do");
                            mShareParams.setTitleUrl("http://api.sample-host.example/crt/share/"+data.musicId+".do");
                            mShareParams.setUrl("http://api.sample-host.example/crt/share/"+data.musicId+".do");
                            mShareParams.setSite("51铃声馆");
                            mShareParams.setSiteUrl("http://api.sample-host.example/crt/share/"+data.musicId+".do");

                            weiXinSp.setTitle(data.songName);
                            weiXinSp.setText(data.singerName+"\n\r为你的手机换一首铃声吧");
                            weiXinSp.setUrl("http://api.sample-host.example/crt/share/"+data.musicId+".do");
                            weiXinSp.setImageUrl(data.singerPicDir);
                        }else{
                            // Without data, Wechat gets the default content and the local image
                            // path.
                            weiXinSp.setImagePath(path);
                            weiXinSp.setTitle("51铃声馆");
                            weiXinSp.setText("新歌热曲时时有，爱机铃声天天换，51铃声馆，有你更精彩！" +
                                    "http://www.sample-host.example/");
                            weiXinSp.setUrl("http://www.sample-host.example/");
                        }
                        mShareParams.setShareType(Platform.SHARE_WEBPAGE);
                        weiXinSp.setShareType(Platform.SHARE_WEBPAGE);
                        mWechat.share(weiXinSp);
                    }else{
                        Toast.makeText(context, "未安装微信客户端", Toast.LENGTH_SHORT).show();
                        return false;
                    }

                }


                // Reached after any share is started and for positions outside 0 to 5.
                return true;
            }
        });

    }
}
