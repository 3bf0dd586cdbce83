/*
 * Shows a list of ring-back tones fetched from a list endpoint, plays previews through the
 * app-wide MediaPlayer, and lets the user set, download or share an entry. initData requests the
 * list, and the main-thread Handler turns each network reply, identified by msg.what, into list
 * updates, dialogs or follow-up requests. Setting a bell runs a chain: RingManager query, then a
 * status query to the SDK server, then an optional pay request. Each step reports its outcome
 * through request(4) using the shared batch, questType and errMsg fields. The adapter reads
 * clickPosition, currentPosition and its own indexitem, mp and isLoading to decide how each row
 * draws its play, loading and operation controls.
 */
package com.example.thebells.template.fragment.wrapmonth;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.toolbox.NetworkImageView;
import com.example.thebells.RingDialogActivity;
import com.example.thebells.RingPhoneActivity;
import com.example.thebells.adapter.HMAdapter;
import com.example.thebells.application.BaseApplication;
import com.example.thebells.bean.RingBean;
import com.example.thebells.mediaplay.CircleProgress;
import com.example.thebells.mediaplay.CustomView;
import com.example.thebells.newactionbargradient.HeaderFragment;
import com.example.thebells.template.act.Act_Ring_Dialog;
import com.example.thebells.template.act.Act_Wrap_Month;
import com.example.thebells.template.act.DialogActivity;
import com.example.thebells.template.model.BaseData;
import com.example.thebells.template.model.WrapData;
import com.example.thebells.template.model.WrapMonthModel;
import com.example.thebells.template.utils.BellUtils;
import com.example.thebells.template.utils.HttpSendUtils;
import com.example.thebells.template.utils.PhoneUtil;
import com.example.thebells.template.utils.SPUtils;
import com.example.thebells.template.utils.ShareSweetUtils;
import com.example.thebells.util.ColorPublic;
import com.example.thebells.util.RingManager;
import com.example.thebells.util.phoneNumUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.syralio.thebells.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Header fragment whose content is a ListView; it handles its own row clicks to toggle selection
 * and start or stop previews.
 */
public class WrapFragment extends HeaderFragment implements AdapterView.OnItemClickListener {

    private ImageView mBackImg;
    private RelativeLayout mLayout;
    /**
     * 铃声管理类
     */
    private RingManager mManager;
    private TextView mTv_name;
    private ImageView mIv_backImg;

    private RelativeLayout mTop_bar;
    private ListView lv_item_Ringtone;
    protected MediaPlayer mediaplayer;

    /**
     * Batch id taken from the list response; it is sent with every order report in request(4).
     */
    private String batch;

    /**
     * Order URL built by initPayUrl just before request(3) sends it.
     */
    private String payUrl;

    /**
     * Holder of the row currently being bound; getView reassigns it for every row.
     */
    private WrapViewHolder mViewHolder;

    /**
     * State code and message posted by request(4): "1" after a RingManager success, "000000" when
     * already subscribed, "2" after a successful order, otherwise the status returned by the order
     * call.
     */
    private String questType;
    private String errMsg;

