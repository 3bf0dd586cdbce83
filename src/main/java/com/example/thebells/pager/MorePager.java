/*
 * Drives the "more" tab of the main screen: it inflates the page, injects its views, and switches
 * the user area between logged-in and logged-out by token length, both in initView and when login
 * broadcasts arrive. Every click goes through one onClick switch, which opens activities, starts
 * sharing through ShareSDK, or calls request. The HTTP callbacks in request either post messages
 * to mHandler (version check, banner image) or chain a second share-reward call. The constructor
 * registers the receiver and EventBus and writes the share icon off the UI thread; initData must
 * run before the sign row or a reward share, because it creates mUtils and mRingManager.
 */
package com.example.thebells.pager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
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

import com.example.thebells.MainActivity;
import com.example.thebells.application.BaseApplication;
import com.example.thebells.base.BasePager;
import com.example.thebells.morePagerActivity.AoutUsActivity;
import com.example.thebells.morePagerActivity.ClearCache;
import com.example.thebells.template.act.Act_Get_Gold;
import com.example.thebells.template.act.Act_Plugin;
import com.example.thebells.template.act.Act_Update;
import com.example.thebells.template.act.Act_User_Info;
import com.example.thebells.template.act.DialogActivity;
import com.example.thebells.template.act.LoginActivity;
import com.example.thebells.template.model.UpdateBean;
import com.example.thebells.template.utils.BellUtils;
import com.example.thebells.template.utils.ImageUtil;
import com.example.thebells.template.utils.ShareSweetUtils;
import com.example.thebells.template.view.CircleImageView;
import com.example.thebells.util.RingManager;
import com.example.thebells.util.SharedPreferencesHelper;
import com.example.thebells.view.GeiDialog;
import com.example.thebells.view.TulvlvDialog;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syralio.thebells.R;
import com.syralio.thebells.act.Act_Suggest;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更多页面
 */
public class MorePager extends BasePager implements View.OnClickListener {

    protected static final String tag = "MorePager";
    /**
     * Static, so the receiver and every MorePager write to the same view; each ViewUtils.inject
     * call overwrites it with the newest page's view.
     */
    @ViewInject(R.id.iv_user_icon)
    public static CircleImageView mUser_Icon;
    @ViewInject(R.id.tv_userPhone)
    public static TextView mUser_Name;
    /**
     * File name of the JPEG that initImagePath writes into the share SDK cache folder; the full
     * path ends up in testImage.
     */
    private static final String FILE_NAME = "share_icons.jpg";
    /**
     * Static so that the static unregisterBoradcastReceiver can reach it; each new MorePager
     * replaces it with its own receiver.
     */
    private static RingBroadCast receiveBroadCast;
    ClearCache clearCache;
    @ViewInject(R.id.linear_share)
    private LinearLayout linear_share;
    @ViewInject(R.id.linear_opinion)
    private LinearLayout linear_opinion;
    @ViewInject(R.id.linear_about_us)
    private LinearLayout linear_about_us;
    @ViewInject(R.id.linear_clear)
    private LinearLayout linear_clear;
    /**
     * 插件
     */
    @ViewInject(R.id.linear_plugin)
    private LinearLayout mPlugin;
    /**
     * 签到
     */
    @ViewInject(R.id.linear_sign)
    private LinearLayout mSign;
    /**
     * 版本更新
     */
    @ViewInject(R.id.version_update)
    private LinearLayout mVersion_Update;
    @ViewInject(R.id.iv_login_bg)
    private ImageView mIv_Login_Bg;
    private HttpUtils mUtils;
    /**
     * Dialog_info and Dialog_Guide are copies of FirstDialogInfo and isfirst taken in onEvent, and
     * decide which preference flags are written back after the cache is cleared.
     */
    private int Dialog_info;
    private int Dialog_Guide;

