/*
 * Shows the logged-in user's personal colour ring tones as a list inside a pager, plays previews
 * through the shared application MediaPlayer, and lets the user choose a default ring. initData
 * registers a login/logout receiver and, when a token is present, asks RingManager for the
 * person's rings. The listener turns that answer into handler message 2 (rings exist) or 11
 * (none). Message 2 fetches the ring list (message 5), which then fetches the current default
 * (message 7) and moves it to the top. Item taps and the adapter's play area share
 * currentPosition, clickPosition and the adapter's mp, indexitem and isLoading to draw loading,
 * playing and paused states.
 */
package com.example.thebells.MyRingPagerActivity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.example.thebells.RingOkActivity;
import com.example.thebells.RingPhoneActivity;
import com.example.thebells.adapter.HMAdapter;
import com.example.thebells.application.BaseApplication;
import com.example.thebells.base.BasePager;
import com.example.thebells.bean.RingBean;
import com.example.thebells.mediaplay.CircleProgress;
import com.example.thebells.mediaplay.CustomView;
import com.example.thebells.template.model.BaseData;
import com.example.thebells.template.model.ColorBellData;
import com.example.thebells.util.ColorPublic;
import com.example.thebells.util.RingManager;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.syralio.thebells.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人铃音的彩色铃音
 */
public class MyRingPager_Color extends BasePager implements AdapterView.OnItemClickListener {
    /**
     * Filled by ViewUtils.inject in initView, so initView must run before initData touches any
     * injected view.
     */
    @ViewInject(R.id.autoListView)
    private ListView mListView;
    /**
     * Created once in initData, which attaches ringManagerLisener at the same time; it supplies
     * the token and the person-ring and set-default calls.
     */
    private RingManager ringManager;
    private RingAdapter mAdapter;
    /**
     * Backing list that the adapter reads by position; index 0 is drawn as the current default,
     * with a Change button instead of SetDefault.
     */
    private List<BaseData> mData;
    /**
     * xUtils client used by request() for the two GET queries.
     */
    private HttpUtils mHelper;
    /**
     * Holder of whichever row getView bound most recently; it is reassigned on every bind, so
     * click listeners capture a local copy instead.
     */
    private ViewHolder mViewHolder;
    /**
     * Copied from ringManager when message 2 arrives and inserted into both request URLs.
     */
    private String mToken;
    /**
     * Provides the highlight colour for the selected row in getView.
     */
    private ColorPublic colorUtils;

    //默认铃音的数据
    private BaseData mBaseData= null;

    //已登录但没有铃音数据时的显示
    @ViewInject(R.id.linear_unData)
    private LinearLayout mLinear_unData;

    //未登录时的界面显示
    @ViewInject(R.id.linear_unLogin)
    private LinearLayout mLinear_unLogin;
    /**
     * Opens RingPhoneActivity when the user is not logged in.
     */
    @ViewInject(R.id.login_new)
    private Button mLogin_new;//立即登录按钮

    /**
     * Directory where previews are cached as songName plus ".aac"; cacheFile resolves every cache
     * name against it.
     */
    private String basePath = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/meijieer55Cache/";
    //媒体播放器
    private MediaPlayer mediaPlayer = BaseApplication.mPlayer;