    /**
     * Runs on the main thread, so network callbacks post here and all view and list changes happen
     * on the UI thread. Cases are 0 list data, 1 status query reply, 2 order reply, 3 failure
     * dialog, and 5 list refresh.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String result = (String) msg.obj;
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            // Parse errors are caught below, so a malformed body leaves the list
                            // unchanged.
                            WrapMonthModel wrapData = JSON.parseObject(result,
                                    WrapMonthModel.class);
                            batch = wrapData.body.batch;
                            // Appends rather than replaces, so a second list reply would add its
                            // items after the existing ones.
                            mData.addAll(wrapData.body.list);
                            mAdapter.notifyDataSetChanged();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 1:
                    String initData = (String) msg.obj;
                    try {
                        // Reply of the status query sent by request(2).
                        WrapData wrapData = JSONObject.parseObject(initData, WrapData.class);
                        // Only the two listed statuses act; any other status falls through with no
                        // dialog and no report.
                        if ("300002".equals(wrapData.status)) {
                            // 彩铃包
                            initPayUrl();
                            request(3);
                        } else if ("000000".equals(wrapData.status)) {
                            errMsg = wrapData.msg;
                            questType = "000000";
                            // Reports the already-subscribed state before telling the user that no
                            // new order is needed.
                            request(4);

                            Intent intent = new Intent(getActivity(), RingDialogActivity.class);
                            intent.putExtra("errorMsg",
                                    "您已订购了彩铃特惠包月业务，不需要重复订购");
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    try {
                        String result_ = (String) msg.obj;
                        // Reply of the pay request sent by request(3); both outcomes are recorded
                        // in questType before the report.
                        WrapData wrapData = JSONObject.parseObject(result_, WrapData.class);
                        errMsg = wrapData.msg;
                        if ("000000".equals(wrapData.status)) {
                            // 订购成功
                            questType = "2";
                            Intent intent = new Intent(getActivity(), Act_Ring_Dialog.class);
                            intent.putExtra("type", "boxsucess");
                            startActivity(intent);
                        } else {
                            // 订购失败
                            questType = wrapData.status;
                            Intent intent = new Intent(getActivity(), Act_Ring_Dialog.class);
                            intent.putExtra("type", "boxfall");
                            startActivity(intent);
                        }
                        // Sent after the dialog has started, using the questType and errMsg just
                        // set.
                        request(4);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    // Reached from RingManager failures; the message text in msg.obj is not used
                    // here.
                    Intent intent = new Intent(getActivity(), Act_Ring_Dialog.class);
                    intent.putExtra("type", "boxfall");
                    startActivity(intent);
                    break;
                case 5:
                    // Posted both by the download callback and, every 600 ms, by getView while a
                    // row plays, so the progress ring keeps redrawing.
                    mAdapter.update();
                    break;
            }
            // Clears the shared xUtils HTTP cache after every message so a repeated GET, such as
            // the status query, fetches a fresh reply instead of a cached one.
            mUtils.sHttpCache.clear();
        }
    };

    private void initPayUrl() {
        // Includes the device IMSI, so the order targets the SIM in this phone.
        payUrl = "http://203.0.113.10:8088/SdkServer/crbtorder?imsi="
                + PhoneUtil.getInstance(getActivity()).getIMSI() + "&excode=10001&rstype=json";
    }

    /**
     * Registered in initData and removed in onDestroy; receives results of the RingManager calls
     * made from the set-bell button.
     */
    private RingManager.RingManagerLisener ringManagerLisener = new RingManager.RingManagerLisener() {

        @Override
        public void onSuccess(RingBean ringBean, int type) {
            switch (type) {
                // Types 3 and 8 succeed the same way: report state "1" with no message, then query
                // subscription status, whose reply arrives as Handler case 1.
                case 3:
                    errMsg = "";
                    questType = "1";
                    request(4);
                    request(2);
                    break;
                case 8:
                    questType = "1";
                    errMsg = "";
                    request(4);
                    request(2);
                    break;

            }
        }

        @Override
        public void onFailure(RingBean ringBean, int type) {
            switch (type) {

                // On result code "100100" the code retries by calling openRing with the stored
                // token; every other code, and every type 3 failure, ends in the failure dialog
                // via Handler case 3.
                case 8:
                    if ("100100".equals(ringBean.getResCode())) {
                        Map<String, String> stringMap = new HashMap<String, String>();
                        stringMap.put("token", mManager.getToken());
                        mManager.openRing(stringMap);
                    } else {
                        Message msg = Message.obtain();
                        msg.what = 3;
                        msg.obj = ringBean.getResMsg();
                        mHandler.sendMessage(msg);
                    }
                    break;
                case 3:
                    Message msg = Message.obtain();
                    msg.what = 3;
                    msg.obj = ringBean.getResMsg();
                    mHandler.sendMessage(msg);
                    break;

            }
        }
    };