    /**
     * 登陆区域
     */
    @ViewInject(R.id.un_login)
    private LinearLayout mUnLogin;
    @ViewInject(R.id.login_finish)
    private RelativeLayout mLogin__Ok;
    @ViewInject(R.id.is_vip_icon)
    private ImageView mIv_Vip;
    @ViewInject(R.id.tv_isVip)
    private TextView mTv_Vip;
    @ViewInject(R.id.relative_more)
    private RelativeLayout mRelative_More;
    /**
     * 点击登录
     */
    @ViewInject(R.id.logining)
    private Button mLogin_Start;
    private Dialog mDialog;
    private String mVersionName;
    private RingManager mRingManager;
    /**
     * Read once in the constructor; later changes to the stored preference do not reach this
     * field.
     */
    private int FirstDialogInfo;
    private int isfirst;
    private SharedPreferencesHelper sputils;
    private AlertDialog.Builder mBuilder;
    private PlatformActionListener palistener;
    private SharedPreferencesHelper spHelper;

    /**
     * mIconUrl, mContent and mTitle are filled from the first share-reward reply (request 100) and
     * passed to DialogActivity once the second call (request 101) succeeds.
     */
    private String mIconUrl;
    private String mContent;
    private String mTitle;
    /**
     * 定义Handler，接受参数，显示到UI界面上
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 102:
                    String cache = (String) msg.obj;
                    try {
                        JSONObject json = new JSONObject(cache);
                        // The image URL is read from body.w.p4; a missing key throws
                        // JSONException, which is logged and leaves the banner unchanged.
                        JSONObject body = json.getJSONObject("body");
                        JSONObject w = body.getJSONObject("w");
                        String url = w.getString("p4");
                        if (!TextUtils.isEmpty(url)) {
                            ImageLoader.getInstance().displayImage(url, mIv_Login_Bg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                case 1:
                    // Sent by showUnLoad 600 ms after it shows mDialog, so the hint closes on its
                    // own.
                    if (mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    break;

                case 2:
                    String data = (String) msg.obj;
                    // performar returns null unless the reply holds both infoContent and topImg,
                    // so an empty or unexpected reply also leads to the no-update dialog.
                    UpdateBean bean = performar(data);
                    String locaName = BellUtils.getPackageVersion(context);
                    if (bean == null) {
                        showNoUpdate();
                        return;
                    }
                    String netName = bean.body.appVersion;
                    // Only a negative result from comparing the local version with the server
                    // version opens Act_Update with the reply body; zero or positive results show
                    // the no-update dialog.
                    if (BellUtils.compareVersions(locaName, netName) < 0) {
                        Intent intent = new Intent(context
                                .getApplicationContext(),
                                Act_Update.class);
                        intent.putExtra("bean", bean.body);
                        context.startActivity(intent);
                    } else {
                        showNoUpdate();
                    }
                    break;
                default:
                    break;
            }

        }


    };
    /**
     * Path of the share icon on disk, or null when writing it failed; every share built in onClick
     * reads it.
     */
    private String testImage;

    /**
     * Shared player taken from BaseApplication; initData stops it each time this page is shown.
     */
    MediaPlayer mp;

    public MorePager(Context context) {
        super(context);
        this.context = context;

        spHelper = new SharedPreferencesHelper(context);
        mp = BaseApplication.mPlayer;

        // Registered here and only removed through unregisterBoradcastReceiver, which the owner
        // has to call with a context.
        receiveBroadCast = new RingBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ring.smslogin");
        filter.addAction("com.ring.logincancel");
        filter.addAction("com.ring.userinfo");
        context.registerReceiver(receiveBroadCast, filter);

        sputils = new SharedPreferencesHelper(context);// 第一次初始化弹框用到的
        FirstDialogInfo = sputils.getInt("FirstDialogInfo");
        isfirst = sputils.getInt("isfirst");

        ShareSDK.initSDK(context);

        // All three callbacks are empty, so share results, errors and cancels are ignored on every
        // platform that gets this listener.
        palistener = new PlatformActionListener() {

            @Override
            public void onError(Platform arg0, int arg1, Throwable arg2) {

            }

            @Override
            public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {

            }

            @Override
            public void onCancel(Platform arg0, int arg1) {

            }
        };
        // Decoding the bitmap and writing it to disk on a separate thread keeps this work out of
        // the constructor's thread; shared_sdk can run the same method, hence the lock inside it.
        new Thread() {
            @Override
            public void run() {
                initImagePath();
            }
        }.start();
        // After registration, onEvent receives each posted TulvlvDialog.MoreCacheMSG.
        EventBus.getDefault().register(this);

    }


