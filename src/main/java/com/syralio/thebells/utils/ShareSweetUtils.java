/*
 * Shows a bottom sheet of share targets and sends the current content to whichever one the user
 * taps, through ShareSDK platform handles. One eagerly created instance serves the whole app, so
 * each setupViewpager call replaces the sheet, share params, data and listener left by any earlier
 * call, and the other public methods act on whichever sheet was set up last. Each setup also hooks
 * its activity's destruction to detach the platform listeners and clear that state, unless a later
 * setup has already replaced the sheet. A completed share is reported through
 * ShareSuccessCallBack, except for the SMS entry.
 */
package com.syralio.thebells.utils;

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

import com.example.thebells.template.sweetsheet.entity.MenuEntity;
import com.example.thebells.template.sweetsheet.sweetpick.DimEffect;
import com.example.thebells.template.sweetsheet.sweetpick.SweetSheet;
import com.example.thebells.template.sweetsheet.sweetpick.ViewPagerDelegate;
import com.syralio.thebells.R;
import com.syralio.thebells.data.BaseData;

import java.util.HashMap;

public class ShareSweetUtils {

    /**
     * Shared by every platform this sheet shares through; created in setupViewpager and nulled
     * when the owning activity is destroyed.
     */
    private PlatformActionListener mListener;
    private Platform mWeibo;
    private Platform mQzone;
    private Platform mWechat;
    private Platform mWechatMoments;
    private Platform mQq1;
    private Platform mShortMessage;
    /**
     * The caller's params object; the QZone branch and the with-data WeChat branch write fields on
     * it, and those values stay for later shares from the same sheet.
     */
    private Platform.ShareParams mShareParams;
    private SweetSheet mSweetSheet;
    private BaseData mBaseData;
    /**
     * Menu position of the most recent tap, read by onComplete to skip the callback for position 2
     * (SMS); it is never reset, so a completion is judged by the last tap.
     */
    private int clickposition;
    /**
     * Created when the class loads; the private constructor keeps this the only instance.
     */
    private static ShareSweetUtils mShareSweetUtils = new ShareSweetUtils();
    private ShareSweetUtils(){

    }
    public static ShareSweetUtils getShareInstance(){
        return mShareSweetUtils;
    }

