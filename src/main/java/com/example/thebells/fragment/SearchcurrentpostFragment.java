/*
 * Shows the search results for the keyword stored in BaseApplication.currentSearch_Post, in one of
 * two modes picked by BaseApplication.flag: when it is 1, a color-ring list (ColorListView with
 * MyListAdapter over BaseData); otherwise, a song list (lv_item_search_current_postresult with
 * MyAdapter). postData posts the keyword and page to loadUrl, and processData appends each
 * response, advances page and switches between the result, no-result and network-failure panels.
 * Both lists play audio through the one shared BaseApplication.mPlayer: a tap prepares the track
 * asynchronously from a cached .aac file or its URL, and the adapters' passIsLoading and
 * passMediaPlayer record the active row so getView draws its spinner or progress ring. Timer
 * ticks, delayed handler messages and load-more callbacks trigger redraws, and sharing through
 * ShareSDK reports back with request(100) and then request(101).
 */
package com.example.thebells.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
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
import com.example.thebells.RingBuyActivity;
import com.example.thebells.RingPhoneActivity;
import com.example.thebells.RingSendActivity;
import com.example.thebells.adapter.HMAdapter;
import com.example.thebells.application.BaseApplication;
import com.example.thebells.base.BaseFragment;
import com.example.thebells.bean.ClassificationdetatialBean;
import com.example.thebells.mediaplay.CircleProgress;
import com.example.thebells.mediaplay.CustomView;
import com.example.thebells.template.act.DialogActivity;
import com.example.thebells.template.model.BaseData;
import com.example.thebells.template.model.ColorBellData;
import com.example.thebells.template.sweetsheet.entity.MenuEntity;
import com.example.thebells.template.sweetsheet.sweetpick.DimEffect;
import com.example.thebells.template.sweetsheet.sweetpick.SweetSheet;
import com.example.thebells.template.sweetsheet.sweetpick.ViewPagerDelegate;
import com.example.thebells.template.utils.HttpSendUtils;
import com.example.thebells.template.utils.SPUtils;
import com.example.thebells.template.utils.ShareSweetUtils;
import com.example.thebells.util.ColorPublic;
import com.example.thebells.util.GsonUtils;
import com.example.thebells.util.HMApi;
import com.example.thebells.util.RingManager;
import com.example.thebells.util.phoneNumUtil;
import com.example.thebells.view.AutonoheaderListView;
import com.example.thebells.view.ProgressDialoginfo;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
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
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当前关键字的搜索结果
 * 
 */
public class SearchcurrentpostFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		AutonoheaderListView.OnLoadListener {
	protected static final String tag = "SearchcurrentpostFragment";

	private static int refreshCnt = 0;
	/**
	 * Toggled in onItemClick and the timer handler: each increment takes it from 1 to 2, which is
	 * immediately reset to 1, so the "== 2" branches run on every increment.
	 */
	private int additem;
	private int singid;
	/**
	 * Zero-based page index sent as the "p" parameter; processData increments it once per
	 * response, so page == 1 inside processData identifies the first response.
	 */
	private int page;
	private int maxpage;

	/**
	 * Container for the color-ring list, visible only in flag 1 mode when results exist.
	 */
	@ViewInject(R.id.linear_bell)
	private LinearLayout mLinearLayout_ColorBell;//彩铃业务

	@ViewInject(R.id.relative_bg)
	private RelativeLayout relative_Bg;

	/**
	 * Chosen in initData (bellUrl for flag 1, url otherwise); postData sends every request to this
	 * field.
	 */
	String loadUrl;
	//数据列表
	@ViewInject(R.id.lv_item_search_current_postresult)
	private AutonoheaderListView lv_item_search_current_postresult;
	/**
	 * Backing list of MyAdapter; each non-empty search page is appended, so rows accumulate across
	 * load-more calls.
	 */
	private List<ClassificationdetatialBean.ClassificationdetatialData> searchcurrentpostdetatialDataList = new ArrayList<ClassificationdetatialBean.ClassificationdetatialData>();
	private ClassificationdetatialBean searchcurrentpostdetatialDataBean;
	@ViewInject(R.id.ll_searchresult_show)
	LinearLayout ll_searchresult_show;// 有结果有加载出来的后数据了
	@ViewInject(R.id.iv_searchcurrentpost_noresult)
	ImageView iv_searchcurrentpost_noresult;
	@ViewInject(R.id.rl_searchresult_show_noresult)
	RelativeLayout rl_searchresult_show_noresult;// 没有结果
	@ViewInject(R.id.rl_searchcurrent_show_noresult)
	RelativeLayout rl_searchcurrent_show_noresult;// 网络加载失败
	private String IDS = "ids";
	private int start = 0;
	/**
	 * Search endpoint built from HMApi.BASE_URL in onCreate.
	 */
	private String url;
	private Timer timer;
	/**
	 * Audio source of the selected song row; set in onItemClick and reused when the selected row's
	 * play area is tapped again.
	 */
	private String singUrl;

	/**
	 * Shared holder reassigned on every MyAdapter.getView call; classficationholderfilldata writes
	 * through this field, so it must run right after getView assigns it.
	 */
	private ViewHolder holder;
	private MyAdapter myAdapter;

	/**
	 * Index of the selected song row, or -1 when none is selected; drives row expansion and play
	 * decisions.
	 */
	private int currentPosition;
	/**
	 * Counts the requests postData has sent.
	 */
	private int result_tag;
	/**
	 * Last tapped song row; 99999 means no row, so the first tap on any row selects it.
	 */
	private int positiondate;
	private int singtag = 0;



	private View layout_roll_view;

	private TextView classification_title_tv;

	private SimpleDateFormat simpleDateFormat;// 时间样式

	/**
	 * The application-wide player; both lists, their row clicks and onDestroy all stop, reset and
	 * re-prepare this same instance.
	 */
	private MediaPlayer mp;

	private List<String> list = new ArrayList<String>();
	/**
	 * Color-ring query endpoint used as loadUrl when BaseApplication.flag is 1.
	 */
	private String bellUrl = "http://api.tones.example/crt/query.do";

	@ViewInject(R.id.listView_colorBell)
	private AutonoheaderListView ColorListView;

	/**
	 * Color-ring rows; processData appends each page body and MyListAdapter reads rows from here.
	 */
	private List<BaseData> mData;
	private MyListAdapter mAdapter;

	/**
	 * mIconUrl, mContent and mTitle are filled by request(100) and read by request(101) to
	 * populate DialogActivity.
	 */
	private String mIconUrl;
	private String mContent;
	private String mTitle;

	private HttpUtils mUtils;


	/**
	 * Rebuilt by setupViewpager on every share tap in the song list.
	 */
	private SweetSheet mSweetSheet;
	private String nodateSingUrl;
	private String moreUrl;


	private MyViewHolder mViewHolder;

