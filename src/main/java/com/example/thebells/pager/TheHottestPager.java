/*
 * Lists popular ringtones page by page and plays them. getData asks the server for one page
 * through requestData. processData parses the JSON with Gson, adds the rows to theHottestData and
 * shows them through MyAdapter in an AutoListView, which supports pull-to-refresh and load-more.
 * Page 0 is also saved in shared preferences, so a later start can show it without a request.
 * Tapping a row expands it and plays its audio on the shared BaseApplication.mPlayer, either from
 * a cached .aac file on external storage or from the stream URL, while a 500 ms timer posts to
 * handler so the playing row can redraw its progress. State shared with the rest of the app lives
 * in static BaseApplication fields (hottestpageritem, Currentpagername, Musiccachetag,
 * MusicCachePath), so the order in which these are set matters.
 */
package com.example.thebells.pager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.example.thebells.base.BasePager;
import com.example.thebells.bean.TheHottestBean;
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
import com.example.thebells.util.SharedPreferencesUtil;
import com.example.thebells.view.AutoListView;
import com.example.thebells.view.ProgressDialoginfo;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.syralio.thebells.R;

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
 * List positions given to onItemClick are one ahead of data indices. Position p maps to
 * theHottestData index p - 1, and positions 0 and size + 1 are handled as non-data rows that fall
 * back to BaseApplication.notulr.
 */
