/*
 * Shows a list of ringtones loaded from BaseApplication.currentUrl under a scrolling header, plays
 * the tapped one through the application-wide BaseApplication.mPlayer, and offers set-ringtone,
 * download, collect and share buttons on the expanded row. initData requests the JSON, processData
 * appends the parsed items to selectedRingtoneListData and starts a 500 ms timer whose Handler
 * redraws rows so the circular progress follows playback. onItemClick works out the selected row
 * from positiondate and additem, chooses a local cache file or the audition URL, and calls
 * playmusic, which prepares the player asynchronously and reports loading and playing state back
 * to MyAdapter. Playback state is shared with other screens through static BaseApplication fields
 * (Currentpagername, Musiccachetag, MusicCachePath), so those fields must stay in step with the
 * player. EventBus events reload the data or start the first song.
 */
package com.example.thebells.newactionbargradient;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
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

import com.android.volley.toolbox.NetworkImageView;
import com.example.thebells.adapter.HMAdapter;
import com.example.thebells.application.BaseApplication;
import com.example.thebells.bean.SelectedRingtoneBean;
import com.example.thebells.mediaplay.CircleProgress;
import com.example.thebells.mediaplay.CustomView;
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
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.syralio.thebells.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 精选详情页面
 */
public class SelectedRingtoneFragment extends HeaderFragment implements AdapterView.OnItemClickListener {
    protected static final String tag = "NewestPager";
    private ViewHolder holder;
    private MediaPlayer mp;
    private BitmapUtils bitmapUtils;
    private MyAdapter myAdapter;
    private RingManager mManager;
    /**
     * ListView position of the last tapped row, or 99999 when no row is selected; onItemClick
     * compares it with a new tap to tell "select" from "collapse".
     */
    private int positiondate;
    /**
     * Counter raised by one on each tap and set back from 2 to 1, so it is 1 after every handled
     * tap; when it reaches 2 in the same-row case, positiondate is cleared to 99999.
     */
    private int additem;
    /**
     * Audition URL of the tapped song, used as the data source when Musiccachetag is not "存在".
     */
    private String singUrl;
    private String nodateSingUrl;
    /**
     * 0 until a response with at least one item arrives, then 1; onEvent(SpecialfragmentMSG)
     * reloads only while it is 0.
     */
    private int progress_show;
    private ColorPublic colorPublic;
    private ImageView mBackImg;
    private TextView mTv_name;
    private FrameLayout mContentOverlay;
    private boolean mLoaded;
    private String[] mListViewTitles;
    private AsyncLoadSomething mAsyncLoadSomething;
    private ListView lv_item_Ringtone;
    private SelectedRingtoneBean selectedRingtoneBean;
    private List<SelectedRingtoneBean.SelectedRingtoneListData> selectedRingtoneListData=new ArrayList<SelectedRingtoneBean.SelectedRingtoneListData>();
    private HttpUtils mUtils;
    private String mTitle;
    private String mContent;
    private String mIconUrl;
    private PlatformActionListener mListener;
    private Platform.ShareParams mShareParams;
    private Platform mWechatMoments;
    private Platform mWechat;
    private Platform mQzone;
    private Platform mQq1;
    private Platform mWeibo;
    private Platform mShortMessage;
    private RelativeLayout mLayout;
    private SweetSheet mSweetSheet;
    /**
     * Index of the share menu entry last tapped; the share listener's onComplete skips the
     * follow-up request when it is 2.
     */
    private int clickPosition;
    /**
     * Data index of the expanded row, or -1 when none is expanded; it is the ListView position
     * minus 1 because position 0 is the list header.
     */
    private int currentPosition = -1;
    /**
     * Data index the row buttons act on; the share button reads whatever value was stored last,
     * either when that row was drawn as current or when one of its buttons was clicked.
     */
    private int urltag;
    private List<String> list=new ArrayList<String>();
    /**
     * Set only by the processData call that actually schedules the refresh timer, so onDestroy
     * cancels it and resets the shared flag only in that case.
     */
    private Timer mRefreshTimer;
    @Override
    public void onAttach(Activity activity) {
        // Starts the placeholder load as soon as the fragment is attached, before any view exists;
        // any earlier task is cancelled first, so only the newest one delivers a result.
        super.onAttach(activity);

        setHeaderBackgroundScrollMode(1);
        setOnHeaderScrollChangedListener(new OnHeaderScrollChangedListener() {
            @Override
            public void onHeaderScrollChanged(float progress, int height, int scroll) {
            }
        });

        // Async load of something that takes a little bit more time
        cancelAsyncTask(mAsyncLoadSomething);
        mAsyncLoadSomething = new AsyncLoadSomething(SelectedRingtoneFragment.this);
        mAsyncLoadSomething.execute();
    }

    /**
     * Header 布局
     */
    @Override
    public View onCreateHeaderView(LayoutInflater inflater, ViewGroup container) {
        // The title and back views are kept so initData can attach the back handler later;
        // initData therefore needs this method to have run first.
        View view = inflater.inflate(R.layout.newactionbargradient_fragment_header, container, false);
        mTv_name = (TextView) view.findViewById(R.id.buttom_title);
        mBackImg = (ImageView) view.findViewById(R.id.back_img);
        return view;
    }

