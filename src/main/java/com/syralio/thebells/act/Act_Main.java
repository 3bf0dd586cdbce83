/*
 * Wires the main screen's tabs, drawer and play bar, and carries the sign-in and ringtone download
 * flows. Network, SMS and download results are reported with sendMsg and handled by code in
 * getMessage, which moves each flow on to its next step. currentData is the state shared between
 * playback, the bar's buttons and the download. The UserCast receiver and the SMS handler are
 * registered in initData and released in onDestroy.
 */
package com.syralio.thebells.act;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.thebells.template.utils.SPUtils;
import com.syralio.thebells.R;
import com.syralio.thebells.base.BaseAct;
import com.syralio.thebells.base.BaseApplication;
import com.syralio.thebells.data.BaseData;
import com.syralio.thebells.data.UserInfoData;
import com.syralio.thebells.database.dao.CollectionDao;
import com.syralio.thebells.factory.BellFactory;
import com.syralio.thebells.factory.FragFactory;
import com.syralio.thebells.factory.MyBellFactory;
import com.syralio.thebells.frag.secondFrag.SearchFrag;
import com.syralio.thebells.idl.Constanct;
import com.syralio.thebells.utils.AppTools;
import com.syralio.thebells.utils.MessageConstant;
import com.syralio.thebells.utils.ShareSweetUtils;
import com.syralio.thebells.view.SetBellDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.framework.Platform;
import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main screen: three tabs (ringtones, mine, categories) under a toolbar, a drawer with the user
 * screens, the frame_showView overlay where the lists open their second pages, and a bottom bar
 * for the ringtone now playing (set as ring, collect, share). While nobody is signed in, the
 * drawer's header opens the sign-in: phone number, SMS code, then the user's record and the day's
 * gold from the back end.
 */
public class Act_Main extends BaseAct implements View.OnClickListener {

    /**
     * MSG_DOWNLOADED is also passed as a request code. request() reaches the download path only
     * because it matches none of the three MessageConstant cases, and getMessage tells these apart
     * from those codes.
     */
    private static final int MSG_DOWNLOADED = 1;
    private static final int MSG_DOWNLOAD_FAILED = 2;

    /**
     * The ringtone now playing; an empty item until the first one is played.
     */
    public BaseData currentData = new BaseData();

    /**
     * The number of titles fixes the page count and the offscreen limit.
     */
    private final String[] titles = {"铃声", "我的", "分类"};
    private DrawerLayout mDrawerLayout;
    private ViewPager mViewPager;
    private RelativeLayout mRelativeMain;
    private LinearLayout mMenu;
    private TextView mTvPlayName;
    private TextView mTvUserName;
    private UserCast mUserCast;
    /**
     * Replaced by every showSignIn and dismissed by the last sign-in step.
     */
    private Dialog mSignIn;
    /**
     * Stored only when a code is submitted; all three back-end sign-in URLs are built from it.
     */
    private String mSignPhone;