    private HttpUtils mUtils;
    private List<BaseData> mData;
    private MyAdapter mAdapter;

    @Override
    public View onCreateHeaderView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.newactionbargradient_special_fragment_header,
                container, false);
        mTv_name = (TextView) view.findViewById(R.id.buttom_title);
        mBackImg = (ImageView) view.findViewById(R.id.back_img);
        mIv_backImg = (ImageView) view.findViewById(R.id.background);

        return view;

    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.newactionbargradient_fragment_listview, container,
                false);

        lv_item_Ringtone = (ListView) view.findViewById(R.id.listView);
        mLayout = (RelativeLayout) view.findViewById(R.id.special_detail_bg);
        mTop_bar = (RelativeLayout) view.findViewById(R.id.top_bar);
        View back_img = view.findViewById(R.id.back_img);

        // The back icon closes the hosting activity.
        view.findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        showtag = 0;
        // The fragment itself receives row clicks; see onItemClick for the header offset.
        lv_item_Ringtone.setOnItemClickListener(this);
        return lv_item_Ringtone;
    }

    @Override
    public boolean onBackPressed() {

        // Returning false leaves back handling to the activity.
        return false;
    }

    @Override
    public View initView() {

        return null;
    }

    @Override
    public void initData() {
        // Uses the application-wide player, so a preview started here shares its state with the
        // rest of the app.
        mediaplayer = BaseApplication.mPlayer;
        if (mManager == null) {
            mManager = new RingManager(getActivity());
        }
        // Listener is added on each call; onDestroy removes it again.
        mManager.addRingManagerLisener(ringManagerLisener);
        colorUtils = new ColorPublic();
        // The cast requires the host activity to be Act_Wrap_Month; another host would throw
        // ClassCastException.
        Act_Wrap_Month act_wrap_month = (Act_Wrap_Month) getActivity();
        String imageUrl = act_wrap_month.getImageUrl();
        setBackImage(imageUrl);
        mData = new ArrayList<BaseData>();
        mUtils = new HttpUtils();
        // The request is sent before the adapter exists, which is fine: the reply is handled on
        // the main thread only after initData returns, by which time mAdapter is set.
        request(0);
        mAdapter = new MyAdapter(mData, getActivity());
        lv_item_Ringtone.setAdapter(mAdapter);
        // Alpha 00 makes the top bar fully transparent at first.
        mTop_bar.setBackgroundColor(Color.parseColor("#00ffffff"));
    }

    /**
     * Dispatches one network call by flag: 0 list, 2 status query, 3 order, 4 report, 100 and 101
     * share rewards. Replies that need UI work are forwarded to mHandler, and failures are
     * ignored.
     */
    private void request(int flag) {
        switch (flag) {
            case 0:
                mUtils.send(HttpRequest.HttpMethod.GET, "http://api.bells.example/crt/crbtbox/list.do",
                        new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                Message msg = Message.obtain();
                                msg.obj = responseInfo.result;
                                msg.what = 0;
                                mHandler.sendMessage(msg);
                            }

                            @Override
                            public void onFailure(HttpException e, String s) {

                            }
                        });
                break;
            case 2:
                String questUrl = "http://203.0.113.10:8088/SdkServer/query?imsi="
                        + PhoneUtil.getInstance(getActivity()).getIMSI()
                        + "&excode=10001&rstype=json&type=1";
                mUtils.send(HttpRequest.HttpMethod.GET, questUrl, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Message msg = Message.obtain();
                        msg.obj = responseInfo.result;
                        msg.what = 1;
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {

                    }
                });
                break;
            case 3:

                mUtils.send(HttpRequest.HttpMethod.GET, payUrl, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Message msg = Message.obtain();
                        msg.what = 2;
                        msg.obj = responseInfo.result;
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {

                    }
                });
                break;
            case 4:
                // Report of the current order state; it relies on batch from the list reply and on
                // mManager having been created in initData.
                RequestParams params = new RequestParams();
                params.addBodyParameter("sys", "2");
                params.addBodyParameter("appId", "1");
                params.addBodyParameter("version", BellUtils.getPackageVersion(getActivity()));
                params.addBodyParameter("batch", batch);
                params.addBodyParameter("call", mManager.getPhoneNum());
                params.addBodyParameter("state", questType);
                params.addBodyParameter("errMsg", errMsg);
                mUtils.send(HttpRequest.HttpMethod.POST, "http://api.bells.example/crt/orderCrbtBox.do", params,
                        new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                            }

                            @Override
                            public void onFailure(HttpException e, String s) {
                            }
                        });
                break;
            case 100:
                // First share call with frequency=0; the body is parsed only when it mentions both
                // "content" and "title", otherwise a success toast is shown.
                String url = "http://api.bells.example/crt/userShare.do?phone="
                        + mManager.getPhoneNum() + "&frequency=0";
                mUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (responseInfo.result.contains("content")
                                && responseInfo.result.contains("title")) {
                            try {
                                org.json.JSONObject json = new org.json.JSONObject(responseInfo.result);
                                int msgCode = json.getInt("msgCode");
                                org.json.JSONObject body = json.getJSONObject("body");
                                // Values are stored in fields because the second call,
                                // request(101), needs them to open the dialog.
                                mIconUrl = body.getString("icoUrl");
                                mContent = body.getString("content");
                                mTitle = body.getString("title");
                                // Only msgCode 0 leads to the second call with frequency=1.
                                if (msgCode == 0) {
                                    request(101);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(getActivity(), "分享成功", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                    }
                });
                break;
            case 101:
                String addUrl = "http://api.bells.example/crt/userShare.do?phone="
                        + mManager.getPhoneNum() + "&frequency=1";
                mUtils.send(HttpRequest.HttpMethod.GET, addUrl, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            org.json.JSONObject jso = new org.json.JSONObject(responseInfo.result);
                            int isSuccess = jso.getInt("msgCode");
                            // msgCode 0 opens DialogActivity with the icon, content and title
                            // saved by the first call.
                            if (isSuccess == 0) {
                                Intent intent = new Intent(getActivity(),
                                        DialogActivity.class);
                                intent.putExtra("iconUrl", mIconUrl);
                                intent.putExtra("content", mContent);
                                intent.putExtra("title", mTitle);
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

    /**
     * Share dialog contents filled by request(100). clickPosition and currentPosition hold the
     * selected data index, or -1 when no row is expanded.
     */
    private String mIconUrl, mContent, mTitle;
    private int clickPosition = -1;
    private int currentPosition = -1;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // the list has a header row, so item indices are shifted by one
        if (position == 0) {
            return;
        }
        // Captured as final so the onPrepared callbacks below use the index of this click.
        final int playPosition = position - 1;

        if (clickPosition != position - 1) {
            currentPosition = position - 1;
            clickPosition = position - 1;
        } else {
            currentPosition = -1;
            clickPosition = -1;
        }
        mAdapter.notifyDataSetChanged();
        final BaseData data = mData.get(position - 1);
        // The cached preview is stored as musicId plus ".aac" under basePath; a missing file
        // triggers a background download that later refreshes the list.
        File file = new File(basePath + data.musicId + ".aac");
        if (!file.exists()) {
            downCache(data.crbtListenDir, data.musicId + ".aac", null);
        }
        // Starts a fresh preview only when nothing is playing and a row is now selected; otherwise
        // the else branch stops the player first.
        if (!mediaplayer.isPlaying() && currentPosition != -1) {
            mAdapter.passIsLoading(playPosition, true, mediaplayer);
            if (mediaplayer != null) {
                mediaplayer.stop();
                mediaplayer.reset();
            }
            try {
                // An empty or missing cache file has length 0, so playback streams from
                // crbtListenDir instead.
                if (file.length() > 0) {
                    mediaplayer.setDataSource(file.getAbsolutePath());
                } else {
                    mediaplayer.setDataSource(data.crbtListenDir);
                }
                // prepareAsync returns at once; the loading state stays on until onPrepared starts
                // playback.
                mediaplayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mediaplayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    mAdapter.passIsLoading(playPosition, false);
                    mediaplayer.start();
                    mAdapter.passMediaPlayer(mediaplayer, playPosition);
                }
            });

        } else {
            // Runs when audio is playing or when the row was just collapsed; the player is stopped
            // and reset so it can take a new data source.
            mediaplayer.stop();
            mediaplayer.reset();
            mAdapter.update();
            // A collapsed row only needs a redraw; a newly selected row loads and plays its own
            // preview.
            if (clickPosition == -1) {
                mAdapter.update();
            } else {
                mAdapter.passIsLoading(playPosition, true);
                try {
                    if (file.length() > 0) {
                        mediaplayer.setDataSource(file.getAbsolutePath());
                    } else {
                        mediaplayer.setDataSource(data.crbtListenDir);
                    }
                    mediaplayer.prepareAsync();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mediaplayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mAdapter.passIsLoading(playPosition, false);
                        mediaplayer.start();
                        mAdapter.passMediaPlayer(mediaplayer, playPosition);
                    }
                });
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            mManager.removeRingManagerLisener(ringManagerLisener);
            if (mediaplayer != null) {
                mediaplayer.setOnPreparedListener(null);
                if (mediaplayer.isPlaying()) {
                    mediaplayer.stop();
                }
                mediaplayer.reset();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

    private ColorPublic colorUtils;
    /**
     * Same directory that downCache writes to, so previews found here come from earlier cache
     * downloads.
     */
    protected String basePath = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/meijieer55Cache/";

    /**
     * Views of one list row, kept in the row's tag so a recycled row skips findViewById.
     */
    private class WrapViewHolder {
        // 操作布局
        public LinearLayout linear_Opearte;
        public TextView tv_Title;
        public TextView tv_Bell_info;
        public LinearLayout linear_SetBell;
        public LinearLayout linear_LoadBell;
        public LinearLayout linear_ShareBell;
        public CustomView mCustomView;
        public CircleProgress mProgress;
        public NetworkImageView mCircleView;
        public ImageView mPasueImage;
        public RelativeLayout relative_img;

    }

    /**
     * Draws rows from mData. indexitem and isLoading mark the row whose preview is loading or
     * playing, and mp is the player whose state drives the progress ring.
     */
    public class MyAdapter extends HMAdapter<BaseData> {
        private MediaPlayer mp;
        private int indexitem;
        private boolean isLoading;
        private int palytag = 1;

        public MyAdapter(List<BaseData> list, Context context) {
            super(list, context);
        }

        /**
         * Called from onPrepared once playback has begun, so getView shows the progress ring for
         * that row.
         */
        public void passMediaPlayer(MediaPlayer itemmp, int singposition) {
            mp = itemmp;
            indexitem = singposition;
            notifyDataSetChanged();
        }

        @Override
        public void update() {
            notifyDataSetChanged();
        }

        /**
         * Marks a row as loading (true) or ready (false). The three-argument form also hands over
         * the player before any preview has started.
         */
        public void passIsLoading(int position, boolean isLoading) {
            indexitem = position;
            this.isLoading = isLoading;
            notifyDataSetChanged();
        }

        public void passIsLoading(int position, boolean isLoading, MediaPlayer itemmp) {
            indexitem = position;
            mp = itemmp;
            this.isLoading = isLoading;
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The adapter reads the fragment's mData directly, which is the same list it was given
            // in initData.
            final BaseData data = mData.get(position);
            if (convertView == null) {
                mViewHolder = new WrapViewHolder();
                convertView = View.inflate(context, R.layout.item_color_wrap, null);

                mViewHolder.mCircleView = (NetworkImageView) convertView
                        .findViewById(R.id.hottest_iv_img);
                mViewHolder.mPasueImage = (ImageView) convertView
                        .findViewById(R.id.hottest_list_iv2);
                mViewHolder.mProgress = (CircleProgress) convertView.findViewById(R.id.roundBar1);
                mViewHolder.mCustomView = (CustomView) convertView
                        .findViewById(R.id.Loading_progressBar);

                mViewHolder.tv_Title = (TextView) convertView
                        .findViewById(R.id.hottest_tv_Singer_date);
                mViewHolder.tv_Bell_info = (TextView) convertView
                        .findViewById(R.id.hottest_tv_Song_information);
                mViewHolder.linear_Opearte = (LinearLayout) convertView
                        .findViewById(R.id.linear_bell_operate);
                mViewHolder.linear_SetBell = (LinearLayout) convertView
                        .findViewById(R.id.linear_setBell);
                mViewHolder.linear_LoadBell = (LinearLayout) convertView
                        .findViewById(R.id.linear_load);
                mViewHolder.linear_ShareBell = (LinearLayout) convertView
                        .findViewById(R.id.linear_share);
                mViewHolder.relative_img = (RelativeLayout) convertView
                        .findViewById(R.id.play_relativelayout);
                convertView.setTag(mViewHolder);
                convertView.setBackgroundResource(R.drawable.selected_item);

            } else {
                mViewHolder = (WrapViewHolder) convertView.getTag();
            }
            try {
                mViewHolder.mCircleView.setImageUrl(mData.get(position).singerPicDir, imageLoader);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mViewHolder.tv_Title.setText(data.songName + " - " + data.singerName);
            mViewHolder.tv_Bell_info.setText(data.csd);

            // With no player yet, only the selection styling below applies.
            if (mp != null) {
                if (mp.isPlaying() && position == indexitem) {
                    if (mp.isPlaying()) {
                        // Schedules Handler case 5 in 600 ms, which calls update and draws this
                        // row again. While audio plays, this repeats and advances the progress
                        // ring.
                        mHandler.sendEmptyMessageDelayed(5, 600);
                        // passValue takes the duration and setMainProgress the current position;
                        // both come from the player in milliseconds.
                        mViewHolder.mProgress.passValue(mp.getDuration());
                        mViewHolder.mProgress.setMainProgress(mp.getCurrentPosition());
                        mViewHolder.mProgress.setVisibility(View.VISIBLE);
                        mViewHolder.mPasueImage.setImageResource(R.drawable.list_icon_play_2x);
                        mViewHolder.mPasueImage.setVisibility(View.VISIBLE);
                        mViewHolder.mCustomView.setVisibility(View.INVISIBLE);
                    }
                } else if (!mp.isPlaying() && position == indexitem) {
                    // Between prepareAsync and onPrepared the spinner replaces the play controls;
                    // after a stop, the ring resets to zero with the pause icon.
                    if (isLoading) {
                        mViewHolder.mProgress.setVisibility(View.GONE);
                        mViewHolder.mPasueImage.setVisibility(View.GONE);
                        mViewHolder.mCustomView.setVisibility(View.VISIBLE);
                    } else {
                        mViewHolder.mProgress.setMainProgress(0);
                        mViewHolder.mProgress.setVisibility(View.VISIBLE);
                        mViewHolder.mPasueImage.setImageResource(R.drawable.pasue_button_2x);
                        mViewHolder.mPasueImage.setVisibility(View.VISIBLE);
                        mViewHolder.mCustomView.setVisibility(View.GONE);
                    }

                }
            }

            // Only the selected row shows the operation bar, a red tint and a dimmed cover; all
            // other rows hide every playback control.
            if (currentPosition == position) {
                mViewHolder.linear_Opearte.setVisibility(View.VISIBLE);
                mViewHolder.relative_img.setBackgroundColor(colorUtils.Red_Music());
                mViewHolder.mCircleView.setAlpha((float) 0.5);
            } else {
                mViewHolder.mCircleView.setAlpha((float) 1);
                mViewHolder.linear_Opearte.setVisibility(View.GONE);
                mViewHolder.mCustomView.setVisibility(View.GONE);
                mViewHolder.mProgress.setVisibility(View.GONE);
                mViewHolder.mPasueImage.setVisibility(View.GONE);
                mViewHolder.relative_img.setBackgroundColor(0);
                update();
            }

            // The click listener keeps this final copy because mViewHolder will point at other
            // rows by the time the click happens.
            final WrapViewHolder holder = mViewHolder;
            mViewHolder.relative_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cover toggles preview only for the selected row: playing stops and shows
                    // the pause icon, stopped reloads and plays again.
                    if (mp != null) {
                        if (mp.isPlaying() && currentPosition == position) {
                            holder.mProgress.setMainProgress(0);
                            holder.mCustomView.setVisibility(View.GONE);
                            holder.mPasueImage.setImageResource(R.drawable.pasue_button_2x);
                            holder.mProgress.setVisibility(View.VISIBLE);
                            update();
                            holder.mPasueImage.setVisibility(View.VISIBLE);
                            mp.stop();
                            mp.reset();
                        } else if (!mp.isPlaying() && currentPosition == position) {
                            passIsLoading(indexitem, true);
                            holder.mPasueImage.setVisibility(View.VISIBLE);
                            holder.mPasueImage.setImageResource(R.drawable.list_icon_play_2x);
                            mp.stop();
                            mp.reset();
                            // Here the cached file is used whenever it exists, even if it is
                            // empty.
                            File file = new File(basePath + data.musicId + ".aac");
                            try {
                                if (file.exists()) {
                                    mp.setDataSource(file.getAbsolutePath());
                                } else {
                                    mp.setDataSource(data.crbtListenDir);
                                }
                                mp.prepareAsync();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    passIsLoading(indexitem, false);
                                    mp.start();
                                    passMediaPlayer(mp, indexitem);
                                }
                            });
                        }
                    }
                }
            });
            mViewHolder.linear_SetBell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The token counts as present only when longer than five characters; otherwise
                    // the user is sent to RingPhoneActivity, and only China Mobile numbers reach
                    // queryIsRing.
                    if (mManager == null) {
                        mManager = new RingManager(getActivity());
                    }
                    String fToken = mManager.getToken();
                    if (fToken.length() > 5) {
                        if (phoneNumUtil.whatPhoneNum(mManager.getPhoneNum()) == phoneNumUtil.CHINAMOBILE) {
                            Map<String, String> stringMap = new HashMap<String, String>();
                            stringMap.put("token",
                                    mManager.getToken());
                            stringMap.put("phoneNum",
                                    mManager.getPhoneNum());
                            mManager.queryIsRing(stringMap);
                        } else {
                            Toast.makeText(context, "彩铃业务暂不支持联通或者电信用户！", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    } else {
                        Intent intent = new Intent(getActivity(), RingPhoneActivity.class);
                        startActivity(intent);
                    }
                }
            });
            mViewHolder.linear_LoadBell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String downurl = data.downloadM4r.replace("//", "@").replace("/", "&");

                    String imageurl = data.singerPicDir.replace("//", "@").replace("/", "&");
                    // csd is split on "|" and needs at least three parts; fields 2, 0 and 1 are
                    // placed into the file name in that order.
                    String[] str = data.csd.split("\\|");
                    // When the stored "isVivo" flag is set, the name omits both URLs and starts
                    // with "==".
                    if (SPUtils.getBoolean(getActivity(), "isVivo", false)) {
                        downMusic(data.crbtListenDir, "==" + str[2].trim() + "=" + str[0].trim()
                                + "=" + data.songName + "=" + data.singerName + "="
                                + str[1].trim() + ".aac", data.musicId);
                    } else {
                        downMusic(data.crbtListenDir, imageurl + "=" + downurl + "=" + str[2].trim()
                                + "=" + str[0].trim() + "=" + data.songName + "="
                                + data.singerName + "=" + str[1].trim() + ".aac", data.musicId);
                    }
                }

            });
            mViewHolder.linear_ShareBell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareSDK.initSDK(getActivity());
                    Platform.ShareParams mShareParams = new Platform.ShareParams();
                    mShareParams.setImageUrl(data.crbtListenDir);
                    mShareParams.setImageUrl(data.singerPicDir);
                    mShareParams.setTitle(data.songName);
                    mShareParams.setText(data.singerName + "\n\r" + "为你的手机换一首铃声吧");
                    mShareParams.setUrl(data.crbtListenDir);
                    mShareParams.setTitleUrl(data.crbtListenDir);
                    mShareParams.setUrl(data.crbtListenDir);
                    mShareParams.setSite("示例音乐站");
                    mShareParams.setSiteUrl(data.crbtListenDir);
                    mShareParams.setShareType(4);

                    // The share panel is attached to the page root layout; a confirmed share then
                    // runs request(100) to claim the share result.
                    ShareSweetUtils.getShareInstance().setupViewpager(mLayout, getActivity(),
                            mShareParams, data.crbtListenDir, data, new ShareSweetUtils.ShareSuccessCallBack() {

                        @Override
                        public void success() {
                            request(100);
                        }
                    });
                    ShareSweetUtils.getShareInstance().showOrClose();
                }
            });
            return convertView;
        }
    }

    /**
     * Compares canonical paths, which resolve ".." and links, and appends a separator so a sibling
     * such as "meijieer55Cache2" does not match. For example "../x" resolves outside the directory
     * and returns false; any IOException also returns false.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Downloads a preview into the cache directory, with resume and rename both off. The obj
     * argument is not read.
     */
    public void downCache(String Musicurl, String musicinfo, Object[] obj) {
        File cacheDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/meijieer55Cache/");
        // musicinfo comes from list data, so names that resolve outside the cache directory are
        // skipped without a download.
        if (!isInsideDir(cacheDir, new File(cacheDir, musicinfo))) {
            return;
        }
        // The 3000 passed to HttpUtils is its connection timeout in milliseconds.
        HttpUtils http = new HttpUtils(3000);
        http.download(
                Musicurl,
                Environment.getExternalStorageDirectory().getAbsolutePath() + "/meijieer55Cache/"
                        + musicinfo, false, false, new RequestCallBack<File>() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        // Refreshes the list so rows can pick up the cached file.
                        mHandler.sendEmptyMessage(5);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                    }
                });
    }

    /**
     * Saves a ringtone under the meijieer55 directory using the encoded musicinfo name; on success
     * it updates the badge and reports musicId.
     */
    public void downMusic(String Musicurl, String musicinfo, final String musicId) {
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/meijieer55/" + musicinfo);
        File musicDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/meijieer55/");
        // The name is built from server fields, so a path that resolves outside the download
        // directory is treated as a failed download.
        if (!isInsideDir(musicDir, file)) {
            Toast.makeText(getActivity(), "铃声下载失败~", Toast.LENGTH_SHORT).show();
            return;
        }
        if (file.exists()) {
            Toast.makeText(getActivity(), "该铃声已下载了~", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), "已添加至下载了~", Toast.LENGTH_SHORT).show();
            HttpUtils http = new HttpUtils();

            // Resume and rename are both on, so a partial file continues from where it stopped.
            http.download(
                    Musicurl,
                    Environment.getExternalStorageDirectory().getAbsolutePath() + "/meijieer55/"
                            + musicinfo, true, true, new RequestCallBack<File>() {

                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {

                        }

                        @Override
                        public void onSuccess(ResponseInfo<File> responseInfo) {
                            homeFragment.setviewbadge();
                            HttpSendUtils.sendLoadMsg(musicId, getActivity());
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            // This exact xUtils failure text means the target file was already
                            // complete, so the user is shown "already downloaded" rather than a
                            // failure.
                            if (msg.equals("maybe the file has downloaded completely")) {
                                Toast.makeText(getActivity(), "该铃声已下载了~", Toast.LENGTH_SHORT)
                                        .show();
                            } else {
                                Toast.makeText(getActivity(), "铃声下载失败~", Toast.LENGTH_SHORT)
                                        .show();

                            }
                        }
                    });
        }
    }
}