	/**
	 * Cache directory for audio; files are named by song name plus ".aac" and checked before
	 * streaming.
	 */
	protected String basePath = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/meijieer55Cache/";

	/**
	 * Color-list tap toggle: holds the tapped position, or -1 after the same row is tapped twice;
	 * currentColorPosition mirrors it for row highlighting.
	 */
	private int clickPosition = -1;
    private ColorPublic colorPublic;
    private Platform.ShareParams mShareParams;
    private Platform mWeibo;
    private Platform mQzone;
    private Platform mWechat;
    private Platform mWechatMoments;
    private Platform mQq1;
    private Platform mShortMessage;
    /**
     * Menu index of the last share choice; index 2 is the short-message entry, whose completion
     * does not trigger request(100).
     */
    private int sharePosition;
    private PlatformActionListener mListener;
    private BitmapUtils bitmapUtils;
    private int currentColorPosition = -1;
	/**
	 * Created lazily; supplies the token and phone number used by the ring buy, send and
	 * share-report calls.
	 */
	private RingManager mManager;
	private String playsingurl;
	private int urltag;


	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Initializes the selection sentinels and request state before initView and initData run.
		super.onCreate(savedInstanceState);
		nodateSingUrl = "";
		bitmapUtils = new BitmapUtils(context);
		page = 0;
		colorPublic  =new ColorPublic();

