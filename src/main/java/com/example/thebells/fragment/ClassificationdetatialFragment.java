/*
 * Shows the ringtones of one category as a paged list and plays a preview of the tapped row
 * through the MediaPlayer held in BaseApplication.mPlayer. initData calls getData, and processData
 * appends each page to the shared list behind MyAdapter. Pull-up loading runs through onLoad,
 * loadData and handlernewest. Tapping a row in onItemClick toggles the selection, resolves a cache
 * file under external storage and calls classificationdetatil_playmusic. A repeating timer posts
 * message 1 to handler, which redraws rows so the progress ring follows the player. Playback and
 * cache state pass between these methods through static BaseApplication fields, and sharing flows
 * from setupViewpager into request.
 */
package com.example.thebells.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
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
import com.example.thebells.base.BaseFragment;
import com.example.thebells.bean.ClassificationdetatialBean;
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
import com.example.thebells.util.HMApi;
import com.example.thebells.util.RingManager;
import com.example.thebells.view.AutonoheaderListView;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分类的详情界面
 */

public class ClassificationdetatialFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        AutonoheaderListView.OnLoadListener {

    /**
     * Log tag, and also the page name compared against BaseApplication.Currentpagername.
     */
    protected static final String tag = "ClassificationdetatialFragment";

    private Button classificationdetatial_top_btn;
    private BitmapUtils bitmapUtils;
    @ViewInject(R.id.lv_item_classificationdetail)
    private AutonoheaderListView lv_item_classificationdetail;
    private MyAdapter myAdapter;
    private String url;
    /**
     * Index of the next page to request; it starts at 0, and processData increments it after every
     * successful response, so a value of 1 there means the first page has just arrived.
     */
    private int page;
    /**
     * Last tapped row, used by onItemClick to tell a repeat tap from a new one; 99999 is the reset
     * value meaning no row is remembered.
     */
    private int positiondate;
    private String mIconUrl;
    private String mContent;
    private String mTitle;
    private String nodateSingUrl;
    private String moreUrl;
    /**
     * Backing list shared with MyAdapter; processData appends each page's body here, so rows
     * accumulate across pages instead of being replaced.
     */
    private List<ClassificationdetatialBean.ClassificationdetatialData> classificationdetatialDataList = new ArrayList<ClassificationdetatialBean.ClassificationdetatialData>();
    /**
     * Holder of the row currently being bound by MyAdapter.getView; classficationholderfilldata
     * writes through this field, so it only refers to the right row during that getView call.
     */
    private ViewHolder holder;
    private int maxpage;
    /**
     * Row index read by the action buttons; each listener sets it to its own bound position before
     * using it.
     */
    private int urltag;
    private int singid;
    private String IDS = "ids";
    private int start = 0;
    /**
     * Selected (expanded) row, or -1 when none; the row matching it gets the highlight colour, the
     * open action panel and enabled buttons.
     */
    private int currentPosition = -1;
    private ClassificationdetatialBean classificationdetatialDataBean;
    /**
     * Counter that onItemClick and the handler increment and then reset to 1 when it reaches 2;
     * because it starts at 1, every increment reaches 2, so the reset branch runs on each call.
     */
    private int additem;
    /**
     * HTTP client used by request for the share report calls; created in initData, so request must
     * not run before that.
     */
    private HttpUtils mUtils;
    /**
     * Supplies the phone number sent in the share report URLs.
     */
    private RingManager mManager;
    /**
     * Share content built by setupViewpager for the row whose share button was tapped.
     */
    private Platform.ShareParams mShareParams;
    private Platform mQq1;
    private Platform mQzone;
    private Platform mWechatMoments;
    private Platform mWeibo;
    private Platform mWechat;
    private Platform mShortMessage;
    /**
     * 音乐播放器
     */
    private MediaPlayer mp;
    /**
     * Network preview URL of the last tapped row, or BaseApplication.notulr for a position past
     * the last bean.
     */
    private String singUrl;
    private String playsingurl;
    private static int refreshCnt = 0;
    private int mSingleChoiceID = -1;
    private int singtag = 0;
    private List<String> list = new ArrayList<String>();
    private boolean scrollFlag = false;
    private int lastVisibleItemPosition = 100;
    /**
     * Menu position last chosen in the share sheet; the share listener skips the server report
     * when it is 2.
     */
    private int clickPosition;
    /**
     * Share menu, rebuilt by setupViewpager on every share tap.
     */
    private SweetSheet mSweetSheet;
    /**
     * Repeating timer started once in processData and cancelled in onDestroy.
     */
    private Timer timer;
    /**
     * Runs on the main thread; message 1 arrives every 500 ms from the timer task scheduled in
     * processData.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    // While this page owns playback, redraw every row so the progress ring keeps
                    // following the player's position.
                    if (mp.isPlaying() && BaseApplication.Currentpagername.equals("ClassificationdetatialFragment")) {
                        myAdapter.notifyDataSetChanged();
                    } else if (!mp.isPlaying() && BaseApplication.Currentpagername.equals("ClassificationdetatialFragment")) {
                        // Playback has stopped on this page: redraw once, then change
                        // Currentpagername so later ticks skip both of the first two branches.
                        Log.i(tag, "暂停的存在");
                        myAdapter.notifyDataSetChanged();
                        BaseApplication.Currentpagername = "暂停的存在";
                    } else if (BaseApplication.Musiccachetag.equals("不存在")) {
                        // Musiccachetag holds '不存在' (set in onItemClick when offline): clear the
                        // selection. The counter goes from 1 to 2, so positiondate ends at 99999,
                        // just as after a deselecting tap.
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
            }
        }

        ;
    };

    /**
     * Share result callback; created in setupViewpager and attached to whichever platform the user
     * picks.
     */
    private PlatformActionListener mListener;
    private View layout_roll_view;
    /**
     * Supplies the highlight colour of the selected row.
     */
    private ColorPublic colorPublic;
    /**
     * Root layout that the share sheet attaches to.
     */
    @ViewInject(R.id.relative_bg)
    private RelativeLayout mRelativeLayout;
    /**
     * List container, shown in place of the no-result layout once the first page has arrived.
     */
    @ViewInject(R.id.ll_classificationdedatail_show)
    LinearLayout ll_classificationdedatail_show;
    /**
     * Empty state shown when the first page request fails.
     */
    @ViewInject(R.id.rl_classificationdedatail_show_noresult)
    RelativeLayout rl_classificationdedatail_show_noresult;
    /**
     * Tapping this image in the empty state retries the first page.
     */
    @ViewInject(R.id.iv_shouw_noresult)
    ImageView iv_shouw_noresult;