    /**
     * 内容区域的 View
     */
    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        // Resetting progress_show here means a recreated view reloads its data on the next
        // SpecialfragmentMSG.
        View v = inflater.inflate(R.layout.newactionbargradient_fragment_listview, container, false);
        progress_show=0;
        lv_item_Ringtone= (ListView) v.findViewById(R.id.listView);
        mLayout= (RelativeLayout) v.findViewById(R.id.special_detail_bg);
        v.findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }

        });
        // If AsyncLoadSomething finished before this view existed, setListViewTitles skipped the
        // list; it is applied now that lv_item_Ringtone is set.
        if (mLoaded)
            setListViewTitles(mListViewTitles);
        nodateSingUrl="";
        bitmapUtils = new BitmapUtils(context);
        // mp is the player shared by the whole application, so every stop or reset below also ends
        // playback started from another screen.
        mp = BaseApplication.mPlayer;
        positiondate=99999;//判断是否选中反选的参数
        additem=1;
        // showtag is set to 0 here, to 1 on a network failure and to 2 on an empty result; the
        // first two cases post a MyMSG event straight after the change.
        showtag=0;
        colorPublic=new ColorPublic();
        lv_item_Ringtone.setOnItemClickListener(this);
        // The ListView is returned as the content view, while mLayout from the same inflated
        // layout serves as the root the share sheet attaches to.
        return lv_item_Ringtone;
    }

    /**
     * Marks loading as done and attaches MyAdapter over selectedRingtoneListData; the title array
     * is only stored, and the rows themselves come from the ringtone data.
     */
    private void setListViewTitles(String[] titles) {
        mLoaded = true;

        mListViewTitles = titles;

        if (lv_item_Ringtone != null) {
            lv_item_Ringtone.setVisibility(View.VISIBLE);
            // The adapter may already exist because processData can create it first; in that case
            // only a redraw is needed.
            if (myAdapter == null) {
                myAdapter = new MyAdapter(selectedRingtoneListData, context);
                lv_item_Ringtone.setAdapter(myAdapter);
            } else {
                myAdapter.notifyDataSetChanged();
            }
            setListViewAdapter(lv_item_Ringtone, myAdapter);
        }
    }

    /**
     * cancel(false) does not interrupt a running doInBackground, but AsyncTask then calls
     * onCancelled instead of onPostExecute, so the stale task never touches the list.
     */
    private void cancelAsyncTask(AsyncTask task) {
        if (task != null) {
            task.cancel(false);
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public View initView() {
        return null;
    }

    @Override
    public void initData() {
        // HttpUtils and RingManager are created before any request, because request() later uses
        // both for the share follow-up calls.
        mUtils=new HttpUtils();
        mManager =new RingManager(context);
        getData(BaseApplication.currentUrl,true);//这边有事件来获得URL
        // mBackImg is set in onCreateHeaderView, so this must run after the header has been
        // inflated.
        mBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    /**
     * Loads one page from the given URL through the base class request helper; success is handed
     * to processData, failure only raises showtag to 1 and posts MyMSG, with no retry.
     */
    private void getData(String currentUrl, final boolean b) {
        fragmentrequestData(HttpRequest.HttpMethod.GET, currentUrl, null, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                processData(responseInfo.result, b);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                showtag=1;
                MyMSG msg1 = new MyMSG();
                EventBus.getDefault().post(msg1);
            }
        });

    }

    /**
     * 解析数据
      * @param result
     * @param b
     */
    private void processData(String result, boolean b) {
        // New items are appended to selectedRingtoneListData, which the adapter holds, so
        // notifyDataSetChanged below is enough to show them.
        selectedRingtoneBean = GsonUtils.json2Bean(result, SelectedRingtoneBean.class);
        if (selectedRingtoneBean.body.objects.size()>0){
            progress_show =1;
            // The big image URL is stored before MyMSG is posted, so the value is already in place
            // when the event goes out.
            BaseApplication.currentiamgeurl=selectedRingtoneBean.body.bigimageUrl;
            showtag=0;
            MyMSG msg1 = new MyMSG();
            EventBus.getDefault().post(msg1);
            selectedRingtoneListData.addAll(selectedRingtoneBean.body.objects);
        }else {
            // An empty result leaves the list as it is and posts no event, and progress_show stays
            // 0 so a later SpecialfragmentMSG loads again.
            showtag=2;
        }
        if (myAdapter == null) {
            myAdapter = new MyAdapter(selectedRingtoneListData,context);
            lv_item_Ringtone.setAdapter(myAdapter);
        } else {
            myAdapter.notifyDataSetChanged();
        }

        TimerTask mTimerTask = null;
        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // TimerTask.run executes on the Timer's own thread, so it only sends message
                    // 1; the Handler then does the list work on the thread it was created on.
                    handler.sendEmptyMessage(1);
                }
            };
        }
        // This is a class-wide flag in BaseApplication. The first load moves it from -999 to 1, so
        // only one 500 ms refresh timer is scheduled, however often data loads; onDestroy cancels it
        // and moves the flag back to -999.
        if(BaseApplication.handle_time_baseFragmenttag==-999){
            Timer timer=new Timer();
            timer.schedule(mTimerTask, 500, 500);
            mRefreshTimer = timer;
            BaseApplication.handle_time_baseFragmenttag=1;
        }
    }

    /**
     * 定时刷新播放进度
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each tick falls into at most one branch, chosen by player state, the shared page
            // name and the shared cache tag.
            switch (msg.what) {
                case 1:
                    // While this page is playing, every tick redraws the rows so the expanded
                    // row's CircleProgress picks up the player's current position.
                    if (mp.isPlaying() && BaseApplication.Currentpagername.equals("SelectedRingtoneFragment")) {
                        myAdapter.notifyDataSetChanged();
                    }else if (!mp.isPlaying() && BaseApplication.Currentpagername.equals("SelectedRingtoneFragment")) {
                        myAdapter.notifyDataSetChanged();
                        BaseApplication.Currentpagername = "暂停的存在";
                    }else if(BaseApplication.Musiccachetag.equals("不存在")) {
                        currentPosition = -1;
                        positiondate=currentPosition+1;
                        additem++;
                        if (additem==2){
                            positiondate=99999;
                            additem=1;
                        }
                        myAdapter.update();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 暂停图标 如果点重复点携带isLoading
     */
    private void Holder_fillData_oclick1(final List<SelectedRingtoneBean.SelectedRingtoneListData> list, final ViewHolder viewHolder, final int position, final int indexitem, MediaPlayer mediaPlayer,Boolean isLoading) {
        // This draws into the field holder, which getView sets just before the call; the
        // viewHolder parameter is read only by the pause click.
        holder.classificationdetail_iv_img.setImageUrl(list.get(position).imageUrl, imageLoader);
        // Fills the title line as "name - singer" and the info line from duration, size and play
        // count of the item at this position.
        holder.classificationdetail_tv_Singer_date.setText(list.get(position).name + " - " + list.get(position).singer);//曲名，歌手
        holder.classificationdetail_tv_Song_information.setText(list.get(position).duration + "  |  " + list.get(position).size + "  |  " + list.get(position).count);//32秒  |  7.78M  |  23.6万次

        //设置点击监听
        holder.relativelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The player is stopped and reset before a new data source is set, because
                // MediaPlayer accepts setDataSource only in its idle state.
                if (!mp.isPlaying() && currentPosition == position) {
                    myAdapter.passIsLoading(indexitem, true);
                    if (mp != null) {
                        mp.stop();
                        mp.reset();
                        if (new File(BaseApplication.MusicCachePath).exists()) {
                            BaseApplication.Musiccachetag="存在";
                        }
                    }
                    try {
                        // This check passes when the cache file exists, because Musiccachetag is
                        // then set to "存在" right after the reset, so a replay reads MusicCachePath.
                        if(BaseApplication.Musiccachetag.equals("存在")){
                            mp.setDataSource(BaseApplication.MusicCachePath);
                        }else {
                            if(nodateSingUrl!=singUrl){
                                mp.setDataSource(singUrl);
                            }else {
                                mp.setDataSource(nodateSingUrl);
                            }
                        }
                        // prepareAsync returns at once; loading stays on until onPrepared below
                        // clears it, and an exception from either call clears it at once and shows
                        // a toast.
                        mp.prepareAsync();
                    } catch (Exception e) {
                        e.printStackTrace();
                        myAdapter.passIsLoading(indexitem, false);
                        Toast.makeText(context, "播放失败", Toast.LENGTH_SHORT).show();
                    }

                    //当media player准备好了，通知我
                    mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            // Clears the spinner, starts playback and records this row as the
                            // playing index, so the next redraw shows the play icon and progress.
                            myAdapter.passIsLoading(indexitem, false);
                            mp.start();
                            //把当前正在播放的位置传给adapter

                            myAdapter.passMediaPlayer(mp,indexitem);
                        }
                    });
                } else if (mp.isPlaying() && currentPosition == position && mp != null) {//如果点击暂停时的此listview的position
                    // Setting the page name here lets the next timer tick take the "stopped"
                    // branch and redraw once to show the paused icon.
                    BaseApplication.Currentpagername ="SelectedRingtoneFragment";
                    viewHolder.classificationdetail_play_pasue.setImageResource(R.drawable.pasue_button_2x);
                    mp.stop();
                    mp.reset();
                    myAdapter.update();
                }
            }
        });

        //-----------------------------------------------------------------设置-style---------------------------------------------------------------------------------
        if (mp!=null) {
            // Only the row matching the adapter's indexitem shows playback state; indexitem is the
            // data index passed through passIsLoading and passMediaPlayer.
            if (mp.isPlaying() && position == indexitem) {
                if (mediaPlayer.isPlaying()) {
                    BaseApplication.Currentpagername = "SelectedRingtoneFragment";
                    // The duration is passed first so the progress circle can scale the current
                    // position against it.
                    holder.progress.passValue(mp.getDuration());
                    holder.progress.setMainProgress(mp.getCurrentPosition());
                    holder.progress.setVisibility(View.VISIBLE);
                    holder.classificationdetail_play_pasue.setImageResource(R.drawable.list_icon_play_2x);//暂停
                    holder.classificationdetail_play_pasue.setVisibility(View.VISIBLE);
                    holder.myLoading.setVisibility(View.INVISIBLE);
                }
            }else if (!mp.isPlaying() &&  position == indexitem) {
                // While the player is preparing, the row shows only the spinner; afterwards it
                // shows the play button with the progress reset to 0.
                if (isLoading) {
                    holder.progress.setVisibility(View.INVISIBLE);
                    holder.classificationdetail_play_pasue.setVisibility(View.INVISIBLE);
                    holder.myLoading.setVisibility(View.VISIBLE);
                } else {
                    holder.progress.setMainProgress(0);
                    holder.myLoading.setVisibility(View.INVISIBLE);
                    holder.classificationdetail_play_pasue.setImageResource(R.drawable.pasue_button_2x);//播放
                    holder.progress.setVisibility(View.VISIBLE);
                    holder.classificationdetail_play_pasue.setVisibility(View.VISIBLE);
                }
            }
        }
        // The expanded row shows its action bar and turns its buttons on; the else branch
        // collapses every other row and turns their buttons off, because recycled views keep the
        // old state.
        if (position == currentPosition) {
            holder.linearLayout.setVisibility(View.VISIBLE);
            holder.bt_ring.setClickable(true);
            holder.bt_download.setClickable(true);
            holder.bt_collection.setClickable(true);
            holder.bt_share.setClickable(true);
        //裁剪，设置铃声，下载，收藏

            urltag = position;
            list.get(urltag).auditionUrl.replace("//", "@").replace("/", "-");
            list.get(urltag).imageUrl.replace("//", "@").replace("/", "-");

        // Passes the song's audition URL and name to showDialog; urltag is set again on click
        // because another row may have changed it since this row was drawn.
        holder.bt_ring.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                urltag = position;
                showDialog(list.get(urltag).auditionUrl,list.get(urltag).name);
            }
        });

        holder.bt_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                urltag = position;
                String downurl = list.get(urltag).auditionUrl.replace("//", "@").replace("/", "&");
                String imageurl = list.get(urltag).imageUrl.replace("//", "@").replace("/", "&");
                // With the isVivo preference on, the name starts with "==" and leaves both URL
                // fields empty, while the rest of the field order stays the same.
                if(SPUtils.getBoolean(getActivity(), "isVivo", false)){
                    downMusic(list.get(urltag).auditionUrl, "=="+list.get(urltag).count + "=" + list.get(urltag).duration + "=" + list.get(urltag).name + "=" + list.get(urltag).singer + "=" + list.get(urltag).size+".aac");
                }else {
                    downMusic(list.get(urltag).auditionUrl, imageurl + "=" + downurl + "=" +list.get(urltag).count + "=" + list.get(urltag).duration + "=" + list.get(urltag).name + "=" + list.get(urltag).singer + "=" + list.get(urltag).size+".aac");
                }
            }
        });

        // Uses the same "="-joined name format as the download button, but passes it to
        // CollectionMusic.
        holder.bt_collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { urltag = position;
                String downurl=list.get(urltag).auditionUrl.replace("//", "@").replace("/", "&");
                String imageurl=list.get(urltag).imageUrl.replace("//", "@").replace("/", "&");
                if(SPUtils.getBoolean(getActivity(), "isVivo",false)){
                    CollectionMusic(list.get(urltag).auditionUrl, "==" + list.get(urltag).count + "=" + list.get(urltag).duration + "=" + list.get(urltag).name + "=" + list.get(urltag).singer + "=" + list.get(urltag).size+".aac");
                }else {
                    CollectionMusic(list.get(urltag).auditionUrl, imageurl + "=" + downurl + "=" + list.get(urltag).count + "=" + list.get(urltag).duration + "=" + list.get(urltag).name + "=" + list.get(urltag).singer + "=" + list.get(urltag).size+".aac");
                }
            }
        });

        // The share sheet is built again on every click with the item at urltag, then toggled
        // open.
        holder.bt_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setupViewpager(list.get(urltag));
                mSweetSheet.toggle();
            }
        });