    /**
     * BasePager is given the context, and it is also kept in this.context, which the inflater,
     * receiver registration and toasts use.
     */
    public MyRingPager_Color(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Inflates the pager layout and binds the annotated fields before anything else uses them.
     */
    @Override
    public View initView() {
        view = View.inflate(context, R.layout.item_control_bell, null);
        ViewUtils.inject(this,view);
        //登陆页面的按钮
        mLogin_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,RingPhoneActivity.class);
                context.startActivity(intent);
            }
        });
        return view;
    }

    private int currentPosition = -1;//记录当前选中的条目位置，用于循环显示，当为－1时，取消所有选择
    /**
     * Tapping the same row twice returns both positions to -1, which the code below treats as a
     * stop.
     */
    private int clickPosition = -1;//当前点击的位置，当点击的不是当前位置时，执行播放，当点击当前位置时，则停止播放

    /**
     * Toggles the tapped row. Tapping a new row selects it and plays it, and tapping the selected
     * row again stops playback and clears the highlight. For example, tapping row 3 sets both
     * positions to 3, and tapping row 3 again sets both to -1.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        //判断点击条目item，
         final int playPosition = position;
        BaseData data = mData.get(position);

        if (clickPosition == position){
            //停止，并重置
            clickPosition = -1;
            currentPosition = -1;
        }else{
            clickPosition = position;
            currentPosition = position;
        }
        //本地缓存文件
        File file = cacheFile(data.songName);
        // A missing cache file starts a download. Playback below does not wait for it, so when the
        // file still has no content at the length check the preview streams from crbtListenDir.
        if (file != null && !file.exists()){
            //没有就去下载
            this.downCache(data.crbtListenDir,data.songName + ".aac");
        }
        // This branch is taken when audio is already playing or when the tap is a deselect.
        // MediaPlayer accepts setDataSource only after reset has returned it to the idle state, so
        // stop and reset come first.
        if (mediaPlayer.isPlaying() || currentPosition == -1){
            mediaPlayer.stop();
            mediaPlayer.reset();
            mAdapter.update();
            // Still -1 means the tap was a deselect, so only the rows are redrawn. Otherwise a
            // different row was tapped while playing, and it is loaded instead.
            if (clickPosition != -1){
                mAdapter.passIsLoading(playPosition,true);
                try {
                    // file is null when the name resolves outside the cache directory; a null,
                    // missing or empty file falls back to the remote preview URL.
                    if (file != null && file.length()>0) {
                        mediaPlayer.setDataSource(file.getAbsolutePath());
                    }else{
                        mediaPlayer.setDataSource(data.crbtListenDir);
                    }
                    // Preparation runs asynchronously and playback begins in the
                    // OnPreparedListener below. On an IOException the player is reset and the
                    // spinner is cleared.
                    mediaPlayer.prepareAsync();

                } catch (IOException e) {
                    e.printStackTrace();
                    mediaPlayer.reset();
                    mAdapter.passIsLoading(playPosition,false);
                }
                // When preparation finishes the row's spinner is cleared, playback starts, and the
                // player goes to the adapter so getView can draw its progress.
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mAdapter.passIsLoading(playPosition,false);
                        mediaPlayer.start();
                        mAdapter.passMediaPlayer(mediaPlayer,playPosition);
                    }
                });
            }else{
                mAdapter.update();
            }
        }else{
            // Nothing is playing and a row is selected. The row is marked as loading and the
            // adapter gets the player, so getView can tell which row to animate.
            mAdapter.passIsLoading(playPosition,true,mediaPlayer);
            if(mediaPlayer != null){
                mediaPlayer.stop();
                mediaPlayer.reset();
            }
            try {
                if (file != null && file.length()>0) {
                    mediaPlayer.setDataSource(file.getAbsolutePath());
                }else{
                    mediaPlayer.setDataSource(data.crbtListenDir);
                }
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
                mediaPlayer.reset();
                mAdapter.passIsLoading(playPosition,false);
            }
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mAdapter.passIsLoading(playPosition,false);
                    mediaPlayer.start();
                    mAdapter.passMediaPlayer(mediaPlayer,playPosition);
                }
            });

        }
    }

    /**
     * Views of one list row, stored as the row view's tag so recycled rows skip findViewById.
     */
    private class ViewHolder {
        public NetworkImageView netImageView;
        public TextView tv_Title;
        public Button btn_SetDefault;//设置为默认铃音
        public Button btn_Change;//更换铃音

        public ImageView pasue_Image;
        public CustomView customView;//进度加载
        public CircleProgress progress;//播放进度
        public RelativeLayout relativer_click;//播放的点击
    }

    @Override
    public boolean getIsFirst() {
        return false;
    }

    /**
     * 接受登陆成功的后发送的广播
     */
    private RingBroadCast receiveBroadCast;
    //* 注销关闭监听的广播
    public void unregisterBoradcastReceiver() {
        // Android throws when unregistering a receiver that is not registered. The exception is
        // swallowed, so a second call does not crash.
        try{
            context.unregisterReceiver(receiveBroadCast);
        }catch (Exception e){

        }
    }

    /**
     * Helpers, list and adapter are created only on the first call, so later calls keep the same
     * data. A new receiver is registered on every call. A token longer than five characters
     * selects the logged-in layout; a shorter token shows the login prompt.
     */
    @Override
    public void initData() {
        if (colorUtils == null){
            colorUtils  = new ColorPublic();
        }
        isFirstInit = true;
        if (mHelper == null) {
            mHelper = new HttpUtils();
        }
        if (mData == null) {
            mData = new ArrayList<>();
        }
        if (mAdapter == null) {
            mAdapter = new RingAdapter(mData, context);
        }
        //接受登录状态的广播
        receiveBroadCast = new RingBroadCast();
        // The receiver hears a successful login and a logout.
        IntentFilter filter = new IntentFilter();
        //监听短信发过来的广播
        filter.addAction("com.ring.smslogin");
        //注销回调
        filter.addAction("com.ring.logincancel");
        // RingBroadCast unregisters itself before calling initData again, so a login broadcast
        // swaps one registration for another.
        context.registerReceiver(receiveBroadCast,filter);

        // The listener is attached only when the manager is first created, so repeated initData
        // calls do not stack listeners.
        if (ringManager == null){
            ringManager = new RingManager(context);
            ringManager.addRingManagerLisener(ringManagerLisener);
        }
        if (ringManager.getToken().length() > 5){
            //做条目的加载显示内容的操作
            mLinear_unData.setVisibility(View.VISIBLE);
            // Rows left from an earlier load mean the empty hint can stay hidden.
            if (mData.size() > 0){
                //当数据请求成功后，就影藏了效果
                mLinear_unData.setVisibility(View.GONE);
            }
            //登陆成功
            Map<String,String> stringMap = new HashMap<>();
            stringMap.put("token",ringManager.getToken());
            // The answer comes back through ringManagerLisener.onSuccess with type 6.
            ringManager.queryPersonRing(stringMap);
            mLinear_unLogin.setVisibility(View.GONE);
        }else{
            // Logged out: show the login prompt, hide the list and drop any rows from a previous
            // session.
            mLinear_unLogin.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            //数据清空，并影藏无数据的提示
            mData.clear();
            mLinear_unData.setVisibility(View.GONE);
        }
        // The adapter and click listener are set in both branches, so the list is ready once rows
        // arrive.
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }
    /**
     * Carries network results and refresh ticks onto the thread that built the pager. The codes
     * are 2 (rings exist), 5 (list body), 6 (progress tick), 7 (default body) and 11 (no rings).
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The account has rings: show the list, take the token and fetch the ring box.
                case 2:
                    mListView.setVisibility(View.VISIBLE);
                    mLinear_unData.setVisibility(View.GONE);
                    mToken = ringManager.getToken();
                    request(0);
                    break;
                // The list is rebuilt from the response. If Gson fails, or the result or its body
                // is null, the exception is caught and the list stays empty. The default query
                // still follows.
                case  5:
                    mData.clear();
                    try {
                        ColorBellData data = performData((String) msg.obj);
                        mData.addAll(data.body);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    mAdapter.notifyDataSetChanged();
                    //进行下一步操作
                    request(1);
                    break;
                // Posted by getView 600 ms after drawing a playing row; redrawing that row posts
                // it again, so progress keeps moving while audio plays.
                case 6: //刷新进度条
                    mAdapter.update();
                    break;
                // Reads the default ring from the response body and looks for the list entry with
                // the same musicId and crbtListenDir. That entry is replaced by the parsed copy at
                // index 0. For example, [A, B, C] with B as default becomes [B', A, C]. With no
                // match the order is unchanged, and a missing key throws JSONException, which
                // leaves the list untouched.
                case 7://查询默认的铃音
                    String cache = (String) msg.obj;
                    try {
                        mBaseData = new BaseData();
                        JSONObject object = new JSONObject(cache).getJSONObject("body");
                        String music = object.getString("musicId");
                        String name = object.getString("singerName");
                        String address = object.getString("crbtListenDir");
                        String imgurl = object.getString("singerPicDir");
                        String songname = object.getString("songName");

                        mBaseData.musicId = music;//音乐ID
                        mBaseData.singerName = name;//演唱者
                        mBaseData.crbtListenDir = address; //试听音乐
                        mBaseData.songName = songname;//歌曲名字
                        mBaseData.singerPicDir = imgurl;//演唱者的图片地址

                        for (int i = 0; i < mData.size(); i++) {
                            if (mData.get(i).musicId.equals(music) && mData.get(i).crbtListenDir.equals(address)){
                                mData.remove(i);
                                mData.add(0,mBaseData);
                                break;
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // The account has no rings: hide the list and show the empty hint.
                case 11:
                    mListView.setVisibility(View.GONE);
                    mLinear_unData.setVisibility(View.VISIBLE);
                    break;

            }
        }
    };
    //登陆成功后的请求
    private RingManager.RingManagerLisener ringManagerLisener = new RingManager.RingManagerLisener() {
        // Type 6 answers queryPersonRing and is forwarded to mHandler as 2 or 11. Type 7 answers
        // ringDefault and opens the confirmation screen.
        @Override
        public void onSuccess(RingBean ringBean, int type) {
            Message msg = Message.obtain();
            switch (type){
                case 6:
                    if (ringBean.getToneInfos().size()>0) {
                        msg.what = 2;
                    }else{
                        msg.what = 11;
                    }
                    mHandler.sendMessage(msg);
                    break;
                case 7:
                    //请求默认铃音成功 跳转界面
                    Intent intent = new Intent(context, RingOkActivity.class);
                    // songName was stored by the SetDefault click just before ringDefault was
                    // called.
                    intent.putExtra("songName",songName);
                    context.startActivity(intent);
                    break;
            }
        }
        @Override
        public void onFailure(RingBean ringBean, int type) {

        }
    };
    /**
     * Type 0 fetches the user's ring box, and its body arrives as message 5. Type 1 fetches the
     * current default, and its body arrives as message 7. A toast warns when no token has been
     * copied yet.
     */
    private void request(int type){
        if(mToken == null){
            Toast.makeText(context, "登录出现问题", Toast.LENGTH_SHORT).show();
        }
        switch (type){
            case 0://个人有的铃音库
                String dataUrl =  "http://api.ring.example/crt/crbtboxQuery/"
                        + mToken
                        + ".do";
                // The raw response string is handed to mHandler, so parsing and list changes
                // happen in handleMessage.
                mHelper.send(HttpRequest.HttpMethod.GET, dataUrl, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Message msg = Message.obtain();
                        msg.what = 5;
                        msg.obj = responseInfo.result;
                        mHandler.sendMessage(msg);
                    }
                    @Override
                    public void onFailure(HttpException e, String s) {

                    }
                });
                break;
            case 1 :  //发送请求的的默认铃音
                String defauleUrl = "http://api.ring.example/crt/msisdnQuery/"
                        + mToken
                        + ".do";
                // The body is posted as message 7, where it is parsed and mData is reordered.
                mHelper.send(HttpRequest.HttpMethod.GET, defauleUrl, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Message msg = Message.obtain();
                        msg.what = 7;
                        msg.obj = responseInfo.result;
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {

                    }
                });
                break;
        }

    }

    /**
     * 个人彩铃列表的适配器
     */
    private class RingAdapter extends HMAdapter{
        /**
         * Player of the row last loading or playing; null until passIsLoading or passMediaPlayer
         * first supplies it. Until then getView draws no playback state.
         */
        private MediaPlayer mp;
        /**
         * Row that isLoading and the playing visuals apply to.
         */
        private int indexitem;
        private int palytag = 1;
        private boolean isLoading;//判断加载状态，processBar加载指示器

        /**
         * Records which player and row are playing, then redraws so that row shows progress.
         */
        public void passMediaPlayer(MediaPlayer itemmp,int singposition){
            mp = itemmp;
            indexitem = singposition;
            notifyDataSetChanged();
        }

        public RingAdapter(List list, Context context) {
            super(list, context);
        }
        @Override
        public void update() {
           notifyDataSetChanged();
        }
        /**
         * Marks one row as loading or not and redraws; the spinner shows only while the player is
         * not playing.
         */
        public void passIsLoading(int position,boolean isLoading){
            indexitem = position;
            this.isLoading = isLoading;
            notifyDataSetChanged();
        }
        /**
         * Also hands over the player, because getView draws playback state only once mp is set.
         */
        public void passIsLoading(int position,boolean isLoading,MediaPlayer itemmp){
            indexitem = position;
            mp = itemmp;
            this.isLoading = isLoading;
            notifyDataSetChanged();
        }
        /**
         * Binds row position from mData. Row 0 is treated as the default ring, and playback
         * visuals depend on mp, indexitem, isLoading and currentPosition.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final BaseData data = mData.get(position);
            if (convertView == null) {
                mViewHolder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_buy_color,
                        null);
                mViewHolder.relativer_click = (RelativeLayout) convertView.findViewById(R.id.play_relativelayout);
                mViewHolder.netImageView = (NetworkImageView) convertView.findViewById(R.id.hottest_iv_img);
                mViewHolder.pasue_Image = (ImageView)convertView.findViewById(R.id.hottest_list_iv2);

                mViewHolder.customView = (CustomView)convertView.findViewById(R.id.Loading_progressBar);
                mViewHolder.progress = (CircleProgress)convertView.findViewById(R.id.roundBar1);

                mViewHolder.btn_Change = (Button) convertView.findViewById(R.id.btn_change);
                mViewHolder.btn_SetDefault = (Button)convertView.findViewById(R.id.btn_setDefault);

                mViewHolder.tv_Title = (TextView)convertView.findViewById(R.id.hottest_tv_Singer_date);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }
            // Only the first row offers Change; every other row offers SetDefault.
            if (position == 0){
                mViewHolder.btn_SetDefault.setVisibility(View.GONE);
                mViewHolder.btn_Change.setVisibility(View.VISIBLE);
            }else{
                mViewHolder.btn_SetDefault.setVisibility(View.VISIBLE);
                mViewHolder.btn_Change.setVisibility(View.GONE);
            }
            //设置传过来的数据
            mViewHolder.netImageView.setImageUrl(data.singerPicDir,imageLoader);
            mViewHolder.tv_Title.setText(data.songName + " - " +  data.singerName);
            //设置为默认铃音
            mViewHolder.btn_SetDefault.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //移除当前的条目，显示在最上面
                    mData.remove(position);
                    // Clearing the selection stops the moved row from being highlighted at its new
                    // index.
                    currentPosition = -1;
                    mData.add(0,data);
                    if (mp!=null && mp.isPlaying()){
                        mp.stop();
                        mp.reset();
                    }
                    notifyDataSetChanged();
                    //请求设置默认铃音
                    Map<String,String> stringMap = new HashMap<>();
                    stringMap.put("token",ringManager.getToken());
                    stringMap.put("musicId",data.musicId);
                    songName = data.songName;
                    ringManager.ringDefault(stringMap);
                }
            });

            // Playback visuals are drawn only once a player has been handed over.
            if (mp!=null){
               // The playing row gets the CircleProgress maximum from getDuration and its position
               // from getCurrentPosition, and schedules message 6 to redraw in 600 ms.
               if (mp.isPlaying()  && position == indexitem){
                   if (mp.isPlaying()){
                       mHandler.sendEmptyMessageDelayed(6,600);
                       mViewHolder.progress.passValue(mp.getDuration());
                       mViewHolder.progress.setMainProgress(mp.getCurrentPosition());
                       mViewHolder.progress.setVisibility(View.VISIBLE);
                       mViewHolder.pasue_Image.setVisibility(View.VISIBLE);
                       mViewHolder.pasue_Image.setImageResource(R.drawable.list_icon_play_2x);
                       mViewHolder.customView.setVisibility(View.GONE);
                   }
                }else if(!mp.isPlaying() && position == indexitem){
                   // The same row while not playing shows either the loading spinner or a stopped
                   // pause icon with progress at zero.
                   if (isLoading){
                       mViewHolder.progress.setVisibility(View.GONE);
                       mViewHolder.pasue_Image.setVisibility(View.GONE);
                       mViewHolder.customView.setVisibility(View.VISIBLE);
                   }else{
                       mViewHolder.progress.setMainProgress(0);
                       mViewHolder.progress.setVisibility(View.VISIBLE);
                       mViewHolder.pasue_Image.setImageResource(R.drawable.pasue_button_2x);
                       mViewHolder.pasue_Image.setVisibility(View.VISIBLE);
                       mViewHolder.customView.setVisibility(View.GONE);
                   }

              }
                // The selected row is tinted and its image dimmed. Other rows hide every playback
                // view, because a recycled view may still show a previous row's state.
                if (currentPosition == position){
                    mViewHolder.relativer_click.setBackgroundColor(colorUtils.Red_Music());
                    mViewHolder.netImageView.setAlpha(0.5f);
                }else{
                    mViewHolder.netImageView.setAlpha(1.0f);
                    mViewHolder.customView.setVisibility(View.GONE);
                    mViewHolder.progress.setVisibility(View.GONE);
                    mViewHolder.pasue_Image.setVisibility(View.GONE);
                    mViewHolder.relativer_click.setBackgroundColor(Color.TRANSPARENT);
                }

            }
            // Captured because mViewHolder will point at another row by the time the click
            // happens.
            final ViewHolder holder = mViewHolder;
            mViewHolder.relativer_click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mp!=null) {
                        // Tapping the selected row while it plays stops it and shows the paused
                        // state.
                        if (mp.isPlaying() && currentPosition == position) {
                            holder.progress.setMainProgress(0);
                            holder.customView.setVisibility(View.GONE);
                            holder.pasue_Image.setImageResource(R.drawable.pasue_button_2x);
                            holder.progress.setVisibility(View.VISIBLE);
                            update();
                            holder.pasue_Image.setVisibility(View.VISIBLE);
                            mp.stop();
                            mp.reset();
                            //停止播放
                        } else if (!mp.isPlaying() && currentPosition == position) {
                            passIsLoading(indexitem,true);
                            holder.pasue_Image.setVisibility(View.VISIBLE);
                            holder.pasue_Image.setImageResource(R.drawable.list_icon_play_2x);
                            mp.stop();
                            mp.reset();
                            File file = cacheFile(data.songName);
                            try {
                                if (file != null && file.exists()) {
                                    mp.setDataSource(file.getAbsolutePath());
                                } else {
                                    mp.setDataSource(data.crbtListenDir);
                                }
                                mp.prepareAsync();
                            } catch (Exception e) {
                                e.printStackTrace();
                                passIsLoading(indexitem,false);
                            }
                            // Uses indexitem rather than position, so loading and playing state go
                            // to the row recorded when playback was last set.
                            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    passIsLoading(indexitem,false);
                                    mp.start();
                                    passMediaPlayer(mp, indexitem);
                                }
                            });
                        }
                    }
                }

            });
            // The recycled or newly inflated row is returned with its holder in the tag.
            return convertView;
        }
    }
    /**
     * 本地缓存文件，不在缓存目录内时返回null
     */
    private File cacheFile(String name) {
        File file = new File(basePath + name + ".aac");
        try {
            // The trailing separator keeps a sibling directory whose name begins with the same
            // text from passing the prefix test.
            String base = new File(basePath).getCanonicalPath() + File.separator;
            if (file.getCanonicalPath().startsWith(base)) {
                return file;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Maps the ring-box JSON onto ColorBellData with Gson. Malformed JSON throws, and message 5
     * catches it.
     */
    public ColorBellData performData(String data){
        Gson gson = new Gson();
        ColorBellData bean = gson.fromJson(data,ColorBellData.class);
        return bean;
    }

    /**
     * 设置默认铃音所需要的参数
     */
    private String songName = "";//歌曲的名字

    /**
     * Unregisters itself first, then reacts to the action. Logout clears the list and shows the
     * login prompt. A login with a usable token runs initData again, which registers a fresh
     * receiver and rebuilds the layout, then queries the person's rings.
     */
    public class RingBroadCast extends com.example.thebells.RingBroadCast{
       @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("MyRingPager_Color","接受到登录的操作");
            unregisterBoradcastReceiver();
            String action = intent.getAction();
            if ("com.ring.logincancel".equals(action)){
                Log.d("MyRingPager_Color","注销成功");
                mListView.setVisibility(View.GONE);
                mData.clear();
                mLinear_unData.setVisibility(View.GONE);
                mLinear_unLogin.setVisibility(View.VISIBLE);
            }
            if ("com.ring.smslogin".equals(action)){
                Log.d("MyRingPager_Color","登录成功");
                    // The same five-character token test as initData decides whether the login
                    // produced a usable token.
                    if (ringManager.getToken().length()>5){
                       //登陆成功
                        mLinear_unData.setVisibility(View.VISIBLE);

                        initData();//再次进行初始化
                        Map<String,String> stringMap = new HashMap<>();
                        stringMap.put("token",ringManager.getToken());
                        ringManager.queryPersonRing(stringMap);
                    }else{
                        //登录凭证无效，重新初始化
                       initData();
                    }
                }
       }
    }
}