    /**
     * Resets paging and selection state before any view exists, takes the player from
     * BaseApplication and registers with EventBus; onDestroy stops that same player and
     * unregisters.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        nodateSingUrl = "";
        bitmapUtils = new BitmapUtils(context);
        page = 0;
        url = "http://www.service.example:/r/newest/0.do";
        moreUrl = "";
        colorPublic = new ColorPublic();
        // 99999 marks that no row is remembered for the repeat-tap test in onItemClick.
        positiondate = 99999;
        additem = 1;
        singid = -1;
        mp = BaseApplication.mPlayer;
        // Stays true until processData receives a response of 100 characters or fewer;
        // handlernewest reads it to decide whether to report the end of the data.
        BaseApplication.ClassificationdetailRefreshSuccess = true;
        EventBus.getDefault().register(this);
    }

    @Override
    public View initView() {
        view = View.inflate(context, R.layout.frag_item_classificationdetail, null);
        // Must run before the listener calls below, since it fills the @ViewInject fields they
        // use.
        ViewUtils.inject(this, view);
        lv_item_classificationdetail.setOnItemClickListener(this);
        lv_item_classificationdetail.setOnLoadListener(this);
        lv_item_classificationdetail.RemovefootView();
        lv_item_classificationdetail.AddfootView();

        TextView classification_title_tv = (TextView) view.findViewById(R.id.classification_title_tv);
        // The title comes from a static field set before this screen opens.
        classification_title_tv.setText(BaseApplication.ClassificationTvTitle);

        ImageView classification_title_goBack = (ImageView) view.findViewById(R.id.classification_title_goBack);
        classification_title_goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        // Back-to-top button; getView shows it once a row past index 40 is drawn.
        classificationdetatial_top_btn = (Button) view.findViewById(R.id.classificationdetatial_top_btn);

        classificationdetatial_top_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps to the first row and hides the button until getView draws a deep row
                // again.
                lv_item_classificationdetail.setSelection(0);
                classificationdetatial_top_btn.setVisibility(View.GONE);
            }
        });

        return view;
    }

    @Override
    public void initData() {
        // Both helpers must exist before request can run, so they are created ahead of the first
        // page request.
        mUtils = new HttpUtils();
        mManager = new RingManager(context);
        BaseApplication.ClassificationdetailRefreshSuccess = true;
        // page is still 0 from onCreate, so this loads the first page.
        getData(HMApi.ClassificationURL + BaseApplication.Classificationpager + "/0.do", true);
    }

    /**
     * 数据请求
     */
    private void getData(String url, final boolean refresh) {
        // Page number and category go into the path. For example, category 7 and page 2 end in
        // "catList/7/2.do".
        fragmentrequestData(HttpRequest.HttpMethod.GET, BaseApplication.Base51bellUrl + "catList/" + BaseApplication.Classificationpager + "/" + page + ".do", null, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // These flags are static, so other code can read the outcome of the last request.
                BaseApplication.ClassificationdetailHttpSuccess = true;
                BaseApplication.ClassificationdetailRefreshSuccess = true;
                processData(responseInfo.result, refresh);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Marks the failure; the views change only when it is the first page.
                BaseApplication.ClassificationdetailHttpSuccess = false;

                // Only a failed first page swaps the list for the no-result view; a failed later
                // page leaves the rows already shown untouched.
                if (page == 0) {
                    ll_classificationdedatail_show.setVisibility(View.GONE);
                    lv_item_classificationdetail.setVisibility(View.GONE);
                    rl_classificationdedatail_show_noresult.setVisibility(View.VISIBLE);
                    iv_shouw_noresult.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The retry shows a progress dialog that a background thread closes
                            // after 200 ms, whatever the request's outcome.
                            progressDialog = new ProgressDialoginfo(context);
                            progressDialog.setMessage("拼命加载中...");
                            progressDialog.show();
                            getData(HMApi.ClassificationURL + BaseApplication.Classificationpager + "/+" + page + ".do", true);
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
        });
    }