//-----------------------------------------------------------------设置-style---------------------------------------------------------------------------------
            holder.classificationdetail_play_pasue.setVisibility(View.VISIBLE);
            // The expanded row is highlighted with the shared red color and its cover is dimmed to
            // half opacity.
            holder.relativelayout.setBackgroundColor(colorPublic.Red_Music());
            holder.classificationdetail_iv_img.setAlpha((float) 0.5);
        } else {
            holder.classificationdetail_iv_img.setAlpha((float) 1);
            holder.myLoading.setVisibility(View.INVISIBLE);
            holder.progress.setVisibility(View.INVISIBLE);
            // 00000000 is an octal int literal equal to 0, which as a color is fully transparent.
            holder.relativelayout.setBackgroundColor(00000000);//背景色
            holder.classificationdetail_play_pasue.setVisibility(View.INVISIBLE);
            holder.linearLayout.setVisibility(View.GONE);//设置裁剪，设置铃声GONE
            holder.bt_ring.setClickable(false);
            holder.bt_download.setClickable(false);
            holder.bt_collection.setClickable(false);
            holder.bt_share.setClickable(false);
        }
    }

    /**
     * indexitem and isLoading are single values for the whole adapter, so only one row at a time
     * can show the loading or playing state.
     */
    class MyAdapter extends HMAdapter<SelectedRingtoneBean.SelectedRingtoneListData> {
        private int indexitem;
        private boolean isLoading;

        public MyAdapter(List<SelectedRingtoneBean.SelectedRingtoneListData> _list, Context context) {
            super(_list, context);
        }

        /**
         * Only the index is stored; the player argument is not kept, and rows read the fragment's
         * mp field instead.
         */
        public void passMediaPlayer(MediaPlayer itemmp,int singposition) {
            indexitem = singposition;
            notifyDataSetChanged();
        }

        @Override
        public void update(){
            notifyDataSetChanged();
        }
        /**
         * Records which row is loading and redraws; the three-argument overload below does the
         * same and does not keep its player argument.
         */
        public void passIsLoading(int position,boolean isLoading){
            this.indexitem=position;
            this.isLoading=isLoading;
            notifyDataSetChanged();
        }
        public void passIsLoading(int position,boolean isLoading,MediaPlayer itemmp){
            this.indexitem=position;
            this.isLoading=isLoading;
            notifyDataSetChanged();
        }
        /**
         * Recycles row views through the ViewHolder kept in the view tag, then writes it to the
         * fragment's holder field, which Holder_fillData_oclick1 draws into.
         */
        @SuppressLint("NewApi")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.layout_fragmentdetail_item, null);
                holder = new ViewHolder();
                holder.classificationdetail_iv_img = (NetworkImageView) convertView.findViewById(R.id.classificationdetail_iv_img);
                holder.classificationdetail_tv_Singer_date = (TextView) convertView.findViewById(R.id.classificationdetail_tv_Singer_date);
                holder.classificationdetail_tv_Song_information = (TextView) convertView.findViewById(R.id.classificationdetail_tv_Song_information);
                holder.classificationdetail_play_pasue = (ImageView) convertView.findViewById(R.id.classificationdetail_play_pasue);
                holder.progress = (CircleProgress) convertView.findViewById(R.id.roundBar1);
                holder.relativelayout = (RelativeLayout) convertView.findViewById(R.id.play_relativelayout);
                holder.myLoading = (CustomView) convertView.findViewById(R.id.Loading_progressBar);
                holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.expandable);
                holder.bt_ring = (Button) convertView.findViewById(R.id.bt_ring);
                holder.bt_download = (Button) convertView.findViewById(R.id.bt_download);
                holder.bt_collection = (Button) convertView.findViewById(R.id.bt_collection);
                holder.bt_share = (Button) convertView.findViewById(R.id.bt_share);
                convertView.setTag(holder);
                convertView.setBackgroundResource(R.drawable.selected_item);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Passes the adapter's loading and index state with the fragment's player, so every
            // row is drawn against the same playback state.
            Holder_fillData_oclick1(list,holder, position,indexitem, mp,isLoading);

            return convertView;
        }
    }

    public static class ViewHolder {
        public NetworkImageView classificationdetail_iv_img;
        public TextView classificationdetail_tv_Singer_date;
        public TextView classificationdetail_tv_Song_information;
        public ImageView classificationdetail_play_pasue;
        private CircleProgress progress;
        private RelativeLayout relativelayout;
        public CustomView myLoading;
        public LinearLayout linearLayout;
        public Button bt_ring;
        public Button bt_download;
        public Button bt_collection;
        public Button bt_share;
    }

    /**
     * item 点击事件 监听播放
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Marks this page as the one in control of playback, so the timer's Handler redraws its
        // rows.
        BaseApplication.Currentpagername = "SelectedRingtoneFragment";
        // Tapping a different row selects it; for example, a tap on position 3 gives
        // currentPosition 2 and positiondate 3, and additem goes 1 to 2 and back to 1.
        if (positiondate!=position){//如果不等于
            currentPosition= position-1;
            positiondate=position;
            additem++;
            if (additem==2){
                additem=1;
            }
        }else {//假设等于
            currentPosition = -1;
            positiondate=position;
            additem++;
            if (additem==2){
                positiondate=99999;
                additem=1;
            }
            if (mp != null) {
                mp.stop();
                mp.reset();
            }
        }
        myAdapter.notifyDataSetChanged();
        int position1=position-1;
        //如果头部和最后一个没有歌曲
        if(position!=0){
            if(position!=selectedRingtoneListData.size()+1){
            singUrl=selectedRingtoneListData.get(position-1).auditionUrl;
            nodateSingUrl=selectedRingtoneListData.get(position-1).auditionUrl;
        }else {
            singUrl=selectedRingtoneListData.get(position - 2).auditionUrl;
        }
        }else{
            singUrl= BaseApplication.notulr;
        }
        // Header and footer map to one fixed file name in the cache folder; each song maps to its
        // name plus ".aac" in the same folder.
        if(position==0||position==selectedRingtoneListData.size()+1){
            BaseApplication.MusicCachePath= Environment.getExternalStorageDirectory().getAbsolutePath() + "/meijieer55Cache/"+"jiejiedeshuo.aac";
        }else {
            BaseApplication.MusicCachePath= Environment.getExternalStorageDirectory().getAbsolutePath() + "/meijieer55Cache/"+ selectedRingtoneListData.get(position1).name+ ".aac";
        }
        File file = new File( BaseApplication.MusicCachePath);
        File cacheDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/meijieer55Cache/");
        // A name containing separators such as "../" could resolve outside the cache folder; such
        // a path fails this check, so the folder is not created and the song is streamed instead.
        boolean inCacheDir = isInsideDir(cacheDir, file);
        // The tag is cleared before the checks below, so a value left by an earlier tap is not
        // reused.
        BaseApplication.Musiccachetag="";
        if (file.getParentFile().exists() == false) {
            if (inCacheDir) {
                file.getParentFile().mkdirs();
            }
            nodateSingUrl= BaseApplication.notulr;
        }else{
            nodateSingUrl= BaseApplication.notulr;
        }
        if (!inCacheDir) {
            //不在缓存目录内的文件名，直接在线播放
            nodateSingUrl= BaseApplication.notulr;
        }
        else if (!file.exists() && (position!=0&&position!=selectedRingtoneListData.size()+1)) {
            if (checkWork() != 0) {
                downCache(selectedRingtoneListData.get(position1).auditionUrl,selectedRingtoneListData.get(position1).name + ".aac");
            }
            else {
                nodateSingUrl= BaseApplication.notulr;
                BaseApplication.Musiccachetag="不存在";
                Toast.makeText(context, "网络不可用，请检查网络", Toast.LENGTH_SHORT).show();
            }
        }
        else {
            // The path is stored in the tag first; the size check below then replaces it with "存在"
            // or starts a new download, and header or footer taps take the last branch.
            BaseApplication.Musiccachetag= BaseApplication.MusicCachePath;
            if(position!=0&&position!=selectedRingtoneListData.size()+1) {
                // Only the digits before the first '.' or non-digit are compared. For example, "7.78M"
                // gives tag 1, length_int 4 and size_int "7"; since 7 < 20, the cached file is
                // deleted and fetched again. Sizes of 20 or more keep the cached file. The size
                // string must start with a digit, because size_int must parse as an int.
                String SingSize = selectedRingtoneListData.get(position1).size;
                int tag = SingSize.length();
                char zf_char = '.';
                for (int i = 0; i < SingSize.length(); i++) {
                    if (zf_char == SingSize.charAt(i) || !Character.isDigit(SingSize.charAt(i))) {
                        tag = i;
                        break;
                    }
                }
                int length_int = SingSize.length() - tag;
                String size_int = SingSize.substring(0, SingSize.length() - length_int);
                if (Integer.valueOf(size_int) < 20) {
                    file.delete();
                    downCache(selectedRingtoneListData.get(position1).auditionUrl, selectedRingtoneListData.get(position1).name + ".aac");
                } else {
                    BaseApplication.MusicCachePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/meijieer55Cache/" + selectedRingtoneListData.get(position1).name + ".aac";
                    BaseApplication.Musiccachetag = "存在";
                }
            }else {
                // Header and footer taps point the cache path at a fixed placeholder name and mark
                // it "存在", so playmusic reads that local path.
                BaseApplication.MusicCachePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/meijieer55Cache/" + "没有的存在"+".aac";
                Log.i(tag,"1");
                BaseApplication.Musiccachetag = "存在";
            }
        }
        // Playback starts only when a row was selected; a collapse leaves currentPosition at -1
        // and the player already stopped.
        if (currentPosition != -1) {
            playmusic(position1);
        }
    }

    /**
     * The separator appended to the base path keeps a sibling folder such as "meijieer55CacheX"
     * from matching the "meijieer55Cache" prefix; an IOException counts as outside, so that song
     * is streamed.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void onDestroy() {
        // Only the instance that scheduled the timer cancels it and puts the shared flag back to
        // -999, so the next load can schedule one again; pending ticks are removed so none runs
        // after this point.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mRefreshTimer != null) {
            mRefreshTimer.cancel();
            mRefreshTimer = null;
            BaseApplication.handle_time_baseFragmenttag = -999;
        }
        handler.removeMessages(1);
        // The shared player is stopped on destroy, so leaving this screen also ends any song it
        // was playing.
        if (mp != null) {
             mp.stop();
             mp.reset();
         }
    }

    /**
     * Plays the song at data index positiontag: when idle, it shows loading and prepares; when
     * something is playing, it stops that first and then starts the new song only if a row is
     * still selected.
     */
    private void playmusic(final int positiontag){
        if (!mp.isPlaying()){
            // The source is cache file first, when Musiccachetag is "存在", otherwise one of the two
            // audition URLs kept by onItemClick.
            myAdapter.passIsLoading(positiontag,true,mp);
            if (mp!=null){
                mp.stop();
                mp.reset();
            }
            try {
                if(BaseApplication.Musiccachetag.equals("存在")){
                    mp.setDataSource(BaseApplication.MusicCachePath);
                }else {
                    if(nodateSingUrl!=singUrl){
                        mp.setDataSource(singUrl);
                    }else {
                        mp.setDataSource(nodateSingUrl);
                    }
                }
                mp.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
                myAdapter.passIsLoading(positiontag, false);
                Toast.makeText(context, "播放失败", Toast.LENGTH_SHORT).show();
            }

            //当media player准备好了，通知我
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Clears loading, starts playback and stores the playing index, so the timer's
                    // redraws show progress for this row.
                    myAdapter.passIsLoading(positiontag,false);
                    mp.start();
                    myAdapter.passMediaPlayer(mp,positiontag);

                }
            });
        }else {
            // Stops the song that was playing and redraws, so the old row drops its playing state
            // before the new one shows loading.
            mp.stop();
            mp.reset();
            myAdapter.update();
            if (currentPosition != -1) {
                myAdapter.passIsLoading(positiontag,true);
                //设置播放资源
                try {
                    if(BaseApplication.Musiccachetag.equals("存在")){
                        mp.setDataSource(BaseApplication.MusicCachePath);
                    }else {
                        if(nodateSingUrl!=singUrl){
                            mp.setDataSource(singUrl);
                        }else {
                            mp.setDataSource(nodateSingUrl);
                        }
                    }
                    mp.prepareAsync();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //当media player准备好了，通知我
                mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        myAdapter.passIsLoading(positiontag,false);
                        mp.start();
                        myAdapter.passMediaPlayer(mp,positiontag);
                    }
                });
            } else {
                myAdapter.update();
            }
        }
    }
    /**
     * greenrobot EventBus delivers events to public onEvent methods by parameter type; data is
     * requested only while nothing has loaded yet, and the dialog is dismissed after 200 ms
     * whether or not the data has arrived.
     */
    public void onEvent(SpecialfragmentMSG msg) {// 接收信息
        progressDialog = new ProgressDialoginfo(context);
        progressDialog.setMessage("拼命加载中...");
        if(progress_show ==0){
            progressDialog.show();
            getData(BaseApplication.currentUrl,true);//这边有事件来获得URL
        }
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
    /**
     * Starts the first song by simulating a tap on ListView position 1, the first row after the
     * header, but only when nothing is playing and data exists; if positiondate is already 1, the
     * tap takes the same-row branch and collapses that row instead.
     */
    public void onEvent(newactionbargradientMainActivity.ListenToAllMSG listenMsg) {// 接收信息
        if (!mp.isPlaying() && !selectedRingtoneListData.isEmpty()) {
            onItemClick(lv_item_Ringtone,mHeader,1,1);
        }
    }
    /**
     * Fills the share parameters from the chosen song (image, name, singer text and a link built
     * from its id), creates the listener and platform objects, then builds a SweetSheet over
     * mLayout whose menu indices pick the platform.
     */
    private void setupViewpager(final SelectedRingtoneBean.SelectedRingtoneListData mData) {
        ShareSDK.initSDK(context);
        mShareParams = new Platform.ShareParams();
        mShareParams.setImageUrl(mData.imageUrl);
        mShareParams.setTitle(mData.name);
        mShareParams.setText(mData.singer + "\n\r" + "为你的手机换一首铃声吧");
        mShareParams.setUrl("http://api.share-host.example/crt/shareRt/" + mData.id + ".do");
        mShareParams.setTitleUrl("http://api.share-host.example/crt/shareRt/" + mData.id + ".do"); // 标题的超链接
        mShareParams.setUrl("http://api.share-host.example/crt/shareRt/" + mData.id + ".do");

        mShareParams.setSite("示例应用");
        mShareParams.setSiteUrl("http://api.share-host.example/crt/shareRt/" + mData.id + ".do");
        mShareParams.setShareType(4);
        mListener = new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // A completed share triggers request(100) for every menu index except 2; errors
                // and cancels are ignored.
                if (clickPosition != 2) {
                    request(100);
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

        mSweetSheet = new SweetSheet(mLayout);//主fragment根布局
        mSweetSheet.setMenuList(R.menu.menu_sweet);//设置数据源 (通过menu资源)
        mSweetSheet.setDelegate(new ViewPagerDelegate());//设置委托 (用来解决ViewPager滑动时的手势冲突的)
        mSweetSheet.setBackgroundEffect(new DimEffect(0.5f));//设置背景效果，传null则为没有效果
        //设置点击事件
        mSweetSheet.setOnMenuItemClickListener(new SweetSheet.OnMenuItemClickListener() {
            @Override
            public boolean onItemClick(int position, MenuEntity menuEntity1) {
                // Indices 0, 1, 4 and 5 check isClientValid first and return false with a toast
                // when the app is missing; 2 and 3 share without that check.
                clickPosition = position;
                if (position == 0) {
                    if (mWechatMoments.isClientValid()) {
                        mWechatMoments.setPlatformActionListener(mListener);
                        mWechatMoments.share(mShareParams);
                    } else {
                        Toast.makeText(context, "未安装微信朋友圈", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                } else if (position == 1) {
                    if (mWeibo.isClientValid()) {
                        mWeibo.setPlatformActionListener(mListener);
                        mWeibo.share(mShareParams);
                    } else {
                        Toast.makeText(context, "未安装新浪微博客户端", Toast.LENGTH_SHORT).show();
                        return false;
                    }

                } else if (position == 2) {
                    mShortMessage.setPlatformActionListener(mListener);
                    mShortMessage.share(mShareParams);
                } else if (position == 3) {
                    mQq1.setPlatformActionListener(mListener);
                    mQq1.share(mShareParams);
                } else if (position == 4) {
                    if (mQzone.isClientValid()) {
                        mQzone.setPlatformActionListener(mListener);
                        mQzone.share(mShareParams);
                    } else {
                        Toast.makeText(context, "未安装QQ空间", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                } else if (position == 5) {
                    if (mWechat.isClientValid()) {
                        mWechat.setPlatformActionListener(mListener);
                        // Index 5 shares with its own parameter object carrying title, text, link
                        // and image, without the title link or site fields set above.
                        Platform.ShareParams weiXinSp = new Platform.ShareParams();
                        weiXinSp.setTitle(mData.name);
                        weiXinSp.setText(mData.singer + "\n\r" + "为你的手机换一首铃声吧");
                        weiXinSp.setUrl("http://api.share-host.example/crt/shareRt/" + mData.id + ".do");
                        // 有图片
                        weiXinSp.setImageUrl(mData.imageUrl);
                        mShareParams.setShareType(4);
                        weiXinSp.setShareType(4);
                        mWechat.share(weiXinSp);
                    } else {
                        Toast.makeText(context, "未安装微信客户端", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                }
                return true;
            }

        });
    }
    /**
     * Share follow-up, done in two steps: 100 queries the share endpoint for this phone with
     * frequency=0, and if the reply has a body with content and title and msgCode 0, 101 repeats
     * the call with frequency=1 and on msgCode 0 opens DialogActivity.
     */
    private void request(final int flag) {
        switch (flag) {
            case 100:
                final String url = "http://api.share-host.example/crt/userShare.do?phone=" + mManager.getPhoneNum() + "&frequency=0";
                mUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // A reply without "content" and "title" is treated as a plain success and
                        // only shows a toast; the JSON is parsed only when both words appear.
                        if (responseInfo.result.contains("content") && responseInfo.result.contains("title")) {
                            try {
                                JSONObject json = new JSONObject(responseInfo.result);
                                int msgCode = json.getInt("msgCode");
                                JSONObject body = json.getJSONObject("body");
                                // These fields must be filled before request(101) runs, because
                                // its success handler puts them into the DialogActivity intent.
                                mIconUrl = body.getString("icoUrl");
                                mContent = body.getString("content");
                                mTitle = body.getString("title");
                                if (msgCode == 0) // 转发分享数据
                                    request(101);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                    }
                });
                break;
            case 101:
                final String addUrl = "http://api.share-host.example/crt/userShare.do?phone=" + mManager.getPhoneNum() + "&frequency=1";
                mUtils.send(HttpRequest.HttpMethod.GET, addUrl, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            int isSuccess = new JSONObject(responseInfo.result).getInt("msgCode");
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
                    }
                });
                break;
        }
    }

    /**
     * Holds the fragment through a WeakReference, so a pending task does not keep a destroyed
     * fragment in memory.
     */
    private static class AsyncLoadSomething extends AsyncTask<Void, Void, String[]> {
        private static final String TAG = "AsyncLoadSomething";
        final WeakReference<SelectedRingtoneFragment> weakFragment;

        public AsyncLoadSomething(SelectedRingtoneFragment fragment) {
            weakFragment = new WeakReference<SelectedRingtoneFragment>(fragment);
        }

        @Override
        protected void onPreExecute() {
            // Hides the list and shows the overlay while loading; either view may still be null
            // this early, so each is checked first.
            super.onPreExecute();
            SelectedRingtoneFragment audioFragment = weakFragment.get();
            if (audioFragment.lv_item_Ringtone != null)
                audioFragment.lv_item_Ringtone.setVisibility(View.INVISIBLE);
            if (audioFragment.mContentOverlay != null)
                audioFragment.mContentOverlay.setVisibility(View.VISIBLE);
        }

        @Override
        protected String[] doInBackground(Void... params) {
            // Simulate something long running
            try {
                // Waits 100 ms and returns 24 placeholder strings; setListViewTitles only stores
                // them.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return new String[]
                    { "Placeholder", "Placeholder", "Placeholder", "Placeholder", "Placeholder", "Placeholder",
                            "Placeholder", "Placeholder", "Placeholder", "Placeholder", "Placeholder", "Placeholder",
                                "Placeholder", "Placeholder", "Placeholder", "Placeholder", "Placeholder", "Placeholder",
                        "Placeholder", "Placeholder", "Placeholder", "Placeholder", "Placeholder", "Placeholder" };
        }

        @Override
        protected void onPostExecute(String[] result) {
            super.onPostExecute(result);
            // The fragment may already have been collected; otherwise the overlay is hidden and
            // setListViewTitles attaches the adapter, or, if the list view does not exist yet,
            // sets mLoaded so onCreateContentView does it later.
            SelectedRingtoneFragment audioFragment = weakFragment.get();
            if (audioFragment == null) {
                Log.d(TAG, "Skipping.., because there is no fragment anymore.");
            } else {
                if (audioFragment.mContentOverlay != null)
                    audioFragment.mContentOverlay.setVisibility(View.GONE);
                audioFragment.setListViewTitles(result);
            }
        }

    }
}
