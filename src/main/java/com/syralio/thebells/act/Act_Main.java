package com.syralio.thebells.act;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.thebells.template.utils.SPUtils;
import com.syralio.thebells.R;
import com.syralio.thebells.base.BaseAct;
import com.syralio.thebells.base.BaseApplication;
import com.syralio.thebells.data.BaseData;
import com.syralio.thebells.database.dao.CollectionDao;
import com.syralio.thebells.factory.BellFactory;
import com.syralio.thebells.factory.FragFactory;
import com.syralio.thebells.factory.MyBellFactory;
import com.syralio.thebells.frag.secondFrag.SearchFrag;
import com.syralio.thebells.utils.ShareSweetUtils;
import com.syralio.thebells.view.SetBellDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import cn.sharesdk.framework.Platform;

import com.android.volley.Request;
import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main screen: three tabs (ringtones, mine, categories) under a toolbar, a drawer with the user
 * screens, the frame_showView overlay where the lists open their second pages, and a bottom bar
 * for the ringtone now playing (set as ring, collect, share).
 */
public class Act_Main extends BaseAct implements View.OnClickListener {

    private static final int MSG_DOWNLOADED = 1;
    private static final int MSG_DOWNLOAD_FAILED = 2;

    /**
     * The ringtone now playing; an empty item until the first one is played.
     */
    public BaseData currentData = new BaseData();

    private final String[] titles = {"铃声", "我的", "分类"};
    private DrawerLayout mDrawerLayout;
    private ViewPager mViewPager;
    private RelativeLayout mRelativeMain;
    private LinearLayout mMenu;
    private TextView mTvPlayName;
    private TextView mTvUserName;
    private LogoutCast mLogoutCast;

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
        int[] ids = {R.id.tv_search, R.id.tv_setBell, R.id.tv_collect, R.id.tv_share,
                R.id.tv_userInfo, R.id.tv_gold, R.id.tv_suggest, R.id.tv_about};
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
        mViewPager.setOffscreenPageLimit(titles.length - 1);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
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

        mLogoutCast = new LogoutCast();
        registerReceiver(mLogoutCast, new IntentFilter("com.wcl.logout"));
        showUser();
    }

    public DrawerLayout getDrawerLayout() {
        return mDrawerLayout;
    }

    /**
     * Plays the item's preview and shows it in the bottom bar.
     */
    public void setPlayerinfo(BaseData data) {
        currentData = data;
        mTvPlayName.setText(data.name + "-" + data.singer);
        setNenuVisable(true);
        MediaPlayer player = BaseApplication.sMediaPlayer;
        try {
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
        String name = SPUtils.getString(this, "userName", "");
        if (TextUtils.isEmpty(name)) {
            name = SPUtils.getString(this, "photoNumber", "");
        }
        mTvUserName.setText(SPUtils.getBoolean(this, "isSingin", false) && !TextUtils.isEmpty(name) ? name : "未登录");
    }

    @Override
    public void onClick(View v) {
        boolean barAction = v.getId() == R.id.tv_setBell || v.getId() == R.id.tv_collect || v.getId() == R.id.tv_share;
        if (barAction && TextUtils.isEmpty(currentData.auditionUrl)) {
            // the bar can come back (firstPlay) before anything was played since the start
            showToast("请先播放一首铃声");
            return;
        }
        switch (v.getId()) {
            case R.id.tv_search:
                getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.trans_next_in, R.anim.trans_next_out)
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        .replace(R.id.frame_showView, new SearchFrag(), "search")
                        .addToBackStack("gifPageTwoFragment").commit();
                break;
            case R.id.tv_setBell:
                request(MSG_DOWNLOADED);
                break;
            case R.id.tv_collect:
                BaseData d = currentData;
                boolean added = new CollectionDao(this).insertItem(d.auditionUrl, d.count, d.duration, d.id,
                        d.imageUrl, d.name, d.singer, d.size);
                showToast(added ? "收藏成功" : "已经收藏过了");
                break;
            case R.id.tv_share:
                ShareSweetUtils share = ShareSweetUtils.getShareInstance();
                share.setupViewpager(mRelativeMain, this, null, new Platform.ShareParams(), currentData,
                        new ShareSweetUtils.ShareSuccessCallBack() {
                            @Override
                            public void success() {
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
        }
    }

    /**
     * The share reward: frequency 0 asks whether today's reward is open and brings the dialog's
     * texts, 1 takes it; then the share-gold dialog Act_Dialog shows those texts.
     */
    private void shareGold(final int frequency, final JSONObject offer) {
        String url = "http://api.bells.example/crt/userShare.do?phone="
                + SPUtils.getString(this, "photoNumber", "") + "&frequency=" + frequency;
        httpUtils.NetObject(Request.Method.GET, url, null, String.class, new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                try {
                    JSONObject json = new JSONObject((String) o);
                    JSONObject body = json.optJSONObject("body");
                    if (json.getInt("msgCode") != 0 || (frequency == 0 && (body == null || !body.has("content")))) {
                        showToast("分享成功");
                    } else if (frequency == 0) {
                        shareGold(1, body);
                    } else {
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
        mDrawerLayout.closeDrawer(GravityCompat.START);
        startActivity(new Intent(this, cls));
    }

    /**
     * Downloads the playing ringtone into BaseApplication.mBaseFile (once), then offers to set it.
     */
    @Override
    protected void request(int code) {
        final BaseData data = currentData;
        final String url = TextUtils.isEmpty(data.downloadUrl) ? data.auditionUrl : data.downloadUrl;
        String suffix = url.lastIndexOf('.') > url.lastIndexOf('/') ? url.substring(url.lastIndexOf('.')) : ".mp3";
        final File file = new File(BaseApplication.mBaseFile, data.id + suffix);
        if (file.exists()) {
            sendMsg(MSG_DOWNLOADED, file);
            return;
        }
        showLoading();
        new Thread(new Runnable() {
            @Override
            public void run() {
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
                    sendMsg(part.renameTo(file) ? MSG_DOWNLOADED : MSG_DOWNLOAD_FAILED, file);
                } catch (Exception e) {
                    part.delete();
                    sendMsg(MSG_DOWNLOAD_FAILED, file);
                }
            }
        }).start();
    }

    @Override
    protected void getMessage(Message msg) {
        dismissDialog();
        switch (msg.what) {
            case MSG_DOWNLOADED:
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
        unregisterReceiver(mLogoutCast);
    }

    /**
     * After a logout the drawer shows no user.
     */
    private class LogoutCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            showUser();
        }
    }
}