    // Drops the sheet and listener set up for this activity once it is destroyed.
    private void releaseOnDestroy(final Activity context, final SweetSheet sheet){
        // Registered on the Application because it receives callbacks for every activity; the
        // identity check below narrows them to the activity passed in.
        context.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle b) {}
            @Override public void onActivityStarted(Activity a) {}
            @Override public void onActivityResumed(Activity a) {}
            @Override public void onActivityPaused(Activity a) {}
            @Override public void onActivityStopped(Activity a) {}
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) {}
            @Override
            public void onActivityDestroyed(Activity a) {
                if (a != context) {
                    return;
                }
                // Unregistered first, so this callback runs at most once for its activity.
                a.getApplication().unregisterActivityLifecycleCallbacks(this);
                // Clears only if the sheet is still the one made for this activity; if a later
                // setupViewpager replaced it, that newer state is left alone.
                if (mSweetSheet == sheet) {
                    // The platform fields themselves stay set; only their listeners are detached.
                    Platform[] platforms = {mWeibo, mQzone, mWechat, mWechatMoments, mQq1, mShortMessage};
                    for (Platform p : platforms) {
                        if (p != null) {
                            p.setPlatformActionListener(null);
                        }
                    }
                    mSweetSheet = null;
                    mListener = null;
                    mShareParams = null;
                    mBaseData = null;
                }
            }
        });
    }

    public boolean isSweetShow(){
        // False when no sheet has been set up or it was cleared on destroy.
        return mSweetSheet != null?mSweetSheet.isShow():false;
    }

    public void closeSweetSheet(){
        if (mSweetSheet != null&&mSweetSheet.isShow()){
            mSweetSheet.dismiss();
            mSweetSheet.show();
            mSweetSheet.toggle();
        }
    }

    public void showOrClose(){
        if(mSweetSheet != null){
            // Does nothing before setupViewpager or after the owning activity's destruction has
            // cleared the sheet.
            mSweetSheet.toggle();
        }
    }

    public void close(){
        if (mSweetSheet != null){
            mSweetSheet.dismiss();
            mSweetSheet.toggle();
        }
    }

    /**
     * shareParams must be non-null because its share type is set right away; data may be null,
     * which selects the fixed default content in the QZone and WeChat branches, and only then is
     * imagePath used.
     */
    public void setupViewpager(RelativeLayout bootView, final Activity context, final String imagePath, Platform.ShareParams shareParams, BaseData data, final ShareSuccessCallBack callBack) {
        this.mShareParams = shareParams;
        mShareParams.setShareType(Platform.SHARE_WEBPAGE);
        this.mBaseData=data;
        mSweetSheet = new SweetSheet(bootView);
        // Tied to this exact sheet so the clean-up can tell whether this setup is still the
        // current one.
        releaseOnDestroy(context, mSweetSheet);

        mListener = new PlatformActionListener(){
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // Errors and cancels are ignored, so callBack hears only of completions; a null
                // callBack is allowed.
                if(clickposition != 2&&callBack != null){
                    callBack.success();
                }
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
            }

            @Override
            public void onCancel(Platform platform, int i) {
            }
        };


        mWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        mQzone = ShareSDK.getPlatform(QZone.NAME);
        mWechat = ShareSDK.getPlatform(Wechat.NAME);
        mWechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
        mQq1 = ShareSDK.getPlatform(QQ.NAME);
        mShortMessage = ShareSDK.getPlatform(ShortMessage.NAME);
        // Item order in menu_sweet must match the switch below: 0 WeChat Moments, 1 Weibo, 2 SMS,
        // 3 QQ, 4 QZone, 5 WeChat.
        mSweetSheet.setMenuList(R.menu.menu_sweet);
        mSweetSheet.setDelegate(new ViewPagerDelegate());
        mSweetSheet.setBackgroundEffect(new DimEffect(0.5f));
        mSweetSheet.setOnMenuItemClickListener(new SweetSheet.OnMenuItemClickListener() {
            @Override
            public boolean onItemClick(int position, MenuEntity menuEntity1) {
                clickposition = position;
                // A position outside 0 to 5 falls through to return true without sharing anything.
                switch (position) {
                    case 0:
                        //微信朋友圈
                        if(mWechatMoments.isClientValid()){
                            mWechatMoments.setPlatformActionListener(mListener);
                            mWechatMoments.share(mShareParams);
                        }else {
                            Toast.makeText(context,"未安装微信朋友圈",Toast.LENGTH_SHORT).show();
                            return false;
                        }
                        break;
                    case 1:
                        //新浪微博
                        if (mWeibo.isClientValid()){
                            mWeibo.setPlatformActionListener(mListener);
                            mWeibo.share(mShareParams);
                        }else{
                            Toast.makeText(context,"未安装新浪微博客户端",Toast.LENGTH_SHORT).show();
                            return false;
                        }
                        break;
                    case 2:
                        //短信
                        mShortMessage.setPlatformActionListener(mListener);
                        mShortMessage.share(mShareParams);
                        break;
                    case 3:
                        //QQ
                        if(mQq1.isClientValid()){
                            mQq1.setPlatformActionListener(mListener);
                            mQq1.share(mShareParams);
                        }else{
                            Toast.makeText(context,"未安装QQ",Toast.LENGTH_SHORT).show();
                            return false;
                        }
                        break;
                    case 4:
                        //QQ空间
                        if(mBaseData != null){
                            mShareParams.setImageUrl(mBaseData.imageUrl);
                            mShareParams.setTitle(mBaseData.name);
                            mShareParams.setText(mBaseData.singer+"\n\r"+"为你的手机换一首铃声吧");
                            mShareParams.setUrl("http://api.ringtones.example/crt/shareRt/"+ mBaseData.id+".do");
                            mShareParams.setTitleUrl("http://api.ringtones.example/crt/shareRt/"+mBaseData.id+".do");
                            mShareParams.setUrl("http://api.ringtones.example/crt/shareRt/"+mBaseData.id+".do");
                            mShareParams.setSite("51铃声馆");
                            mShareParams.setSiteUrl("http://api.ringtones.example/crt/shareRt/"+ mBaseData.id+".do");
                            mShareParams.setShareType(Platform.SHARE_WEBPAGE);
                        }else {
                            mShareParams.setTitle("51铃声馆");
                            mShareParams.setText("新歌热曲时时有，爱机铃声天天换，51铃声馆，有你更精彩！http://www.ringtones.example/");
                            mShareParams.setImagePath(imagePath);
                            mShareParams.setTitleUrl("http://www.ringtones.example/");
                            mShareParams.setUrl("http://www.ringtones.example/");
                            mShareParams.setSite("51铃声馆");
                            mShareParams.setSiteUrl("http://www.ringtones.example/");
                        }
                        mQzone.setPlatformActionListener(mListener);
                        mQzone.share(mShareParams);
                        break;
                    case 5:
                        //微信
                        if(mWechat.isClientValid()){
                            mWechat.setPlatformActionListener(mListener);
                            // WeChat is sent this fresh params object, not mShareParams; the
                            // mShareParams writes in the data branch only affect later shares
                            // through the other entries.
                            Platform.ShareParams weiXinSp = new Platform.ShareParams();
                            if(mBaseData != null){
                                mShareParams.setImageUrl(mBaseData.imageUrl);
                                mShareParams.setTitle(mBaseData.name);
                                mShareParams.setText(mBaseData.singer+"\n\r"+"为你的手机换一首铃声吧");
                                mShareParams.setUrl("http://api.ringtones.example/crt/shareRt/"+ mBaseData.id+".do");
                                mShareParams.setTitleUrl("http://api.ringtones.example/crt/shareRt/"+mBaseData.id+".do");
                                mShareParams.setUrl("http://api.ringtones.example/crt/shareRt/"+mBaseData.id+".do");
                                mShareParams.setSite("51铃声馆");
                                mShareParams.setSiteUrl("http://api.ringtones.example/crt/shareRt/"+ mBaseData.id+".do");
                                weiXinSp.setTitle(mBaseData.name);
                                weiXinSp.setText(mBaseData.singer+"\n\r"+"为你的手机换一首铃声吧");
                                weiXinSp.setUrl("http://api.ringtones.example/crt/shareRt/"+ mBaseData.id+".do");
                                weiXinSp.setImageUrl(mBaseData.imageUrl);
                            }else {
                                weiXinSp.setImagePath(imagePath);
                                weiXinSp.setTitle("51铃声馆");
                                weiXinSp.setText("新歌热曲时时有，爱机铃声天天换，51铃声馆，有你更精彩！http://www.ringtones.example/");
                                weiXinSp.setUrl("http://www.ringtones.example/");
                            }
                            mShareParams.setShareType(Platform.SHARE_WEBPAGE);
                            weiXinSp.setShareType(Platform.SHARE_WEBPAGE);
                            mWechat.share(weiXinSp);
                        }else{
                            Toast.makeText(context,"未安装微信客户端",Toast.LENGTH_SHORT).show();
                            return false;
                        }
                        break;

                }
                // Reached after every share attempt that did not hit a missing client, and for
                // unknown positions.
                return true;
            }
        });
    }

    public interface ShareSuccessCallBack{
        void success();
    }


}