		currentPosition = -1;// 初始化为-1
		// Sentinel meaning no previously tapped song row.
		positiondate = 99999;
		additem = 1;
		singid = -1;
		mp = BaseApplication.mPlayer;// 网络音频
		result_tag = 0;
		// Starts true so handlernewest does not announce the end of the data before any response
		// arrives.
		BaseApplication.SearchCurrentpostresultRefreshSuccess = true;
	    maxpage = 3;
		url = HMApi.BASE_URL + "search.do";
		// 搜索关键字
		currentpost = BaseApplication.currentSearch_Post;
		// Registered here and unregistered in onDestroy, so the two must stay paired.
		EventBus.getDefault().register(this);
		 }

 	private String currentpost;

	@Override
	public View initView() {
		// The layout must be inflated and injected before any @ViewInject field is used, so these
		// two steps come first.
		view = View.inflate(context, R.layout.frag_item_searchcurrent_postresult, null);
		ViewUtils.inject(this, view);
		lv_item_search_current_postresult.setOnItemClickListener(this);
		lv_item_search_current_postresult.setOnLoadListener(this);
		lv_item_search_current_postresult.RemovefootView();// 隐藏footView
		lv_item_search_current_postresult.AddfootView();
		// The timer block schedules its task only while this value is -999 and then sets it to 1,
		// so resetting it here allows one schedule per view creation.
		BaseApplication.handle_time_baseFragmenttag = -999;
		classification_title_tv = (TextView) view.findViewById(R.id.searchcurrent_title_tv);
		// Title shows the keyword prefixed with the Chinese label for "search keyword".
		classification_title_tv.setText("搜索关键字：" + BaseApplication.currentSearch_Post);
		ImageView classification_title_goBack = (ImageView) view.findViewById(R.id.searchcurrent_title_goBack);
		classification_title_goBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 关闭当前页面
				getActivity().finish();
			}
		});
		return view;
	}

	@Override
	public void initData() {
		mUtils = new HttpUtils();
		mData = new ArrayList<>();
		// Created lazily so a manager built earlier by a row click is reused.
		if (mManager == null) {
			mManager = new RingManager(getActivity());
		}
		// Mode switch: flag 1 loads color rings into ColorListView, and any other value loads
		// songs into the search list; only the matching container is shown.
		if (BaseApplication.flag == 1) {
			loadUrl = bellUrl;
			mLinearLayout_ColorBell.setVisibility(View.VISIBLE);
			ll_searchresult_show.setVisibility(View.GONE);
		}else {
			loadUrl = url;// 搜索接口
			mLinearLayout_ColorBell.setVisibility(View.GONE);
			ll_searchresult_show.setVisibility(View.VISIBLE);
		}

		ColorListView.setOnLoadListener(this);
		mAdapter = new MyListAdapter(mData,getActivity());
		ColorListView.setAdapter(mAdapter);
		// Color-list tap handler: toggles selection, caches the track and restarts the shared
		// player for the tapped row.
		ColorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final int playPosition = position;
				// Tapping a new row selects it; tapping the selected row again sets both markers
				// to -1. Example: taps on row 3, row 3, row 3 give 3, -1, 3.
				if (clickPosition != position) {
					currentColorPosition = position;
					clickPosition = position;

				}else {
					currentColorPosition = -1;
					clickPosition = -1;
				}

				// Redraw first so the highlight and action bar follow the new selection before
				// playback state changes.
				mAdapter.notifyDataSetChanged();

				// A position equal to the row count is the footer row and has no data, so it plays
				// nothing.
				if (position != mData.size()) {

					final BaseData data = mData.get(position);

					final File file = new File(basePath + data.songName+".aac");
					// Starts caching so later plays of this row can read the local file instead of
					// streaming.
					if (!file.exists()) {
						downCache(data.crbtListenDir, data.songName + ".aac");
					}

					// Player idle and a row now selected: mark the row as loading, then reset and
					// prepare the tapped track.
					if (!mp.isPlaying() && currentColorPosition != -1) {
						mAdapter.passIsLoading(playPosition, true, mp);
						if (mp != null) {
							mp.stop();
							mp.reset();
						}
						try {
							// An empty cache file (length 0) falls back to the remote listen URL,
							// so a file that is still being written is not played.
							if (file.length()>0) {
								mp.setDataSource(file.getAbsolutePath());
							}else {
								mp.setDataSource(data.crbtListenDir);
							}
							// Preparation is asynchronous; the row stays in its loading state
							// until onPrepared starts playback.
							mp.prepareAsync();
						} catch (IOException e) {
							e.printStackTrace();
						}
						// The prepared event arrives later through the main looper, so setting the
						// listener right after prepareAsync still catches it.
						mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

							@Override
							public void onPrepared(MediaPlayer mp) {
								mAdapter.passIsLoading(playPosition, false);
								mp.start();
								// Handing the player to the adapter lets getView draw the progress
								// ring for this row.
								mAdapter.passMediaPlayer(mp, playPosition);
							}
						});
					} else {
						// Player busy or the tap deselected: stop and reset, then either start the
						// newly selected row or, when clickPosition is -1, only redraw.
						mp.stop();
						mp.reset();
						mAdapter.update();

						if (clickPosition != -1) {
							mAdapter.passIsLoading(playPosition, true);
							try {
								if (file.length() > 0) {
									mp.setDataSource(file.getAbsolutePath());
								} else {
									mp.setDataSource(data.crbtListenDir);
								}
								mp.prepareAsync();
							} catch (IOException e) {
								e.printStackTrace();
							}
							mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
								@Override
								public void onPrepared(MediaPlayer mp) {
									mAdapter.passIsLoading(playPosition, false);
									mp.start();
									mAdapter.passMediaPlayer(mp, playPosition);
								}
							});
						} else {
							mAdapter.update();
						}
					}
				}
			}
		});

		BaseApplication.SearchCurrentpostresultRefreshSuccess = true;
		// Initial request for page 0, sent once the list views and adapters are ready.
		postData(loadUrl,true);
	}

	/**
	 * 使用 xUtils 发送搜索请求（请求地址取自 loadUrl）
	 */
	private void postData(String url, boolean append) {
		// Example: keyword "rain" at page 2 sends header and query "Key" as "rain2" and body
		// fields key "rain" and p "2".
		RequestParams params = new RequestParams();
		params.addHeader("Key",BaseApplication.currentSearch_Post + page);
		params.addQueryStringParameter("Key", BaseApplication.currentSearch_Post + page);
		params.addBodyParameter("key", BaseApplication.currentSearch_Post);
		params.addBodyParameter("p", "" + page);

		result_tag++;
		HttpUtils http = new HttpUtils();
		// Posts to the loadUrl field; on success processData parses, appends and advances page.
		http.send(HttpRequest.HttpMethod.POST, loadUrl, params, new RequestCallBack<String>() {// 网络请求，请求方式post

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						BaseApplication.SearchCurrentpostresultHttpSuccess = true;
						BaseApplication.SearchCurrentpostresultRefreshSuccess = true;
						processData(responseInfo.result, true);// 请求成功解析数据
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						BaseApplication.SearchCurrentpostresultHttpSuccess = false;
						// 判断如果是第一次加载失败就显示刷新的按钮
						if (page == 0) {
							// When checkWork returns 0 the network-failure panel is shown; any
							// other value shows the no-result panel instead.
							if (checkWork() == 0) {
								ll_searchresult_show.setVisibility(View.GONE);
								rl_searchresult_show_noresult
										.setVisibility(View.GONE);
								rl_searchcurrent_show_noresult
										.setVisibility(View.VISIBLE);

								mLinearLayout_ColorBell.setVisibility(View.GONE);


							} else {
								ll_searchresult_show.setVisibility(View.GONE);// 有结果有加载出来的后数据了
								rl_searchresult_show_noresult
										.setVisibility(View.VISIBLE);
								rl_searchcurrent_show_noresult
										.setVisibility(View.GONE);

								mLinearLayout_ColorBell.setVisibility(View.GONE);
							}
							// Tapping the no-result image retries the same request and shows a
							// progress dialog that is dismissed after 200 ms.
							iv_searchcurrentpost_noresult
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											progressDialog = new ProgressDialoginfo(context);
											progressDialog.setMessage("拼命加载中...");
											progressDialog.show();
											postData(loadUrl, true);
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

	// 请求成功解析数据
	public ColorBellData performData(String data) {
		// Returns null for an empty body, a body without "musicId", or malformed JSON; otherwise
		// returns the parsed ColorBellData.
		ColorBellData bean = null;

		try {
			if (data.length() > 0 && data.contains("musicId")) {
				Gson gson = new Gson();
				bean = gson.fromJson(data, ColorBellData.class);
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return bean;
	}

	private void processData(String result, boolean append) {
		// Incremented before parsing, so every response counts, including short ones that end the
		// data.
		page++;
		// A body longer than 100 characters is treated as containing results; anything shorter or
		// exactly 100 goes to the end-of-data branch.
		if (result.length() > 100) {

			if (BaseApplication.flag == 2) {
				searchcurrentpostdetatialDataBean = GsonUtils.json2Bean(result, ClassificationdetatialBean.class);
				// Only a non-empty body is appended; the adapter is created on the first such page
				// and only notified afterwards.
				if (searchcurrentpostdetatialDataBean.body.size() > 0) {
					if (append) {
						searchcurrentpostdetatialDataList.addAll(searchcurrentpostdetatialDataBean.body);
					}
					if (myAdapter == null) { // 创建
						myAdapter = new MyAdapter(searchcurrentpostdetatialDataList, context);
						lv_item_search_current_postresult.setAdapter(myAdapter);
						} else { // 刷新
						myAdapter.notifyDataSetChanged();
						}
					}
			} else if (BaseApplication.flag == 1) {
				ColorBellData data = GsonUtils.json2Bean(result,ColorBellData.class);

				// A page with fewer than ten rows is treated as the last one, so the load-more
				// footer is removed.
				if (data.body.size() < 10) {//没有更多数据了
					ColorListView.RemovefootView();// 隐藏掉加载更多
				}

				mData.addAll(data.body);
				mAdapter.notifyDataSetChanged();
				// Ends the footer's loading state for the color list.
				ColorListView.ClassificationdetailonLoadComplete();
			}

		} else {// 没有更多数据了
			// Read by handlernewest, which shows the "no more data" toast when this is false.
			BaseApplication.SearchCurrentpostresultRefreshSuccess = false;
			//对彩铃业务做数据处理
			ColorListView.notinfo();
			ColorListView.RemovefootView();
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}

			}
		// First response: choose which panel replaces the list. A body of exactly 100 characters
		// matches neither inner test and leaves the panels unchanged.
		if (page == 1) {// 第一次加载的
		if (result.length() < 100) {// 没有结果

			ll_searchresult_show.setVisibility(View.GONE);
			mLinearLayout_ColorBell.setVisibility(View.GONE);
			rl_searchresult_show_noresult.setVisibility(View.VISIBLE);
			rl_searchcurrent_show_noresult.setVisibility(View.GONE);
			BaseApplication.Currentpagername = "";
			// Signals the base fragment that this search produced no result.
			BaseApplication.SearchHandler_post = "没有结果";// 会根据baseFragment中是否刷新啊卡片

			//彩铃业务
			ColorListView.notinfo();
			ColorListView.RemovefootView();
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
		} else if (result.length() > 100) {// 有结果

			// Results exist: show only the container of the active mode and hide both no-result
			// panels.
			if (BaseApplication.flag == 1) {
				mLinearLayout_ColorBell.setVisibility(View.VISIBLE);
				ll_searchresult_show.setVisibility(View.GONE);
			} else {
				mLinearLayout_ColorBell.setVisibility(View.GONE);
				ll_searchresult_show.setVisibility(View.VISIBLE);
			}

			rl_searchresult_show_noresult.setVisibility(View.GONE);
			rl_searchcurrent_show_noresult.setVisibility(View.GONE);
		}
	}

		// Creates the refresh timer once; the task posts message 1 to handler every 500 ms after a
		// 500 ms delay.
		if (timer == null) {
			timer = new Timer(); // 定时器
		}

		if (timer != null) {
			TimerTask mTimerTask = new TimerTask() { // 发送指令实现定时器

				@Override
				public void run() {
					handler.sendEmptyMessage(1); // 发送消息
				}

			};
			// Schedules only while the application tag is -999, as set by initView, and then sets
			// it to 1 so a repeat call adds no second task.
			if (BaseApplication.handle_time_baseFragmenttag == -999) {
				timer.schedule(mTimerTask, 500, 500); // 500ms后每500ms执行一次
				BaseApplication.handle_time_baseFragmenttag = 1;
			}
		}

	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Message 1 comes from the timer, and message 5 comes from MyListAdapter.getView while
			// a color ring plays.
			switch (msg.what) {
			case 1:
				// While this fragment's track plays, each tick redraws the song list to advance
				// its progress ring.
				if (mp.isPlaying()&& BaseApplication.Currentpagername.equals("SearchcurrentpostFragment")) {// 判断是不是从这个Fragment点进去的音频
					myAdapter.notifyDataSetChanged();
				} else if(!mp.isPlaying()&& BaseApplication.Currentpagername.equals("SearchcurrentpostFragment")){
					myAdapter.notifyDataSetChanged();
					BaseApplication.Currentpagername = "暂停的存在";
				}else if (BaseApplication.Musiccachetag.equals("不存在")) {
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
			case 5:
				// Redraws the color list; getView posts this again 600 ms later while the ring is
				// still playing.
				mAdapter.update();
				break;
			default:
				break;
			}
		}
	};

	//分类列表数据初始化
	private void classficationholderfilldata(
			final List<ClassificationdetatialBean.ClassificationdetatialData> list,
			ViewHolder viewHolder,
			final int position, final int indexitem,
			MediaPlayer mediaPlayer, Boolean isLoading) {
		// Draws through the shared holder field; the info line reads duration, size and count
		// separated by " | ".
		holder.classificationdetail_iv_img.setImageUrl(list.get(position).imageUrl,imageLoader);//图片
		holder.classificationdetail_tv_Singer_date.setText(list.get(position).name + " "+ "-" + " "+ list.get(position).singer);//标题
		holder.classificationdetail_tv_Song_information.setText(list.get(position).duration + "  |  "//歌曲信息
						+ list.get(position).size + "  |  "
						+ list.get(position).count);
		// Row play-area click: when the player is idle on the selected row it re-prepares singUrl,
		// and when it is playing it stops and shows the paused icon.
		holder.relativelayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!mp.isPlaying() && currentPosition == position) {//暂停
					myAdapter.passIsLoading(indexitem, true);
					if (mp != null) {
						mp.stop();
						mp.reset();// 在调用stop后如果需要再次通过start进行播放,需要重新prepare
						// Marks the track as cached so the timer handler's "不存在" branch does not
						// clear the selection.
						BaseApplication.Musiccachetag = "存在";
					}
					try {
						mp.setDataSource(singUrl);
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
				} else if (mp.isPlaying() && currentPosition == position) {//播放
					if (mp != null) {
						holder.classificationdetail_play_pasue.setImageResource(R.drawable.pasue_button_2x);
						mp.stop();
						mp.reset();
						myAdapter.update();
					}
				}
			}
		});

		// 看一下刷新
		if (mediaPlayer != null) {// 防止没有播放第一个就切换
			// Playing row: the progress ring gets the duration and current position, and
			// Currentpagername is set so timer ticks keep redrawing.
			if (mediaPlayer.isPlaying()&& position == indexitem) {
				if (mediaPlayer.isPlaying()) {
					BaseApplication.Currentpagername = "SearchcurrentpostFragment";
					holder.progress.passValue(mp.getDuration());
					holder.progress.setMainProgress(mp.getCurrentPosition());
					holder.progress.setVisibility(View.VISIBLE);
					holder.classificationdetail_play_pasue.setImageResource(R.drawable.list_icon_play_2x);
					holder.classificationdetail_play_pasue.setVisibility(View.VISIBLE);
					holder.myLoading.setVisibility(View.INVISIBLE);
				}
			} else if (!mediaPlayer.isPlaying() && position == indexitem) {
				// Stopped row: loading shows only the spinner; otherwise it shows the paused icon
				// with the progress reset to 0.
				if (isLoading) {
					holder.progress.setVisibility(View.INVISIBLE);
					holder.classificationdetail_play_pasue.setVisibility(View.INVISIBLE);// 停止的样式
					holder.myLoading.setVisibility(View.VISIBLE);
				} else {
					holder.progress.setMainProgress(0);
					holder.myLoading.setVisibility(View.INVISIBLE);// LOADING 样式
					holder.classificationdetail_play_pasue.setImageResource(R.drawable.pasue_button_2x);
					myAdapter.update();
					holder.progress.setVisibility(View.VISIBLE);
					holder.classificationdetail_play_pasue.setVisibility(View.VISIBLE);
				}//刷新
			}
		}

		// The selected row expands its action bar and enables its buttons; every other row
		// collapses and disables them, because recycled views keep their old state.
		if (position == currentPosition) {//当前position

			holder.linearLayout.setVisibility(View.VISIBLE);

			//可点击
			holder.bt_ring.setClickable(true);
			holder.bt_download.setClickable(true);
			holder.bt_collection.setClickable(true);
			holder.bt_share.setClickable(true);

			urltag = position;
			list.get(urltag).auditionUrl
					.replace("//", "@").replace("/", "&");
			list.get(urltag).imageUrl
					.replace("//", "@").replace("/", "&");
			//歌曲缓存
			downCache(list.get(urltag).auditionUrl, list.get(urltag).name + ".aac");
			holder.bt_ring.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Each button records its own row in urltag before acting, because urltag is
					// shared across rows.
					urltag = position;
					showDialog(list.get(urltag).auditionUrl, list.get(urltag).name);
				}
			});
			holder.bt_download.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					urltag = position;

					String downurl = list.get(urltag).auditionUrl
							.replace("//", "@").replace("/", "&");// 路径特殊处理
					String imageurl = list.get(urltag).imageUrl
							.replace("//", "@").replace("/", "&");// 路径特殊处理

					// With the isVivo preference set, the name omits both encoded URLs and starts
					// with "==". Example: count 12, duration 0:30, name Song, singer Ann, size 1M
					// gives "==12=0:30=Song=Ann=1M.aac".
					if (SPUtils.getBoolean(getActivity(),"isVivo",false)){
						downMusic(list.get(urltag).auditionUrl,"==" + list.get(urltag).count
								+ "=" + list.get(urltag).duration
								+ "=" + list.get(urltag).name + "="
								+ list.get(urltag).singer + "="
								+ list.get(urltag).size + ".aac");// 下载界面
					}else {
						downMusic(list.get(urltag).auditionUrl, imageurl + "="
								+ downurl + "=" + list.get(urltag).count
								+ "=" + list.get(urltag).duration
								+ "=" + list.get(urltag).name + "="
								+ list.get(urltag).singer + "="
								+ list.get(urltag).size + ".aac");// 下载界面
					}

				}
			});
			holder.bt_collection.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					urltag = position;
					String downurl = list.get(urltag).auditionUrl
							.replace("//", "@").replace("/", "&");// 路径特殊处理
					String imageurl = list.get(urltag).imageUrl
							.replace("//", "@").replace("/", "&");// 路径特殊处理

						if (SPUtils.getBoolean(getActivity(), "isVivo", false)) {
							// Collection builds the same "="-separated name as download, including
							// the isVivo variant.
							CollectionMusic(list.get(urltag).auditionUrl,"==" + list.get(urltag).count
									+ "=" + list.get(urltag).duration
									+ "=" + list.get(urltag).name + "="
									+ list.get(urltag).singer + "="
									+ list.get(urltag).size + ".aac");// 收藏界面
						} else {
							CollectionMusic(list.get(urltag).auditionUrl, imageurl + "="
							+ downurl + "=" + list.get(urltag).count
							+ "=" + list.get(urltag).duration
							+ "=" + list.get(urltag).name + "="
							+ list.get(urltag).singer + "="
							+ list.get(urltag).size + ".aac");// 收藏界面
						}
				}
			});
			holder.bt_share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Shares the row in urltag, which is the last row drawn as selected or last
					// tapped.
					setupViewpager(list.get(urltag));
					mSweetSheet.toggle();
				}
			});

			holder.classificationdetail_play_pasue.setVisibility(View.VISIBLE);
			holder.relativelayout.setBackgroundColor(colorPublic.Red_Music());
			holder.classificationdetail_iv_img.setAlpha(0.5f);//透明效果
			}else {
			holder.classificationdetail_iv_img.setAlpha(1.0f);//透明效果
			//隐藏与设置原样式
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

	// 获取当前时间
	private String getTime() {
		// Formats the current local time as "yyyy-MM-dd HH:mm:ss", creating a new formatter on
		// each call.
		simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date();
		String dateStr = simpleDateFormat.format(date);
		return dateStr;
	}
//列表点击
	//分类列表点击
	@Override
	public void onItemClick(AdapterView<?> parent, View listView, int position,long id) {
		// Tags playback as started from this fragment so the timer handler keeps redrawing the
		// song list.
		BaseApplication.Currentpagername = "SearchcurrentpostFragment";

		// Tapping a new row selects it; tapping the same row clears the selection and resets
		// positiondate to 99999 through the additem step. Example: taps 4, 4 give currentPosition
		// 4, then -1.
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
		// 更换数据源
		if (position != searchcurrentpostdetatialDataList.size()) {
			singUrl = searchcurrentpostdetatialDataList.get(position).auditionUrl;
			nodateSingUrl = searchcurrentpostdetatialDataList.get(position).auditionUrl;
			 } else {
			singUrl = BaseApplication.notulr;
		}
		final int positiontag = position;
		// This test holds exactly when position differs from the row count, so the footer gets a
		// fixed cache file name.
		if (position + 1 != searchcurrentpostdetatialDataList.size()+1) {
			BaseApplication.MusicCachePath = Environment
					.getExternalStorageDirectory().getAbsolutePath()
					+ "/meijieer55Cache/"
					+ searchcurrentpostdetatialDataList.get(positiontag).name
					+ ".aac";
		} else {
			BaseApplication.MusicCachePath = Environment
					.getExternalStorageDirectory().getAbsolutePath()
					+ "/meijieer55Cache/" + "jiejiedeshuo" + ".aac";
		}
		File file = new File(BaseApplication.MusicCachePath); // 缓存文件
		BaseApplication.Musiccachetag = ""; // 缓存歌曲存在不存在
		// Creates the cache directory on first use; nodateSingUrl ends as notulr in both branches.
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
			nodateSingUrl = BaseApplication.notulr;
		} else {
			nodateSingUrl = BaseApplication.notulr;
		}
		// Caches only real rows, and only when checkWork is nonzero.
		if (position != searchcurrentpostdetatialDataList.size() && checkWork() != 0) {
			downCache(
					searchcurrentpostdetatialDataList.get(position).auditionUrl,
					searchcurrentpostdetatialDataList.get(position).name
							+ ".aac");
		}
		//单个点击
		classificationdetatil_playmusic(singUrl, positiontag);
		}

	public void classificationdetatil_playmusic(final String singUrl, final int positiontag) {
		// Same two-way logic as the color list: if the player is idle and a row is selected,
		// prepare it; otherwise stop, then prepare the new row or just redraw when the tap
		// deselected.
		if (!mp.isPlaying() && currentPosition != -1) {
			myAdapter.passIsLoading(positiontag, true, mp);

			if(mp != null){
			mp.stop();
			mp.reset();
			}

			try {
				mp.setDataSource(singUrl);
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
			mp.stop();
			mp.reset();
			myAdapter.update();
			if (currentPosition != -1) {
				myAdapter.passIsLoading(positiontag, true);
				try {
					mp.setDataSource(singUrl);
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

	/**
	 * The request goes out immediately; handlernewest ends the footer after the 700 ms delay.
	 * Each success advances page.
	 */
	@Override
	public void onLoad() {
		loadData(1);
		postData(loadUrl,true);
	}
	/**
	 * Waits 700 ms on a background thread, then posts the given code to handlernewest on the main
	 * thread.
	 */
	private void loadData(final int what) {//刷新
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

	@Override
	public void onDestroy() {
		// Restores search mode so a later instance loads songs unless flag is set to 1 again.
		BaseApplication.flag = 2;//刷新数据为索引
		super.onDestroy();
		// Stops the shared player so audio started from this screen does not keep playing after it
		// closes.
		if (mp != null) {
			mp.stop();
			mp.reset();
		}
		if (timer != null) {
			// Cancelling the timer stops the 500 ms ticks that would otherwise keep posting to
			// handler.
			timer.cancel();
		}
		EventBus.getDefault().unregister(this);
	}

	@Override
	public boolean onBackPressed() {


		return false;
	}

	private Handler handlernewest = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			List<String> newStrings = (List<String>) msg.obj;
			switch (msg.what) {
			case 1:
				// Ends the footer's loading state after the 700 ms delay, whether or not the
				// request has returned.
				lv_item_search_current_postresult.SearchCurrentpostresultonLoadComplete();//刷新数据回调

				// The flag is false after a short response, meaning no more pages.
				if (!BaseApplication.SearchCurrentpostresultRefreshSuccess) {
					Toast.makeText(context, "没有更多数据了", Toast.LENGTH_SHORT).show();// 没有更多数据了
					lv_item_search_current_postresult.notinfo();
				}
				// Creates the adapter if no response has created it yet; otherwise only redraws.
				if (myAdapter == null) {
					myAdapter = new MyAdapter(searchcurrentpostdetatialDataList,context);//分类列表数据
					lv_item_search_current_postresult.setAdapter(myAdapter);
				} else {
					myAdapter.notifyDataSetChanged();
				}

				break;
			}
		}
	};

	/**
	 * The calls chain: request(100) fetches the share dialog text with frequency=0, and on msgCode
	 * 0 calls request(101) to record a share and open DialogActivity.
	 */
	private void request(final int flag){//flag = 100 分享接口   flag = 101新增接口
		switch (flag) {
			case 100: {
				//初始化显示弹窗所需要的数据
				String url = "http://api.tones.example/crt/userShare.do?phone=" + mManager.getPhoneNum() + "&frequency=0";
				mUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// A body without "content" and "title" gets a success toast instead of the
						// dialog.
						if (responseInfo.result.contains("content") && responseInfo.result.contains("title")) {
							try {
								JSONObject json = new JSONObject(responseInfo.result);
								int msgCode = json.getInt("msgCode");
								JSONObject body = json.getJSONObject("body");
								mIconUrl = body.getString("icoUrl");
								mContent = body.getString("content");
								mTitle = body.getString("title");
								if (msgCode == 0) {
									//执行增加操作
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
					public void onFailure(HttpException e, String msg) {

					}
				});
				break;
			}
			case 101: {
				//向服务器发送一次分享的操作
				String addUrl = "http://api.tones.example/crt/userShare.do?phone=" + mManager.getPhoneNum() + "&frequency=1";
				mUtils.send(HttpRequest.HttpMethod.GET, addUrl, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							// The dialog opens only on msgCode 0, using the fields stored by
							// request(100).
							int isSuccess = new JSONObject(responseInfo.result).getInt("msgCode");
							if (isSuccess == 0) {
								Intent intent = new Intent(getActivity(), DialogActivity.class);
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
					public void onFailure(HttpException e, String msg) {

					}
				});
				break;
			}
		}
	}

	/**
	 * Builds share parameters from one song row and a fresh share sheet over relative_Bg; it is
	 * called on every share tap before toggle.
	 */
	private void setupViewpager(final ClassificationdetatialBean.ClassificationdetatialData data) {
/**
 * sweetView
 */
		ShareSDK.initSDK(context);
		mShareParams = new Platform.ShareParams();
		mShareParams.setImageUrl(data.imageUrl);
		mShareParams.setTitle(data.name);
		mShareParams.setText(data.singer + "\n\r为你的手机换一首铃声吧");
		// Share links use the row id, so the same id always yields the same link.
		mShareParams.setUrl("http://api.tones.example/crt/shareRt/" + data.id + ".do");
		mShareParams.setTitleUrl("http://api.tones.example/crt/shareRt/" + data.id + ".do");
		mShareParams.setUrl("http://api.tones.example/crt/shareRt/" + data.id + ".do");
		mShareParams.setSite("Example Site");
		mShareParams.setSiteUrl("http://api.tones.example/crt/shareRt/" + data.id + ".do");
		mShareParams.setShareType(4);
		mListener = new PlatformActionListener() {
			@Override
			public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
				// Completion reports the share through request(100) for every choice except the
				// short-message entry.
				if (sharePosition != 2) {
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
		mSweetSheet = new SweetSheet(relative_Bg);
		mSweetSheet.setMenuList(R.menu.menu_sweet);
		mSweetSheet.setDelegate(new ViewPagerDelegate());
		mSweetSheet.setBackgroundEffect(new DimEffect(0.5f));

		//设置点击事件
		mSweetSheet.setOnMenuItemClickListener(new SweetSheet.OnMenuItemClickListener() {
			@Override
			public boolean onItemClick(int position, MenuEntity menuEntity) {
				sharePosition = position;
				// Menu positions map to WeChat Moments, Weibo, short message, QQ, QZone and
				// WeChat; a missing client shows a toast and returns false.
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
					mQq1.setPlatformActionListener(mListener);
					mQq1.share(mShareParams);
				} else if (position == 4) {
					if (!mQzone.isClientValid()) {
						Toast.makeText(context, "未安装QQ空间", Toast.LENGTH_SHORT).show();
						return false;
					}
					mQzone.setPlatformActionListener(mListener);
					mQzone.share(mShareParams);
				} else if (position == 5) {
					if (!mWechat.isClientValid()) {
						Toast.makeText(context, "未安装微信客户端", Toast.LENGTH_SHORT).show();
						return false;
					}
					mWechat.setPlatformActionListener(mListener);
					// WeChat gets its own parameter set carrying title, text, URL and image only.
					Platform.ShareParams weiXinSp = new Platform.ShareParams();
					weiXinSp.setTitle(data.name);
					weiXinSp.setText(data.singer + "\n\r为你的手机换一首铃声吧");
					weiXinSp.setUrl("http://api.tones.example/crt/shareRt/" + data.id + ".do");
					weiXinSp.setImageUrl(data.imageUrl);
					mShareParams.setShareType(4);
					weiXinSp.setShareType(4);
					mWechat.share(weiXinSp);
				}
				return true;
			}
		});

	}
	/**
	 * Adapter for color rings; indexitem, isLoading and media record which row is loading or
	 * playing, and each setter redraws the list.
	 */
	private class MyListAdapter extends HMAdapter<BaseData>{

		private int palytag = 1;
		private MediaPlayer media;
		private int indexitem;
		private boolean isLoading;

		public MyListAdapter(List<BaseData> list, Context context) {
			super(list, context);
		}

		/**
		 * Called from onPrepared, so the row is drawn as playing once the player has started.
		 */
		public void passMediaPlayer(MediaPlayer itemmp, int singposition) {
			this.media = itemmp;
			indexitem = singposition;
			notifyDataSetChanged();
		}

		@Override
		public void update() {
			notifyDataSetChanged();
		}

		/**
		 * Marks a row as loading or done without replacing the stored player.
		 */
		public void passIsLoading(int position, boolean isLoading) {
			indexitem = position;
			this.isLoading = isLoading;
			notifyDataSetChanged();
		}

		public void passIsLoading(int position, boolean isLoading, MediaPlayer itemmp) {
			indexitem = position;
			media = itemmp;
			this.isLoading = isLoading;
			notifyDataSetChanged();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are read from the fragment's mData, the same list this adapter was built with.
			final BaseData data = mData.get(position);
			if (convertView == null) {
				mViewHolder = new MyViewHolder();
				convertView = View.inflate(getActivity(), R.layout.item_colorbell, null);
				mViewHolder.mCircleView = (NetworkImageView) convertView.findViewById(R.id.hottest_iv_img);
				mViewHolder.mPasueImage = (ImageView) convertView.findViewById(R.id.hottest_list_iv2);
				mViewHolder.mProgress = (CircleProgress) convertView.findViewById(R.id.roundBar1);
				mViewHolder.mCustomView = (CustomView) convertView.findViewById(R.id.Loading_progressBar);
				mViewHolder.tv_Title = (TextView) convertView.findViewById(R.id.hottest_tv_Singer_date);
				mViewHolder.tv_Bell_info = (TextView) convertView.findViewById(R.id.hottest_tv_Song_information);

				mViewHolder.linear_Opearte = (LinearLayout) convertView.findViewById(R.id.linear_bell_operate);
				mViewHolder.linear_SetBell = (LinearLayout) convertView.findViewById(R.id.linear_setBell);
				mViewHolder.linear_SendBell = (LinearLayout) convertView.findViewById(R.id.linear_sendBell);
				mViewHolder.linear_LoadBell = (LinearLayout) convertView.findViewById(R.id.linear_load);
				mViewHolder.linear_ShareBell = (LinearLayout) convertView.findViewById(R.id.linear_share);

				mViewHolder.relative_img = (RelativeLayout) convertView.findViewById(R.id.play_relativelayout);

				convertView.setTag(mViewHolder);
				convertView.setBackgroundResource(R.drawable.selected_item);
			} else {
				mViewHolder = (MyViewHolder) convertView.getTag();
			}

			mViewHolder.mCircleView.setImageUrl(mData.get(position).singerPicDir, imageLoader);
			mViewHolder.tv_Title.setText(data.songName + " - " + data.singerName);
			mViewHolder.tv_Bell_info.setText(data.csd);

			// media stays null until a row has been tapped, so rows show no play state before the
			// first play.
			if (media != null) {
				if (media.isPlaying() && position == indexitem) {
					if (mp.isPlaying()) {

						// Posts message 5 to redraw again in 600 ms, so the progress ring keeps
						// advancing while the ring plays.
						handler.sendEmptyMessageDelayed(5, 600);

						mViewHolder.mProgress.passValue(mp.getDuration());
						mViewHolder.mProgress.setMainProgress(mp.getCurrentPosition());
						mViewHolder.mProgress.setVisibility(View.VISIBLE);
						mViewHolder.mPasueImage.setImageResource(R.drawable.list_icon_play_2x);
						mViewHolder.mPasueImage.setVisibility(View.VISIBLE);
						mViewHolder.mCustomView.setVisibility(View.INVISIBLE);

					}
				} else if (!media.isPlaying() && position == indexitem) {
					if (isLoading) {
						mViewHolder.mProgress.setVisibility(View.GONE);
						mViewHolder.mPasueImage.setVisibility(View.GONE);// 停止的样式
						mViewHolder.mCustomView.setVisibility(View.VISIBLE);
					} else {
						mViewHolder.mProgress.setMainProgress(0);
						mViewHolder.mProgress.setVisibility(View.VISIBLE);
						mViewHolder.mPasueImage.setImageResource(R.drawable.pasue_button_2x);
						mViewHolder.mPasueImage.setVisibility(View.VISIBLE);
						mViewHolder.mCustomView.setVisibility(View.GONE);// LOADING 样式
					}
				}
			}
			// Only the selected row shows its action bar and red play area; the other rows hide
			// every play indicator, because recycled views keep their old state.
			if (currentColorPosition == position) {
				mViewHolder.linear_Opearte.setVisibility(View.VISIBLE);
				mViewHolder.relative_img.setBackgroundColor(colorPublic.Red_Music());
				mViewHolder.mCircleView.setAlpha(0.5f);

			} else {
				mViewHolder.mCircleView.setAlpha(1.0f);
				mViewHolder.linear_Opearte.setVisibility(View.GONE);
				mViewHolder.mCustomView.setVisibility(View.GONE);
				mViewHolder.mProgress.setVisibility(View.GONE);
				mViewHolder.mPasueImage.setVisibility(View.GONE);
				mViewHolder.relative_img.setBackgroundColor(0);
			}

			// Captured per row because later getView calls overwrite the shared mViewHolder before
			// the click fires.
			final MyViewHolder rowHolder = mViewHolder;
			mViewHolder.relative_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if (media != null) {
						// Playing selected row: show the paused state, then stop and reset the
						// player.
						if (media.isPlaying() && currentColorPosition == position) {//播放中暂停
							rowHolder.mProgress.setMainProgress(0);
							rowHolder.mCustomView.setVisibility(View.GONE);// LOADING 样式
							rowHolder.mPasueImage.setImageResource(R.drawable.pasue_button_2x);
							rowHolder.mProgress.setVisibility(View.VISIBLE);
							update();// 刷新area
							rowHolder.mPasueImage.setVisibility(View.VISIBLE);

							media.stop();
							media.reset();// 在调用stop后如果需要再次通过start进行播放,需要重新prepare

						} else if (!media.isPlaying() && currentColorPosition == position) {//暂停播放
							passIsLoading(indexitem, true);
							rowHolder.mPasueImage.setVisibility(View.VISIBLE);
							rowHolder.mPasueImage.setImageResource(R.drawable.list_icon_play_2x);
							media.stop();
							media.reset();

							File file = new File(basePath + data.songName+".aac");
							try {
									if (file.exists()) {
										media.setDataSource(file.getAbsolutePath());
									} else {
										media.setDataSource(data.crbtListenDir);
									}
								media.prepareAsync();
								} catch (Exception e) {
								e.printStackTrace();
							}
							media.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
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
				public void onClick(View v) {//操作信息
					if (mManager == null) {
						mManager = new RingManager(getActivity());
					}

					// A token longer than five characters counts as logged in; otherwise the user
					// is sent to RingPhoneActivity to enter a phone number.
					if (mManager.getToken().length() > 5) {
						//判断运营商是否为联通或者电信，禁止购买
						if (phoneNumUtil.whatPhoneNum(mManager.getPhoneNum()) == phoneNumUtil.CHINAMOBILE) {
							Intent intent = new Intent(getActivity(), RingBuyActivity.class);
							intent.putExtra("musicId", data.musicId);
							intent.putExtra("songName", data.songName);
							intent.putExtra("crbtValidity", data.crbtValidity);
							intent.putExtra("originalPrice", data.originalPrice + "");
							startActivity(intent);
						} else {
							Toast.makeText(context, "彩铃业务暂不支持联通或者电信用户！", Toast.LENGTH_SHORT).show();
						}
					} else {
						Intent intent = new Intent(getActivity(), RingPhoneActivity.class);
						startActivity(intent);
					}
				}
			});
			mViewHolder.linear_SendBell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mManager == null) {
						mManager = new RingManager(getActivity());
					}
					// Sending a ring uses the same login and carrier checks as buying one.
					if (mManager.getToken().length() > 5) {
						//判断运营商是否为联通或者电信，禁止购买
						if (phoneNumUtil.whatPhoneNum(mManager.getPhoneNum()) == phoneNumUtil.CHINAMOBILE) {
							Intent intent = new Intent(getActivity(), RingSendActivity.class);
							intent.putExtra("musicId", data.musicId);
							intent.putExtra("songName", data.songName);
							intent.putExtra("crbtValidity", data.crbtValidity);
							intent.putExtra("originalPrice", data.originalPrice + "");
							startActivity(intent);
						} else {
							Toast.makeText(context, "彩铃业务暂不支持联通或者电信用户！", Toast.LENGTH_SHORT).show();
						}
					} else {
						Intent intent = new Intent(getActivity(), RingPhoneActivity.class);
						startActivity(intent);
					}
				}
			});

			mViewHolder.linear_LoadBell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {//操作信息

					//发送记录
					HttpSendUtils.sendLoadMsg(data.musicId, context);
					String downurl = data.downloadM4r.replace("//", "@").replace("/", "&");// 路径特殊处理
					String imageurl = data.singerPicDir.replace("//", "@").replace("/", "&");// 图片路径特殊处理
					// csd must hold at least three "|"-separated parts. Example: "0:30 | 1M | 12"
					// yields count 12, duration 0:30 and size 1M in the file name.
					String[] parts = data.csd.split("\\|");

					if (SPUtils.getBoolean(getActivity(), "isVivo", false)) {
						downMusic(data.crbtListenDir, "==" + parts[2].trim()
								+ "=" + parts[0].trim()
								+ "=" + data.songName + "="
								+ data.singerName + "="
								+ parts[1].trim() + ".aac");// 下载界面
					} else {
						downMusic(data.crbtListenDir, imageurl + "="
								+ downurl + "=" + parts[2].trim() + "="
								+ parts[0].trim()
								+ "=" + data.songName + "="
								+ data.singerName + "="
								+ parts[1].trim() + ".aac");// 下载界面
					}
				}
			});

			mViewHolder.linear_ShareBell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					ShareSDK.initSDK(getActivity());
					final Platform.ShareParams mShareParams = new Platform.ShareParams();
					mShareParams.setImageUrl(data.singerPicDir);
					mShareParams.setTitle(data.songName);
					mShareParams.setText(data.singerName + "\n\r为你的手机换一首铃声吧");
					mShareParams.setUrl("http://api.tones.example/crt/share/" + data.musicId + ".do");
					mShareParams.setTitleUrl("http://api.tones.example/crt/share/" + data.musicId + ".do");
					mShareParams.setUrl("http://api.tones.example/crt/share/" + data.musicId + ".do");
					mShareParams.setSite("Example Site");
					mShareParams.setSiteUrl("http://api.tones.example/crt/share/" + data.musicId + ".do");
					mShareParams.setShareType(4);

					// A successful share reports through request(100), the same as the song list.
					ShareSweetUtils.getShareInstance().setupViewpager(relative_Bg, getActivity(), mShareParams, data.crbtListenDir, data, new ShareSweetUtils.ShareSuccessCallBack() {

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
	 * Views of one color-ring row, cached on the row through setTag.
	 */
	private class MyViewHolder {
		public NetworkImageView mCircleView;
		public CircleProgress mProgress;
		public ImageView mPasueImage;
		public TextView tv_Title;
		public TextView tv_Bell_info;

		public LinearLayout linear_Opearte;
		public LinearLayout linear_SetBell;
		public LinearLayout linear_SendBell;
		public LinearLayout linear_LoadBell;
		public LinearLayout linear_ShareBell;

		public RelativeLayout relative_img;

		public CustomView mCustomView;
	}

	/**
	 * Views of one song row; classficationholderfilldata fills them and wires their buttons.
	 */
	public static class ViewHolder {
		public NetworkImageView classificationdetail_iv_img;
		public TextView classificationdetail_tv_Singer_date;
		public TextView classificationdetail_tv_Song_information;

		private ImageView imageView;
		public ImageView classificationdetail_play_pasue;
		private RelativeLayout relativelayout;
		private CircleProgress progress;
		private AnimationDrawable animationDrawable;
		public CustomView myLoading;


		public LinearLayout linearLayout;
		public Button bt_ring;
		public Button bt_download;
		public Button bt_collection;
		public Button bt_share;
	}

	/**
	 * Song-list adapter; getView passes the fragment's shared player and this adapter's indexitem
	 * and isLoading to classficationholderfilldata.
	 */
	class MyAdapter extends HMAdapter<ClassificationdetatialBean.ClassificationdetatialData>{

		private MediaPlayer mediaPlayer;
		private int indexitem;
		private boolean isLoading;

		public void passMediaPlayer(MediaPlayer itemmp, int singposition) {
			this.mediaPlayer = itemmp;
			indexitem = singposition;
			notifyDataSetChanged();
		}

		@Override
		public void update() {
			notifyDataSetChanged();
		}

		public void passIsLoading(int position, boolean isLoading) {
			indexitem = position;
			this.isLoading = isLoading;
			notifyDataSetChanged();
		}

		public void passIsLoading(int position, boolean isLoading,MediaPlayer itemmp) {
			indexitem = position;
			mediaPlayer = itemmp;
			this.isLoading = isLoading;
			notifyDataSetChanged();
		}

		public MyAdapter(List<ClassificationdetatialBean.ClassificationdetatialData> list, Context context) {
			super(list, context);
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.layout_fragmentdetail_item, null);
				holder = new ViewHolder();
				//图片
				holder.classificationdetail_iv_img = (NetworkImageView) convertView
						.findViewById(R.id.classificationdetail_iv_img);
				holder.classificationdetail_tv_Singer_date = (TextView) convertView
						.findViewById(R.id.classificationdetail_tv_Singer_date);
				holder.classificationdetail_tv_Song_information = (TextView) convertView
						.findViewById(R.id.classificationdetail_tv_Song_information);
				holder.classificationdetail_play_pasue = (ImageView) convertView
						.findViewById(R.id.classificationdetail_play_pasue);

				holder.progress = (CircleProgress) convertView
						.findViewById(R.id.roundBar1);
				holder.relativelayout = (RelativeLayout) convertView
						.findViewById(R.id.play_relativelayout);
				holder.myLoading = (CustomView) convertView
						.findViewById(R.id.Loading_progressBar);


				holder.linearLayout = (LinearLayout) convertView
						.findViewById(R.id.expandable);
				holder.bt_ring = (Button) convertView
						.findViewById(R.id.bt_ring);
				holder.bt_download = (Button) convertView
						.findViewById(R.id.bt_download);
				holder.bt_collection = (Button) convertView
						.findViewById(R.id.bt_collection);
				holder.bt_share = (Button) convertView
						.findViewById(R.id.bt_share);
				convertView.setTag(holder);
				convertView.setBackgroundResource(R.drawable.selected_item);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Passes the fragment's mp rather than the stored mediaPlayer, so playing state always
			// reflects the shared player.
			classficationholderfilldata(
					list, holder, position, indexitem, mp, isLoading);
			return convertView;
		}

	}

}