    /**
     * 数据处理
     */
    private void processData(String result, boolean isRefrech) {

        // Incremented before parsing, so page already names the next page even when this response
        // carries no rows.
        page++;

        // A response of 100 characters or fewer counts as the end of the data; clearing the flag
        // makes handlernewest show the no-more-data toast.
        if (result.length() > 100) {
            classificationdetatialDataBean = GsonUtils.json2Bean(result, ClassificationdetatialBean.class);


            // The adapter is created on the first non-empty page and only refreshed afterwards, so
            // all pages share one adapter over the same list.
            if (classificationdetatialDataBean.body.size() > 0) {
                classificationdetatialDataList.addAll(classificationdetatialDataBean.body);
                if (myAdapter == null) {
                    myAdapter = new MyAdapter(classificationdetatialDataList, context);
                    lv_item_classificationdetail.setAdapter(myAdapter);


                } else {
                    myAdapter.notifyDataSetChanged();
                }
            }

        } else {
            BaseApplication.ClassificationdetailRefreshSuccess = false;
            Log.i(tag, "没有更多的数据了");
        }


        // page is 1 only right after the first page arrives; this undoes any no-result state left
        // by an earlier failed first load.
        if (page == 1) {
            ll_classificationdedatail_show.setVisibility(View.VISIBLE);
            lv_item_classificationdetail.setVisibility(View.VISIBLE);
            rl_classificationdedatail_show_noresult.setVisibility(View.GONE);
        }


        //加载Item数据的Handler的异步处理
        TimerTask mTimerTask = null;
        if (mTimerTask == null) {
            // The task only posts message 1; the adapter refresh itself runs on the main thread
            // inside handler.
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(1);
                }
            };
        }

        // handle_time_baseFragmenttag works as a global once-only guard: -999 means no timer is
        // running, setting it to 1 stops later pages from starting a second timer, and onDestroy
        // puts -999 back.
        if (BaseApplication.handle_time_baseFragmenttag == -999) {
            timer = new Timer();
            // First tick after 500 ms, then one every 500 ms.
            timer.schedule(mTimerTask, 500, 500);
            BaseApplication.handle_time_baseFragmenttag = 1;
        }
    }

    /**
     * 定义ListView中Item界面的绑定数据
     *
     * @param list
     * @param viewHolder
     */
    private void classficationholderfilldata(final List<ClassificationdetatialBean.ClassificationdetatialData> list, final ViewHolder viewHolder, final int position, final int indexitem, final MediaPlayer mediaplayer, Boolean isloading) {
        // Binds one row from its bean. The info line joins duration, size and count with two
        // spaces around a bar, for example '0:30  |  1.2M  |  500'.
        holder.classificationdetail_iv_img.setImageUrl(list.get(position).imageUrl, imageLoader);
        holder.classificationdetail_tv_Singer_date.setText(list.get(position).name + " - " + list.get(position).singer);
        holder.classificationdetail_tv_Song_information.setText(list.get(position).duration + "  |  " + list.get(position).size + "  |  " + list.get(position).count);
        // The play area acts only on the selected row: when the player is idle it reloads the
        // source and restarts, and when the player is playing it stops and resets it.
        holder.relativelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Idle on the selected row: show the spinner for indexitem, then choose the source
                // in the same order that classificationdetatil_playmusic uses.
                if (!(mp.isPlaying()) && currentPosition == position) {
                    myAdapter.passIsLoading(indexitem, true);
                    if (mp != null) {
                        mp.stop();
                        mp.reset();
                        // Re-checks the cache file, so a file that now exists at MusicCachePath is
                        // played from disk.
                        if (new File(BaseApplication.MusicCachePath).exists()) {
                            BaseApplication.Musiccachetag = "存在";
                        }
                    }
                    try {
                        if (BaseApplication.Musiccachetag.equals("存在")) {
                            mp.setDataSource(BaseApplication.MusicCachePath);
                        } else if (!(nodateSingUrl == singUrl)) {
                            mp.setDataSource(singUrl);
                        } else {
                            mp.setDataSource(nodateSingUrl);
                        }
                        // prepareAsync returns at once; the prepared listener set just below
                        // starts playback and hands the player and row to the adapter when
                        // preparation completes.
                        mp.prepareAsync();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            myAdapter.passIsLoading(indexitem, false);
                            mp.start();
                            myAdapter.passMediaPlayer(mp, indexitem);
                        }
                    });
                } else if (mp.isPlaying() && currentPosition == position && mp != null) {
                    // This row is already playing, so the tap acts as stop: the icon switches and
                    // the adapter redraws.
                    viewHolder.classificationdetail_play_pasue.setImageResource(R.drawable.pasue_button_2x);
                    mp.stop();
                    mp.reset();
                    myAdapter.update();
                }
            }
        });


        // Playback state is drawn only on the row equal to indexitem, the row the adapter was last
        // told about.
        if (mediaplayer != null) {
            if (mediaplayer.isPlaying() && position == indexitem) {

                if (mediaplayer.isPlaying()) {
                    // Marks this page as owning playback, which keeps the timer handler on its
                    // redraw branch.
                    BaseApplication.Currentpagername = "ClassificationdetatialFragment";
                    // On each redraw the ring gets the track length and the current position in
                    // milliseconds from the player, so the 500 ms timer moves it along.
                    holder.progress.passValue(mp.getDuration());
                    holder.progress.setMainProgress(mp.getCurrentPosition());
                    holder.progress.setVisibility(View.VISIBLE);
                    holder.classificationdetail_play_pasue.setImageResource(R.drawable.list_icon_play_2x);
                    holder.classificationdetail_play_pasue.setVisibility(View.VISIBLE);
                    holder.myLoading.setVisibility(View.INVISIBLE);
                }
            } else if (!(mediaplayer.isPlaying()) && position == indexitem) {
                // Not playing: while preparing, show only the spinner; otherwise show the stopped
                // icon with the progress reset to 0.
                if (isloading) {
                    holder.progress.setVisibility(View.INVISIBLE);
                    holder.classificationdetail_play_pasue.setVisibility(View.INVISIBLE);
                    holder.myLoading.setVisibility(View.VISIBLE);
                } else {
                    holder.progress.setMainProgress(0);
                    holder.myLoading.setVisibility(View.INVISIBLE);
                    holder.classificationdetail_play_pasue.setImageResource(R.drawable.pasue_button_2x);
                    myAdapter.update();
                    holder.progress.setVisibility(View.VISIBLE);
                    holder.classificationdetail_play_pasue.setVisibility(View.VISIBLE);
                }
            }
        }

        // Selected row: open the action panel and enable its buttons. Other rows close the panel
        // and disable the buttons, so listeners left from an earlier binding of a recycled view
        // stay inactive.
        if (position == currentPosition) {
            holder.linearLayout.setVisibility(View.VISIBLE);

            holder.bt_ring.setClickable(true);
            holder.bt_download.setClickable(true);
            holder.bt_collection.setClickable(true);
            holder.bt_share.setClickable(true);

            urltag = position;

            String playsingurl = list.get(urltag).auditionUrl;
            String playsingurl2 = playsingurl.replace("//", "@");
            String playsingurl3 = playsingurl2.replace("/", "&");
            String playsingpic = list.get(urltag).imageUrl;
            String playsingpic2 = playsingpic.replace("//", "@");
            String playsingpic3 = playsingpic2.replace("/", "&");
            // Each listener captures position, so it acts on the row it was bound to even after
            // the selection moves.
            holder.bt_ring.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    urltag = position;
                    showDialog(list.get(urltag).auditionUrl, list.get(urltag).name);
                }
            });

            holder.bt_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    urltag = position;
                    String downurl = list.get(urltag).auditionUrl.replace("//", "@").replace("/", "&");
                    String imageurl = list.get(urltag).imageUrl.replace("//", "@").replace("/", "&");
                    // When the isVivo preference is set, the name leaves out both URL parts and
                    // starts with '=='. Otherwise it is
                    // image=audio=count=duration=name=singer=size followed by '.aac'.
                    if (SPUtils.getBoolean(getActivity(), "isVivo", false)) {
                        downMusic(list.get(urltag).auditionUrl, "==" + list.get(urltag).count + "=" + list.get(urltag).duration + "=" + list.get(urltag).name + "=" + list.get(urltag).singer + "=" + list.get(urltag).size + ".aac");
                    } else {
                        downMusic(list.get(urltag).auditionUrl, imageurl + "=" + downurl + "=" + list.get(urltag).count + "=" + list.get(urltag).duration + "=" + list.get(urltag).name + "=" + list.get(urltag).singer + "=" + list.get(urltag).size + ".aac");
                    }
                }
            });
            // Collecting builds the same encoded name as the download button and hands it to
            // CollectionMusic.
            holder.bt_collection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    urltag = position;
                    String downurl = list.get(urltag).auditionUrl.replace("//", "@").replace("/", "&");
                    String imageurl = list.get(urltag).imageUrl.replace("//", "@").replace("/", "&");
                    if (SPUtils.getBoolean(getActivity(), "isVivo", false)) {
                        CollectionMusic(list.get(urltag).auditionUrl, "==" + list.get(urltag).count + "=" + list.get(urltag).duration + "=" + list.get(urltag).name + "=" + list.get(urltag).singer + "=" + list.get(urltag).size + ".aac");
                    } else {
                        CollectionMusic(list.get(urltag).auditionUrl, imageurl + "=" + downurl + "=" + list.get(urltag).count + "=" + list.get(urltag).duration + "=" + list.get(urltag).name + "=" + list.get(urltag).singer + "=" + list.get(urltag).size + ".aac");
                    }
                }
            });
            holder.bt_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet is rebuilt for this row's data on each tap before it is toggled
                    // open.
                    setupViewpager(list.get(urltag));
                    mSweetSheet.toggle();
                }
            });

            holder.classificationdetail_play_pasue.setVisibility(View.VISIBLE);
            // The highlight colour and the half-transparent cover image mark the selected row.
            holder.relativelayout.setBackgroundColor(colorPublic.Red_Music());
            holder.classificationdetail_iv_img.setAlpha(0.5f);
        } else {
            holder.classificationdetail_iv_img.setAlpha(1.0f);
            holder.myLoading.setVisibility(View.INVISIBLE);
            holder.progress.setVisibility(View.INVISIBLE);
            holder.relativelayout.setBackgroundColor(Color.TRANSPARENT);
            holder.classificationdetail_play_pasue.setVisibility(View.INVISIBLE);
            holder.linearLayout.setVisibility(View.GONE);
            myAdapter.update();
            holder.bt_ring.setClickable(false);
            holder.bt_download.setClickable(false);
            holder.bt_collection.setClickable(false);
            holder.bt_share.setClickable(false);
        }
    }

    /**
     * 当前时间的格式化处理
     */
    private SimpleDateFormat simpleDateFormat;

    /**
     * Returns the current device time as 'yyyy-MM-dd HH:mm:ss' in the default time zone.
     */
    private String getTime() {

        simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        return simpleDateFormat.format(date);
    }

    /**
     * ListView 单击响应事件
     */

    @Override
    public void onItemClick(final AdapterView<?> parent, View listView, final int position, long id) {
        // Claims playback for this page, so the timer handler keeps redrawing rows.
        BaseApplication.Currentpagername = "ClassificationdetatialFragment";
        // A tap on a new row selects it. A repeat tap deselects it, and because the counter goes 1
        // to 2 and back, positiondate resets to 99999 so that a third tap selects again. For
        // example, three taps on row 3 give currentPosition 3, then -1, then 3.
        if (positiondate != position) {
            currentPosition = position;
            positiondate = position;
            additem++;
            if (additem == 2) {
                additem = 1;
            }
        } else {
            currentPosition = -1;
            positiondate = position;
            additem++;
            if (additem == 2) {
                positiondate = 99999;
                additem = 1;
            }
        }
        myAdapter.notifyDataSetChanged();
        Log.i(tag, "position是9999：" + position);


        // A position equal to the list size lies past the last bean, so the fallback URL
        // BaseApplication.notulr is used instead of indexing the list.
        if (position != classificationdetatialDataList.size()) {
            singUrl = classificationdetatialDataList.get(position).auditionUrl;
            nodateSingUrl = classificationdetatialDataList.get(position).auditionUrl;
        } else {
            singUrl = BaseApplication.notulr;
        }


        int positiontag = position;
        if (position + 1 != classificationdetatialDataList.size() + 1) {
            // The cache path is the meijieer55Cache folder in external storage plus cacheFileName
            // of the song name, so a name like 'x/y' becomes 'y.aac' inside that folder.
            BaseApplication.MusicCachePath = (Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/meijieer55Cache/" + cacheFileName(classificationdetatialDataList.get(positiontag).name));
        } else {
            BaseApplication.MusicCachePath = (Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/meijieer55Cache/jiejiedeshuo.aac");
        }
        File file = new File(BaseApplication.MusicCachePath);

        // Cleared here, then set below to '不存在', to the cache path, or to '存在'; only '存在' makes
        // playback read the file.
        BaseApplication.Musiccachetag = "";
        // Creates the cache folder on first use, so the later download has somewhere to write.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
            nodateSingUrl = BaseApplication.notulr;
        } else {
            nodateSingUrl = BaseApplication.notulr;
        }

        // No cache file for a real row: download it when checkWork() is non-zero. Otherwise the
        // tag becomes '不存在', which makes the timer handler clear the selection on a later tick,
        // and a toast is shown.
        if (!file.exists() && (position != classificationdetatialDataList.size())) {
            if (checkWork() != 0) {
                downCache(classificationdetatialDataList.get(position).auditionUrl, cacheFileName(classificationdetatialDataList.get(position).name));
            } else {
                nodateSingUrl = BaseApplication.notulr;
                BaseApplication.Musiccachetag = "不存在";
                Toast.makeText(context, "网络不可用，请检查网络", Toast.LENGTH_SHORT).show();
            }
        } else {
            // A cache file exists, or the position lies past the last bean.
            BaseApplication.Musiccachetag = BaseApplication.MusicCachePath;
            if (position + 1 != classificationdetatialDataList.size() + 1) {
                String SingSize = classificationdetatialDataList.get(position).size;

                // 取小数点前的整数部分
                int dotIndex = SingSize.length();
                char dot = '.';
                // Stops at the first '.' or non-digit, so '3.25M' keeps '3' and '25KB' keeps '25'.
                for (int a = 0; a < SingSize.length(); a++) {
                    if (dot == SingSize.charAt(a) || !Character.isDigit(SingSize.charAt(a))) {
                        dotIndex = a;
                        break;
                    }
                }
                // integerLength works out to dotIndex. For '3.25', the length is 4, dotIndex is 1,
                // the suffix is 3 and the integer part is 1 character.
                int suffixLength = SingSize.length() - dotIndex;
                int integerLength = SingSize.length() - suffixLength;
                SingSize = SingSize.substring(0, integerLength);
                int SingSizeInt = Integer.valueOf(SingSize);
                // For a size under 20 the cached file is deleted and downloaded again; meanwhile
                // Musiccachetag holds a path, not '存在', so this tap plays from the URL.
                if (SingSizeInt < 20) {
                    file.delete();
                    downCache(classificationdetatialDataList.get(position).auditionUrl, cacheFileName(classificationdetatialDataList.get(position).name));
                } else {
                    // For a size of 20 or more the existing file is played from disk.
                    BaseApplication.MusicCachePath = (Environment.getExternalStorageDirectory().getAbsolutePath()
                            + "/meijieer55Cache/" + cacheFileName(classificationdetatialDataList.get(position).name));
                    BaseApplication.Musiccachetag = "存在";
                }
            } else {
                // A position past the last bean gets a fixed file name and '存在', so playback reads
                // that path.
                BaseApplication.MusicCachePath = (Environment.getExternalStorageDirectory().getAbsolutePath()
                        + "/meijieer55Cache/没有的存在.aac");
                Log.i(tag, "1");
                BaseApplication.Musiccachetag = "存在";
            }
        }

        // Playback starts after the selection and cache state above are settled, because the
        // player reads currentPosition and Musiccachetag.
        classificationdetatil_playmusic(singUrl, positiontag);


    }

    /**
     * Appends '.aac' and keeps only the last path segment. For example, 'pop/Song' yields
     * 'Song.aac'.
     */
    private String cacheFileName(String name) {
        return new File(name + ".aac").getName();
    }

    /**
     * 音乐播放逻辑的处理
     *
     * @param singUrl
     */
    public void classificationdetatil_playmusic(final String singUrl, final int positiontag) {
        // Idle with a selection: show loading, reset the player and prepare the new source. The
        // cached file is used when the tag is '存在'; otherwise singUrl is used unless == finds it
        // to be the same object as nodateSingUrl, in which case nodateSingUrl is used.
        if (!(mp.isPlaying()) && currentPosition != -1) {
            // This form also stores the player in the adapter along with the row and the loading
            // flag.
            myAdapter.passIsLoading(positiontag, true, mp);
            if (mp != null) {
                mp.stop();
                mp.reset();
            }
            try {
                if (BaseApplication.Musiccachetag.equals("存在")) {
                    mp.setDataSource(BaseApplication.MusicCachePath);
                } else if (!(nodateSingUrl == singUrl)) {
                    mp.setDataSource(singUrl);
                } else {
                    mp.setDataSource(nodateSingUrl);
                }

                // Preparation finishes later on the main thread; the listener then clears loading,
                // starts the player and passes it with the row to the adapter, which redraws.
                mp.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    myAdapter.passIsLoading(positiontag, false);
                    mp.start();
                    myAdapter.passMediaPlayer(mp, positiontag);
                }
            });
        } else {
            // Playing, or nothing selected: stop first. If a row is still selected, load and
            // prepare it the same way; a deselecting tap only redraws.
            mp.stop();
            mp.reset();
            myAdapter.update();
            if (currentPosition != -1) {
                myAdapter.passIsLoading(positiontag, true);
                try {
                    if (BaseApplication.Musiccachetag.equals("存在")) {
                        mp.setDataSource(BaseApplication.MusicCachePath);
                    } else if (!(nodateSingUrl == singUrl)) {
                        mp.setDataSource(singUrl);
                    } else {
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
                        myAdapter.passMediaPlayer(mp, positiontag);
                    }
                });
            } else {
                myAdapter.update();
            }


        }
    }

    @Override
    public void onLoad() {
        // Pull-up load: loadData posts message 1 to handlernewest after 700 ms to end the footer's
        // loading state, while getData fetches the page held in page. The two run independently of
        // each other.
        loadData(1);
        getData(moreUrl, true);
    }

    /**
     * Adds the playback row (indexitem), a player reference and a loading flag on top of
     * HMAdapter. Each setter calls notifyDataSetChanged, so every visible row is rebound.
     */
    class MyAdapter extends HMAdapter<ClassificationdetatialBean.ClassificationdetatialData> {
        private MediaPlayer mediaPlayer;
        private int indexitem;
        private boolean isLoading;

        public MyAdapter(List<ClassificationdetatialBean.ClassificationdetatialData> list, Context context) {
            super(list, context);
        }

        //关于刷新的便捷方法
        public void passMediaPlayer(MediaPlayer itemmp, int singposition) {
            mediaPlayer = itemmp;
            indexitem = singposition;
            notifyDataSetChanged();
        }

        @Override
        public void update() {
            notifyDataSetChanged();
        }

        //设置加载状态并刷新
        public void passIsLoading(int position, boolean isLoading) {
            // The two-argument form keeps the stored player; the three-argument form below also
            // replaces it.
            indexitem = position;
            this.isLoading = isLoading;
            notifyDataSetChanged();
        }

        public void passIsLoading(int position, boolean isLoading, MediaPlayer itemmp) {
            indexitem = position;
            mediaPlayer = itemmp;
            this.isLoading = isLoading;
            notifyDataSetChanged();
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Views are looked up once per inflated row and kept in the tag; recycled rows reuse
            // them from there.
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

            // Shows the back-to-top button while a row past index 40 is being drawn and hides it
            // for rows 0 to 40, so the last row drawn decides.
            if (position > 40) {
                classificationdetatial_top_btn.setVisibility(View.VISIBLE);
            } else {
                classificationdetatial_top_btn.setVisibility(View.GONE);
            }

            // Passes the fragment's own mp field together with the adapter's stored row and
            // loading flag.
            classficationholderfilldata(list, holder, position, indexitem, mp, isLoading);

            return convertView;
        }
    }

    /**
     * Views of one row. Its private fields are still reachable from the fragment, because private
     * members of a nested class are visible to the enclosing class.
     */
    public static class ViewHolder {
        public NetworkImageView classificationdetail_iv_img;
        public TextView classificationdetail_tv_Singer_date;
        public TextView classificationdetail_tv_Song_information;
        public ImageView classificationdetail_play_pasue;
        public LinearLayout linearLayout;
        public Button bt_ring;
        public Button bt_download;
        public Button bt_collection;
        public Button bt_share;
        public CustomView myLoading;
        private AnimationDrawable animationDrawable;
        private ImageView imageView;
        private RelativeLayout relativelayout;
        private CircleProgress progress;
    }

    /**
     * 延时后通知加载完成
     *
     * @param what
     */
    private void loadData(final int what) {
        // Sleeps 700 ms on a new thread, then hands what to handlernewest, which runs on the main
        // thread where views may be touched.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(700);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Message msg = handlernewest.obtainMessage();
                msg.what = what;
                handlernewest.sendMessage(msg);
            }
        }).start();
    }

    /**
     * newest Handler
     */
    private Handler handlernewest = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            List<ClassificationdetatialBean.ClassificationdetatialData> Lists = (List<ClassificationdetatialBean.ClassificationdetatialData>) msg.obj;

            switch (msg.what) {
                case 1:
                    // Ends the footer's loading state; if processData has seen a short response,
                    // it also reports that no more data exists.
                    lv_item_classificationdetail.ClassificationdetailonLoadComplete();
                    if (!(BaseApplication.ClassificationdetailRefreshSuccess)) {
                        Toast.makeText(context, "没有更多数据了", Toast.LENGTH_SHORT).show();
                        lv_item_classificationdetail.notinfo();
                    }
                    // Creates the adapter here if no page has produced one yet, so the list still
                    // gets an adapter.
                    if (myAdapter == null) {
                        myAdapter = new MyAdapter(classificationdetatialDataList, context);
                        lv_item_classificationdetail.setAdapter(myAdapter);
                    } else {
                        myAdapter.notifyDataSetChanged();
                    }
                    break;


                default:
                    break;
            }
        }
    };

    /**
     * 处理点击返回键退出的情况
     *
     * @return
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops and resets the shared player, so the preview ends along with this screen.
        if (mp != null) {
            mp.stop();
            mp.reset();
        }
        // Removes pending ticks and puts the global guard back to -999, so the next instance's
        // processData can start its own timer.
        if (timer != null) {
            timer.cancel();
            timer = null;
            handler.removeMessages(1);
            BaseApplication.handle_time_baseFragmenttag = -999;
        }
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    private void setupViewpager(final ClassificationdetatialBean.ClassificationdetatialData classificationdetatialData) {
        // Initialises ShareSDK and builds the share content for the given row.
        ShareSDK.initSDK(context);


        // Menu positions 0 to 4 share these params: a web page link to the song's share page,
        // built from its id, with the name, the singer and the cover image.
        mShareParams = new Platform.ShareParams();
        mShareParams.setImageUrl(classificationdetatialData.imageUrl);//分享的图片 URL
        mShareParams.setTitle(classificationdetatialData.name);//分享标题
        mShareParams.setText(classificationdetatialData.singer+ "\n\r为你的手机换一首铃声吧");  // 分享文本
        mShareParams.setUrl("http://api.service.example/crt/shareRt/"+classificationdetatialData.id+".do");// 分享网址
        mShareParams.setTitleUrl("http://api.service.example/crt/shareRt/"+classificationdetatialData.id+".do");// 分享网址
        mShareParams.setUrl("http://api.service.example/crt/shareRt/"+classificationdetatialData.id+".do");// 分享网址
        mShareParams.setSite("乐享音库");// 分享站点名称
        mShareParams.setSiteUrl("http://api.service.example/crt/shareRt/"+classificationdetatialData.id+".do");// 分享网址
        mShareParams.setShareType(Platform.SHARE_WEBPAGE);

        mListener = new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // After a successful share, except through menu position 2, request(100) reports
                // it to the server.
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
        // init SweetSheet
        mSweetSheet = new SweetSheet(mRelativeLayout);

        mSweetSheet.setMenuList(R.menu.menu_sweet);
        mSweetSheet.setDelegate(new ViewPagerDelegate());

        // set background effect
        mSweetSheet.setBackgroundEffect(new DimEffect(0.5f));

        // Positions follow the order of the menu resource. A missing client app shows a toast and
        // returns false; every other case returns true.
        mSweetSheet.setOnMenuItemClickListener(new SweetSheet.OnMenuItemClickListener() {
            @Override
            public boolean onItemClick(int position, MenuEntity menuEntity) {

                clickPosition = position;

                if (position == 0) {
                    if (!mWechatMoments.isClientValid()) {
                        Toast.makeText(context, "未安装微信朋友圈", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    mWechatMoments.setPlatformActionListener(mListener);
                    mWechatMoments.share(mShareParams);

                } else if (position == 1) {
                    if (!mWeibo.isClientValid()) {
                        Toast.makeText(context, "未安装新浪微博客户端", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    mWeibo.setPlatformActionListener(mListener);
                    mWeibo.share(mShareParams);

                } else if (position == 2) {
                    mShortMessage.setPlatformActionListener(mListener);
                    mShortMessage.share(mShareParams);

                } else if (position == 3) {
                    if (!mQq1.isClientValid()) {
                        Toast.makeText(context, "未安装QQ", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    mQq1.setPlatformActionListener(mListener);
                    mQq1.share(mShareParams);
                } else if (position == 4) {
                    mQzone.setPlatformActionListener(mListener);
                    mQzone.share(mShareParams);
                } else if (position == 5) {
                    if (!mWechat.isClientValid()) {
                        Toast.makeText(context, "未安装微信客户端", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    mWechat.setPlatformActionListener(mListener);
                    // Position 5 sends its own params with title, text, link and image instead of
                    // mShareParams.
                    Platform.ShareParams weiXinSp = new Platform.ShareParams();

                    weiXinSp.setTitle(classificationdetatialData.name);//分享标题
                    weiXinSp.setText(classificationdetatialData.singer + "\n\r为你的手机换一首铃声吧");  // 分享文本
                    weiXinSp.setUrl("http://api.service.example/crt/shareRt/"+classificationdetatialData.id+".do");// 分享网址
                    weiXinSp.setImageUrl(classificationdetatialData.imageUrl);

                    mShareParams.setShareType(Platform.SHARE_WEBPAGE);

                    weiXinSp.setShareType(Platform.SHARE_WEBPAGE);
                    mWechat.share(weiXinSp);
                }

                return true;
            }
        });

    }

    /**
     * A two-step exchange. Step 100 sends frequency=0 with the phone number; on a msgCode of 0 it
     * keeps the icon, content and title and calls 101. Step 101 sends frequency=1, and on a
     * msgCode of 0 it opens DialogActivity with those three texts.
     */
    private void request(final int flag) {
        switch (flag) {
            case 100:
                String url = "http://api.service.example/crt/userShare.do?phone=" + mManager.getPhoneNum()
                        + "&frequency=" + 0;
                mUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String jsonData = responseInfo.result;
                        // A reply that lacks 'content' or 'title' counts as a plain success and
                        // only shows a toast.
                        if (jsonData.contains("content") && jsonData.contains("title")) {
                            try {
                                JSONObject json = new JSONObject(jsonData);
                                // A missing key or malformed JSON throws here and skips the second
                                // step.
                                int msgCode = json.getInt("msgCode");
                                JSONObject body = json.getJSONObject("body");
                                mIconUrl = body.getString("icoUrl");
                                mContent = body.getString("content");
                                mTitle = body.getString("title");
                                if (msgCode == 0) {
                                    request(101);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                    }
                });
                break;
            case 101:
                String addUrl = "http://api.service.example/crt/userShare.do?phone=" + mManager.getPhoneNum()
                        + "&frequency=" + 1;
                mUtils.send(HttpRequest.HttpMethod.GET, addUrl, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Only a msgCode of 0 opens the dialog; any other code, or a parse error,
                        // ends quietly.
                        int isSuccess = 0;
                        try {
                            isSuccess = new JSONObject(responseInfo.result).getInt("msgCode");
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
                    public void onFailure(HttpException e, String s) {
                    }
                });
                break;
        }
    }
}
