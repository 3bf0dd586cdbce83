/*
 * Shows an album's songs in a list under a header, loads them over HTTP, and lets the user tap a
 * row to expand it, cache and play its audio on the app-wide player, or use its ring, download,
 * collection and share buttons. getData fetches JSON, and processData appends the songs and starts
 * a 500 ms timer whose messages make handler redraw the list while playback runs. onItemClick
 * works out the selected row, the cache file path and whether the cached copy can be used.
 * playmusic then prepares the shared MediaPlayer and reports loading and playing state to
 * MyAdapter, whose getView hands each row to Holder_fillData_oclick for drawing and button wiring.
 * Much of the state lives in static BaseApplication fields: the player, cache path, cache marker,
 * page name and timer flag.
 */
package com.example.thebells.newactionbargradient;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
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
import com.example.thebells.bean.SelectedAlbumBean;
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
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 精选专辑的中间部分
 */
public class SelectedAlbumFragment extends HeaderFragment implements
		AdapterView.OnItemClickListener {
	private BitmapUtils bitmapUtils;
	private HttpUtils mUtils;
	private ListView lv_item_newest;
	/**
	 * Backing list shared with MyAdapter; processData appends to it, and a data index here is the
	 * list position minus one.
	 */
	private List<SelectedAlbumBean.SelectedAlbumListData> selectedAlbumDataList = new ArrayList<SelectedAlbumBean.SelectedAlbumListData>();
	private MyAdapter myAdapter;
	/**
	 * Data index of the expanded row, i.e. the tapped list position minus one because onItemClick
	 * treats position 0 as a non-data row; -1 means no row is open.
	 */
	private int currentPosition = -1;
	protected static final String tag = "AlbumFragment";
	private int singtag = 0;
	private int musicitemtag;
	/**
	 * Stream URL of the last tapped song, used as the data source when the cache marker is not
	 * '存在'.
	 */
	private String singUrl;
	private android.media.MediaPlayer mp;
	/**
	 * onItemClick sets this to BaseApplication.notulr on every tap; playback uses it only when it
	 * is the same reference as singUrl.
	 */
	private String nodateSingUrl;
	private int playmusicposition;
	/**
	 * List position of the last tap. 99999 is a sentinel that no real position matches, so the
	 * next tap always counts as a new row.
	 */
	private int positiondate;
	/**
	 * Raised to 2 by each tap and by each cache-miss tick, then reset to 1 at once; reaching 2 is
	 * what sends positiondate back to 99999 on a repeat tap.
	 */
	private int additem;
	/**
	 * 0 until processData receives a non-empty song list, then 1; onEvent(SpecialfragmentMSG)
	 * refetches only while it is 0.
	 */
	private int progress_show;
	private RingManager mManager;
	/**
	 * Row whose data the ring, download, collection and share handlers read; it is set when a
	 * selected row is bound and again on each button tap.
	 */
	private int urltag;
	/**
	 * Set once the load task has delivered, so onCreateContentView can bind the adapter if the
	 * task finished before the view existed.
	 */
	private boolean mLoaded;
	private AsyncLoadSomething mAsyncLoadSomething;
	private FrameLayout mContentOverlay;
	private String[] mListViewTitles;
	private SelectedAlbumBean selectedDataAlbumBean;
	private int singid;
	private ViewHolder holder;
	private HeaderFragment headerFragment;
	private PlatformActionListener mListener;
	private Platform mWeibo;
	private Platform mQzone;
	private Platform mWechat;
	private Platform mWechatMoments;
	private Platform mQq1;
	private Platform mShortMessage;

	private Platform.ShareParams mShareParams;
	private ColorPublic colorPublic;
	/**
	 * Share-menu position last clicked; the share listener skips request(100) when it is 2, the
	 * text-message entry.
	 */
	private int clickPosition;
	private RelativeLayout mLayout;
	private SweetSheet mSweetSheet;
	private String mIconUrl; // 分享图标url
	private String mContent; // 分享内容
	private String mTitle; // 分享标题
	/**
	 * Timer that drives handler; only the instance that created it cancels it in onDestroy.
	 */
	private Timer mTimer;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		setHeaderBackgroundScrollMode(1);
		setOnHeaderScrollChangedListener(new OnHeaderScrollChangedListener() {
			@Override
			public void onHeaderScrollChanged(float progress, int height,
					int scroll) {
			}
		});
		// Any earlier load task is cancelled before a new one starts, so only the newest task
		// reaches onPostExecute.
		cancelAsyncTask(mAsyncLoadSomething);
		mAsyncLoadSomething = new AsyncLoadSomething(this);
		mAsyncLoadSomething.execute();
	}

	@Override
	public void onDetach() {
		cancelAsyncTask(mAsyncLoadSomething);
		super.onDetach();
	}

	@Override
	public View onCreateHeaderView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.newactionbargradient_fragment_header,
				container, false);
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(
				R.layout.newactionbargradient_fragment_listview, container,
				false);

		// Resetting to 0 lets the next SpecialfragmentMSG fetch data again for this new view.
		progress_show = 0;
		nodateSingUrl = "";
		showtag = 0;
		lv_item_newest = (ListView) view.findViewById(R.id.listView);
		mLayout = (RelativeLayout) view.findViewById(R.id.special_detail_bg);
		view.findViewById(R.id.back_img).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						getActivity().finish();
					}
				});
		// If the load task finished before this view existed, onPostExecute found no list, so the
		// adapter is bound here instead.
		if (mLoaded) {
			setListViewTitles(mListViewTitles);
		}
		bitmapUtils = new BitmapUtils(context);
		// 99999 is an out-of-range sentinel meaning no row has been tapped.
		playmusicposition = 99999;
		// The shared application player is used, so stopping or resetting it here also ends
		// playback started elsewhere on the same object.
		mp = BaseApplication.mPlayer;
		positiondate = 99999;
		additem = 1;
		colorPublic = new ColorPublic();
		lv_item_newest.setOnItemClickListener(this);
		musicitemtag = -999;
		return lv_item_newest;
	}

	/**
	 * Marks loading done and shows the list. The titles are kept only so onCreateContentView can
	 * repeat this call, because the rows come from selectedAlbumDataList. One adapter is reused
	 * and only notified once it exists, so repeated calls never replace it.
	 */
	private void setListViewTitles(String[] titles) {
		mLoaded = true;
		mListViewTitles = titles;

		if (lv_item_newest != null) {
			lv_item_newest.setVisibility(View.VISIBLE);
			if (myAdapter == null) {
				myAdapter = new MyAdapter(selectedAlbumDataList, context);
				lv_item_newest.setAdapter(myAdapter);
			} else {
				myAdapter.notifyDataSetChanged();
			}
			setListViewAdapter(lv_item_newest, myAdapter);
		}

	}

	/**
	 * cancel(false) does not interrupt a running doInBackground, but under AsyncTask rules a
	 * cancelled task gets onCancelled instead of onPostExecute, so its UI update is skipped.
	 */
	private void cancelAsyncTask(AsyncTask asyncTask) {
		if (asyncTask != null) {
			asyncTask.cancel(false);
		}
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	/**
	 * Hides the list and shows the overlay before the work runs, then reverses that afterwards. It
	 * holds the fragment only weakly, so a pending task does not keep a detached fragment in
	 * memory.
	 */
	private static class AsyncLoadSomething extends
			AsyncTask<Void, Void, String[]> {

		private static final String TAG = "AsyncLoadSomething";

		final WeakReference<SelectedAlbumFragment> weakFragment;

		public AsyncLoadSomething(SelectedAlbumFragment fragment) {
			this.weakFragment = new WeakReference<SelectedAlbumFragment>(
					fragment);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			SelectedAlbumFragment audioFragment = weakFragment.get();

			if (audioFragment.lv_item_newest != null) {
				audioFragment.lv_item_newest.setVisibility(View.INVISIBLE);
			}
			if (audioFragment.mContentOverlay != null) {
				audioFragment.mContentOverlay.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected String[] doInBackground(Void... it) {
			// The returned array is only stored by setListViewTitles; its arrival simply marks the
			// load as complete.
			return new String[] { "Placeholder", "Placeholder", "Placeholder",
					"Placeholder", "Placeholder", "Placeholder", "Placeholder",
					"Placeholder", "Placeholder", "Placeholder", "Placeholder",
					"Placeholder", "Placeholder", "Placeholder", "Placeholder",
					"Placeholder", "Placeholder", "Placeholder", "Placeholder",
					"Placeholder", "Placeholder", "Placeholder", "Placeholder",
					"Placeholder" };
		}

		@Override
		protected void onPostExecute(String[] titles) {
			super.onPostExecute(titles);

			SelectedAlbumFragment audioFragment = weakFragment.get();
			// The weak reference is empty once the fragment has been collected, and then the UI
			// update is skipped.
			if (audioFragment == null) {
				Log.d(TAG, "Skipping.., because there is no fragment anymore.");
				return;
			}
			if (audioFragment.mContentOverlay != null) {
				audioFragment.mContentOverlay.setVisibility(View.GONE);
			}
			audioFragment.setListViewTitles(titles);
		}
	}

	/**
	 * Row views found once in getView and stored as the row's tag, so a recycled row reuses them
	 * instead of searching again.
	 */
	public static class ViewHolder {
		public NetworkImageView classificationdetail_iv_img;
		public TextView classificationdetail_tv_Singer_date;
		public TextView classificationdetail_tv_Song_information;
		private CircleProgress progress;
		private ImageView imageView;
		public ImageView classificationdetail_play_pasue;
		private RelativeLayout relativelayout;
		private AnimationDrawable animationDrawable;
		public CustomView myLoading;
		public LinearLayout linearLayout;
		public Button bt_ring;
		public Button bt_download;
		public Button bt_collection;
		public Button bt_share;
	}

	/**
	 * Adapter over selectedAlbumDataList that remembers which row (indexitem) is loading or
	 * playing. Every setter ends with notifyDataSetChanged, so the visible rows redraw with the
	 * new state.
	 */
	class MyAdapter extends HMAdapter<SelectedAlbumBean.SelectedAlbumListData> {
		private int indexitem;
		private boolean isLoading;
		private MediaPlayer mediaPlayer;
		private int palytag = 1;

		public MyAdapter(List<SelectedAlbumBean.SelectedAlbumListData> list,
				Context context) {
			super(list, context);
		}

		// 记录正在播放的播放器和条目位置并刷新列表
		public void passMediaPlayer(MediaPlayer itemmp, int singposition) {
			mediaPlayer = itemmp;
			indexitem = singposition;
			notifyDataSetChanged();
		}

		@Override
		public void update() {
			notifyDataSetChanged();
		}

		/**
		 * Called with true before prepareAsync and with false once the player is prepared or its
		 * data source fails. This switches row indexitem between the loading animation and the
		 * play button.
		 */
		public void passIsLoading(int position, boolean isLoading) {
			indexitem = position;
			this.isLoading = isLoading;
			notifyDataSetChanged();
		}

		/**
		 * Variant that also records the player; playmusic uses it when starting from an idle
		 * player.
		 */
		public void passIsLoading(int position, boolean isLoading,
				MediaPlayer itemmp) {
			indexitem = position;
			this.mediaPlayer = itemmp;
			this.isLoading = isLoading;
			notifyDataSetChanged();
		}

		@Override
		@SuppressLint("NewApi")
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.layout_fragmentdetail_item, null);
				holder = new ViewHolder();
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

			// Binding writes through the fragment's holder field, which the branch above has just
			// set to this row's holder. The fragment's mp is passed as the player, not this
			// adapter's mediaPlayer field.
			Holder_fillData_oclick(list, holder, position, indexitem, mp,
					isLoading);
			return convertView;
		}
	}

	/**
	 * Built when the fragment is constructed, so it runs on that thread's looper. The 500 ms timer
	 * sends it message 1.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// While this screen's song plays, each tick redraws the list so the progress ring
				// follows the current position.
				if (mp.isPlaying()
						&& BaseApplication.Currentpagername
								.equals("SelectedAlbumFragment")) {
					myAdapter.notifyDataSetChanged();
				} else if (!mp.isPlaying()
						&& BaseApplication.Currentpagername
								.equals("SelectedAlbumFragment")) {
					// After playback stops, one last redraw shows the paused state, and renaming
					// the page makes later ticks skip both branches.
					Log.i(tag, "暂停的存在");
					myAdapter.notifyDataSetChanged();
					BaseApplication.Currentpagername = "暂停的存在";
				} else if (BaseApplication.Musiccachetag.equals("不存在")) {
					currentPosition = -1;
					positiondate = currentPosition + 1;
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

	@Override
	public View initView() {
		return null;
	}

	@Override
	public void initData() {

		// Creates the HTTP client and ring helper that request() relies on, then fetches the album
		// at BaseApplication.currentUrl.
		mUtils = new HttpUtils();
		mManager = new RingManager(context);
		getData(BaseApplication.currentUrl, true);
	}

	private void getData(String url, final boolean refresh) {

		// Success hands the raw body to processData. Failure sets showtag to 1 and posts a MyMSG
		// on EventBus so subscribers can react.
		fragmentrequestData(HttpRequest.HttpMethod.GET, url, null,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// 请求网络得到的数据直接传递进去
						processData(responseInfo.result, refresh);
					}

					@Override
					public void onFailure(HttpException error, String errorMsg) {
						// 请求网页出错，给出一个错误页面
						showtag = 1;
						MyMSG msg = new MyMSG();
						EventBus.getDefault().post(msg);
					}
				});

	}

	private void processData(String result, boolean refresh) {

		// showtag ends as 0 when songs arrived and 2 when the list was empty. Songs are appended,
		// not replaced, so each call adds to what is already loaded.
		selectedDataAlbumBean = GsonUtils.json2Bean(result,
				SelectedAlbumBean.class);
		if (selectedDataAlbumBean.body.objects.size() > 0) {
			progress_show = 1;
			// A non-empty result also publishes the album's large image URL through
			// BaseApplication and posts MyMSG.
			BaseApplication.currentiamgeurl = selectedDataAlbumBean.body.bigimageUrl;
			showtag = 0;
			MyMSG msg = new MyMSG();

			EventBus.getDefault().post(msg);
			selectedAlbumDataList.addAll(selectedDataAlbumBean.body.objects);
		} else {
			showtag = 2;
		}
		// Data can arrive before the load task has bound an adapter, so one is created here on
		// demand.
		if (myAdapter == null) {
			myAdapter = new MyAdapter(selectedAlbumDataList, context);
			lv_item_newest.setAdapter(myAdapter);
		} else {
			myAdapter.notifyDataSetChanged();
		}

		// 刷新监测音乐后台有没有在播放
		TimerTask mTimerTask = null;
		if (mTimerTask == null) {
			// Each tick only posts message 1, so all list work happens on the handler's thread
			// while the timer thread just keeps time.
			mTimerTask = new TimerTask() {

				@Override
				public void run() {
					handler.sendEmptyMessage(1);
				}
			};

			// The global flag allows one timer at a time: -999 means none is running. It is set to
			// 1 here and reset only in onDestroy of the instance that owns mTimer. The first tick
			// comes after 500 ms, then one every 500 ms.
			if (BaseApplication.handle_time_baseFragmenttag == -999) {
				mTimer = new Timer();
				mTimer.schedule(mTimerTask, 500, 500);
				BaseApplication.handle_time_baseFragmenttag = 1;
			}
		}
	}

	// 为Holder中的值添加绑定监听
	private void Holder_fillData_oclick(
			final List<SelectedAlbumBean.SelectedAlbumListData> list, final ViewHolder viewHolder,
			final int position, final int indexitem, final MediaPlayer mediaPlayer,
			Boolean isLoading) {
		// Writes through the holder field rather than viewHolder; getView sets that field just
		// before the call, so both name the same row.
		holder.classificationdetail_iv_img.setImageUrl(
				list.get(position).imageUrl, imageLoader);
		holder.classificationdetail_tv_Singer_date.setText(list.get(position).name
				+ " - " + list.get(position).singer);
		holder.classificationdetail_tv_Song_information.setText(list
				.get(position).duration
				+ "  |  "
				+ list.get(position).size
				+ "  |  "
				+ list.get(position).count);
		musicitemtag = position;
		// The tap area acts only when this row is the selected one (currentPosition == position).
		// If the player is idle it reloads and plays, and if it is playing it stops.
		holder.relativelayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 没有播放当前page名的时候
				if (!mp.isPlaying() && currentPosition == position) {
					myAdapter.passIsLoading(indexitem, true);
					if (mp != null) {
						mp.stop();
						mp.reset();
						// An existing cache file marks the cache '存在', so the reload reads it
						// instead of streaming.
						if (new File(BaseApplication.MusicCachePath).exists()) {
							BaseApplication.Musiccachetag = "存在";
						}
					}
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
						mp.prepareAsync();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Once the player is prepared, the loading flag is cleared, playback starts
					// and the adapter records the player and row.
					mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							myAdapter.passIsLoading(indexitem, false);
							mp.start();
							myAdapter.passMediaPlayer(mp, indexitem);
						}
					});
				} else if (mp.isPlaying() && currentPosition == position) {
					// 播放了相应的MUSIC就停止了当前页的播放
					if (mp != null) {
						// Keeping the page name lets the timer's paused branch fire one redraw
						// after this stop.
						BaseApplication.Currentpagername = "SelectedAlbumFragment";
						viewHolder.classificationdetail_play_pasue
								.setImageResource(R.drawable.pasue_button_2x);
						mp.stop();
						mp.reset();
						myAdapter.update();
					}
				}
			}
		});

		// indexitem is the row the adapter last marked as loading or playing; only that row shows
		// the progress ring or the loading animation.
		if (mp != null) {
			if (mp.isPlaying() && position == indexitem) {
				if (mediaPlayer.isPlaying()) {
					BaseApplication.Currentpagername = "SelectedAlbumFragment";

					// Duration and current position both come from MediaPlayer in milliseconds.
					holder.progress.passValue(mp.getDuration());
					holder.progress.setMainProgress(mp.getCurrentPosition());
					holder.progress.setVisibility(View.VISIBLE);
					holder.classificationdetail_play_pasue
							.setImageResource(R.drawable.list_icon_play_2x);
					holder.classificationdetail_play_pasue
							.setVisibility(View.VISIBLE);
					holder.myLoading.setVisibility(View.INVISIBLE);
				}
			} else if (!mp.isPlaying() && position == indexitem) {
				// 如果正在加载大数据，隐藏播放按钮显示动画
				if (isLoading == true) {
					holder.progress.setVisibility(View.INVISIBLE);
					holder.classificationdetail_play_pasue
							.setVisibility(View.INVISIBLE);
					holder.myLoading.setVisibility(View.VISIBLE);
				}
				// 否则展示进度条，隐藏动画
				else {
					holder.progress.setMainProgress(0);
					holder.myLoading.setVisibility(View.INVISIBLE);
					holder.classificationdetail_play_pasue
							.setImageResource(R.drawable.pasue_button_2x);
					holder.progress.setVisibility(View.VISIBLE);
					holder.classificationdetail_play_pasue
							.setVisibility(View.VISIBLE);
				}
			}
		}
		// 为每一个Item添加点击动作获取相应的索引
		if (position == currentPosition) {
			holder.linearLayout.setVisibility(View.VISIBLE);
			holder.bt_ring.setClickable(true);
			holder.bt_download.setClickable(true);
			holder.bt_collection.setClickable(true);
			holder.bt_share.setClickable(true);
			urltag = position;
			list.get(urltag).auditionUrl.replace("//", "@").replace("/", "-");
			list.get(urltag).imageUrl.replace("//", "@").replace("/", "-");
			holder.bt_ring.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					urltag = position;
					showDialog(list.get(urltag).auditionUrl,
							list.get(urltag).name);
				}
			});
			holder.bt_download.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					urltag = position;
					// 下载按钮
					String downurl = list.get(urltag).auditionUrl.replace("//",
							"@").replace("/", "&");
					String imageurl = list.get(urltag).imageUrl.replace("//",
							"@").replace("/", "&");
					// When the isVivo preference is set, two empty fields ('==') take the place of
					// the encoded image and audio URLs, so the other fields keep the same
					// positions.
					if (SPUtils.getBoolean(getActivity(), "isVivo", false)) {
						downMusic(
								list.get(urltag).auditionUrl,
								"==" + list.get(urltag).count + "="
										+ list.get(urltag).duration + "="
										+ list.get(urltag).name + "="
										+ list.get(urltag).singer + "="
										+ list.get(urltag).size + ".aac");
					} else {
						downMusic(
								list.get(urltag).auditionUrl,
								imageurl + "=" + downurl + "="
										+ list.get(urltag).count + "="
										+ list.get(urltag).duration + "="
										+ list.get(urltag).name + "="
										+ list.get(urltag).singer + "="
										+ list.get(urltag).size + ".aac");
					}
				}
			});
			holder.bt_collection.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					urltag = position;
					// Builds the same name as the download button does, then passes it with the
					// audition URL to CollectionMusic.
					String downurl = list.get(urltag).auditionUrl.replace("//",
							"@").replace("/", "&");
					String imageurl = list.get(urltag).imageUrl.replace("//",
							"@").replace("/", "&");
					if (SPUtils.getBoolean(getActivity(), "isVivo", false)) {
						CollectionMusic(
								list.get(urltag).auditionUrl,
								"==" + list.get(urltag).count + "="
										+ list.get(urltag).duration + "="
										+ list.get(urltag).name + "="
										+ list.get(urltag).singer + "="
										+ list.get(urltag).size + ".aac");
					} else {
						CollectionMusic(
								list.get(urltag).auditionUrl,
								imageurl + "=" + downurl + "="
										+ list.get(urltag).count + "="
										+ list.get(urltag).duration + "="
										+ list.get(urltag).name + "="
										+ list.get(urltag).singer + "="
										+ list.get(urltag).size + ".aac");
					}
				}
			});
			holder.bt_share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Builds the share sheet for the row in urltag, which is the selected row at
					// bind time, and toggles it open or closed.
					setupViewpager(list.get(urltag));
					mSweetSheet.toggle();
				}
			});
			holder.classificationdetail_play_pasue.setVisibility(View.VISIBLE);
			holder.relativelayout.setBackgroundColor(colorPublic.Red_Music());
			holder.classificationdetail_iv_img.setAlpha(0.5F);
		} else {
			holder.classificationdetail_iv_img.setAlpha(1F);
			holder.myLoading.setVisibility(View.INVISIBLE);
			holder.progress.setVisibility(View.INVISIBLE);
			holder.relativelayout
					.setBackgroundColor(android.graphics.Color.TRANSPARENT);
			holder.classificationdetail_play_pasue.setVisibility(View.INVISIBLE);
			holder.linearLayout.setVisibility(View.GONE);
			myAdapter.update();
			holder.bt_ring.setClickable(false);
			holder.bt_download.setClickable(false);
			holder.bt_collection.setClickable(false);
			holder.bt_share.setClickable(false);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Tapping a new row selects it (currentPosition = position - 1). Tapping the same row
		// again clears the selection, stops the player and sends positiondate back to 99999, so a
		// third tap selects it anew. For example, three taps on position 3 give currentPosition 2,
		// then -1, then 2.
		BaseApplication.Currentpagername = "SelectedAlbumFragment";
		// 播放音乐的时候判断监听
		// 判断如果不是同一个item就播放，根据点击事件的id对其进行播放操作
		if (positiondate != position) {
			currentPosition = position - 1;
			positiondate = position;
			additem++;
			if (additem == 2) {
				additem = 1;
			}
		}
		// 如果是同一个Item就停止，不继续播放
		else if (positiondate == position) {
			currentPosition = -1;
			positiondate = position;
			additem++;
			if (additem == 2) {
				positiondate = 99999;
				additem = 1;
			}
			if (mp != null) {
				mp.stop();
				mp.reset();
			}
		}
		myAdapter.notifyDataSetChanged();

		// 如果点击的是界面头部上的话，设置成notulr
		if (position != 0 && position != selectedAlbumDataList.size() + 1) {
			singUrl = selectedAlbumDataList.get(position - 1).auditionUrl;
			nodateSingUrl = selectedAlbumDataList.get(position - 1).auditionUrl;
		} else if (position == selectedAlbumDataList.size() + 1) {
			singUrl = selectedAlbumDataList.get(position - 2).auditionUrl;
		} else {
			singUrl = BaseApplication.notulr;
		}
		// 切换路径到来电铃声缓存文件夹
		int positiontag = position - 1;
		if (position != 0 && position != selectedAlbumDataList.size() + 1) {
			// The cache path is external storage, then the cache folder, then cacheFileName of the
			// song name. Position 0 and size+1 use a fixed file name instead.
			BaseApplication.MusicCachePath = Environment
					.getExternalStorageDirectory().getAbsolutePath()
					+ "/meijieer55Cache/"
					+ cacheFileName(selectedAlbumDataList.get(positiontag).name);
		} else {
			BaseApplication.MusicCachePath = Environment
					.getExternalStorageDirectory().getAbsolutePath()
					+ "/meijieer55Cache/" + "jiejiedeshuo.aac";
		}
		File file = new File(BaseApplication.MusicCachePath);

		// The marker is cleared before each decision; playback reads the cache file only if the
		// marker ends up as '存在'.
		BaseApplication.Musiccachetag = "";
		// The cache folder is created on first use so downCache has somewhere to write.
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
			nodateSingUrl = BaseApplication.notulr;
		} else {
			nodateSingUrl = BaseApplication.notulr;
		}

		if (!file.exists() && position != 0
				&& position != selectedAlbumDataList.size() + 1) {
			// A zero from checkWork() takes the no-network branch: the marker becomes '不存在' and
			// the timer handler then collapses the selection.
			if (checkWork() != 0) {
				downCache(selectedAlbumDataList.get(positiontag).auditionUrl,
						cacheFileName(selectedAlbumDataList.get(positiontag).name));
			} else {
				nodateSingUrl = BaseApplication.notulr;
				BaseApplication.Musiccachetag = "不存在";
				Toast.makeText(context, "网络不可用，请检查网络", Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			// Reached when the file already exists or the tap was on position 0 or size+1.
			BaseApplication.Musiccachetag = BaseApplication.MusicCachePath;
			if (position != 0 && position != selectedAlbumDataList.size() + 1) {
				// 判断有没有音乐缓存文件，有就播放，没有就去下载
				String SingSize = selectedAlbumDataList.get(positiontag).size;
				int dotIndex = SingSize.length();
				int dotIndex1 = 0;
				int value;
				char zf_char = '.';
				// value is the size string's leading digits, because the loop stops at the first
				// '.' or other non-digit: '18.4M' gives 18, '256K' gives 256, and an all-digit
				// size is used whole. A string with no leading digit gives an empty substring,
				// which Integer.valueOf rejects with NumberFormatException.
				for (int i = 0; i < SingSize.length(); i++) {
					if (zf_char == SingSize.charAt(i) || !Character.isDigit(SingSize.charAt(i))) {
						dotIndex = i;
						break;
					}
				}
				dotIndex1 = (SingSize.length() - dotIndex);
				value = Integer.valueOf(SingSize.substring(0,
						(SingSize.length() - dotIndex1)));
				// A size under 20 deletes the cached file and downloads it again. Otherwise the
				// cache is marked '存在' so playback reads the file.
				if (value < 20) {
					file.delete();
					downCache(selectedAlbumDataList.get(positiontag).auditionUrl,
							cacheFileName(selectedAlbumDataList.get(positiontag).name));
				} else {
					BaseApplication.MusicCachePath = Environment
							.getExternalStorageDirectory().getAbsolutePath()
							+ "/meijieer55Cache/"
							+ cacheFileName(selectedAlbumDataList.get(positiontag).name);
					BaseApplication.Musiccachetag = "存在";
				}
			} else {
				// For non-data taps, the path points at a fixed file name marked '存在', so playback
				// reads that file.
				BaseApplication.MusicCachePath = Environment
						.getExternalStorageDirectory().getAbsolutePath()
						+ "/meijieer55Cache/" + "没有的存在.aac";
				Log.i(tag, "1");
				BaseApplication.Musiccachetag = "存在";
			}
		}
		// Playback starts only while a row is selected; a repeat tap has already stopped the
		// player above.
		if (currentPosition != -1) {
			playmusic(positiontag);
		}
	}

	// 缓存文件名只取最后一级名称，保证文件位于缓存文件夹内
	private String cacheFileName(String name) {
		// For example, 'a/b' gives 'b.aac' and 'song' gives 'song.aac'.
		return new File(name + ".aac").getName();
	}

	@Override
	public void onDestroy() {
		// 如果SweetSheet或者其子菜单项显示着，则消除。
		if (mSweetSheet != null && mSweetSheet.isShow()) {
			mSweetSheet.dismiss();
		}
		super.onDestroy();
		// 注销 EventBus
		EventBus.getDefault().unregister(this);
		// Resetting the global flag to -999 lets the next instance start its own timer. Removing
		// pending message 1 keeps ticks queued before cancel from reaching the handler after
		// destruction.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
			BaseApplication.handle_time_baseFragmenttag = -999;
		}
		handler.removeMessages(1);
		// Stops the shared player so audio from this screen does not continue after it is
		// destroyed.
		if (mp != null) {
			mp.stop();
			mp.reset();
		}
	}

	/**
	 * Prepares the shared player for the song at data index positiontag. stop and reset come first
	 * so setDataSource is accepted, and prepareAsync keeps the UI thread free. onPrepared then
	 * clears the loading flag, starts playback and records the player and row in the adapter.
	 */
	private void playmusic(final int positiontag) {
		// 上一界面没有播放所以采用异步加载
		if (mp.isPlaying() != true) {
			myAdapter.passIsLoading(positiontag, true, mp);
			if (mp != null) {
				mp.stop();
				mp.reset();
			}
			try {
				// The '存在' marker selects the cache file; any other marker value streams from a
				// URL.
				if (BaseApplication.Musiccachetag.equals("存在")) {
					mp.setDataSource(BaseApplication.MusicCachePath);
				} else {
					if (nodateSingUrl != singUrl) {
						mp.setDataSource(singUrl);
					} else {
						mp.setDataSource(nodateSingUrl);
					}
				}
				mp.prepareAsync();
			} catch (Exception e) {
				e.printStackTrace();
				// A failed data source clears the loading animation so the row does not stay in
				// the loading state.
				myAdapter.passIsLoading(positiontag, false);
			}
			mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					myAdapter.passIsLoading(positiontag, false);
					mp.start();
					myAdapter.passMediaPlayer(mp, positiontag);
				}
			});
		}
		// 上一界面有播放，停止上一界的播放
		else {
			// Something was playing: it is stopped, the list is redrawn, and the same load
			// sequence runs for the newly selected row.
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
	 * 收到消息后，若数据尚未加载则显示进度框并请求数据
	 */
	public void onEvent(final SpecialfragmentMSG msg) {

		// A new dialog is created on every event but shown only while no songs have loaded. The
		// worker thread dismisses it after 200 ms whether or not loading has finished.
		progressDialog = new ProgressDialoginfo(context);
		progressDialog.setMessage("拼命加载中...");
		if (progress_show == 0) {
			progressDialog.show();
			getData(BaseApplication.currentUrl, true);
		}
		new Thread(new Runnable() { // 开辟新的线程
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

	// 中间页图标的点击
	public void onEvent(newactionbargradientMainActivity.ListenToAllMSG listenMsg) {
		// Simulates a tap on list position 1, the first song at index 0, when nothing is playing
		// and songs are loaded. If position 1 was the last tap, onItemClick's toggle clears the
		// selection instead of replaying.
		if (mp.isPlaying() != true && !selectedAlbumDataList.isEmpty()) {
			onItemClick(lv_item_newest, mHeader, 1, 1);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	private void setupViewpager(final SelectedAlbumBean.SelectedAlbumListData data) {
		// Rebuilt on every share tap. It fills web-page share parameters from the song (title,
		// singer text and a URL built from data.id), fetches the platform handles and creates a
		// new SweetSheet on mLayout whose menu positions dispatch to those platforms.
		ShareSDK.initSDK(context);
		// 分享参数
		mShareParams = new Platform.ShareParams();
		mShareParams.setImageUrl(data.imageUrl);
		mShareParams.setTitle(data.name);
		mShareParams.setText(data.singer + "\n\r" + "为你的手机换一首铃声吧");
		mShareParams.setUrl("http://api.sharehost.example/crt/shareRt/" + data.id
				+ ".do");
		mShareParams
				.setTitleUrl("http://api.sharehost.example/crt/shareRt/" + data.id
						+ ".do");
		mShareParams.setUrl("http://api.sharehost.example/crt/shareRt/" + data.id
				+ ".do");
		mShareParams.setSite("SampleSite");
		mShareParams.setSiteUrl("http://api.sharehost.example/crt/shareRt/"
				+ data.id + ".do");
		mShareParams.setShareType(Platform.SHARE_WEBPAGE);
		// Errors and cancels are ignored. A completed share follows up with request(100), except
		// when the text-message entry at menu position 2 was used.
		mListener = new PlatformActionListener() {

			@Override
			public void onError(Platform platform, int action, Throwable throwable) {
			}

			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> result) {
				if (clickPosition != 2) {
					request(100);
				}
			}

			@Override
			public void onCancel(Platform platform, int action) {
			}
		};
		mWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
		mQzone = ShareSDK.getPlatform(QZone.NAME);
		mWechat = ShareSDK.getPlatform(Wechat.NAME);
		mWechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
		mQq1 = ShareSDK.getPlatform(QQ.NAME);
		mShortMessage = ShareSDK.getPlatform(ShortMessage.NAME);

		mSweetSheet = new SweetSheet(mLayout);
		// 设置 菜单列表
		mSweetSheet.setMenuList(R.menu.menu_sweet);
		// 根据设置不同的 Delegate 来显示不同的风格。
		mSweetSheet.setDelegate(new ViewPagerDelegate());
		mSweetSheet.setBackgroundEffect(new DimEffect(0.5f));

		// 设置监听
		mSweetSheet
				.setOnMenuItemClickListener(new SweetSheet.OnMenuItemClickListener() {

					@Override
					public boolean onItemClick(int position, MenuEntity menuEntity1) {
						// 设置分享图文
						clickPosition = position;
						if (position == 0) {
							if (mWechatMoments.isClientValid()) {
								// 如果安装了微信
								mWechatMoments.setPlatformActionListener(mListener);
								mWechatMoments.share(mShareParams);

							} else {
								// 请先安装微信客户端
								Toast.makeText(context, "未安装微信朋友圈", Toast.LENGTH_SHORT).show();
								return false;
							}
						} else if (position == 1) {

							if (mWeibo.isClientValid()) {
								// 如果安装了微博
								mWeibo.setPlatformActionListener(mListener);
								mWeibo.share(mShareParams);
							} else {
								// 请先安装新浪微博客户端
								Toast.makeText(context, "未安装新浪微博客户端", Toast.LENGTH_SHORT).show();
								return false;
							}
						} else if (position == 2) {
							mShortMessage.setPlatformActionListener(mListener);
							mShortMessage.share(mShareParams);
						} else if (position == 3) {
							if (mQq1.isClientValid()) {
								// 如果安装了QQ
								mQq1.setPlatformActionListener(mListener);
								mQq1.share(mShareParams);
							} else {
								// 请先安装QQ
								Toast.makeText(context, "未安装QQ", Toast.LENGTH_SHORT).show();
								return false;
							}
						} else if (position == 4) {
							mQzone.setPlatformActionListener(mListener);
							mQzone.share(mShareParams);

						} else if (position == 5) {
							if (mWechat.isClientValid()) {
								// 如果安装了微信
								mWechat.setPlatformActionListener(mListener);
								// 微信bean
								Platform.ShareParams weiXinSp = new Platform.ShareParams();
								weiXinSp.setTitle(data.name);
								weiXinSp.setText(data.singer + "\n\r" + "为你的手机换一首铃声吧");
								weiXinSp.setUrl("http://api.sharehost.example/crt/shareRt/"
										+ data.id + ".do");
								weiXinSp.setImageUrl(data.imageUrl);
								mShareParams.setShareType(Platform.SHARE_WEBPAGE);
								weiXinSp.setShareType(Platform.SHARE_WEBPAGE);
								mWechat.share(weiXinSp);
							} else {
								// 请先安装微信客户端
								Toast.makeText(context, "未安装微信客户端", Toast.LENGTH_SHORT)
										.show();
								return false;
							}
						}
						return true;
					}
				});
	}

	/**
	 * A two-step exchange keyed by flag. Step 100 sends frequency=0, and a reply holding content
	 * and title is parsed into mIconUrl, mContent and mTitle. When its msgCode is 0, step 101
	 * sends frequency=1, and a msgCode 0 reply to that opens DialogActivity with the three stored
	 * values. Network failures are ignored in both steps.
	 */
	private void request(final int flag) {
		switch (flag) {
		case 100: {
			String url = "http://api.sharehost.example/crt/userShare.do?phone="
					+ mManager.getPhoneNum() + "&frequency=0";
			mUtils.send(HttpRequest.HttpMethod.GET, url,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// The contains checks gate JSON parsing. A reply lacking either key
							// only shows the share-success toast, and one that names both keys but
							// is not valid JSON is caught and logged.
							if (responseInfo.result.contains("content")
									&& responseInfo.result.contains("title")) {
								try {
									JSONObject json = new JSONObject(
											responseInfo.result);
									int msgCode = json.getInt("msgCode");
									JSONObject body = json
											.getJSONObject("body");
									mIconUrl = body.getString("icoUrl");
									mContent = body.getString("content");
									mTitle = body.getString("title");
									// The fields are stored before the msgCode check, so step 101
									// always uses the values from this reply.
									if (msgCode == 0) {
										request(101);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT)
										.show();
							}
						}

						@Override
						public void onFailure(HttpException error, String errorMsg) {
						}
					});
			break;
		}
		case 101: {
			String addUrl = "http://api.sharehost.example/crt/userShare.do?phone="
					+ mManager.getPhoneNum() + "&frequency=1";
			mUtils.send(HttpRequest.HttpMethod.GET, addUrl,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								JSONObject json = new JSONObject(responseInfo.result);
								int isSuccess = json.getInt("msgCode");
								if (isSuccess == 0) {
									Intent intent = new Intent(context,
											DialogActivity.class);
									intent.putExtra("iconUrl", mIconUrl);
									intent.putExtra("content", mContent);
									intent.putExtra("title", mTitle);
									// Starting an activity from the fragment's context; the dialog
									// shows the icon, content and title gathered in step 100.
									context.startActivity(intent);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException error, String errorMsg) {
						}
					});
			break;
		}
		}
	}
}