public class TheHottestPager extends BasePager implements AdapterView.OnItemClickListener,
		AutoListView.OnRefreshListener, AutoListView.OnLoadListener {
	protected static final String tag = "TheHottestPager";

	@ViewInject(R.id.lv_item_hottest)
	private AutoListView lv_item_hottest;

	@ViewInject(R.id.iv_hottestshow_noresult)
	private ImageView iv_hottestshow_noresult;

	@ViewInject(R.id.rl_hottest_show_noresult)
	private RelativeLayout rl_hottest_show_noresult;

	@ViewInject(R.id.refresh_hottest_view)
	private RelativeLayout mRelativeLayout;

	/**
	 * Built again by setupViewpager each time a row's share button is tapped, then toggled by that
	 * same button.
	 */
	private SweetSheet mSweetSheet;
	/**
	 * Gets what=1 every 500 ms from the timer that processData starts. While this pager is current
	 * and playing, it only redraws, so the playing row's progress ring moves forward. The first
	 * tick after playback stops redraws once and then moves Currentpagername away from
	 * "TheHottestPager", so later ticks fall into the last branch.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:

				if (mp.isPlaying()
						&& BaseApplication.Currentpagername
								.equals("TheHottestPager")) {
					myAdapter.notifyDataSetChanged();
				} else if (!mp.isPlaying()
						&& BaseApplication.Currentpagername
								.equals("TheHottestPager")) {

					Log.i(tag, "暂停的存在");
					myAdapter.notifyDataSetChanged();
					BaseApplication.Currentpagername = "暂停的存在";
				} else {

					// "不存在" is set by onItemClick when a row is not cached and there is no
					// network. Each tick then collapses the selection. Starting from additem 1,
					// the counter reaches 2, so positiondate becomes 99999 and additem goes back
					// to 1.
					if (BaseApplication.Musiccachetag.equals("不存在")) {
						currentPosition = -1;
						positiondate = currentPosition + 1;
						additem = additem + 1;
						if (additem == 2) {
							positiondate = 99999;
							additem = 1;
						}

						myAdapter.update();
					}

				}
				break;
			default:
				break;
			}
		}

		;
	};
	/**
	 * Gets what=0 or what=1 from loadData 700 ms after a refresh or load-more begins. It ends the
	 * matching AutoListView loading state on the thread this handler was created on.
	 */
	private Handler handlernewest = new Handler() {
		public void handleMessage(android.os.Message msg) {
			List data = (List) msg.obj;

			switch (msg.what) {

			case 0:
				lv_item_hottest.onRefreshComplete();
				// Clearing the cached page and setting state 2 makes the next initData fetch from
				// the network instead of showing a stale cached page.
				String result_delete = "";
				SharedPreferencesUtil.saveStringData(context,
						HMApi.THE_HOTTEST, result_delete);
				BaseApplication.hottestpageritem = 2;
				break;
			case 1:

				lv_item_hottest.thehottestonLoadComplete();
				// While the base URL still holds this sentinel value, guidegetBaseUrl is called
				// with getBaseurl before the next page is requested.
				if (BaseApplication.Base51bellUrl.equals("jiejiedeshuo")) {
					guidegetBaseUrl(getBaseurl);
				}
				// getData builds its URL from Base51bellUrl, "hotTopic/" and the page counter, so
				// with page 2 it requests "hotTopic/2.do". The url argument only shows up in a
				// failure log.
				getData(BaseApplication.Base51bellUrl + "hotTopic/", true);
				// This reads the flag before the request just sent can complete, so it reflects
				// the previous response.
				if (BaseApplication.TheHottestRefreshSuccess == false) {
					Toast.makeText(context, "没有更多数据了", Toast.LENGTH_SHORT).show();
					lv_item_hottest.notinfo();
				}

				if (myAdapter == null) {
					myAdapter = new MyAdapter(theHottestData, context);
					lv_item_hottest.setAdapter(myAdapter);
				} else {
					myAdapter.notifyDataSetChanged();
				}

				break;
			default:
				break;
			}
		}
	};

	private BitmapUtils bitmapUtils;
	private String url;
	private String moreUrl;
	private int page;
	/**
	 * The player held by BaseApplication, so playback and its state carry over between pagers.
	 */
	private MediaPlayer mp;

	private String singUrl;
	private String playsingurl;

	/**
	 * List position of the expanded row, with 99999 meaning no row is expanded. A second tap on
	 * the same position collapses the row.
	 */
	private int positiondate;
	private String mContent;
	private String mTitle;
	private PlatformActionListener mListener;
	private Platform mWechatMoments;
	private Platform mWechat;
	private Platform mWeibo;
	private Platform mQq1;
	private Platform mShortMessage;
	private Platform mQzone;
	private TheHottestBean theHottestBean;
	/**
	 * Backing list for MyAdapter. onRefresh clears it and processData appends each parsed page to
	 * it.
	 */
	private List<TheHottestBean.TheHottestData> theHottestData = new ArrayList<TheHottestBean.TheHottestData>();
	private MyAdapter myAdapter;

	private Button hottest_top_btn;
	private String nodateSingUrl;
	/**
	 * Counter stepped on collapse. handler resets it to 1 when it reaches 2.
	 */
	private int additem;
	private ViewHolder holder;
	private int singid;
	private int urltag;
	private ColorPublic colorPublic;
	private View layout_roll_view;
	private String IDS = "ids";
	private int start = 0;

	/**
	 * Data index of the expanded row (list position minus one), or -1 when none is expanded.
	 * getView compares it with each row's index to decide which row shows its actions.
	 */
	private int currentPosition = -1;
	private int mSingleChoiceID = -1;
	private int singtag = 0;
	private List<String> list = new ArrayList<String>();
	private boolean scrollFlag = false;// 标记是否滑动
	private int lastVisibleItemPosition = 100;// 标记上次滑动位置
	private String mIconUrl;
	private HttpUtils mUtils;
	private int clickPostion;
	private RingManager mManager;
	private SimpleDateFormat simpleDateFormat;
	private Platform.ShareParams mShareParams;

	/**
	 * positiondate starts at 99999 and currentPosition at -1, so no row is expanded until the
	 * first tap.
	 */
	public TheHottestPager(Context context) {
		super(context);
		this.context = context;
		bitmapUtils = new BitmapUtils(context);
		page = 0;
		url = HMApi.BASE_URL + "hotTopic/";
		moreUrl = "";

		colorPublic = new ColorPublic();
		positiondate = 99999;
		additem = 1;
		singid = -1;

		mp = BaseApplication.mPlayer;

	}

	@Override
	public View initView() {
		view = View.inflate(context, R.layout.frag_item_hottest, null);
		ViewUtils.inject(this, view);
		lv_item_hottest.setOnRefreshListener(this);// 刷新监听
		lv_item_hottest.setOnItemClickListener(this);// listview点击监听
		lv_item_hottest.setOnLoadListener(this);// 加载更多监听
		hottest_top_btn = (Button) view.findViewById(R.id.hottest_top_btn);
		hottest_top_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Jumps back to the first row, and the button hides until processData or getView
				// shows it again.
				lv_item_hottest.setSelection(0);
				hottest_top_btn.setVisibility(View.GONE);
			}
		});

		return view;
	}

	@Override
	public void initData() {

		// mUtils and mManager are used by request when a share is reported to the server.
		mUtils = new HttpUtils();
		mManager = new RingManager(context);

		lv_item_hottest.RemovefootView();
		lv_item_hottest.AddfootView();
		// hottestpageritem is 0 when nothing has been loaded yet, 1 once loaded and 2 after a
		// refresh. A cached first page is shown only in state 0, and state 1 fetches only while
		// this instance's list is still empty.
		String result = SharedPreferencesUtil.getStringData(context,
				HMApi.THE_HOTTEST, "");
		// A cached first page goes through processData, which increments page to 1, so the next
		// load-more requests page 1.
		if (!TextUtils.isEmpty(result)
				&& BaseApplication.hottestpageritem == 0) {
			BaseApplication.hottestpageritem = 1;
			processData(result, true);

		} else {
			// State 2 (after a refresh) always fetches. Otherwise a fetch happens only in state 0
			// without a cache, or when this instance still holds no rows.
			if (BaseApplication.hottestpageritem == 2) {
				getData(url, true);
			} else if (BaseApplication.hottestpageritem == 0 || theHottestData.isEmpty()) {
				getData(url, true);
			}

		}

	}

	private void getData(final String url, final boolean append) {

		// page is read when the request is built, and processData increments it only after the
		// response arrives.
		requestData(HttpRequest.HttpMethod.GET, BaseApplication.Base51bellUrl
				+ "hotTopic/" + page + ".do", null,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Success marks both flags and moves hottestpageritem to state 1, so a
						// later initData shows rows from the cache path or from memory instead of
						// refetching.
						BaseApplication.TheHottestRefreshSuccess = true;
						BaseApplication.TheHottestHttpSuccess = true;
						BaseApplication.hottestpageritem = 1;
						// Only the first page is cached, because page is incremented later in
						// processData.
						if (page == 0) {
							SharedPreferencesUtil.saveStringData(context,
									HMApi.THE_HOTTEST, responseInfo.result);
						}
						processData(responseInfo.result, append);
						Log.i(tag, "TheHottest请求网络成功" + responseInfo.result);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.i(tag, "TheHottest请求网络失败");
						BaseApplication.TheHottestHttpSuccess = false;
						// Only a failed first page replaces the list with the retry view. A failed
						// load-more leaves the rows already shown.
						if (page == 0) {
							lv_item_hottest.setVisibility(View.GONE);
							rl_hottest_show_noresult.setVisibility(View.VISIBLE);
							iv_hottestshow_noresult
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											Log.i(tag, "zaiciqingq:" + url
													+ page + ".do");

											// progressDialog is inherited. Each retry tap creates
											// a new dialog.
											progressDialog = new ProgressDialoginfo(
													context);
											progressDialog.setMessage("拼命加载中...");
											progressDialog.show();
											if (BaseApplication.Base51bellUrl
													.equals("jiejiedeshuo")) {
												guidegetBaseUrl(getBaseurl);
											}
											Log.i("请求链接是",
													BaseApplication.Base51bellUrl
															+ "hotTopic/"
															+ page + ".do");
											getData(
													BaseApplication.Base51bellUrl
															+ "hotTopic/",
													true);
											// The dialog is dismissed 200 ms after the retry is
											// sent, whether or not the response has come back.
											new Thread(new Runnable() {
												public void run() {
													try {
														Thread.sleep(200);
														progressDialog
																.dismiss();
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
	 * Increments page before anything else. A response of 100 characters or fewer counts as the
	 * end of the data and sets TheHottestRefreshSuccess to false, but page still advances: a short
	 * reply at page 3 leaves page at 4. Rows are appended only when append is true and the body is
	 * not empty.
	 */
	private void processData(String result, boolean append) {
		page++;
		if (result.length() > 100) {
			try {
				theHottestBean = GsonUtils.json2Bean(result,
						TheHottestBean.class);
			} catch (JsonSyntaxException e) {
				// Undoes the increment above, so the same page is requested again next time, and
				// the UI is left untouched.
				page--;
				return;
			}
			Log.i(tag, "Selected:" + theHottestBean);
			Log.i(tag, "Selected:" + theHottestBean.msgCode);
			if (theHottestBean.body.size() > 0 && append) {

				theHottestData.addAll(theHottestBean.body);
			}
		} else {
			BaseApplication.TheHottestRefreshSuccess = false;
			Log.i(tag, "没有更多的数据了");
		}

		// page 1 here means the first page has just been processed, from the network or from the
		// cache, so the retry view is swapped back for the list.
		if (page == 1) {

			lv_item_hottest.setVisibility(View.VISIBLE);
			rl_hottest_show_noresult.setVisibility(View.GONE);
		}

		// After the fourth processed page (page 4), the back-to-top button is shown.
		if (page > 3) {
			hottest_top_btn.setVisibility(View.VISIBLE);
		}

		if (myAdapter == null) {
			myAdapter = new MyAdapter(theHottestData, context);

			lv_item_hottest.setAdapter(myAdapter);

		} else {
			myAdapter.notifyDataSetChanged();
		}
		// A new Timer is created and scheduled only while handle_time_thehottesttag is -999. The
		// tag is then set to 1, so later pages never start a second timer. The task first fires
		// after 500 ms and then every 500 ms.
		Timer timer = null;
		TimerTask mTimerTask = null;
		if (mTimerTask == null) {
			mTimerTask = new TimerTask() {
				public void run() {
					handler.sendEmptyMessage(1);
				}
			};
		}
		if (BaseApplication.handle_time_thehottesttag == -999) {
			timer = new Timer();
			timer.schedule(mTimerTask, 500, 500);

			BaseApplication.handle_time_thehottesttag = 1;
		}

	}

	/**
	 * 时间显示格式
	 * 
	 */
	/**
	 * 只保留文件名部分
	 */
	private static String fileNameOf(String path) {
		// Keeps only the text after the last path separator. For example, "a/b.aac" gives "b.aac",
		// which is why download names replace '/' in URLs before calling it.
		return new File(path).getName();
	}

	@SuppressLint("SimpleDateFormat")
	private String getTime() {
		// Builds a new formatter on each call and also stores it in the simpleDateFormat field.
		simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date();
		return simpleDateFormat.format(date);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onItemClick(AdapterView<?> parent, View itemView,
			final int position, long id) {
		BaseApplication.Currentpagername = "TheHottestPager";

		// Tapping position 3 sets currentPosition 2 and positiondate 3. Tapping 3 again sets
		// currentPosition -1 and positiondate 99999, which collapses the row and, further down,
		// stops playback.
		if (positiondate != position) {
			currentPosition = position - 1;

			positiondate = position;
		} else {
			currentPosition = -1;
			positiondate = position;
			additem = additem + 1;
			positiondate = 99999;
		}
		myAdapter.notifyDataSetChanged();

		Log.i(tag, position + "");

		// Data rows play their auditionUrl. Position 0 and the row after the last data row use
		// BaseApplication.notulr.
		if (position != 0) {

			if (position != theHottestData.size() + 1) {

				singUrl = theHottestData.get(position - 1).auditionUrl;
				nodateSingUrl = theHottestData.get(position - 1).auditionUrl;

			} else if (position == theHottestData.size() + 1) {
				singUrl = BaseApplication.notulr;

			}

		} else {
			singUrl = BaseApplication.notulr;

		}
		final int positiontag = position - 1;

		// The cache file is "meijieer55Cache/<name>.aac" under external storage. Non-data rows use
		// a fixed file name.
		if (position != 0 && position != theHottestData.size() + 1) {

			BaseApplication.MusicCachePath = Environment
					.getExternalStorageDirectory().getAbsolutePath()
					+ "/"
					+ "meijieer55Cache" + "/"
					+ fileNameOf(theHottestData.get(positiontag).name + ".aac");
		} else {
			BaseApplication.MusicCachePath = Environment
					.getExternalStorageDirectory().getAbsolutePath()
					+ "/"
					+ "meijieer55Cache" + "/" + "jiejiedeshuo" + ".aac";
		}

		File file = new File(BaseApplication.MusicCachePath);
		// Cleared first so the branches below decide the cache state again for this tap.
		BaseApplication.Musiccachetag = "";
		// Creates the cache folder if it is missing. Both branches leave nodateSingUrl as notulr,
		// replacing the auditionUrl stored above.
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();

			nodateSingUrl = BaseApplication.notulr;
		} else {
			nodateSingUrl = BaseApplication.notulr;
		}

		// A data row without a cached file is downloaded by downCache when checkWork() is
		// non-zero. Musiccachetag stays empty, so playback below streams from singUrl.
		if (!file.exists() && position != 0
				&& position != theHottestData.size() + 1) {

			// A result of 0 leads to the network-unavailable toast, and the "不存在" marker is later
			// read by handler.
			if (checkWork() != 0) {
				downCache(theHottestData.get(positiontag).auditionUrl,
						fileNameOf(theHottestData.get(positiontag).name + ".aac"));

			} else {
				nodateSingUrl = BaseApplication.notulr;
				BaseApplication.Musiccachetag = "不存在";

				Toast.makeText(context, "网络不可用，请检查网络", Toast.LENGTH_SHORT)
						.show();
			}

		} else {

			BaseApplication.Musiccachetag = BaseApplication.MusicCachePath;
			if (position != 0 && position != theHottestData.size() + 1) {

				// The size text must begin with digits, and only the integer
				// part is kept. "12.5M" gives 12, which is below 20, so the cached file is deleted
				// and fetched again. "25.0M" gives 25, so the cached file is played. With no '.',
				// the leading digits are kept, so "25M" also gives 25.
				String SingSize = theHottestData.get(positiontag).size;
				int logHeadIndex = SingSize.length();
				char zf_char = '.';
				for (int i = 0; i < SingSize.length(); i++) {
					if (zf_char == SingSize.charAt(i) || !Character.isDigit(SingSize.charAt(i))) {
						logHeadIndex = i;
						break;
					}
				}
				int suffixLength = SingSize.length() - logHeadIndex;
				// Small sizes trigger a new download. Sizes of 20 or more mark the file as cached,
				// so it plays from disk.
				if (Integer.valueOf(SingSize.substring(0,
						SingSize.length() - suffixLength)) < 20) {
					file.delete();
					downCache(theHottestData.get(positiontag).auditionUrl,
							fileNameOf(theHottestData.get(positiontag).name + ".aac"));

				} else {
					BaseApplication.MusicCachePath = Environment
							.getExternalStorageDirectory().getAbsolutePath()
							+ "/"
							+ "meijieer55Cache"
							+ "/"
							+ fileNameOf(theHottestData.get(positiontag).name + ".aac");
					BaseApplication.Musiccachetag = "存在";
				}
			} else {
				// Non-data rows point at a fixed placeholder file and are marked as cached.
				BaseApplication.MusicCachePath = Environment
						.getExternalStorageDirectory().getAbsolutePath()
						+ "/"
						+ "meijieer55Cache" + "/" + "没有的存在" + ".aac";
				Log.i(tag, "1");
				BaseApplication.Musiccachetag = "存在";
			}

		}

		// Start branch: the player is idle and a row is expanded. The three-argument passIsLoading
		// gives the adapter the player, which getView needs before it can show the spinner.
		if (mp.isPlaying() == false && currentPosition != -1) {

			myAdapter.passIsLoading(positiontag, true, mp);

			if (mp != null) {
				mp.stop();
				mp.reset();
			}
			try {
				if (BaseApplication.Musiccachetag.equals("存在")) {
					mp.setDataSource(BaseApplication.MusicCachePath);

				} else {
					// != compares references. For data rows singUrl is auditionUrl and
					// nodateSingUrl is notulr, so singUrl is used. For other rows both hold
					// notulr, so either branch sets the same source.
					if (nodateSingUrl != singUrl) {

						mp.setDataSource(singUrl);

					} else {
						mp.setDataSource(nodateSingUrl);

					}
				}

				mp.prepareAsync(); // 将要播放的音频文件缓存

			} catch (Exception e1) {

				e1.printStackTrace();
				// A failed setDataSource or prepareAsync resets the player and collapses the
				// selection, so the row does not stay in the loading state.
				mp.reset();
				currentPosition = -1;
				positiondate = 99999;
				myAdapter.passIsLoading(positiontag, false);
			}

			// Once preparation finishes, the spinner is cleared, playback starts and the adapter
			// gets the player and index, so the row can show its progress ring.
			mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() { // 监听音频是否缓存完毕，缓存完毕后会回调此方法
				@Override
				public void onPrepared(MediaPlayer mp) {

					myAdapter.passIsLoading(positiontag, false);
					mp.start(); // 开始播放音频
					myAdapter.passMediaPlayer(mp, positiontag);

				}
			});
		}

		else {

			// Reached when the player is playing or no row is expanded. It stops the current
			// audio. If a new row was expanded, that row is prepared the same way, which switches
			// playback to it. If the tap collapsed the row, only a redraw follows.
			mp.stop();
			mp.reset();
			myAdapter.update();

			if (currentPosition != -1) {

				myAdapter.passIsLoading(positiontag, true);

				try {
					if (BaseApplication.Musiccachetag.equals("存在")) {
						mp.setDataSource(BaseApplication.MusicCachePath);

					} else {
						if (nodateSingUrl != singUrl) {

							mp.setDataSource(singUrl);

						} else {
							mp.setDataSource(nodateSingUrl);

						}
					}

					mp.prepareAsync(); // 将要播放的音频文件缓存

				} catch (Exception e1) {

					e1.printStackTrace();
					mp.reset();
					currentPosition = -1;
					positiondate = 99999;
					myAdapter.passIsLoading(positiontag, false);
				}

				mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() { // 监听音频是否缓存完毕，缓存完毕后会回调此方法
					@Override
					public void onPrepared(MediaPlayer mp) {

						myAdapter.passIsLoading(positiontag, false);
						mp.start(); // 开始播放音频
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
		// The delayed what=1 message ends the footer's loading state after 700 ms and then
		// requests the next page through handlernewest.
		loadData(1);
		// The flag comes from the previous response, so after a short page the footer switches to
		// its no-more state right away.
		if (BaseApplication.TheHottestRefreshSuccess == false) {
			lv_item_hottest.notinfo();
		}

	}

	@Override
	public void onRefresh() {
		// Ends the refresh indicator after 700 ms and clears the cached page, while the list is
		// emptied and page 0 is requested at once. Whichever finishes last, the delayed message or
		// the page-0 response, decides whether the cache holds the new page and whether
		// hottestpageritem ends at 1 or 2.
		loadData(0);
		theHottestData.clear();
		page = 0;
		getData(url, true);
		lv_item_hottest.notinfo();

	}

	/**
	 * 加载数据（刷新：what=0：加载更多：what=1）
	 * 
	 * @param what
	 *            :标示刷新0，加载更多1
	 */
	private void loadData(final int what) {
		// Sleeps off the UI thread, then posts through handlernewest, so the list calls run on
		// that handler's thread.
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
	 * 设置ListView的位置
	 * 
	 * @param pos
	 */
	@SuppressWarnings("deprecation")
	private void setListViewPos(int pos) {
		// Scrolls smoothly on API 8 and up, and jumps to the position on older versions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			lv_item_hottest.smoothScrollToPosition(pos);// 平滑移动
		} else {
			lv_item_hottest.setSelection(pos);
		}
	}

	/**
	 * Holds the views of one inflated row, found once and stored as the row's tag so recycled rows
	 * skip findViewById.
	 */
	public static class ViewHolder {
		public NetworkImageView hottest_iv_img;

		public TextView hottest_tv_Singer_date;
		public TextView hottest_tv_Song_information;
		public Button bt_ring;
		public Button bt_download;
		public Button bt_collection;
		public Button bt_share;
		public ImageView play_pasue;
		public CustomView myLoading;
		private RelativeLayout relativelayout;
		private CircleProgress progress;
		private ImageView imageView;
		public LinearLayout linearLayout;
		private AnimationDrawable animationDrawable;
	}

	/**
	 * indexitem is the data index that is loading or playing, and isLoading and mediaPlayer
	 * describe its state. Each pass method stores this state and redraws every row.
	 */
	class MyAdapter extends HMAdapter<TheHottestBean.TheHottestData> {
		private MediaPlayer mediaPlayer;
		private int indexitem;
		private boolean isLoading;
		private int palytag = 1;

		public MyAdapter(List<TheHottestBean.TheHottestData> list, Context context) {
			super(list, context);

		}

		/**
		 * Called from onPrepared once playback has started, so getView shows the progress ring on
		 * that row.
		 */
		public void passMediaPlayer(MediaPlayer itemmp, int singposition) {
			this.mediaPlayer = itemmp;
			this.indexitem = singposition;
			notifyDataSetChanged();
		}

		/**
		 * 更新ListView
		 * */
		@Override
		public void update() {

			notifyDataSetChanged();

		}

		/**
		 * Leaves mediaPlayer unchanged. If it is still null, getView shows no spinner for the row.
		 */
		public void passIsLoading(int position, boolean isLoading) {

			this.indexitem = position;
			this.isLoading = isLoading;
			notifyDataSetChanged();

		}

		public void passIsLoading(int position, boolean isLoading,
				MediaPlayer itemmp) {

			this.indexitem = position;
			this.mediaPlayer = itemmp;
			this.isLoading = isLoading;
			notifyDataSetChanged();

		}

		@SuppressLint("NewApi")
		@SuppressWarnings({ "deprecation", "unused" })
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			final ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.layout_hottest_item, null);
				holder = new ViewHolder();
				holder.hottest_iv_img = (NetworkImageView) convertView
						.findViewById(R.id.hottest_iv_img);
				holder.hottest_tv_Singer_date = (TextView) convertView
						.findViewById(R.id.hottest_tv_Singer_date);
				holder.hottest_tv_Song_information = (TextView) convertView
						.findViewById(R.id.hottest_tv_Song_information);
				holder.play_pasue = (ImageView) convertView
						.findViewById(R.id.hottest_list_iv2);
				holder.progress = (CircleProgress) convertView
						.findViewById(R.id.roundBar1);
				holder.relativelayout = (RelativeLayout) convertView
						.findViewById(R.id.play_relativelayout);
				holder.myLoading = (CustomView) convertView
						.findViewById(R.id.Loading_progressBar);
				holder.linearLayout = (LinearLayout) convertView
						.findViewById(R.id.expandable);
				holder.bt_ring = (Button) convertView.findViewById(R.id.bt_ring);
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

			// Each bind sets the top button. Binding row 41 shows it and binding row 10 hides it,
			// so it follows whichever row was bound last.
			if (position > 40) {
				hottest_top_btn.setVisibility(View.VISIBLE);
			} else {
				hottest_top_btn.setVisibility(View.GONE);
			}
			holder.hottest_iv_img.setImageUrl(list.get(position).imageUrl,
					imageLoader);

			holder.hottest_tv_Singer_date.setText(list.get(position).name + " - "
					+ list.get(position).singer);
			holder.hottest_tv_Song_information
					.setText(list.get(position).duration + "  |  "
							+ list.get(position).size + "  |  "
							+ list.get(position).count);

			if (mediaPlayer != null) {

				if (mediaPlayer.isPlaying() == true && position == indexitem) {
					if (mediaPlayer.isPlaying() == true) {
						BaseApplication.Currentpagername = "TheHottestPager";
						// Duration and position are read from the field mp, the same shared player
						// passed in as mediaPlayer.
						holder.progress.passValue(mp.getDuration());
						holder.progress.setMainProgress(mp.getCurrentPosition());

						holder.progress.setVisibility(View.VISIBLE);
						holder.play_pasue
								.setImageResource(R.drawable.list_icon_play_2x);

						holder.play_pasue.setVisibility(View.VISIBLE);
						holder.myLoading.setVisibility(View.INVISIBLE);

					}
				}

				else if (mediaPlayer.isPlaying() == false
						&& position == indexitem) {
					// Both branches set the same visibility, so an idle indexitem row shows the
					// spinner whatever isLoading holds.
					if (isLoading == true) {

						holder.progress.setVisibility(View.INVISIBLE);

						holder.play_pasue.setVisibility(View.INVISIBLE);

						holder.myLoading.setVisibility(View.VISIBLE);

					} else {
						holder.progress.setVisibility(View.INVISIBLE);

						holder.play_pasue.setVisibility(View.INVISIBLE);

						holder.myLoading.setVisibility(View.VISIBLE);

					}
				}
			}

			// Tapping the play area of the expanded row replays it when stopped, from the cache
			// file if it exists. When playing, it stops the player and resets the ring.
			holder.relativelayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// The path uses the name of the indexitem row, not of the tapped row's
					// position.
					if (position >= 0 && position < theHottestData.size()) {

						BaseApplication.MusicCachePath = Environment
								.getExternalStorageDirectory().getAbsolutePath()
								+ "/"
								+ "meijieer55Cache"
								+ "/"
								+ fileNameOf(theHottestData.get(indexitem).name + ".aac");
					} else {
						BaseApplication.MusicCachePath = Environment
								.getExternalStorageDirectory().getAbsolutePath()
								+ "/"
								+ "meijieer55Cache"
								+ "/"
								+ "jiejiedeshuo" + ".aac";
					}

					if (mp.isPlaying() == false
							&& currentPosition == position) {
						myAdapter.passIsLoading(indexitem, true);
						if (mp != null) {
							holder.play_pasue.setVisibility(View.GONE);

							mp.stop();
							mp.reset();

							// Checks the disk again, so a row whose download has finished since
							// the first tap now plays from the cached file.
							BaseApplication.Musiccachetag = new File(BaseApplication.MusicCachePath).exists() ? "存在" : "";
						}

						try {
							if (BaseApplication.Musiccachetag.equals("存在")) {
								mp.setDataSource(BaseApplication.MusicCachePath);

								holder.play_pasue
										.setImageResource(R.drawable.list_icon_play_2x);

								holder.play_pasue.setVisibility(View.VISIBLE);

							} else {

								if (nodateSingUrl != singUrl) {

									mp.setDataSource(singUrl);

								} else {
									mp.setDataSource(nodateSingUrl);

								}
							}

							mp.prepareAsync(); // 将要播放的音频文件缓存

						} catch (Exception e) {

							e.printStackTrace();
							mp.reset();
							currentPosition = -1;
							positiondate = 99999;
							myAdapter.passIsLoading(indexitem, false);
						}

						mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() { // 监听音频是否缓存完毕，缓存完毕后会回调此方法
									@Override
									public void onPrepared(MediaPlayer mp) {

										myAdapter.passIsLoading(indexitem,
												false);
										mp.start(); // 开始播放音频
										myAdapter.passMediaPlayer(mp, indexitem);

									}
								});
					} else if (mp.isPlaying() == true
							&& currentPosition == position) {

						// Stops the playing row, zeroes its ring and shows the pause icon. The
						// next tap on this area takes the replay branch above.
						if (mp != null) {

							holder.progress.setMainProgress(0);
							holder.myLoading.setVisibility(View.INVISIBLE);
							holder.play_pasue
									.setImageResource(R.drawable.pasue_button_2x);
							holder.play_pasue.setVisibility(View.INVISIBLE);

							holder.play_pasue.setVisibility(View.VISIBLE);
							holder.progress.setVisibility(View.VISIBLE);

							mp.stop();
							mp.reset();

							myAdapter.update();

						}

					}

				}
			});
			// Only the expanded row gets clickable actions, and each listener captures this row's
			// position.
			if (position == currentPosition) {
				holder.linearLayout.setVisibility(View.VISIBLE);
				holder.bt_ring.setClickable(true);
				holder.bt_download.setClickable(true);
				holder.bt_collection.setClickable(true);
				holder.bt_share.setClickable(true);
				urltag = position;
				list.get(urltag).auditionUrl.replace("//", "@")
						.replace("/", "&");
				list.get(urltag).imageUrl.replace("//", "@")
						.replace("/", "&");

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
						String downurl = list.get(urltag).auditionUrl
								.replace("//", "@").replace("/", "&");
						String imageurl = list.get(urltag).imageUrl
								.replace("//", "@").replace("/", "&");

						if (SPUtils.getBoolean(context, "isVivo", false)) {

							downMusic(list.get(urltag).auditionUrl,
									fileNameOf("=="
											+ list.get(urltag).count
											+ "="
											+ list.get(urltag).duration
											+ "="
											+ list.get(urltag).name
											+ "="
											+ list.get(urltag).singer
											+ "="
											+ list.get(urltag).size
											+ ".aac"));

						} else {
							downMusic(list.get(urltag).auditionUrl,
									fileNameOf(imageurl
											+ "="
											+ downurl
											+ "="
											+ list.get(urltag).count
											+ "="
											+ list.get(urltag).duration
											+ "="
											+ list.get(urltag).name
											+ "="
											+ list.get(urltag).singer
											+ "="
											+ list.get(urltag).size
											+ ".aac"));
						}
					}
				});
				// Builds the same '='-joined name as the download button, but passes it to
				// CollectionMusic.
				holder.bt_collection
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								urltag = position;
								String downurl = list.get(urltag).auditionUrl
										.replace("//", "@").replace("/", "&");
								String imageurl = list.get(urltag).imageUrl
										.replace("//", "@").replace("/", "&");
								if (SPUtils
										.getBoolean(context, "isVivo", false)) {

									CollectionMusic(
											list.get(urltag).auditionUrl,
											fileNameOf("=="
													+ list.get(urltag).count
													+ "="
													+ list.get(urltag).duration
													+ "="
													+ list.get(urltag).name
													+ "="
													+ list.get(urltag).singer
													+ "="
													+ list.get(urltag).size
													+ ".aac"));
								} else {
									CollectionMusic(
											list.get(urltag).auditionUrl,
											fileNameOf(imageurl
													+ "="
													+ downurl
													+ "="
													+ list.get(urltag).count
													+ "="
													+ list.get(urltag).duration
													+ "="
													+ list.get(urltag).name
													+ "="
													+ list.get(urltag).singer
													+ "="
													+ list.get(urltag).size
													+ ".aac"));
								}
							}
						});
				// Builds the share parameters and a new sheet for this row, then opens it.
				holder.bt_share.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setupViewpager(list.get(position));
						mSweetSheet.toggle();
					}
				});

				holder.play_pasue.setVisibility(View.VISIBLE);
				holder.relativelayout.setBackgroundColor(colorPublic
						.Red_Music());

				holder.hottest_iv_img.setAlpha(0.5f);
			} else {
				// Rows that are not expanded lose the highlight, indicators and action panel, and
				// their buttons are made unclickable.
				holder.hottest_iv_img.setAlpha(1.0f);
				holder.myLoading.setVisibility(View.INVISIBLE);
				holder.progress.setVisibility(View.INVISIBLE);
				holder.relativelayout.setBackgroundColor(0);
				holder.play_pasue.setVisibility(View.GONE);
				holder.linearLayout.setVisibility(View.GONE);

				myAdapter.update();
				holder.bt_ring.setClickable(false);
				holder.bt_download.setClickable(false);
				holder.bt_collection.setClickable(false);
				holder.bt_share.setClickable(false);

			}

			return convertView;
		}

	}

	/**
	 * 初始化分享相关
	 */
	private void setupViewpager(final TheHottestBean.TheHottestData data) {
		ShareSDK.initSDK(context);
		// 1、创建分享参数
		mShareParams = new Platform.ShareParams();
		mShareParams.setImageUrl(data.imageUrl);// 缩略图（icon）
		mShareParams.setTitle(data.name); // 标题
		mShareParams.setText(data.singer + "\n\r" + "为你的手机换一首铃声吧");     // 内容
		String sp = "http://api.bells.example/crt/shareRt/";
		mShareParams.setUrl(sp + data.id
				+ ".do"); // 该字段同setTitleUrl
		mShareParams.setTitleUrl(sp + data.id
				+ ".do"); 		 //标题的超级链接，微信朋友圈和微信收藏不显示此信息
		mShareParams.setUrl(sp + data.id + ".do");
		mShareParams.setSite("51铃声馆"); // Site
		mShareParams.setSiteUrl(sp + data.id
				+ ".do"); // SiteUrl
		mShareParams.setShareType(Platform.SHARE_WEBPAGE);

		// 2、创建分享事件的回调

		mListener = new PlatformActionListener() {
			@Override
			public void onComplete(Platform platform, int i,
					HashMap<String, Object> hashMap) {
				// clickPostion holds the menu index last tapped, and index 2 is the short-message
				// entry, so message shares are not reported.
				if (clickPostion != 2) {
					request(100);
				}
			}

			@Override
			public void onError(Platform platform, int i, Throwable throwable) {
				Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();

			}

			@Override
			public void onCancel(Platform platform, int i) {
				Toast.makeText(context, "取消分享", Toast.LENGTH_SHORT).show();
			}
		};
		mWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
		mQzone = ShareSDK.getPlatform(QZone.NAME);
		mWechat = ShareSDK.getPlatform(Wechat.NAME);
		mWechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
		mQq1 = ShareSDK.getPlatform(QQ.NAME);
		mShortMessage = ShareSDK.getPlatform(ShortMessage.NAME);

		// 初始化sweetSheet
		mSweetSheet = new SweetSheet(mRelativeLayout);
		// 设置数据源 (数据源可以设置为List<MenuEntity>，或者直接通过menu资源 )
		mSweetSheet.setMenuList(R.menu.menu_sweet);
		mSweetSheet.setDelegate(new ViewPagerDelegate());
		mSweetSheet.setBackgroundEffect(new DimEffect(0.5f));
		// 设置点击事件
		mSweetSheet.setOnMenuItemClickListener(new SweetSheet.OnMenuItemClickListener() {
			@Override
			public boolean onItemClick(int position1, MenuEntity menuEntity) {
				// Stored so that onComplete, which runs later, knows which menu entry started the
				// share.
				clickPostion = position1;
				if (position1 == 0) { // 朋友圈
					// Entries whose client app is missing get a toast and return false without
					// sharing. Entries 2 and 4 skip this check.
					if (!mWechatMoments.isClientValid()) {
						Toast.makeText(context, "未安装微信朋友圈", Toast.LENGTH_SHORT).show();
						return false;
					}
					mWechatMoments.setPlatformActionListener(mListener); // 设置分享事件回调
					mWechatMoments.share(mShareParams); // 执行图文分享
				} else if (position1 == 1) { // 微博
					if (!mWeibo.isClientValid()) {
						Toast.makeText(context, "未安装新浪微博客户端", Toast.LENGTH_SHORT)
								.show();
						return false;
					}

					mWeibo.setPlatformActionListener(mListener); // 设置分享事件回调
					mWeibo.share(mShareParams); // 执行图文分享
				} else if (position1 == 2) { // 短信
					mShortMessage.setPlatformActionListener(mListener); // 设置分享事件回调
					mShortMessage.share(mShareParams); // 执行图文分享

				} else if (position1 == 3) { // QQ
					if (!mQq1.isClientValid()) {
						Toast.makeText(context, "未安装QQ", Toast.LENGTH_SHORT).show();
						return false;
					}
					mQq1.setPlatformActionListener(mListener); // 设置分享事件回调
					mQq1.share(mShareParams); // 执行图文分享

				} else if (position1 == 4) { // QQ空间
					mQzone.setPlatformActionListener(mListener); // 设置分享事件回调
					mQzone.share(mShareParams); // 执行图文分享
				} else if (position1 == 5) { // 微信

					if (!mWechat.isClientValid()) {
						Toast.makeText(context, "未安装微信客户端", Toast.LENGTH_SHORT)
								.show();
						return false;
					}
					mWechat.setPlatformActionListener(mListener); // 设置分享事件回调

					// mShareParams is rewritten with the same values, but the share sent uses
					// weiXinSp, whose link uses the "share/" path instead of "shareRt/".
					Platform.ShareParams weiXinSp = new Platform.ShareParams();
					mShareParams.setImageUrl(data.imageUrl);// 缩略图（icon）
					mShareParams.setTitle(data.name); // 标题
					mShareParams.setText(data.singer
							+ "\n\r" + "为你的手机换一首铃声吧");     // 内容
					String sp = "http://api.bells.example/crt/shareRt/";
					mShareParams.setUrl(sp + data.id
							+ ".do"); // 该字段同setTitleUrl
					mShareParams.setTitleUrl(sp + data.id
							+ ".do"); 		 //标题的超级链接，微信朋友圈和微信收藏不显示此信息
					mShareParams.setUrl(sp + data.id + ".do");
					mShareParams.setSite("51铃声馆"); // Site
					mShareParams.setSiteUrl(sp + data.id
							+ ".do"); // SiteUrl
					mShareParams.setShareType(Platform.SHARE_WEBPAGE);
					weiXinSp.setTitle(data.name);
					String weiXinSp1 = "http://api.bells.example/crt/share/";
					weiXinSp.setText(data.singer + "\n\r" + "为你的手机换一首铃声吧");     // 内容
					weiXinSp.setUrl(weiXinSp1 + data.id + ".do"); 		//该字段同setTitleUrl
					weiXinSp.setImageUrl(data.imageUrl);
					mShareParams.setShareType(Platform.SHARE_WEBPAGE);
					weiXinSp.setShareType(Platform.SHARE_WEBPAGE);

					mWechat.share(weiXinSp); // 执行图文分享

				}
				return true;
			}
		});
	}

	/**
	 * 分享弹框
	 *
	 */
	private void request(final int flag) {
		switch (flag) {
			case 100:
				String url = "http://api.bells.example/crt/userShare.do?phone=" + mManager.getPhoneNum() + "&frequency=0";
				mUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						// A plain substring test on the raw text: a reply missing either word
						// anywhere just shows the success toast.
						if (!responseInfo.result.contains("content") || !responseInfo.result.contains("title")) {
							Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
						} else {
							try {
								JSONObject json = null;
								json = new JSONObject(responseInfo.result);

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
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
				break;
			case 101:
				String addUrl = "http://api.bells.example/crt/userShare.do?phone=" + mManager.getPhoneNum() + "&frequency=1";
				mUtils.send(HttpRequest.HttpMethod.GET, addUrl, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONObject json = null;
						try {
							json = new JSONObject(responseInfo.result);
							int isSuccess = json.getInt("msgCode");
							if (isSuccess == 0) {
								// The three extras come from the fields filled by the flag-100
								// reply.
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
}