    public static void unregisterBoradcastReceiver(Context context) {

        // unregisterReceiver throws for a receiver that is not registered, so a repeated or early
        // call is swallowed here.
        try {
            context.unregisterReceiver(receiveBroadCast);
        } catch (Exception e) {

        }

    }

    /**
     * 设置分享空间的图标
     */
    @Override
    public void initImagePath() {
        // The class-level lock keeps the background call from the constructor and the call from
        // shared_sdk from writing the file at the same time.
        synchronized (BasePager.class) {
        try {
            String cachePath = com.mob.tools.utils.R.getCachePath(context, null);
            String path = cachePath + FILE_NAME;
            File file = new File(path);
            // The icon is written only when no file exists; after that, calls just reuse the
            // existing path.
            if (!file.exists()) {
                file.createNewFile();
                Bitmap pic = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_180x180_share);
                FileOutputStream fos = new FileOutputStream(file);
                pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
            }
            testImage = path;
        } catch (Throwable t) {
            t.printStackTrace();
            testImage = null;
        }
        }

    }

    @Override
    public View initView() {
        view = View.inflate(context, R.layout.pager_more, null);

        ViewUtils.inject(this, view);
        mVersionName = BellUtils.getPackageVersion(context);

        // Starts in the logged-out state; the token check below decides the final state.
        mLogin__Ok.setVisibility(View.GONE);
        mUnLogin.setVisibility(View.VISIBLE);

        RingManager ringManager = new RingManager(context);
        // A token longer than five characters counts as logged in; the sign click and the smslogin
        // broadcast use the same test.
        if (ringManager.getToken().length() > 5) {
            mLogin__Ok.setVisibility(View.VISIBLE);
            mUnLogin.setVisibility(View.GONE);
            mUser_Name.setText(RingManager.getUserName(context));
            mUser_Icon.setImageBitmap(ImageUtil.getBitmap("userHead", context));
        } else {
            mLogin__Ok.setVisibility(View.GONE);
            mUnLogin.setVisibility(View.VISIBLE);
        }
        mLogin_Start.setOnClickListener(this);

        linear_opinion.setOnClickListener(this);
        linear_share.setOnClickListener(this);
        linear_about_us.setOnClickListener(this);
        linear_clear.setOnClickListener(this);
        mLogin__Ok.setOnClickListener(this);
        mSign.setOnClickListener(this);
        mVersion_Update.setOnClickListener(this);
        clearCache = new ClearCache();
        mPlugin.setOnClickListener(this);
        // button1 opens the GeiDialog share panel through shared_sdk.
        view.findViewById(R.id.button1).setOnClickListener(this);
        try {
            // The returned size is discarded; errors from the size calculation are only logged.
            clearCache.getCaCheSizeFormat(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;

    }

    @Override
    public void initData() {
        // Created lazily, so repeated page visits keep one HttpUtils and one RingManager;
        // request(100), request(101) and the sign click rely on both.
        if (mUtils == null) {
            mUtils = new HttpUtils();
        }
        if (mRingManager == null) {
            mRingManager = new RingManager(context);
        }

        // Fetches the login banner image again each time the page is shown.
        request(102);

        // Calling stop then reset puts the shared MediaPlayer back into its idle state, so another
        // page can set a new data source.
        if (mp != null && mp.isPlaying()) {
            mp.stop();
            mp.reset();
        }

        // The sensor listener is removed only when Listener_tag is 10; SearchPagerTag is then set
        // to 11 for other code to read.
        if (BaseApplication.Listener_tag == 10) {
            BaseApplication.searchpagersensorManager.unregisterListener(BaseApplication.event);
        }
        BaseApplication.SearchPagerTag = 11;
        Log.i(tag, "MorePager的SearchPagerTag：" + BaseApplication.SearchPagerTag);


    }

    /**
     * Shows TulvlvDialog for the clear-cache row; onEvent handles TulvlvDialog.MoreCacheMSG posts.
     */
    public void diaolog11() {
        TulvlvDialog lvdialog = new TulvlvDialog(context);
        lvdialog.show();

    }

    /**
     * Builds a clear-cache prompt that cannot be cancelled; only the positive button clears the
     * cache, and the negative one just closes the prompt.
     */
    public void showClearDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.morepager_clear_cache_message, null);
        builder.setView(view);
        builder.setPositiveButton("清理", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                clearCache.clearCache(context);
                Toast.makeText(context, "清理内存完成~", Toast.LENGTH_SHORT).show();
            }
        });
        builder.setNegativeButton("取消", null);

        builder.setCancelable(false);

        builder.show();
    }

    /**
     * Each toast shows the button constant passed as which: -1 for positive, -2 for negative and
     * -3 for neutral.
     */
    public void showdialogdcz() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(R.drawable.ic_launcher);
        builder.setTitle("弹出警告框");
        builder.setMessage("确定删除吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(context, "positive: " + which, Toast.LENGTH_SHORT).show();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(context, "negative: " + which, Toast.LENGTH_SHORT).show();
            }
        });
        builder.setNeutralButton("忽略", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(context, "neutral: " + which, Toast.LENGTH_SHORT).show();
            }
        });
        builder.show();
    }

    @Override
    public void shared_sdk() {

        // Runs the icon writer on the calling thread so that testImage is set even if the
        // constructor's thread has not finished; the lock in initImagePath makes this call wait
        // for it.
        initImagePath();

        GeiDialog geiDialog = new GeiDialog(context);
        geiDialog.show();
        WindowManager.LayoutParams params = ((MainActivity) context).getWindow().getAttributes();
        // Dims the activity window to half opacity behind GeiDialog; the cast requires context to
        // be a MainActivity.
        params.alpha = 0.5f;
        ((MainActivity) context).getWindow().setAttributes(params);
    }

    //EventBus
    public void onEvent(TulvlvDialog.MoreCacheMSG msg) {

        // The values read at construction decide what is written back, not the current
        // preferences: a flag is written as 1 after the clear only if it was 1 when the pager was
        // built.
        Dialog_info = FirstDialogInfo;
        Dialog_Guide = isfirst;

        // Uses the ClearCache created in initView, so initView must have run before this event
        // arrives.
        clearCache.clearCache(context);
        Toast.makeText(context, "清理内存完成~", Toast.LENGTH_SHORT).show();

        if (Dialog_info == 1) {
            sputils.putInt("FirstDialogInfo", 1);
        }

        if (Dialog_Guide == 1) {
            sputils.putInt("isfirst", 1);
        }

    }

    @Override
    public void onClick(View v) {
        // sp is rebuilt on every click, but only the small_iv and small_tv cases use it; small_iv2
        // builds its own weiXinSp instead.
        Platform.ShareParams sp = new Platform.ShareParams();

        sp.setTitle("51铃声馆");
        sp.setText("极佳的视觉体验，专一、简单的铃声功能，赶紧来体验一下吧！http://www.ringtones.example/");
        sp.setImagePath(testImage);
        sp.setTitleUrl("http://www.ringtones.example/"); // 网友点击名称时，会跳转到该URL
        sp.setUrl("http://www.ringtones.example/");
        sp.setSite("51铃声馆");
        sp.setSiteUrl("http://www.ringtones.example/");

        // All six platforms are looked up on every click, also for rows that only open activities.
        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        Platform qzone = ShareSDK.getPlatform(QZone.NAME);
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        Platform wechatmomen = ShareSDK.getPlatform(WechatMoments.NAME);
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        Platform shortmessage = ShareSDK.getPlatform(ShortMessage.NAME);

        switch (v.getId()) {
            case R.id.button1: // 分享渠道
                shared_sdk();
                break;

            case R.id.linear_share:
                ShareSDK.initSDK(context);
                Platform.ShareParams mShareParams = new Platform.ShareParams();
                mShareParams.setTitle("51铃声馆");
                mShareParams.setText("新歌热曲时时有，爱机铃声天天换，51铃声馆，有你更精彩！http://www.ringtones.example/");
                mShareParams.setImagePath(testImage);
                mShareParams.setTitleUrl("http://www.ringtones.example/"); // 网友点击名称时，会跳转到该URL
                mShareParams.setUrl("http://www.ringtones.example/");
                mShareParams.setSite("51铃声馆");
                mShareParams.setSiteUrl("http://www.ringtones.example/");
                mShareParams.setShareType(4);
                // The ShareSweetUtils panel is attached to mRelative_More; a successful share
                // calls request(100), which starts the two-step reward call.
                ShareSweetUtils instance = ShareSweetUtils.getShareInstance();
                instance.setupViewpager(mRelative_More, (MainActivity) context, mShareParams, testImage, null, new ShareSweetUtils.ShareSuccessCallBack() {
                    @Override
                    public void success() {
                        request(100);

                    }
                });

                instance.showOrClose();
                break;
            case R.id.small_iv1: // 朋友圈
                wechatmomen.setPlatformActionListener(palistener); // 设置分享事件回调
                wechatmomen.share(sp);
                break;
            case R.id.small_iv2: // 微信好友
                // This share uses its own params: it carries a share type but no title URL or
                // site, and no listener is set on wechat before it.
                Platform.ShareParams weiXinSp = new Platform.ShareParams();
                weiXinSp.setTitle("51铃声馆");
                weiXinSp.setText("极佳的视觉体验，专一、简单的铃声功能，赶紧来体验一下吧！http://www.ringtones.example/");
                weiXinSp.setUrl("http://www.ringtones.example/");
                weiXinSp.setShareType(4);
                weiXinSp.setImagePath(testImage);
                wechat.share(weiXinSp);
                break;
            case R.id.small_iv3: // qq空间
                qzone.setPlatformActionListener(palistener); // 设置分享事件回调
                qzone.share(sp);
                break;
            case R.id.small_tv1: // 朋友圈
                wechatmomen.setPlatformActionListener(palistener); // 设置分享事件回调
                wechatmomen.share(sp);
                break;
            case R.id.small_tv2: // 微信好友
                wechat.setPlatformActionListener(palistener); // 设置分享事件回调
                wechat.share(sp);
                break;
            case R.id.small_tv3: // qq空间
                qzone.setPlatformActionListener(palistener); // 设置分享事件回调
                qzone.share(sp);
                break;
            case R.id.small_iv4: // qq
                qq.setPlatformActionListener(palistener); // 设置分享事件回调
                qq.share(sp);
                break;
            case R.id.small_iv5: // 新浪微博
                weibo.setPlatformActionListener(palistener); // 设置分享事件回调
                weibo.share(sp);
                break;
            case R.id.small_iv6: // 短信
                shortmessage.setPlatformActionListener(palistener); // 设置分享事件回调
                shortmessage.share(sp);
                break;

            case R.id.small_tv4: // qq
                qq.setPlatformActionListener(palistener); // 设置分享事件回调
                qq.share(sp);
                break;
            case R.id.small_tv5: // 新浪微博
                weibo.setPlatformActionListener(palistener); // 设置分享事件回调
                weibo.share(sp);
                break;
            case R.id.small_tv6: // 短信
                shortmessage.setPlatformActionListener(palistener); // 设置分享事件回调
                shortmessage.share(sp);
                break;

            case R.id.version_update:
                // Starts the version check; mHandler case 2 handles the reply.
                request(0);
                break;
            /************************** 用户区域 ****************************/

            case R.id.logining:// 点击登录
                Intent loginIntent = new Intent(context, LoginActivity.class);
                context.startActivity(loginIntent);
                break; // 点击跳转用户信息界面
            case R.id.login_finish:
                Intent intent = new Intent(context, Act_User_Info.class);
                context.startActivity(intent);
                break;
            case R.id.linear_sign:
                //已登录则进入签到页面
                if (mRingManager.getToken().length() > 5) {
                    Intent signIntent = new Intent(context, Act_Get_Gold.class);
                    context.startActivity(signIntent);
                } else {
                    //没有登录
                    showUnLoad();
                }

                break;

            case R.id.linear_opinion:
                Intent intent_opinion = new Intent();
                intent_opinion.setClass(context, Act_Suggest.class);
                context.startActivity(intent_opinion);

                break;
            case R.id.linear_about_us:

                Intent intent_about_us = new Intent();
                intent_about_us.setClass(context, AoutUsActivity.class);
                context.startActivity(intent_about_us);

                break;
            case R.id.linear_clear:
                diaolog11();
                break;
            case R.id.linear_plugin:
                Intent intentplugin = new Intent(context, Act_Plugin.class);// 到Act_Plugin界面
                context.startActivity(intentplugin);
                break;
            default:
                break;
        }

    }

    private void showNoUpdate() {
        // Each call replaces mDialog with a new Dialog; the window is dimmed to 0.5 while it shows
        // and set back to 1 when OK is tapped.
        mDialog = new Dialog(context, R.style.NobackDialog);
        View view = View.inflate(context, R.layout.alert_version, null);
        mDialog.setContentView(view);
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                WindowManager.LayoutParams mLayoutParams = ((MainActivity) context).getWindow()
                        .getAttributes();
                mLayoutParams.alpha = 1f;
                ((MainActivity) context).getWindow().setAttributes(mLayoutParams);
            }
        });
        mDialog.show();

        WindowManager.LayoutParams mLayoutParams = ((MainActivity) context).getWindow().getAttributes();
        mLayoutParams.alpha = 0.5f;
        ((MainActivity) context).getWindow().setAttributes(mLayoutParams);

        mDialog.show();
        // Not cancelable, so the back key does not close it; only the OK button does, and that
        // also restores the window alpha.
        mDialog.setCancelable(false);
    }

    private void showUnLoad() {
        mDialog = new Dialog(context, R.style.NobackDialog);
        View view = View.inflate(context, R.layout.alert_text, null);
        mDialog.setContentView(view);
        mDialog.show();
        // Message 1 reaches mHandler after 600 ms and dismisses whatever mDialog holds at that
        // moment.
        mHandler.sendEmptyMessageDelayed(1, 600);
    }


    public UpdateBean performar(String json) {
        UpdateBean data = null;

        // Both keys must appear in the raw text before Gson runs; a null, empty or other reply
        // yields null, which case 2 of mHandler treats as no update.
        if (json != null && json.length() > 0 && json.contains("infoContent") && json.contains("topImg")) {
            Gson gson = new Gson();
            data = gson.fromJson(json, UpdateBean.class);
        }
        return data;
    }

    /**
     * 请求数据
     */
    private void request(int flag) {
        // flag picks the call: 0 is the version check, 100 and 101 are the two share-reward steps,
        // 102 is the banner image; any other value does nothing.
        switch (flag) {
            case 0:
                if (mUtils == null) {
                    mUtils = new HttpUtils();
                }
                // The URL path ends with the installed version name followed by .do.
                String url = "http://api.bizhi.ringtones.example/w/getVersionDialog/2/1/" + BellUtils.getPackageVersion(context) + ".do";
                mUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        Message msg = Message.obtain();
                        msg.what = 2;
                        msg.obj = responseInfo.result;
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A network failure shows the same no-update dialog as an up-to-date
                        // reply.
                        showNoUpdate();
                    }
                });
                break;
            case 100: //领取
                // frequency 0 marks the first reward step; mUtils and mRingManager must already
                // exist, which initData ensures.
                String shareUrl = "http://api.ring.ringtones.example/crt/userShare.do?phone=" + mRingManager.getPhoneNum() + "&frequency=" + 0;//first
                mUtils.send(HttpRequest.HttpMethod.GET, shareUrl, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Only a reply that contains both content and title is parsed; any other
                        // reply is taken as a finished share and shown as a toast.
                        if (responseInfo.result.contains("content") && responseInfo.result.contains("title")) {
                            try {
                                JSONObject json = new JSONObject(responseInfo.result);
                                int msgCode = json.getInt("msgCode");

                                JSONObject body = json.getJSONObject("body");

                                // Stored in fields so that the callback of request(101) can pass
                                // them to DialogActivity.
                                mIconUrl = body.getString("icoUrl");
                                mContent = body.getString("content");
                                mTitle = body.getString("title");


                                // A msgCode of 0 moves on to the second step; any other code stops
                                // after the texts are stored.
                                if (msgCode == 0) {
                                    request(101);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {

                            //领取成功
                            Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Toast.makeText(context, "领取失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            case 101: //领取
                // frequency 1 marks the second step; DialogActivity opens only when this reply's
                // msgCode is also 0.
                String addUrl = "http://api.ring.ringtones.example/crt/userShare.do?phone=" + mRingManager.getPhoneNum() + "&frequency=" + 1;//second
                mUtils.send(HttpRequest.HttpMethod.GET, addUrl, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            int isSuccess = json.getInt("msgCode");
                            if (isSuccess == 0) {
                                Intent intent = new Intent(context, DialogActivity.class);
                                intent.putExtra("iconUrl", mIconUrl);
                                intent.putExtra("content", mContent);
                                intent.putExtra("title", mTitle);
                                context.startActivity(intent);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Toast.makeText(context, "领取失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            case 102:
                if (mUtils == null) {
                    mUtils = new HttpUtils();
                }
                String banner = "http://api.ring.ringtones.example/crt/getImgResource.do";
                mUtils.send(HttpRequest.HttpMethod.GET, banner, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String cache = responseInfo.result;
                        // Replies of 100 characters or fewer are dropped, so the current banner
                        // stays.
                        if (cache.length() > 100) {
                            Message msg = Message.obtain();
                            msg.what = 102;
                            msg.obj = cache;
                            mHandler.sendMessage(msg);
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                    }
                });
                break;
        }


    }

    /**
     * Inner class, so it can update this pager's views and fields; it takes the same simple name
     * as the app-level RingBroadCast it extends.
     */
    public class RingBroadCast extends com.example.thebells.RingBroadCast {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Creates mRingManager when a broadcast arrives before initData has run.
            if (mRingManager == null) {
                mRingManager = new RingManager(context);
            }

            if (intent.getAction().equals("com.ring.logincancel")) {
                mLogin__Ok.setVisibility(View.GONE);
                mUnLogin.setVisibility(View.VISIBLE);


                // On logout the logged-out area is shown, the cache is cleared, the token is
                // removed and isfirst is set to 1 in preferences.
                ClearCache clearCache = new ClearCache();
                clearCache.clearCache(context);

                mRingManager.cleanToken();
                spHelper.putInt("isfirst", 1);
            }

            if (intent.getAction().equals("com.ring.smslogin")) {

                // Same five-character token test as initView, so a login that left no usable token
                // keeps the logged-out area.
                if (mRingManager.getToken().length() > 5) {
                    mLogin__Ok.setVisibility(View.VISIBLE);
                    mUnLogin.setVisibility(View.GONE);
                    mUser_Name.setText(RingManager.getUserName(context));
                    mUser_Icon.setImageBitmap(ImageUtil.getBitmap("userHead", context));
                } else {
                    mLogin__Ok.setVisibility(View.GONE);
                    mUnLogin.setVisibility(View.VISIBLE);
                }

            }

            // Only refreshes name and avatar; the visibility of the two login areas stays as it
            // is.
            if (intent.getAction().equals("com.ring.userinfo")) {
                mUser_Name.setText(RingManager.getUserName(context));
                mUser_Icon.setImageBitmap(ImageUtil.getBitmap("userHead", context));
            }
        }
    }
}
