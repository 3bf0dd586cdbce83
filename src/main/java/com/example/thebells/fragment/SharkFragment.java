/*
 * Shows a shake-to-discover ringtone list: an accelerometer listener turns a strong shake into a
 * sound, a vibration and a Volley request, and processData fills a ListView from the parsed
 * SearchSharkBean. Tapping a row expands it, works out a cache file under external storage, may
 * hand the song to downCache, and plays it through the MediaPlayer held in
 * BaseApplication.mPlayer, which other screens share. A Timer posts message 1 to handler every 500
 * ms so the rows redraw playback progress and icons. The expanded row offers set-ring, download,
 * collect and share actions, and a completed share triggers two server calls in a fixed order.
 * State is split between fields such as currentPosition, positiondate and additem and static
 * BaseApplication fields such as Musiccachetag, MusicCachePath, Currentpagername and
 * handle_time_sharktag.
 */
package com.example.thebells.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.example.thebells.adapter.HMAdapter;
import com.example.thebells.application.BaseApplication;
import com.example.thebells.base.BaseFragment;
import com.example.thebells.bean.SearchSharkBean;
import com.example.thebells.mediaplay.CircleProgress;
import com.example.thebells.mediaplay.CustomView;
import com.example.thebells.searchPager.SearchdetailActivity;
import com.example.thebells.settingBellDialog.SetRingDialogActivity;
import com.example.thebells.template.act.DialogActivity;
import com.example.thebells.template.sweetsheet.entity.MenuEntity;
import com.example.thebells.template.sweetsheet.sweetpick.DimEffect;
import com.example.thebells.template.sweetsheet.sweetpick.SweetSheet;
import com.example.thebells.template.sweetsheet.sweetpick.ViewPagerDelegate;
import com.example.thebells.template.utils.SPUtils;
import com.example.thebells.util.ColorPublic;
import com.example.thebells.util.GsonUtils;
import com.example.thebells.util.RingManager;
import com.example.thebells.view.ProgressDialoginfo;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.syralio.thebells.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 摇一摇
 */