    /** The SMS code's answers (on any thread) go to the handler. */
    private final EventHandler mSmsHandler = new EventHandler() {
        @Override
        public void afterEvent(int event, int result, Object data) {
            // Every event other than EVENT_GET_VERIFICATION_CODE is reported as a submit, with
            // true only for RESULT_COMPLETE.
            sendMsg(event == SMSSDK.EVENT_GET_VERIFICATION_CODE ? MessageConstant.SMSSSDK_GET_VERIFICATION_CODE
                    : MessageConstant.SMSSSDK_SUBMIT_VERIFICATION_CODE, result == SMSSDK.RESULT_COMPLETE);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.act_main;
    }

    @Override
    protected void initView() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mViewPager = (ViewPager) findViewById(R.id.viewpager_main);
        mRelativeMain = (RelativeLayout) findViewById(R.id.relative_main);
        mMenu = (LinearLayout) findViewById(R.id.linear_menu);
        mTvPlayName = (TextView) findViewById(R.id.tv_playName);
        mTvUserName = (TextView) findViewById(R.id.tv_userName);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_main);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(GravityCompat.START);
            }
        });
        // findViewById returns null for an id missing from the layout, so every id listed here
        // must exist in act_main.
        int[] ids = {R.id.tv_search, R.id.tv_setBell, R.id.tv_collect, R.id.tv_share,
                R.id.tv_userInfo, R.id.tv_gold, R.id.tv_suggest, R.id.tv_about, R.id.tv_userName};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    protected void initData() {
        // The factories keep their fragments in static caches; those of an earlier main screen
        // belong to a finished activity.
        FragFactory.clear();
        BellFactory.clear();
        MyBellFactory.clear();
        // A limit of 2 (3 titles minus 1) keeps all three tab pages alive at once.
        mViewPager.setOffscreenPageLimit(titles.length - 1);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Pages come from FragFactory, which was cleared just above, so this screen builds
                // fresh fragments.
                return FragFactory.getFrag(position);
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        ((TabLayout) findViewById(R.id.tab_main)).setupWithViewPager(mViewPager);

        // Registered here and unregistered in onDestroy; both sign-in and logout broadcasts
        // refresh the header.
        mUserCast = new UserCast();
        IntentFilter filter = new IntentFilter(Constanct.LOGOUT_SUCCESS);
        filter.addAction(Constanct.SINGIN_SUCCESS);
        registerReceiver(mUserCast, filter);
        SMSSDK.registerEventHandler(mSmsHandler);
        showUser();
    }

    public DrawerLayout getDrawerLayout() {
        return mDrawerLayout;
    }

    /**
     * Plays the item's preview and shows it in the bottom bar.
     */
    public void setPlayerinfo(BaseData data) {
        // The item is stored before playback starts, so the bar acts on it even if preparing the
        // audio fails.
        currentData = data;
        mTvPlayName.setText(data.name + "-" + data.singer);
        setNenuVisable(true);
        MediaPlayer player = BaseApplication.sMediaPlayer;
        try {
            // reset() drops the previous source so the shared player can take a new one;
            // prepareAsync returns at once and onPrepared starts playback.
            player.reset();
            player.setDataSource(data.auditionUrl);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            player.prepareAsync();
        } catch (Exception e) {
            // On failure only a toast appears; the bar stays visible with the new name.
            showToast("播放失败");
        }
    }

    /**
     * Shows or hides the bottom bar. Once it has been shown, the lists keep room for it
     * (pref firstPlay).
     */
    public void setNenuVisable(boolean visible) {
        mMenu.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            // The flag is only ever set here, never cleared.
            SPUtils.setBoolean(this, "firstPlay", true);
        }
    }

    /**
     * Shows the ringtone tab.
     */
    public void setCurrentPager() {
        mViewPager.setCurrentItem(0);
    }

    private void showUser() {
        // The nickname is preferred and the stored phone number is the fallback.
        String name = SPUtils.getString(this, "userName", "");
        if (TextUtils.isEmpty(name)) {
            name = SPUtils.getString(this, "photoNumber", "");
        }
        // A name appears only while the signed-in flag is true and some name is stored; otherwise
        // the header reads 未登录.
        mTvUserName.setText(SPUtils.getBoolean(this, "isSingin", false) && !TextUtils.isEmpty(name) ? name : "未登录");
    }

    @Override
    public void onClick(View v) {
        boolean barAction = v.getId() == R.id.tv_setBell || v.getId() == R.id.tv_collect || v.getId() == R.id.tv_share;
        // An empty auditionUrl means currentData is still the initial empty item.
        if (barAction && TextUtils.isEmpty(currentData.auditionUrl)) {
            // the bar can come back (firstPlay) before anything was played since the start
            showToast("请先播放一首铃声");
            return;
        }
        switch (v.getId()) {
            case R.id.tv_search:
                // Search opens in the frame_showView overlay and goes on the back stack, so Back
                // removes it again.
                getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.trans_next_in, R.anim.trans_next_out)
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        .replace(R.id.frame_showView, new SearchFrag(), "search")
                        .addToBackStack("gifPageTwoFragment").commit();
                break;
            case R.id.tv_setBell:
                // Goes to the download path of request(); a ringtone already saved opens the set
                // dialog straight away.
                request(MSG_DOWNLOADED);
                break;
            case R.id.tv_collect:
                BaseData d = currentData;
                boolean added = new CollectionDao(this).insertItem(d.auditionUrl, d.count, d.duration, d.id,
                        d.imageUrl, d.name, d.singer, d.size);
                // A false result from insertItem is shown as already collected.
                showToast(added ? "收藏成功" : "已经收藏过了");
                break;
            case R.id.tv_share:
                ShareSweetUtils share = ShareSweetUtils.getShareInstance();
                // The share link is built from the ringtone id and used as the URL, title URL and
                // site URL alike.
                String link = "http://api.ringtones.example/crt/shareRt/" + currentData.id + ".do";
                Platform.ShareParams params = new Platform.ShareParams();
                params.setImageUrl(currentData.imageUrl);
                params.setTitle(currentData.name);
                params.setText(currentData.singer + "\n\r" + "为你的手机换一首铃声吧");
                params.setUrl(link);
                params.setTitleUrl(link);
                params.setSite("51铃声馆");
                params.setSiteUrl(link);
                share.setupViewpager(mRelativeMain, this, null, params, currentData,
                        new ShareSweetUtils.ShareSuccessCallBack() {
                            @Override
                            public void success() {
                                // A completed share starts the reward check at frequency 0.
                                shareGold(0, null);
                            }
                        });
                share.showOrClose();
                break;
            case R.id.tv_userInfo:
                open(Act_User_Info.class);
                break;
            case R.id.tv_gold:
                open(Act_Integral.class);
                break;
            case R.id.tv_suggest:
                open(Act_Suggest.class);
                break;
            case R.id.tv_about:
                open(Act_AboutUs.class);
                break;
            case R.id.tv_userName:
                // Tapping the name opens the sign-in only while nobody is signed in.
                if (!SPUtils.getBoolean(this, Constanct.USER_IS_SINGIN, false)) {
                    showSignIn();
                }
                break;
        }
    }

    /** The sign-in dialog: a phone number, the SMS code that the SDK sends to it, 登录. */
    private void showSignIn() {
        // A new dialog is built on every tap and replaces the earlier one in mSignIn.
        mSignIn = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        mSignIn.setContentView(R.layout.act_login);
        final EditText phone = (EditText) mSignIn.findViewById(R.id.et_phoneNumber);
        final EditText code = (EditText) mSignIn.findViewById(R.id.et_testCode);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tel = phone.getText().toString().trim();
                // Cancel is checked first so it works with any input; the phone is then validated
                // for both sending a code and logging in, and the code itself is checked only for
                // login.
                if (v.getId() == R.id.tv_cancle) {
                    mSignIn.dismiss();
                } else if (!AppTools.getPhone(tel)) {
                    showToast("手机号码格式不正确");
                } else if (v.getId() == R.id.getTestCode) {
                    SMSSDK.getVerificationCode("86", tel);
                } else if (code.getText().toString().trim().length() == 0) {
                    showToast("电话号码或验证码为空");
                } else {
                    // The number is fixed when the code is submitted, so the later back-end steps
                    // use the number that was verified.
                    mSignPhone = tel;
                    SMSSDK.submitVerificationCode("86", tel, code.getText().toString().trim());
                }
            }
        };
        for (int id : new int[]{R.id.tv_cancle, R.id.getTestCode, R.id.login}) {
            mSignIn.findViewById(id).setOnClickListener(listener);
        }
        mSignIn.show();
    }

    /**
     * The sign-in's steps on the back end: the user's record (REQUEST_USER_INFO, or
     * REQUEST_USER_REGIST for a number without one), then the day's sign-in gold (REQUEST_SIGN_IN).
     * The last step stores the user and tells the screens (SINGIN_SUCCESS).
     */
    private void signInStep(int step, UserInfoData data) {
        // Trace for a new number: REQUEST_USER_INFO comes back with no body, so
        // REQUEST_USER_REGIST is sent; its body is stored and REQUEST_SIGN_IN follows; the sign-in
        // answer ends the chain. A null answer (network error) or a non-zero msgCode fails at any
        // step.
        if (data == null || data.msgCode != 0 || (data.body == null && step != MessageConstant.REQUEST_USER_INFO)) {
            showToast("登录失败");
        } else if (data.body == null) {
            request(MessageConstant.REQUEST_USER_REGIST);
        } else if (step != MessageConstant.REQUEST_SIGN_IN) {
            // The user's record is stored before the gold request, and this happens after either
            // the info or the register step.
            SPUtils.setString(this, Constanct.USER_PHONE_NUMBER, data.body.phone);
            SPUtils.setString(this, Constanct.USER_NAME, data.body.nickname);
            SPUtils.setString(this, Constanct.USER_PHOTO, data.body.hpImage);
            request(MessageConstant.REQUEST_SIGN_IN);
        } else {
            SPUtils.setInt(this, Constanct.USER_GOLD_NUMBER, data.body.userGold);
            SPUtils.setInt(this, Constanct.USER_TOMORROW_GOLD, data.body.tomorrowGold);
            SPUtils.setBoolean(this, Constanct.USER_IS_SINGIN, true);
            if (data.body.getGold) {
                // The toast shows the difference, so userGold 120 against beforeUserGold 100
                // reports 20 coins.
                showToast("签到成功,获得" + (data.body.userGold - data.body.beforeUserGold) + "金币");
            }
            mSignIn.dismiss();
            // This activity's own UserCast receives it too and updates the drawer header.
            sendBroadcast(new Intent(Constanct.SINGIN_SUCCESS));
        }
    }

    /**
     * The share reward: frequency 0 asks whether today's reward is open and brings the dialog's
     * texts, 1 takes it; then the share-gold dialog Act_Dialog shows those texts.
     */
    private void shareGold(final int frequency, final JSONObject offer) {
        // The phone comes from the "photoNumber" preference, so the reward is asked for the stored
        // user.
        String url = "http://api.bells.example/crt/userShare.do?phone="
                + SPUtils.getString(this, "photoNumber", "") + "&frequency=" + frequency;
        httpUtils.NetObject(Request.Method.GET, url, null, String.class, new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                try {
                    JSONObject json = new JSONObject((String) o);
                    JSONObject body = json.optJSONObject("body");
                    // A non-zero msgCode, or a frequency-0 answer with no "content", ends with the
                    // plain share toast and no reward.
                    if (json.getInt("msgCode") != 0 || (frequency == 0 && (body == null || !body.has("content")))) {
                        showToast("分享成功");
                    } else if (frequency == 0) {
                        // The frequency-0 body is passed along as offer, and the second call uses
                        // its texts once the reward has been taken.
                        shareGold(1, body);
                    } else {
                        // A missing icoUrl, content or title throws JSONException and falls back
                        // to the plain toast below.
                        startActivity(new Intent(Act_Main.this, Act_Dialog.class)
                                .putExtra("iconUrl", offer.getString("icoUrl"))
                                .putExtra("content", offer.getString("content"))
                                .putExtra("title", offer.getString("title")));
                    }
                } catch (JSONException e) {
                    showToast("分享成功");
                }
            }
        });
    }

    private void open(Class<?> cls) {
        // The drawer is closed first so it is shut when the user comes back from the opened
        // screen.
        mDrawerLayout.closeDrawer(GravityCompat.START);
        startActivity(new Intent(this, cls));
    }

    /**
     * The sign-in's requests (MessageConstant codes) under Constanct.REQUEST_USER_BASE_URL; any
     * other code downloads the playing ringtone into BaseApplication.mBaseFile (once), then offers
     * to set it.
     */
    @Override
    protected void request(final int code) {
        String user = Constanct.REQUEST_USER_BASE_URL;
        switch (code) {
            case MessageConstant.REQUEST_USER_INFO:
                userRequest(code, Request.Method.GET, user + "getUser/" + mSignPhone + ".do", null);
                return;
            case MessageConstant.REQUEST_USER_REGIST:
                Map<String, String> params = new HashMap<>();
                params.put("call", mSignPhone);
                params.put("nickname", mSignPhone);
                userRequest(code, Request.Method.POST, user + "update.do", params);
                return;
            case MessageConstant.REQUEST_SIGN_IN:
                userRequest(code, Request.Method.GET, user + "getUserGold.do?phone=" + mSignPhone, null);
                return;
        }
        final BaseData data = currentData;
        // The audition URL is used when there is no download URL.
        final String url = TextUtils.isEmpty(data.downloadUrl) ? data.auditionUrl : data.downloadUrl;
        // The extension is taken only when the last dot comes after the last slash: ".../b.m4a"
        // gives ".m4a", but ".../ring" on a dotted host gives ".mp3".
        String suffix = url.lastIndexOf('.') > url.lastIndexOf('/') ? url.substring(url.lastIndexOf('.')) : ".mp3";
        final File file = new File(BaseApplication.mBaseFile, data.id + suffix);
        // A file already named after this id counts as downloaded, so it is reused without
        // touching the network.
        if (file.exists()) {
            sendMsg(MSG_DOWNLOADED, file);
            return;
        }
        // The loading dialog is closed by dismissDialog at the start of getMessage, whatever the
        // result.
        showLoading();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The download is written to a .part file and renamed only when complete, so an
                // unfinished file never passes the exists check above.
                File part = new File(file.getPath() + ".part");
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) > 0; ) {
                            out.write(buf, 0, n);
                        }
                    } finally {
                        conn.disconnect();
                    }
                    // A rename that fails is reported the same way as a failed download.
                    sendMsg(part.renameTo(file) ? MSG_DOWNLOADED : MSG_DOWNLOAD_FAILED, file);
                } catch (Exception e) {
                    // Any failure deletes the partial file so the next attempt starts fresh.
                    part.delete();
                    sendMsg(MSG_DOWNLOAD_FAILED, file);
                }
            }
        }).start();
    }

    /**
     * An error answer is sent with a null object, which signInStep treats as a failed step.
     */
    private void userRequest(final int code, int method, String url, Map<String, String> params) {
        httpUtils.NetObject(method, url, params, UserInfoData.class, new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                sendMsg(code, o);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                sendMsg(code, null);
            }
        });
    }

    @Override
    protected void getMessage(Message msg) {
        // Runs for every message, so any pending loading dialog closes whatever the result.
        dismissDialog();
        switch (msg.what) {
            case MessageConstant.SMSSSDK_GET_VERIFICATION_CODE:
                // For the two SMS codes, obj is the Boolean that mSmsHandler built from
                // RESULT_COMPLETE.
                showToast((Boolean) msg.obj ? "验证码已发送" : "获取验证码失败");
                break;
            case MessageConstant.SMSSSDK_SUBMIT_VERIFICATION_CODE:
                if ((Boolean) msg.obj) {
                    // A verified code starts the back-end chain with the user's record.
                    request(MessageConstant.REQUEST_USER_INFO);
                } else {
                    showToast("验证码错误");
                }
                break;
            case MessageConstant.REQUEST_USER_INFO:
            case MessageConstant.REQUEST_USER_REGIST:
            case MessageConstant.REQUEST_SIGN_IN:
                signInStep(msg.what, (UserInfoData) msg.obj);
                break;
            case MSG_DOWNLOADED:
                // obj is the finished file, whether it was just downloaded or already on disk.
                SetBellDialog dialog = new SetBellDialog(this, currentData.name);
                dialog.setFile((File) msg.obj);
                dialog.show();
                break;
            case MSG_DOWNLOAD_FAILED:
                showToast("铃声下载失败");
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the share sheet first, then the drawer, and only then leaves the screen.
        ShareSweetUtils share = ShareSweetUtils.getShareInstance();
        if (share.isSweetShow()) {
            share.closeSweetSheet();
        } else if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mUserCast);
        // Matches the registration in initData, so the SDK no longer calls into this finished
        // activity.
        SMSSDK.unregisterEventHandler(mSmsHandler);
    }

    /**
     * After a sign-in, a rename or a logout the drawer's header shows the user, or no user.
     */
    private class UserCast extends BroadcastReceiver {
        /**
         * Whatever the action, the header is simply rebuilt from the stored preferences.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            showUser();
        }
    }
}