public class SharkFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    public static final String tag = "SharkFragment";
    TextView cancle;
    EditText input_search;
   private ColorPublic colorPublic;
    private HttpUtils mUtils;
    private int playposition;
    private SetRingDialogActivity setRingDialogActivity;
    /**
     * Receives message 1 from the TimerTask built in processData. new Handler() binds to the
     * looper of the thread that constructs the fragment, so handleMessage runs there rather than
     * on the Timer thread, which lets it touch the adapter.
     */
    private Handler handler = new Handler() {

        // Three exclusive branches. While the player runs and Currentpagername names this
        // fragment, each tick redraws the rows so the progress ring advances. When the player has
        // stopped with that same name, one redraw shows the pause icon and the name is changed.
        // Otherwise, if onItemClick found no network and set Musiccachetag to "不存在", the selection
        // is collapsed.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Currentpagername is static and other screens can overwrite it, so these
                    // first two branches act only while this fragment is the last one that set it.
                    if (mp.isPlaying() && BaseApplication.Currentpagername.equals("SharkFragment")) {
                        //暂停变播放的图标
                        myAdapter.notifyDataSetChanged();
                    } else if (!mp.isPlaying() && BaseApplication.Currentpagername.equals("SharkFragment")) {
                        Log.i(tag, "暂停的存在");
                        myAdapter.notifyDataSetChanged();
                        // Renaming the page means a stopped player redraws the list once; on the
                        // next tick both first tests fail and control reaches the cache-tag test.
                        BaseApplication.Currentpagername = "暂停的存在";
                    } else if (BaseApplication.Musiccachetag.equals("不存在")) {
                        // Collapses the expanded row. additem rests at 1 between clicks, so the
                        // increment makes it 2 and the inner test resets it: positiondate ends at
                        // 99999 and additem at 1, the same "no row" state that onItemClick starts
                        // from.
                        currentPosition = -1;
                        positiondate = currentPosition;
                        additem++;
                        if (additem == 2) {
                            positiondate = 99999;
                            additem = 1;
                        }
                        myAdapter.update();

                    }

                    break;

                default:
                    break;
            }
        }
    };
    private BitmapUtils bitmapUtils;
    private String[] rs;
    private RingManager mManager;
    private int page;
    private String url;
    private SearchSharkBean searchSharkBean;
    private Handler mHandler;
    private MyAdapter myAdapter;
    private View layout_roll_view;
    private ViewHolder holder;
    boolean flag = true;
    private String mIconUrl;
    private String playsingurl;
    private String mContent;
    private String mTitle;
    @ViewInject(R.id.lv_item_searchshark)
    private ListView lv_item_searchshark;
    private SimpleDateFormat simpleDateFormat;
    /**
     * shark_resulttag:请求结果状态,成功为0,请求失败为1,结果为空为2
     */
    private int shark_resulttag;
    private int sharkindexitem;
    /**
     * positiondate and additem work as a pair with currentPosition. positiondate holds the last
     * clicked row, or 99999 for none, and additem returns to 1 after each change, so a second
     * click on the same row collapses it and a third expands it again.
     */
    private int positiondate;
    private int additem;
    @ViewInject(R.id.rl_iamge_datenull)
    private RelativeLayout Image_nullData;
    private boolean isShake;
    @ViewInject(R.id.rl_play_shark)
    RelativeLayout rl_play_shark;
    @ViewInject(R.id.senor_linearLayout1)
    RelativeLayout senor_linearLayout1;
    @ViewInject(R.id.rl_search_shark_view)
    RelativeLayout rl_search_shark_view;
    @ViewInject(R.id.iv_shark_noresult)
    private ImageView iv_shark_noresult;
    private Runnable run_play;
    private SweetSheet mSweetSheet;
    @ViewInject(R.id.relative_share_bg)
    private RelativeLayout mLayout;
    private Platform mWeibo;
    private Platform.ShareParams mShareParams;
    private Platform mQzone;
    private Platform mWechat;
    private Platform mWechatMoments;
    private Platform mQq1;
    private Platform mShortMessage;
    private PlatformActionListener mListener;
    private int sharePosition;
    private String nodateSingUrl;

    private List<String> imageUrlList = new ArrayList<String>();
    private List<String> titleList = new ArrayList<String>();
    private List<View> viewList = new ArrayList<View>();
    private List<SearchSharkBean.SearchSharkData> SearchSharkDataList = new ArrayList<SearchSharkBean.SearchSharkData>();
    private int start = 0;
    private MediaPlayer mp;
    private TextView textView;
    private int tagmedia = 0;
    /**
     * Index of the expanded row, or -1 for none. Sharkholderfilldata shows the action bar only for
     * this row, and shark_playmusic loads a song only while it is not -1.
     */
    private int currentPosition = -1;
    private int mSingleChoiceID = -1;
    private static int refreshCnt = 0;
    private String deldetefilepath;
    private List<String> list = new ArrayList<String>();
    private String url1;
    private String delete_result;
    private int urltag;
    private String singUrl;
    private int singid;
    private String Cacheurl;
    private String moreUrl;
    private String IDS = "ids";
    private String[] singurl;
    private String musicinfo;
    private int singtag=0;
    private String pattern="=";
    Vibrator vibrator; // 引用震动
   SoundPool sp; // 创建音频池声明
    int soundid; // 声音id
    /**
     * Gates shake handling for the 3-second pause after each accepted shake; the sensor callback
     * reads it and a background thread sets it back to true.
     */
    boolean isRun=true;
    boolean state = true;
    private List<String> picList;
    File file1;
    /**
     * Created by processData when the shared flag allows it and cancelled in onDestroy;
     * BaseApplication.handle_time_sharktag records whether it has been started.
     */
    private Timer sharkTimer;

    /**
     * Sets first-use state. The markers 9999 and 99999 sit outside any list index, so no row
     * matches them until a click sets real values.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shark_resulttag = 0;
        delete_result = "";
        bitmapUtils = new BitmapUtils(context);
        page=0;
        url=BaseApplication.Base51bellUrl+"shark.do";
        mHandler = new Handler();
        sharkindexitem=9999;
        nodateSingUrl="";
        colorPublic=new ColorPublic();
        positiondate=99999;
        additem=1;
        // mp is the same MediaPlayer object held in BaseApplication.mPlayer, so stop, reset and
        // start here change playback for every screen that uses that field.
        mp = BaseApplication.mPlayer;
        BaseApplication.SharkRefreshSuccess=true;

    }


    @Override
    public View initView() {
        view = View.inflate(context, R.layout.searchpager_layout, null);
        ViewUtils.inject(this,view);//xutils注解注入
        lv_item_searchshark.setOnItemClickListener(this);
        cancle = (TextView) view.findViewById(R.id.canle);



        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);// 获取震动服务
        // Releases a pool left by an earlier call before a new one replaces the reference.
        if (sp != null) {
            sp.release();
        }
        // Allows up to three sounds at once on the music stream; soundid identifies the loaded
        // effect for play in the listener.
        sp = new SoundPool(3, AudioManager.STREAM_MUSIC, 100);// 实例化音频池，设置参数
        soundid=sp.load(context, R.raw.sfx_point, 1);// 加载声音文件
        input_search = (EditText) view.findViewById(R.id.senor_editText1);
        // Reverses change(): slides the cancel label out, hides it, sets flag back to true and
        // closes the soft keyboard for the search box.
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                input_search.setCursorVisible(true);
                Animation animation1 = AnimationUtils.loadAnimation(context,
                        R.anim.searchpager_translate_out);
                cancle.startAnimation(animation1);
                cancle.setVisibility(View.INVISIBLE);
                flag = true;
                // 让键盘自动隐藏
                InputMethodManager imm = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(input_search.getWindowToken(), 0);
            }
        });
        // The search box does not take typing here; a tap opens SearchdetailActivity.
        input_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, SearchdetailActivity.class);
                startActivity(intent);
            }
        });
        // The sensor manager and listener live in static BaseApplication fields, so a listener
        // from an earlier view is unregistered before being replaced; otherwise two listeners
        // could each start getData on one shake.
        if (BaseApplication.searchpagersensorManager != null && BaseApplication.event != null) {
            BaseApplication.searchpagersensorManager.unregisterListener(BaseApplication.event);
        }
        BaseApplication.searchpagersensorManager=(SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensor=BaseApplication.searchpagersensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);//加速度传感器

        // Readings are in m/s² and include gravity. x or y must exceed 18, or z must exceed 20; z
        // has the higher bar because a phone lying flat already reads about 9.8 on that axis.
        BaseApplication.event=new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
				/*获取 x y z轴方向上的加速度*/
                float x  = event.values[0];
                float y  = event.values[1];
                float z  = event.values[2];
                // isShake is true only between onResume and onPause, so shakes while the fragment
                // is in the background are ignored.
                if (isShake) {
                    if( (Math.abs(x) > 18  || Math.abs(y) > 18  || Math.abs(z) > 20) && isRun  ){
                        // Plays the loaded effect with priority 1, no loop and normal rate, then
                        // vibrates for 300 ms.
                        sp.play(soundid, 100, 100, 1, 0, 1);
                        //设置震动时间
                        vibrator.vibrate( 300);
                        if(flag==true) {
                            flag=false;
                        }
                        // Each accepted shake clears the selection, hides the play and
                        // empty-result panels and requests a fresh list; processData fills the
                        // list when the response arrives.
                        BaseApplication.shark_data++;
                        if (BaseApplication.shark_data !=0){
                            currentPosition = -1;
                            positiondate=99999;
                            additem=1;
                            rl_play_shark.setVisibility(View.GONE);
                            rl_search_shark_view.setVisibility(View.GONE);
                            getData(BaseApplication.Base51bellUrl+"shark.do",true);

                        }
                        currentPosition = -1;
                        positiondate=99999;
                        additem=1;
                        // Blocks further shakes. One shake produces many sensor events, and
                        // without this pause each of them would start its own request.
                        isRun=false;
                        // 3秒内不再响应摇动
                        Thread temp=new Thread(){
                            @Override
                            public void run(){
                                try {
                                    Thread.sleep(3000);
                                    isRun=true;
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }};
                        temp.start();

                    }}


            }
            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {

            }

        };
        // SENSOR_DELAY_UI delivers events at a rate meant for user-interface work; onDestroy
        // unregisters this listener.
        BaseApplication.searchpagersensorManager.registerListener(BaseApplication.event, sensor, SensorManager.SENSOR_DELAY_UI);
        BaseApplication.Listener_tag=10;
        return view;
    }


    @Override
    public void initData() {
        // mUtils sends the share-count requests in request(), and mManager supplies the phone
        // number put in their URLs.
        mUtils = new HttpUtils();
        mManager = new RingManager(getActivity());

    }


    // 执行出现动画
    public void change() {
        // Slides the cancel label in over 500 ms; setFillAfter keeps it at the final frame instead
        // of jumping back when the animation ends.
        Log.i("aa", "执行了");
        Animation animation1 = AnimationUtils.loadAnimation(context,
                R.anim.searchpager_translate);
        animation1.setDuration(500);// 设置执行时长
        animation1.setFillAfter(true);// 结束后不回到之前状态
        cancle.startAnimation(animation1);
        cancle.setVisibility(View.VISIBLE);


    }

    @Override
    public void onResume() {
        super.onResume();
        // Enables the sensor listener's shake handling while this fragment is in front.
        isShake = true;
        // Only the screen in front takes the set-ring dialog events; the other lists' dialogs
        // post the same events while this one stays behind them.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        isShake = false;
        // Pairs with the register call in onResume so the fragment receives EventBus events only
        // while resumed.
        EventBus.getDefault().unregister(this);
    }


    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onDestroy() {
        // Without it, the sensor listener would outlive the fragment.
        BaseApplication.searchpagersensorManager.unregisterListener(BaseApplication.event);
        if (sp != null) {
            sp.release();
        }
        // Cancels the list-refresh timer and sets the shared flag back to -999 so a later
        // processData can start a fresh timer.
        if (sharkTimer != null) {
            sharkTimer.cancel();
            sharkTimer = null;
            BaseApplication.handle_time_sharktag=-999;
        }
        // Drops ticks already queued so handleMessage does not touch the adapter after the
        // fragment is gone.
        handler.removeMessages(1);
        super.onDestroy();
    }




    /**
     * 访问网络获得数据
     *
     * @param url
     */
    private void getData(String url, final boolean refresh) {
        // Fetches the shake result list. guidegetBaseUrl runs before BaseApplication.Base51bellUrl
        // is read, and the request is built from that field plus "shark.do".
        guidegetBaseUrl(getBaseurl);
        Log.i("url是：", BaseApplication.Base51bellUrl + "shark.do");
        // When the base URL equals this fixed value no request is sent; the empty-result panel is
        // shown with a retry tap instead.
        if (!BaseApplication.Base51bellUrl.equals("jiejiedeshuo")) {
            StringRequest stringRequest = new StringRequest(BaseApplication.Base51bellUrl + "shark.do",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            // Volley delivers this callback on the main thread, so processData can
                            // change views directly. shark_resulttag is reset to 0 here, and
                            // processData sets it to 2 when the body is empty.
                            shark_resulttag = 0;
                            Cacheurl=response;
                            BaseApplication.SharkHttpSuccess=true;
                            BaseApplication.SharkRefreshSuccess=true;
                            processData(response, refresh);

                            delete_result="";

                            String delete_result2=delete_result;

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure the status becomes 1 and the empty-result panel appears; its
                    // image gets a listener that retries the same request.
                    Log.e("TAG", error.getMessage(), error);
                    shark_resulttag = 1;
                    rl_search_shark_view.setVisibility(View.VISIBLE);
                    BaseApplication.SharkHttpSuccess=false;
                    iv_shark_noresult.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The retry shows a progress dialog, repeats getData and closes the
                            // dialog after a fixed 200 ms sleep on a background thread, not when
                            // the response arrives.
                            progressDialog = new ProgressDialoginfo(
                                    context);
                            progressDialog.setMessage("拼命加载中...");
                            progressDialog.show();
                            getData(BaseApplication.Base51bellUrl + "shark.do", true);
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(200);
                                        progressDialog.dismiss();

                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }

                                }
                            }).start();

                        }
                    });

                }
            });
            // Queues the request; the listener or error listener above runs later, after getData
            // has returned.
            mQueue.add(stringRequest);
        }else {
            rl_play_shark.setVisibility(View.GONE);
            senor_linearLayout1.setVisibility(View.VISIBLE);
            rl_search_shark_view.setVisibility(View.VISIBLE);
            BaseApplication.SharkHttpSuccess=false;
            iv_shark_noresult.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    progressDialog = new ProgressDialoginfo(
                            context);
                    progressDialog.setMessage("拼命加载中...");
                    progressDialog.show();
                    getData(BaseApplication.Base51bellUrl + "shark.do", true);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(200);
                                progressDialog.dismiss();

                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                        }
                    }).start();

                }
            });
        }
    }






    /**
     * Turns the JSON response into the list. A non-empty body rebuilds the adapter, an empty one
     * shows the empty-result panel, and the refresh timer is started here when the shared flag
     * holds -999.
     */
    private void processData(String result, boolean loadMore) {
        String tag = "SharkFragment";
        Log.i(tag, "切換RadioGroup后的pager3");
        // 1.将json数据结果解析封装
        searchSharkBean = GsonUtils.json2Bean(result, SearchSharkBean.class);
        if (searchSharkBean.body.size()>0){
            rl_search_shark_view.setVisibility(View.GONE);
            // Clears and refills the same list object, so the adapter and the click handlers that
            // read SearchSharkDataList see the new rows.
            SearchSharkDataList.clear();
            SearchSharkDataList.addAll(searchSharkBean.body);
            if (myAdapter == null) {
                if (null == myAdapter) {

                    myAdapter = new MyAdapter(
                            SearchSharkDataList, context);
                    lv_item_searchshark.setAdapter(myAdapter);
                    myAdapter.notifyDataSetChanged();

                }

            } else {
                // Both branches end with a fresh MyAdapter, so its indexitem, isLoading and
                // mediaPlayer fields start at 0, false and null after every fetch.
                myAdapter = new MyAdapter(SearchSharkDataList, context);
                lv_item_searchshark.setAdapter(myAdapter);
                myAdapter.notifyDataSetChanged();
            }

        }else {
            shark_resulttag=2;
        }

            // onResponse has just set the status to 0, so in this method the panels switch only
            // for the empty-body case, status 2.
            if(shark_resulttag!=0) {
                rl_play_shark.setVisibility(View.GONE);
                senor_linearLayout1.setVisibility(View.VISIBLE);
                rl_search_shark_view.setVisibility(View.VISIBLE);
            }
        TimerTask mTimerTask = null;
        if(mTimerTask==null) {
             mTimerTask = new TimerTask() {
                public void run() {
                    // The TimerTask runs on the Timer's own thread, so it only posts message 1 and
                    // leaves the view work to handler.
                    handler.sendEmptyMessage(1);
                }
            };

        }
        // 定时刷新列表播放状态，只启动一次
        if (BaseApplication.handle_time_sharktag==-999) {
            // Starts after 500 ms and repeats every 500 ms. Setting the shared flag to 1 below
            // keeps later fetches from starting a second timer until onDestroy resets it to -999.
            sharkTimer = new Timer();
            sharkTimer.schedule(mTimerTask, 500, 500);
            BaseApplication.handle_time_sharktag=1;
        }
    }

    /**
     * Holds the views of one inflated row so getView looks them up once; the holder is kept as the
     * row view's tag.
     */
    public static class ViewHolder {
        private AnimationDrawable animationDrawable;
        public NetworkImageView classificationdetail_iv_img;
        public TextView classificationdetail_tv_Singer_date;
        public TextView classificationdetail_tv_Song_information;
        public ImageView classificationdetail_play_pasue;
        private  CircleProgress progress;
        private RelativeLayout relativelayout;
        public CustomView myLoading;
        private ImageView imageView;
        public LinearLayout linearLayout;
        public Button bt_ring;
        public Button bt_download;
        public Button bt_collection;
        public Button bt_share;

    }

    /**
     * Adapter over SearchSharkDataList. indexitem names the row whose playback state is drawn,
     * isLoading selects the spinner for that row, and each pass method stores its values and then
     * redraws every visible row.
     */
    class MyAdapter extends HMAdapter<SearchSharkBean.SearchSharkData> {
        private MediaPlayer mediaPlayer;
        private int indexitem;
        private boolean isLoading;
        public MyAdapter( List<SearchSharkBean.SearchSharkData> list, Context context) {
            super(list,context);
        }
        /**
         * Called from onPrepared after start, so the redraw sees the player running and shows the
         * play icon and progress ring on that row.
         */
        public void passMediaPlayer(MediaPlayer itemmp, int singposition){
            mediaPlayer=itemmp;
            indexitem=singposition;
            notifyDataSetChanged();
        }
       /**
        * Redraws all visible rows; the handler, the play-area click and shark_playmusic call it
        * after the player changes.
        */
       @Override
       public void update(){
        notifyDataSetChanged();
        }

        /**
         * Marks a row as loading (spinner) or finished loading; the three-argument form below also
         * stores the player.
         */
        public void passIsLoading(int position, boolean isLoading) {
            this.indexitem = position;
            this.isLoading = isLoading;
            notifyDataSetChanged();
        }

        /**
         * Used by shark_playmusic when a row starts loading from an idle player, so the adapter
         * also keeps mp.
         */
        public void passIsLoading(int position, boolean isLoading, MediaPlayer itemmp) {
            this.indexitem = position;
            this.mediaPlayer =itemmp;
            this.isLoading = isLoading;
            notifyDataSetChanged();
        }

        /**
         * Reuses convertView when given one. The holder goes into the fragment field holder, and
         * Sharkholderfilldata writes through that field, so the two steps must stay together on
         * the main thread with no other binding in between.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // 1.声明，复用convertView
            View view;
            // 2.判断其是否为空，进行初始化
            if (convertView == null) {
                view = View.inflate(context, R.layout.layout_fragmentdetail_item, null);
                holder = new ViewHolder();
                holder.classificationdetail_iv_img = (NetworkImageView) view
                        .findViewById(R.id.classificationdetail_iv_img);
                holder.classificationdetail_tv_Singer_date = (TextView) view
                        .findViewById(R.id.classificationdetail_tv_Singer_date);
                holder.classificationdetail_tv_Song_information = (TextView) view
                        .findViewById(R.id.classificationdetail_tv_Song_information);
                holder.classificationdetail_play_pasue = (ImageView) view
                        .findViewById(R.id.classificationdetail_play_pasue);// 暂停按键

                holder.progress = (CircleProgress) view
                        .findViewById(R.id.roundBar1);//播放按钮的进度条
                holder.relativelayout = (RelativeLayout) view
                        .findViewById(R.id.play_relativelayout);
                holder.myLoading = (CustomView)view.
                        findViewById(R.id.Loading_progressBar);
                holder.linearLayout=(LinearLayout)view.findViewById(R.id.expandable);
                holder.bt_ring= (Button)view.findViewById(R.id.bt_ring);
                holder.bt_download= (Button)view.findViewById(R.id.bt_download);
                holder.bt_collection= (Button)view.findViewById(R.id.bt_collection);
                holder.bt_share= (Button)view.findViewById(R.id.bt_share);
                // The selection background is set only when a row is inflated; recycled rows keep
                // it.
                view.setTag(holder);
                view.setBackgroundResource(R.drawable.selected_item);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();

            }
            // Mirrors the adapter's indexitem into the fragment; getView passes the fragment's mp
            // as the player argument.
            sharkindexitem = indexitem;
            Sharkholderfilldata(list, holder, position, indexitem, mp, isLoading);

            return view;
        }
    }
    //对每个holder填充数据
    private void Sharkholderfilldata(final List<SearchSharkBean.SearchSharkData> list, ViewHolder viewHolder, final int index, final int indexitem, MediaPlayer mediaPlayer, Boolean isLoading) {
        //填充holder
        holder.classificationdetail_iv_img.setImageUrl(list.get(index).imageUrl,
                imageLoader);
        // Fills one row through the field holder: title as "name - singer", details as "duration
        // |  size  |  count" (for example "0:30  |  1.2M  |  88"), the play-area click handler,
        // playback icons for the indexitem row, and the action bar for the expanded row.
        holder.classificationdetail_tv_Singer_date.setText(list.get(index).name + " - "
                + list.get(index).singer);
        holder.classificationdetail_tv_Song_information.setText(list.get(index).duration + "  |  "
                + list.get(index).size + "  |  "
                + list.get(index).count);


        // A new listener is set on each bind and captures index and indexitem; its branches act
        // only when index equals currentPosition, that is, on the expanded row.
        holder.relativelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cache path comes from the indexitem row; a song named "Rain" gives the
                // external storage directory plus "/meijieer55Cache/Rain.aac".
                BaseApplication.MusicCachePath=Environment.getExternalStorageDirectory()
                        .getAbsolutePath()
                        +"/meijieer55Cache/"+ SearchSharkDataList.get(indexitem).name+".aac";


                // Tapping the play area of the open row while it is stopped reloads it. reset()
                // returns the player to the Idle state, which setDataSource requires. This branch
                // marks the file as cached when it exists, so playback then comes from MusicCachePath.
                if (!mp.isPlaying() && currentPosition == index) {
                    // Spinner first, then the player is torn down and reloaded; onPrepared below
                    // swaps the spinner for the play icon.
                    myAdapter.passIsLoading(indexitem, true);
                    if (mp != null) {
                        mp.stop();
                        mp.reset();
                        if (new File(BaseApplication.MusicCachePath).exists()) {
                            BaseApplication.Musiccachetag="存在";
                        }

                    }
                    try {

                        // Same source choice as in shark_playmusic: the cached file when
                        // Musiccachetag is "存在", otherwise one of the two URL fields.
                        if (BaseApplication.Musiccachetag.equals("存在")){
                            mp.setDataSource(BaseApplication.MusicCachePath);

                        }else if (nodateSingUrl!=singUrl){
                            mp.setDataSource(singUrl);

                        }else {
                            mp.setDataSource(nodateSingUrl);

                        }
                        mp.prepareAsync();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            // Order matters: loading is cleared, playback starts, and only then is
                            // the player handed to the adapter, so the next redraw sees isPlaying
                            // true.
                            myAdapter.passIsLoading(indexitem, false);
                            mp.start();
                            myAdapter.passMediaPlayer(mp,indexitem);
                        }

                    });

                } else if (mp.isPlaying() && currentPosition == index && mp != null) {
                    // Stopping the expanded row. Currentpagername is set so the timer's next tick
                    // sees a stopped player for this page and redraws once with the pause icon.
                    BaseApplication.Currentpagername="SharkFragment";
                    holder.classificationdetail_play_pasue.setImageResource(R.drawable.pasue_button_2x);
                    mp.stop();
                    mp.reset();
                    myAdapter.update();

                }
            }
        });

        //填充播放器情况

        if (mediaPlayer != null ) {
            // Only the indexitem row shows playback state. Running gives the progress ring from
            // mp's duration and position with the play icon; stopped gives the spinner while
            // loading, or else the pause icon with the ring at 0.
            if (mediaPlayer.isPlaying() && index == indexitem) {
                //如果该项正在播放
                if (mediaPlayer.isPlaying()) {
                    // Claiming the page name on each playing redraw keeps the timer in its first
                    // branch, so the ring keeps moving every 500 ms.
                    BaseApplication.Currentpagername="SharkFragment";
                    holder.progress.passValue(mp.getDuration());
                    holder.progress.setMainProgress(mp.getCurrentPosition());
                    holder.progress.setVisibility(View.VISIBLE);
                    holder.classificationdetail_play_pasue
                            .setImageResource(R.drawable.list_icon_play_2x);//播放-实例图标
                    holder.classificationdetail_play_pasue.setVisibility(View.VISIBLE);
                    holder.myLoading.setVisibility(View.INVISIBLE);

                }
            } else if (!mediaPlayer.isPlaying() && index == indexitem) {
                if (isLoading) {
                    holder.progress.setVisibility(View.INVISIBLE);
                    holder.classificationdetail_play_pasue.setVisibility(View.INVISIBLE);
                    holder.myLoading.setVisibility(View.VISIBLE);

                } else {
                    holder.progress.setMainProgress(0);
                    holder.myLoading.setVisibility(View.INVISIBLE);
                    holder.classificationdetail_play_pasue
                            .setImageResource(R.drawable.pasue_button_2x);//暂停图标
                    holder.progress.setVisibility(View.VISIBLE);
                    holder.classificationdetail_play_pasue
                            .setVisibility(View.VISIBLE);

                }
            }

        }
       // The expanded row gets a visible, clickable action bar, the highlight colour from
       // ColorPublic and a half-transparent cover image; the else branch undoes all of this
       // because row views are recycled.
       if (index==currentPosition){
           holder.linearLayout.setVisibility(View.VISIBLE);
           holder.bt_ring.setClickable(true);
           holder.bt_download.setClickable(true);
           holder.bt_collection.setClickable(true);
           holder.bt_share.setClickable(true);
           urltag = index;
           // "//" is replaced before "/" so a double slash becomes one "@": "x//y/z" becomes
           // "x@y&z". Replacing "/" first would turn "//" into "&&".
           String URL = list.get(urltag).auditionUrl.replace("//", "@").replace("/", "&");//作替换处理
           String mp3imageUrl = list.get(urltag).imageUrl.replace("//","@" ).replace("/", "&");//作替换处理
           holder.bt_ring.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   urltag = index;
                   // Opens the set-ring dialog with the song's audition URL and name.
                   showDialog(list.get(urltag).auditionUrl, list.get(urltag).name);
               }
           });
           holder.bt_download.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   urltag = index;
                   String URL = list.get(urltag).auditionUrl.replace("//", "@").replace("/", "&");//作替换处理
                   String mp3imageUrl = list.get(urltag).imageUrl.replace("//","@" ).replace("/", "&");//作替换处理
                   // The file name packs the row's fields joined by "=". With the stored isVivo
                   // flag set, the image and URL parts are left empty: count 88, duration 0:30,
                   // name Rain, singer S and size 1.2M give "==88=0:30=Rain=S=1.2M.aac". Otherwise
                   // the encoded image and audition URLs fill the first two fields.
                   if (SPUtils.getBoolean(getActivity(), "isVivo", false)) {
                        downMusic(list.get(urltag).auditionUrl,"=="+list.get(urltag).count+"="+ list.get(urltag).duration+"="+list.get(urltag).name+"="+list.get(urltag).singer+"="+list.get(urltag).size+".aac");
                   } else {
                       downMusic(list.get(urltag).auditionUrl,mp3imageUrl+"="+URL+"="+list.get(urltag).count+"="+ list.get(urltag).duration+"="+list.get(urltag).name+"="+list.get(urltag).singer+"="+list.get(urltag).size+".aac");
                   }
               }
           });
           holder.bt_collection.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                    urltag = index;
                   String URL = list.get(urltag).auditionUrl.replace("//", "@").replace("/", "&");//作替换处理
                   String mp3imageUrl = list.get(urltag).imageUrl.replace("//","@" ).replace("/", "&");//作替换处理
                   // Same name format as the download button, passed to CollectionMusic together
                   // with the audition URL.
                   if (SPUtils.getBoolean(getActivity(), "isVivo", false)) {
                       CollectionMusic(list.get(urltag).auditionUrl, "=="+list.get(urltag).count+"=" + list.get(urltag).duration + "=" + list.get(urltag).name + "=" + list.get(urltag).singer + "=" + list.get(urltag).size + ".aac");
                   } else {
                       CollectionMusic(list.get(urltag).auditionUrl,  mp3imageUrl+"="+URL+ "="+list.get(urltag).count+"=" + list.get(urltag).duration + "=" + list.get(urltag).name + "=" + list.get(urltag).singer + "=" + list.get(urltag).size + ".aac");
                   }

               }
           });
           holder.bt_share.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   // urltag is the field this branch sets to the expanded row's index on each
                   // bind, so the share sheet is built for that row and then toggled open.
                   setupViewpager(list.get(urltag));
                   mSweetSheet.toggle();

               }
           });
            holder.classificationdetail_play_pasue.setVisibility(View.VISIBLE);
            holder.relativelayout.setBackgroundColor(colorPublic.Red_Music());
            holder.classificationdetail_iv_img.setAlpha(0.5f);
        }else {
            //非选中项：隐藏进度条和操作栏
            holder.classificationdetail_iv_img.setAlpha(1.0f);
            // Collapsed rows: the spinner, ring, highlight, pause icon and action bar are hidden,
            // and the buttons stop taking clicks.
            holder.myLoading.setVisibility(View.INVISIBLE);
            holder.progress.setVisibility(View.INVISIBLE);
            holder.relativelayout.setBackgroundColor(0);
            holder.classificationdetail_play_pasue.setVisibility(View.INVISIBLE);
            holder.linearLayout.setVisibility(View.GONE);
            holder.bt_ring.setClickable(false);
            holder.bt_download.setClickable(false);
            holder.bt_collection.setClickable(false);
            holder.bt_share.setClickable(false);
        }
    }


    /**
     * 点击列表项：展开或收起该项，并准备缓存和播放
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Expands or collapses the tapped row and starts or stops its song. Starting from
        // positiondate 99999, tapping row 3 sets currentPosition and positiondate to 3. Tapping
        // row 3 again sets currentPosition to -1 and positiondate back to 99999. Tapping a
        // different row while row 3 is open moves the selection straight there.
        BaseApplication.Currentpagername="SharkFragment";
        if (positiondate!=position) {
            currentPosition = position;
            positiondate=position;
            additem++;
            if (additem==2) {
                additem=1;}
        }else {
            currentPosition = -1;
            positiondate=position;
            additem++;
            if (additem==2){positiondate=99999;
                additem=1;}

        }
        myAdapter.notifyDataSetChanged();
        // singUrl keeps the audition URL for shark_playmusic; nodateSingUrl is overwritten with
        // BaseApplication.notulr in both branches below.
        singUrl= SearchSharkDataList.get(position).auditionUrl;
        nodateSingUrl=SearchSharkDataList.get(position).auditionUrl;
        int positiontag=position;
        BaseApplication.MusicCachePath=Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                +"/meijieer55Cache/"+ SearchSharkDataList.get(positiontag).name+".aac";
        File MusicFile=new File(BaseApplication.MusicCachePath);
        // The canonical path must lie inside the cache directory. A song name containing "../"
        // resolves elsewhere; such a file is not created, not used as cache and not downloaded,
        // and playback uses the network URL.
        boolean inCacheDir = isInCacheDir(MusicFile);
        // Cleared before each check, so the tag describes only this click.
        BaseApplication.Musiccachetag="";
        // Creates the cache folder when it is missing, but only for a path that lies inside it.
        if (!MusicFile.getParentFile().exists()){
            if (inCacheDir) {
                MusicFile.getParentFile().mkdirs();
            }
            nodateSingUrl=BaseApplication.notulr;
        } else{
            //缓存目录已存在
            nodateSingUrl=BaseApplication.notulr;
        }
        if (inCacheDir && MusicFile.exists()){
            // The tag first holds the path, which is not "存在". If the file is then deleted as too
            // small, playback streams from the URL while downCache fetches the song again.
            BaseApplication.Musiccachetag=BaseApplication.MusicCachePath;
            //歌曲大小整数部分小于20时删除缓存并重新下载
            String SingSize=SearchSharkDataList.get(positiontag).size;
            int dotIndex = SingSize.length();
            char ZF_char='.';
            for(int i = 0;i<SingSize.length();i++){
                if (ZF_char==SingSize.charAt(i) || !Character.isDigit(SingSize.charAt(i))){
                    dotIndex=i;
                    break;
                }}
            int dotIndex0=SingSize.length()-dotIndex;
            // Takes the whole-number part of the size text. For "25.3": dotIndex = 2, dotIndex0 =
            // 4 - 2 = 2, substring(0, 2) = "25", so Sing_kb_int is 25; "25M" also gives "25". This
            // needs at least one digit before the first '.' or other non-digit.
            String  Sing_kb=SingSize.substring(0,SingSize.length()-dotIndex0);
            int Sing_kb_int=Integer.valueOf(Sing_kb).intValue();
            // For size "12.5" the parsed value is 12, so the file is deleted and fetched again;
            // "1.2M" gives 1 and is also fetched again.
            if (Sing_kb_int<20){
                MusicFile.delete();
                downCache(SearchSharkDataList.get(positiontag).auditionUrl,SearchSharkDataList.get(positiontag).name+".aac");
            }else {
                //如果缓存文件存在则直接使用缓存文件路径
                BaseApplication.MusicCachePath=Environment.getExternalStorageDirectory()
                        .getAbsolutePath()
                        +"/meijieer55Cache/"+ SearchSharkDataList.get(positiontag).name+".aac";
                BaseApplication.Musiccachetag="存在";

            }}
        else {
            // A checkWork result of 0 is treated as no network; otherwise the song is handed to
            // downCache when its path lies inside the cache folder.
            int Isnetwork= checkWork();
            if (Isnetwork!=0){
                if (inCacheDir) {
                    downCache(SearchSharkDataList.get(positiontag).auditionUrl,SearchSharkDataList.get(positiontag).name+".aac");
                }
            }else {
                // With Musiccachetag set to "不存在", the timer's handler collapses the selection
                // once its first two branches no longer apply.
                nodateSingUrl=BaseApplication.notulr;
                BaseApplication.Musiccachetag="不存在";
                //网络不可用提示
                Toast.makeText(context, "网络不可用，请检查网络", Toast.LENGTH_SHORT).show();
          }}
        // Passes the audition URL and the row index; the tag values set above decide which source
        // the player uses.
        shark_playmusic(singUrl,positiontag);

    }

    /**
     * Resolves both paths with getCanonicalPath, which removes "." and ".." parts. The trailing
     * separator keeps a sibling folder such as "meijieer55CacheOld" from matching, and an
     * IOException counts as outside.
     */
    private boolean isInCacheDir(File file) {
        try {
            String base = new File(Environment.getExternalStorageDirectory(), "meijieer55Cache").getCanonicalPath();
            return file.getCanonicalPath().startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Starts, switches or stops playback for positiontag. With the player idle and a row expanded,
     * it loads that row. Otherwise it stops the player and, if a row is still expanded, loads it,
     * which moves playback from one row to another; if the row was collapsed it only redraws.
     */
    public void shark_playmusic(String singUrl,int  positiontag) {
        //未在播放且有选中的列表项
        if (!mp.isPlaying() && currentPosition != -1 ) {
            // The three-argument form also hands mp to the adapter so the row can show its
            // spinner.
            myAdapter.passIsLoading(positiontag, true,mp);
            if (mp != null) {
                mp.stop();
                mp.reset();

            }
            try {

                // The cache file is used when Musiccachetag is "存在". Otherwise != compares string
                // references; onItemClick leaves nodateSingUrl as BaseApplication.notulr, so
                // singUrl is chosen unless both fields refer to the same object.
                if (BaseApplication.Musiccachetag.equals("存在")){
                    mp.setDataSource(BaseApplication.MusicCachePath);

                }else if (nodateSingUrl!=singUrl){
                    mp.setDataSource(singUrl);

                }else {
                    mp.setDataSource(nodateSingUrl);

                }
                mp.prepareAsync();

            } catch (Exception e) {
                e.printStackTrace();
            }

           // When preparation finishes, loading is cleared, playback starts, and the adapter gets
           // the player so the next redraw shows it running.
           mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    myAdapter.passIsLoading(positiontag, false);
                    mp.start();
                    myAdapter.passMediaPlayer(mp,positiontag);
                }

            });

        } else {
            //正在播放或没有选中项：先停止当前播放
            mp.stop();
            // Stops whatever is playing, including another row's song, before deciding whether to
            // load the new one.
            mp.reset();
            myAdapter.update();
            // currentPosition is -1 here when the tap collapsed the row, so the song simply stops.
            if (currentPosition != -1) {
                //有选中项时播放该项
                myAdapter.passIsLoading(positiontag, true);
                try {

                    if (BaseApplication.Musiccachetag.equals("存在")){
                        mp.setDataSource(BaseApplication.MusicCachePath);

                    }else if (nodateSingUrl!=singUrl){
                        mp.setDataSource(singUrl);

                    }else {
                        mp.setDataSource(nodateSingUrl);

                    }

                    mp.prepareAsync();

                } catch (Exception e) {
                    e.printStackTrace();
                }

                mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        myAdapter.passIsLoading(positiontag, false);
                        mp.start();
                        myAdapter.passMediaPlayer(mp,positiontag);
                    }

                });

            } else {
                myAdapter.update();
            }

        }
    }

    private void setupViewpager(SearchSharkBean.SearchSharkData data) {


        // Builds the share content for one song and a fresh bottom sheet on each call. The params
        // describe a webpage share with the song image, the name as title, the singer plus a fixed
        // line as text, and a link built from data.id.
        ShareSDK.initSDK(context);
        mShareParams = new Platform.ShareParams();
        mShareParams.setImageUrl(data.imageUrl);
        mShareParams.setTitle(data.name);
        mShareParams.setText(data.singer+"\n\r为你的手机换一首铃声吧");
        mShareParams.setUrl("http://api.tones.example/crt/shareRt/"+data.id+".do");
        mShareParams.setTitleUrl("http://api.tones.example/crt/shareRt/"+data.id+".do");
        mShareParams.setUrl("http://api.tones.example/crt/shareRt/"+data.id+".do");
        mShareParams.setSite("示例乐库");
        mShareParams.setSiteUrl("http://api.tones.example/crt/shareRt/"+data.id+".do");
        mShareParams.setShareType(Platform.SHARE_WEBPAGE);
        // After a completed share, the server count is updated through request(100), except for
        // menu entry 2, the mShortMessage target.
        mListener = new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                if (sharePosition==2)
                    return;
                request(100);

            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        };
        mWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);//sina
        mQzone = ShareSDK.getPlatform(QZone.NAME);//QQ空间
        mWechat = ShareSDK.getPlatform(Wechat.NAME);//微信好友
        mWechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);//微信朋友圈
        mQq1 = ShareSDK.getPlatform(QQ.NAME);//QQ
        mShortMessage = ShareSDK.getPlatform(ShortMessage.NAME); // 短信
        // The sheet attaches to mLayout, takes its entries from R.menu.menu_sweet and dims the
        // background to half.
        mSweetSheet = new SweetSheet(mLayout);

        //set menu list
        mSweetSheet.setMenuList(R.menu.menu_sweet);

        //set delegate
        mSweetSheet.setDelegate(new ViewPagerDelegate());

        //set Background effect
        mSweetSheet.setBackgroundEffect(new DimEffect(0.5f));

        // Menu positions map to targets: 0 mWechatMoments, 1 mWeibo, 2 mShortMessage, 3 mQq1, 4
        // mQzone, 5 mWechat. For 0, 1, 3 and 5, a toast and a false return replace the share when
        // the client app is not installed.
        mSweetSheet.setOnMenuItemClickListener(new SweetSheet.OnMenuItemClickListener() {
            @Override
            public boolean onItemClick(int position, MenuEntity menuEntity1) {
                sharePosition = position;
                if (position == 0) {
                    if (!mWechatMoments.isClientValid()){
                        Toast.makeText(context, "未安装微信朋友圈", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    mWechatMoments.setPlatformActionListener(mListener);
                    mWechatMoments.share(mShareParams);

                } else if (position == 1) {
                    if (!mWeibo.isClientValid()){
                        Toast.makeText(context, "未安装新浪微博客户端", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    mWeibo.setPlatformActionListener(mListener);
                    mWeibo.share(mShareParams);

                } else if (position == 2) {
                    mShortMessage.setPlatformActionListener(mListener);
                    mShortMessage.share(mShareParams);

                } else if (position == 3) {
                    if (!mQq1.isClientValid()){
                        Toast.makeText(context, "未安装QQ", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    mQq1.setPlatformActionListener(mListener);
                    mQq1.share(mShareParams);

                } else if (position == 4) {
                    mQzone.setPlatformActionListener(mListener);
                    mQzone.share(mShareParams);

                } else if (position == 5) {
                    if (!mWechat.isClientValid()){
                        Toast.makeText(context, "未安装微信客户端", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    mWechat.setPlatformActionListener(mListener);
                    // Position 5 shares with its own params, which carry no title URL, site or
                    // site URL.
                    Platform.ShareParams WeiXinSp = new Platform.ShareParams();
                    WeiXinSp.setTitle(data.name);
                    WeiXinSp.setText(data.singer+"\n\r为你的手机换一首铃声吧");
                    WeiXinSp.setUrl("http://api.tones.example/crt/shareRt/"+data.id+".do");
                    WeiXinSp.setImageUrl(data.imageUrl);
                    mShareParams.setShareType(Platform.SHARE_WEBPAGE);
                    WeiXinSp.setShareType(Platform.SHARE_WEBPAGE);
                    mWechat.share(WeiXinSp);

                }
                return true;
            }
        });


    }

    /**
     * Two chained GET calls to the share-count endpoint with the phone number from mManager. Case
     * 100 sends frequency=0 and stores icon, content and title from the reply; when msgCode is 0
     * it calls case 101, which sends frequency=1 and, on msgCode 0, opens DialogActivity with
     * those stored values. Case 101 therefore depends on fields filled by case 100, and onFailure
     * does nothing in either case.
     */
    private void request(int flag) {
        String addUrl;
        switch (flag) {
            case 100://请求分享次数
                String url = "http://api.tones.example/crt/userShare.do?" +
                        "phone="+mManager.getPhoneNum()+"&" +
                        "frequency=0";
                mUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // A reply without the text "content" or "title" is treated as a plain
                        // success and shows a toast without parsing.
                        if (!responseInfo.result.contains("content") || !responseInfo.result.contains("title")) {//如果返回没有content或title
                            Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                JSONObject json = new JSONObject(responseInfo.result);
                                // A missing key throws JSONException, which is caught and printed,
                                // so request(101) is not reached.
                                int msgCode = json.getInt("msgCode");
                                JSONObject body = json.getJSONObject("body");
                                mIconUrl = body.getString("icoUrl");
                                mContent = body.getString("content");
                                mTitle = body.getString("title");
                                if (msgCode == 0) {//分享成功
                                    request(101);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {

                    }
                });

                break;
            case 101://增加分享次数
                addUrl = "http://api.tones.example/crt/userShare.do?" +
                        "phone="+mManager.getPhoneNum()+"&" +
                        "frequency=1";
                mUtils.send(HttpRequest.HttpMethod.GET, addUrl, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            int isSuccess = json.getInt("msgCode");
                            if (isSuccess == 0) {//请求成功
                                // The extras come from the fields stored by case 100.
                                Intent intent = new Intent(getActivity(), DialogActivity.class);
                                intent.putExtra("iconUrl",mIconUrl);
                                intent.putExtra("content",mContent);
                                intent.putExtra("title",mTitle);
                                startActivity(intent);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {

                    }
                });
                break;
            default:
                break;
        }
    }

    // 传感器相关
    Sensor sensor;

}
