/*
 * A fragment that lists the ringtones of one special page and plays them in place. getData fetches
 * the page, processData parses it with Gson and appends the rows to specialJoeyYungListData, and
 * MyAdapter binds each row through Holder_fillData_oclick1. Tapping a row in onItemClick selects
 * it, resolves or downloads a cache file and starts playback through the MediaPlayer held in
 * BaseApplication.mPlayer. A 500 ms Timer sends message 1 to the handler so the progress ring
 * keeps redrawing. Much state is shared with other screens through static BaseApplication fields
 * such as Currentpagername, Musiccachetag and MusicCachePath.
 */
package com.example.thebells.specialdetail;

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
import com.example.thebells.mediaplay.CircleProgress;
import com.example.thebells.mediaplay.CustomView;
import com.example.thebells.newactionbargradient.HeaderFragment;
import com.example.thebells.newactionbargradient.newactionbargradientMainActivity;
import com.syralio.thebells.data.SpecialData;
import com.syralio.thebells.data.BaseData;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SpecialJoeyYungFragment extends HeaderFragment implements AdapterView.OnItemClickListener {
	/**
	 * Log tag used by the handler and onItemClick.
	 */
	protected static final String tag = "有意义的";
	private static int refreshCnt = 0;
	/**
	 * Last parsed response; its body gives the header image URL, the title and the ringtone rows.
	 */
	private SpecialData specialJoeyYungBean;
	private MediaPlayer mp;
	/** Data Model */
	private List<BaseData> specialJoeyYungListData = new ArrayList<BaseData>();
	private String IDS = "ids";

	/**
	 * Holder of the row currently being bound; getView reassigns it before each call to
	 * Holder_fillData_oclick1, which reads this field for most views.
	 */
	private ViewHolder holder;
	private MyAdapter myAdapter;
	/**
	 * Stays 0 until a response with at least one ringtone arrives; onEvent(SpecialfragmentMSG)
	 * only shows the dialog and refetches while it is 0.
	 */
	private int progress_show;
	private int start = 0;
	private FrameLayout mContentOverlay;
	private RelativeLayout mRelativea_bg;
	/**
	 * Titles delivered by AsyncLoadSomething, kept so a recreated content view can replay
	 * setListViewTitles.
	 */
	private String[] mListViewTitles;
	private AsyncLoadSomething mAsyncLoadSomething;
	/**
	 * Set once the titles arrive; onCreateContentView checks it so a newly inflated ListView gets
	 * its adapter again.
	 */
	private boolean mLoaded;
	/**
	 * One timer for the whole app, guarded by BaseApplication.handle_time_baseFragmenttag;
	 * onDestroy cancels it and puts the flag back to -999.
	 */
	private Timer mTimer;
	/**
	 * The fragment is held through a WeakReference so a pending task does not keep it alive. The
	 * task hides the list and shows the overlay, sleeps about 100 ms off the main thread, returns
	 * 24 placeholder titles, then hides the overlay and shows the list again.
	 */
	private static class AsyncLoadSomething extends AsyncTask<Void, Void, String[]> {
		private static final String TAG = "AsyncLoadSomething";
		final WeakReference<SpecialJoeyYungFragment> weakFragment;
		public AsyncLoadSomething(SpecialJoeyYungFragment fragment) {
			weakFragment = new WeakReference<SpecialJoeyYungFragment>(fragment);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			SpecialJoeyYungFragment audioFragment = weakFragment.get();

			if (audioFragment.lv_item_Ringtone != null) { // When the user
															// switched the
															// type very fast it
															// might get reseted
															// already
				audioFragment.lv_item_Ringtone.setVisibility(View.INVISIBLE);
			}

			// The overlay stays visible for as long as the task runs; onPostExecute sets it to
			// GONE.
			if (audioFragment.mContentOverlay != null) {
				audioFragment.mContentOverlay.setVisibility(View.VISIBLE);
			}
		}

		/**
		 * The titles returned here are only stored; the rows that are shown come from
		 * specialJoeyYungListData.
		 */
		@Override
		protected String[] doInBackground(Void... voids) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			return new String[] { "Placeholder", "Placeholder", "Placeholder", "Placeholder", "Placeholder",
					"Placeholder", "Placeholder", "Placeholder", "Placeholder", "Placeholder", "Placeholder",
					"Placeholder", "Placeholder", "Placeholder", "Placeholder", "Placeholder", "Placeholder",
					"Placeholder", "Placeholder", "Placeholder", "Placeholder", "Placeholder", "Placeholder",
					"Placeholder" };
		}

		@Override
		protected void onPostExecute(String[] titles) {
			super.onPostExecute(titles);
			SpecialJoeyYungFragment audioFragment = weakFragment.get();
			// Once the fragment has been collected, the reference is empty and the results are
			// dropped.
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
	 * If the ListView does not exist yet, only mLoaded and the titles are stored, and
	 * onCreateContentView calls this method again. Otherwise the adapter is created on the first
	 * call and notified on later calls, then both are handed to HeaderFragment through
	 * setListViewAdapter.
	 */
	private void setListViewTitles(String[] titles) {
		mLoaded = true;
		mListViewTitles = titles;
		if (lv_item_Ringtone != null) {
			lv_item_Ringtone.setVisibility(View.VISIBLE);

			if (myAdapter == null) {
				myAdapter = new MyAdapter(specialJoeyYungListData, context);
				lv_item_Ringtone.setAdapter(myAdapter);
			} else {
				myAdapter.notifyDataSetChanged();
			}

            setListViewAdapter(lv_item_Ringtone, myAdapter);
		}
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		setHeaderBackgroundScrollMode(1);
		setOnHeaderScrollChangedListener(new HeaderFragment.OnHeaderScrollChangedListener() {
			@Override
			public void onHeaderScrollChanged(float progress, int height, int scroll) {
			}
		});

		// cancel(false) lets a running doInBackground finish, but AsyncTask then skips
		// onPostExecute. A reattached fragment therefore only gets results from the new task.
		cancelAsyncTask(mAsyncLoadSomething);
		mAsyncLoadSomething = new AsyncLoadSomething(this);
		mAsyncLoadSomething.execute();

	}
	@Override
	public View onCreateHeaderView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.newactionbargradient_special_fragment_header, container, false);
	}
	/**
	 * Positions from onItemClick are one above the data index (arg2 - 1). The code treats position
	 * 0 and position size + 1 as rows without a ringtone of their own.
	 */
	private ListView lv_item_Ringtone;
	/**
	 * Audition URL of the tapped row; position 0 falls back to BaseApplication.notulr.
	 */
	private String singUrl;
	/**
	 * Index of the last share menu item chosen; a completed share skips the reward request when
	 * this is 2.
	 */
	private int clickPostion;
	private int playmusicposition;
	// 定义歌曲ID
	private int singid;
	// 存放所有的播放状态ID
	private int currentPosition = -1;
	private int mSingleChoiceID = -1;
	/**
	 * Index of the row whose buttons were bound or clicked last; bt_share reads it when it builds
	 * the share data.
	 */
	private int urltag;
	private int singtag = 0;
	/**
	 * onItemClick first sets this to the row URL and then, in both branches of its directory
	 * check, to BaseApplication.notulr.
	 */
	private String nodateSingUrl;
	private String playsingurl;
	/**
	 * List position of the selected row, with 99999 meaning none. A second tap on the same
	 * position collapses the row and resets this to 99999 so that a third tap selects it again.
	 */
	private int positiondate;
	private RingManager mManager;
	private SimpleDateFormat simpleDateFormat;
	/**
	 * Client for the share-reward requests; it is created in initData, so request() depends on
	 * initData having run.
	 */
	private HttpUtils mUtils;
	// 布局View的
	private View layout_roll_view;

	private List<String> list = new ArrayList<String>();
	/**
	 * Runs once for each timer tick. While the player plays on this page, the list refreshes so
	 * the ring advances. Once playback stops, the list refreshes one more time and
	 * Currentpagername is changed so that branch does not repeat. In any other state, a "不存在"
	 * cache marker collapses the selection.
	 */
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (mp.isPlaying() && BaseApplication.Currentpagername.equals("SpecialJoeyYungFragment")) {

					myAdapter.notifyDataSetChanged();

				} else if (!mp.isPlaying() && BaseApplication.Currentpagername.equals("SpecialJoeyYungFragment")) {
					Log.i(tag, "暂停的存在");
					myAdapter.notifyDataSetChanged();
					// Renaming the page marker makes the stopped branch fire only once per stop
					// instead of every 500 ms.
					BaseApplication.Currentpagername = "暂停的存在";

				} else {
					if (BaseApplication.Musiccachetag.equals("不存在")) {
						// Collapse trace: currentPosition -1, positiondate 0, additem goes 1 to 2,
						// so positiondate becomes 99999 and additem returns to 1.
						currentPosition = -1;
						positiondate = currentPosition + 1;
						additem++;
						if (additem == 2) {
							positiondate = 99999;
							additem = 1;
						}
						myAdapter.update();
					}
				}
				break;
			}
		}
	};

	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
		// 判断进度条显示隐藏的
		progress_show = 0;
		// 用于布局加载监听的
		showtag = 0;
		lv_item_Ringtone = (ListView) inflater.inflate(R.layout.newactionbargradient_fragment_listview, container,
				false);
		// Background layout that setupViewpager uses as the anchor for the share sheet.
		mRelativea_bg = (RelativeLayout) lv_item_Ringtone.findViewById(R.id.special_detail_bg);
		// Replays the titles for a view inflated after the AsyncTask finished.
		if (mLoaded) {
			setListViewTitles(mListViewTitles);
		}
		// 初始化变量
		nodateSingUrl = "";
		bitmapUtils = new BitmapUtils(context);
		page = 0;
		moreUrl = "";
		playmusicposition = 99999;
		// 获取播放的资源
		mp = BaseApplication.mPlayer;
		// 99999 means no row is selected; additem starts at 1, so every increment in onItemClick
		// reaches 2 and is reset to 1.
		positiondate = 99999;
		additem = 1;
		// 获取MediaPlayer的默认的颜色
		colorPublic = new ColorPublic();
		lv_item_Ringtone.setOnItemClickListener(this);
		// Sentinel value, overwritten with each bound row position.
		musicitemtag = -999;
		return lv_item_Ringtone;

	}

	/**
	 * Null-safe; false does not interrupt a task that is already running.
	 */
	private void cancelAsyncTask(AsyncTask async) {
		if (async != null) {
			async.cancel(false);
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
	private ColorPublic colorPublic;
	@Override
	public void initData() {
		// Both clients are created before the first fetch, because request() and downloads use
		// them later.
		mUtils = new HttpUtils();
		mManager = new RingManager(context);
		
		getData(BaseApplication.currentUrl,true);
	}
	/**
	 * Requests the list page for BaseApplication.Specialpager under Base51bellUrl through
	 * fragmentrequestData. On success the flag b is forwarded to processData. On failure showtag
	 * is set to 1 and MyMSG is posted, the same event posted on success with showtag 0.
	 */
	public void getData(final String url,final boolean b) {
		fragmentrequestData(HttpRequest.HttpMethod.GET, BaseApplication.Base51bellUrl + "specialList/" + BaseApplication.Specialpager + ".do", null,new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				processData(responseInfo.result,b);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// 弹出重新加载按钮
				showtag = 1;
				MyMSG msg1 = new MyMSG();
				EventBus.getDefault().post(msg1);
			}
		});
	}

	/**
	 * An empty ringtone list sets showtag to 2 and leaves the rows unchanged. A non-empty list
	 * marks progress_show, publishes the header image URL and title through BaseApplication, posts
	 * MyMSG and appends the rows. Because addAll never clears, each successful load adds its rows
	 * after the earlier ones.
	 */
	private void processData(String result,boolean b) {
		specialJoeyYungBean = GsonUtils.json2Bean(result, SpecialData.class);
		if (specialJoeyYungBean.body.ringtones.size() > 0) {
			progress_show = 1;
			BaseApplication.currentiamgeurl = specialJoeyYungBean.body.bigimageUrl;
			BaseApplication.currentspecialtextinfo = specialJoeyYungBean.body.title;
			showtag = 0;
			MyMSG msg = new MyMSG();
			EventBus.getDefault().post(msg);
			specialJoeyYungListData.addAll(specialJoeyYungBean.body.ringtones);

		} else {
			showtag = 2;
		}
		// The adapter is created the first time; later loads only notify it, so the rows just
		// appended appear.
		if (myAdapter == null) {
			myAdapter = new MyAdapter(specialJoeyYungListData,context);
			lv_item_Ringtone.setAdapter(myAdapter);
		} else {
			myAdapter.notifyDataSetChanged();
		}
		// 监听是否正在播放
		TimerTask mTimerTask = null;
		// The task only posts message 1, because Timer runs on its own thread and the views must
		// be updated through the handler.
		if (mTimerTask == null) {
			mTimerTask = new TimerTask() {
				@Override
				public void run() {
					handler.sendEmptyMessage(1);
				}
			};
		}
		// Only the first fragment to load starts the timer: the first tick comes after 500 ms,
		// then one every 500 ms. The flag stays 1 until onDestroy resets it.
		if(BaseApplication.handle_time_baseFragmenttag ==-999){
			 mTimer = new Timer();
			 mTimer.schedule(mTimerTask, 500, 500);
			 BaseApplication.handle_time_baseFragmenttag =1;
		}
	}
	/** 把所有的View的逻辑封装可以灵活的添加其他的布局逻辑 */
	private void Holder_fillData_oclick1(final List<BaseData> list, final ViewHolder viewHolder, final int position, final int indexitem, MediaPlayer mediaPlayer, Boolean isloading) {
		// Binds row `position`. indexitem, mediaPlayer and isloading come from the adapter's
		// playback cursor, so only row indexitem shows the loader or the progress ring. Only row
		// currentPosition shows the expanded button panel. The second line reads "duration  |
		// size  |  count".
		holder.classificationdetail_iv_img.setImageUrl(list.get(position).imageUrl, imageLoader);
		holder.classificationdetail_tv_Singer_date.setText(list.get(position).name + " - " + list.get(position).singer);
		holder.classificationdetail_tv_Song_information.setText(list.get(position).duration + "  |  " + list.get(position).size + "  |  " + list.get(position).count);
		musicitemtag = position;
		holder.relativelayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Tapping the selected row while it is stopped prepares it again. The cache file
				// is used when Musiccachetag is "存在", otherwise the network URL. After
				// prepareAsync, onPrepared hides the loader, starts playback and passes the player
				// back to the adapter.
				if (!mp.isPlaying() && currentPosition == position) {
					myAdapter.passIsLoading(indexitem, true);
					if (mp != null) {
						mp.stop();
						mp.reset();
						// A download that finished after the tap has created the cache file by
						// now, so playback switches to the local copy.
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
						// If setting the source or preparing throws, the loader is hidden so the
						// row does not spin forever.
						myAdapter.passIsLoading(indexitem, false);
					}
					mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

								@Override
								public void onPrepared(MediaPlayer mp) {
									// 音乐准备完毕之后隐藏动画就歌曲开始播放
									myAdapter.passIsLoading(indexitem, false);
									mp.start();
									myAdapter.passMediaPlayer(mp, indexitem);
								}
							});

				} else if (mp.isPlaying() && currentPosition == position && mp != null) { // 暂停歌曲
					BaseApplication.Currentpagername = "SpecialJoeyYungFragment";
					viewHolder.classificationdetail_play_pasue.setImageResource(R.drawable.pasue_button_2x);
					mp.stop();
					mp.reset();
					myAdapter.update();
					return;
				}

			}
		});
		// The playing row shows the ring filled to currentPosition out of getDuration. A stopped
		// row shows either the loader or an empty ring with the pause icon.
		if (mp != null) {
			if (mp.isPlaying() && position == indexitem) {
				if (mediaPlayer.isPlaying()) {
					BaseApplication.Currentpagername = "SpecialJoeyYungFragment";
					holder.progress.passValue(mp.getDuration());
					holder.progress.setMainProgress(mp.getCurrentPosition());
					holder.progress.setVisibility(View.VISIBLE);
					holder.classificationdetail_play_pasue.setImageResource(R.drawable.list_icon_play_2x);
					holder.classificationdetail_play_pasue.setVisibility(View.VISIBLE);
					holder.myLoading.setVisibility(View.INVISIBLE);
				}
			} else if (!mp.isPlaying() && position == indexitem) {
				if (isloading) {
					holder.progress.setVisibility(View.INVISIBLE);
					holder.classificationdetail_play_pasue.setVisibility(View.INVISIBLE);
					holder.myLoading.setVisibility(View.VISIBLE);
				} else {
					holder.progress.setMainProgress(0);
					holder.myLoading.setVisibility(View.INVISIBLE);
					holder.classificationdetail_play_pasue.setImageResource(R.drawable.pasue_button_2x);
					holder.progress.setVisibility(View.VISIBLE);
					holder.classificationdetail_play_pasue.setVisibility(View.VISIBLE);
				}

			}
		}

		// The buttons are enabled and their listeners bound only on the selected row. Every
		// listener captures `position`, so a recycled view gets fresh listeners whenever it is
		// bound as the selected row.
		if (position == currentPosition) {
			holder.linearLayout.setVisibility(View.VISIBLE);
			holder.bt_ring.setClickable(true);
			holder.bt_download.setClickable(true);
			holder.bt_collection.setClickable(true);
			holder.bt_share.setClickable(true);
			urltag = position;
			String musicUrl = list.get(urltag).auditionUrl;
			musicUrl.replace("//", "@").replace("/", "&");
			String imageUrl = list.get(urltag).imageUrl;
			imageUrl.replace("//", "@").replace("/", "&");
			holder.bt_ring.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					urltag = position;
					// Passes the row's audition URL and name to showDialog.
					showDialog(list.get(urltag).auditionUrl, list.get(urltag).name);

				}
			});

			holder.bt_download.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					urltag = position;
					String downurl = list.get(urltag).auditionUrl.replace("//", "@").replace("/", "&");
					String imageurl = list.get(urltag).imageUrl.replace("//", "@").replace("/", "&");
					if (SPUtils.getBoolean(context, "isVivo", false)) {
						downMusic(list.get(urltag).auditionUrl, "==" + list.get(urltag).count + "=" + list.get(urltag).duration + "=" + list.get(urltag).name + "=" + list.get(urltag).singer + "=" + list.get(urltag).size + ".aac");
					} else {
						downMusic(list.get(urltag).auditionUrl, imageurl + "=" + downurl + "=" + list.get(urltag).count + "=" + list.get(urltag).duration + "=" + list.get(urltag).name + "=" + list.get(urltag).singer + "=" + list.get(urltag).size + ".aac");
					}

				}

			});
			holder.bt_collection.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					urltag = position;
					String downurl = list.get(urltag).auditionUrl.replace("//", "@").replace("/", "&");
					String imageurl = list.get(urltag).imageUrl.replace("//", "@").replace("/", "&");
					if (SPUtils.getBoolean(context, "isVivo", false)) {
						// Builds the same encoded name as the download button, but passes it to
						// CollectionMusic.
						CollectionMusic(list.get(urltag).auditionUrl, "==" + list.get(urltag).count + "=" + list.get(urltag).duration + "=" + list.get(urltag).name + "=" + list.get(urltag).singer + "=" + list.get(urltag).size + ".aac");
					} else {
						CollectionMusic(list.get(urltag).auditionUrl, imageurl + "=" + downurl + "=" + list.get(urltag).count + "=" + list.get(urltag).duration + "=" + list.get(urltag).name + "=" + list.get(urltag).singer + "=" + list.get(urltag).size + ".aac");
					}
				}

			});
			holder.bt_share.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The share data comes from row urltag, which the binding above sets to this
					// position.
					setupViewpager(list.get(urltag));
					mSweetSheet.toggle();
				}
			});
			holder.classificationdetail_play_pasue.setVisibility(View.VISIBLE);
			// The selected row is tinted with the ColorPublic red, and its cover is drawn half
			// transparent behind the play icon.
			holder.relativelayout.setBackgroundColor(colorPublic.Red_Music());
			holder.classificationdetail_iv_img.setAlpha(0.5f);
		} else {
			holder.classificationdetail_iv_img.setAlpha(1.0f);
			holder.myLoading.setVisibility(View.INVISIBLE);
			holder.progress.setVisibility(View.INVISIBLE);
			holder.relativelayout.setBackgroundColor(0x00000000);
			holder.classificationdetail_play_pasue.setVisibility(View.INVISIBLE);
			holder.linearLayout.setVisibility(View.GONE);
			myAdapter.update();
			holder.bt_ring.setClickable(false);
			holder.bt_download.setClickable(false);
			holder.bt_collection.setClickable(false);
			holder.bt_share.setClickable(false);
		}
	}

	private String moreUrl;
	private int page;
	private int musicitemtag;

	/**
	 * Tapping a new position selects data index arg2 - 1. Tapping the same position again sets
	 * currentPosition to -1 and stops the player. The method then resolves the cache file under
	 * external storage at /meijieer55Cache/<name>.aac, downloads it if it is missing or looks too
	 * small, and plays the row only if one is selected.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

		BaseApplication.Currentpagername = "SpecialJoeyYungFragment";
		if (positiondate != arg2) {
			currentPosition = arg2 - 1;
			positiondate = arg2;
			additem++;
			if (additem == 2) {
				additem = 1;
			}
		} else {
			currentPosition = -1;
			positiondate = arg2;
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

		// The last list position, size + 1, reuses the last data row. For example, with 10 rows,
		// arg2 11 reads index 9.
		if (arg2 != 0) {
			if (arg2 != specialJoeyYungListData.size() + 1) {
				singUrl = specialJoeyYungListData.get(arg2 - 1).auditionUrl;
				nodateSingUrl = specialJoeyYungListData.get(arg2 - 1).auditionUrl;
			} else {
				singUrl = specialJoeyYungListData.get(arg2 - 2).auditionUrl;
			}

		} else {
			singUrl = BaseApplication.notulr;
		}
		int positiontag = arg2 - 1;
		if (arg2 != 0 && arg2 != specialJoeyYungListData.size() + 1) {
			// Data rows cache under their own name; positions 0 and size + 1 use one fixed file
			// name.
			BaseApplication.MusicCachePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/meijieer55Cache/" + cacheFileName(specialJoeyYungListData.get(positiontag).name);
		} else {
			BaseApplication.MusicCachePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/meijieer55Cache/jiejiedeshuo.aac";
		}
		File file = new File(BaseApplication.MusicCachePath);
		// The marker is cleared first, so an earlier row's "存在" cannot leak into this tap.
		BaseApplication.Musiccachetag = "";
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
			nodateSingUrl = BaseApplication.notulr;
		} else {
			nodateSingUrl = BaseApplication.notulr;
		}
		// A missing file for a data row is downloaded if checkWork reports a network. Without one,
		// the marker is set to "不存在", which the handler later uses to collapse the row.
		if (!file.exists() && arg2 != 0 && arg2 != specialJoeyYungListData.size() + 1) {
			// 不存在帮助缓存
			int isconnetNet = checkWork();
			if (isconnetNet != 0) {

				downCache(specialJoeyYungListData.get(positiontag).auditionUrl,
						cacheFileName(specialJoeyYungListData.get(positiontag).name));

			} else {
				nodateSingUrl = BaseApplication.notulr;
				BaseApplication.Musiccachetag = "不存在";
				Toast.makeText(context, "网络不可用，请检查网络", Toast.LENGTH_SHORT).show();
			}
		} else {
			// The file exists, or the row has no ringtone of its own. For a data row, the cached
			// copy is only trusted when the size field indicates a large enough file.
			BaseApplication.Musiccachetag = BaseApplication.MusicCachePath;
			if (arg2 != 0 && arg2 != specialJoeyYungListData.size() + 1) {
				String SingSize = specialJoeyYungListData.get(positiontag).size;
				int zf = SingSize.length();
				char zf_char = '.';
				// 取出大小中小数点前的整数部分
				for (int i = 0; i < SingSize.length(); i++) {
					// Stops at the first '.' or non-digit. For "1.2M", zf is 1, curpaltag is 3 and
					// SingSize becomes "1". A size that starts with a non-digit leaves an empty
					// string, and Integer.valueOf throws NumberFormatException.
					if (zf_char == SingSize.charAt(i) || !Character.isDigit(SingSize.charAt(i))) {
						zf = i;
						break;

					}

				}
				int curpaltag = SingSize.length() - zf;
				SingSize = SingSize.substring(0, SingSize.length() - curpaltag);
				// An integer part below 20 deletes the cached file and downloads it again; 20 or
				// more keeps the cache and marks it "存在". For example, "25.6" gives 25, so the
				// cache is kept.
				if (Integer.valueOf(SingSize).intValue() < 20) {
					file.delete();
					downCache(specialJoeyYungListData.get(positiontag).auditionUrl,
							cacheFileName(specialJoeyYungListData.get(positiontag).name));
				} else {
					BaseApplication.MusicCachePath = Environment.getExternalStorageDirectory().getAbsolutePath()
							+ "/meijieer55Cache/" + cacheFileName(specialJoeyYungListData.get(positiontag).name);
					BaseApplication.Musiccachetag = "存在";
				}

			} else {
				BaseApplication.MusicCachePath = Environment.getExternalStorageDirectory().getAbsolutePath()
						+ "/meijieer55Cache/" + "没有的存在" + ".aac";
				Log.i(tag, "1");
				BaseApplication.Musiccachetag = "存在";
			}
		}
		// The second tap on a selected row already stopped the player above, so nothing more runs
		// for a collapse.
		if (currentPosition != -1) {
			playmusic(positiontag);

		}
	}

	/**
	 * Appends ".aac" and keeps only the last path segment through File.getName, so "a/b" gives
	 * "b.aac" and the file stays inside the cache folder.
	 */
	private static String cacheFileName(String name) {
		return new File(name + ".aac").getName();
	}

	// 此处移除广播
	@Override
	public void onDestroy() {
		// Resetting the flag to -999 lets the next fragment's processData start a new timer.
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
			BaseApplication.handle_time_baseFragmenttag = -999;
		}
		if (mp != null) {
			mp.stop();
			mp.reset();
		}
	}

	/**
	 * When nothing plays, the loader is shown for the row and the player is reset, given a source
	 * (the cache file when marked "存在", otherwise the network URL) and prepared. When something
	 * already plays, it is stopped first and the new row is prepared the same way, provided a row
	 * is still selected.
	 */
	private void playmusic(final int positiontag) {
		if (!mp.isPlaying()) {
			// This overload also stores the player in the adapter, so the binding can read its
			// state.
			myAdapter.passIsLoading(positiontag, true, mp);
			if (mp != null) {
				mp.stop();
				mp.reset();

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
				myAdapter.passIsLoading(positiontag, false);
			}
			mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					// 音乐准备完毕之后隐藏动画就歌曲开始播放
					myAdapter.passIsLoading(positiontag, false);
					mp.start();
					myAdapter.passMediaPlayer(mp, positiontag);

				}
			});

		} else { // 暂停歌曲
			// stop and reset put the player back to its idle state, which setDataSource requires
			// before the next track.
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
					myAdapter.passIsLoading(positiontag, false);
				}
				mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer mp) {
						// 音乐准备完毕之后隐藏动画就歌曲开始播放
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

	private BitmapUtils bitmapUtils;
	private int additem;

	/**
	 * greenrobot EventBus delivers this by method name. The dialog is only shown, and the page
	 * refetched, while nothing has loaded; a background thread dismisses it after about 200 ms
	 * either way.
	 */
	public void onEvent(SpecialfragmentMSG msg1) {
		progressDialog = new ProgressDialoginfo(context);
		progressDialog.setMessage("拼命加载中...");
		if (progress_show == 0) {
			progressDialog.show();
			getData(BaseApplication.Base51bellUrl + "specialList/" + BaseApplication.Specialpager + ".do",true);
		}

		new Thread(new Runnable() {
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
	 * Adapter that keeps one playback cursor for the whole list: indexitem, mediaPlayer and
	 * isLoading. Every pass* call overwrites the cursor and redraws all rows, so at most one row
	 * shows the loader or the progress ring.
	 */
	public class MyAdapter extends HMAdapter<BaseData> {
		private int palytag = 1;
		private MediaPlayer mediaPlayer;
		private int indexitem;
		private boolean isLoading;

		public MyAdapter(List<BaseData> list, Context context) {
			super(list, context);
		}

		/**
		 * Called from onPrepared; it moves the cursor to the row that just started.
		 */
		public void passMediaPlayer(MediaPlayer itemmp, int singposition) {
			mediaPlayer = itemmp;
			indexitem = singposition;

			notifyDataSetChanged();

		}

		// 用于进行界面的更新
		@Override
		public void update() {
			notifyDataSetChanged();
		}

		// 用于判断是否显示那个loading提示的就是知道是哪一个item里面的
		public void passIsLoading(int position, boolean isLoading) {
			indexitem = position;
			this.isLoading = isLoading;
			notifyDataSetChanged();
		}

		/**
		 * Used by playmusic before preparing, so the binding sees the player together with the
		 * loading flag.
		 */
		public void passIsLoading(int position, boolean isLoading, MediaPlayer itemmp) {
			indexitem = position;
			mediaPlayer = itemmp;
			this.isLoading = isLoading;
			notifyDataSetChanged();
		}

		/**
		 * Row views are inflated once and reused through the ViewHolder stored in the view's tag.
		 */
		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.layout_fragmentdetail_item, null);
				holder = new ViewHolder();
				holder.classificationdetail_iv_img = (NetworkImageView) convertView
						.findViewById(R.id.classificationdetail_iv_img);
				holder.classificationdetail_tv_Singer_date = (TextView) convertView
						.findViewById(R.id.classificationdetail_tv_Singer_date);
				holder.classificationdetail_tv_Song_information = (TextView) convertView
						.findViewById(R.id.classificationdetail_tv_Song_information);
				holder.classificationdetail_play_pasue = (ImageView) convertView
						.findViewById(R.id.classificationdetail_play_pasue);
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
			// Passes the fragment's shared player as the mediaPlayer argument, not the adapter's
			// stored field.
			Holder_fillData_oclick1(this.list, holder, position, indexitem, mp, isLoading);
			return convertView;
		}
	}

	private String mTitle;
	private String albumurl;

	/**
	 * If nothing plays and rows exist, a tap on list position 1 is simulated, which is data index
	 * 0, the first ringtone.
	 */
	public void onEvent(newactionbargradientMainActivity.ListenToAllMSG listenMsg) {
		// 获取第一首歌曲的播放状况
		// 设置背景变淡并且播放动画
		if (!mp.isPlaying() && !specialJoeyYungListData.isEmpty()) {
			onItemClick(lv_item_Ringtone, layout_roll_view, 1, 1);
		}
	}

	private String mContent;
	private String mIconUrl;
	/**
	 * Views of one list row, found once in getView and cached in the row's tag.
	 */
	public static class ViewHolder {
		public CustomView myLoading;
		public ImageView classificationdetail_play_pasue;
		public TextView classificationdetail_tv_Singer_date;
		public TextView classificationdetail_tv_Song_information;
		public Button bt_ring;
		public Button bt_download;
		public Button bt_collection;
		public Button bt_share;
		public NetworkImageView classificationdetail_iv_img;
		private RelativeLayout relativelayout;
		private ImageView imageView;
		private CircleProgress progress;
		private AnimationDrawable animationDrawable;
		public LinearLayout linearLayout;
	}

	/**
	 * Share platform handles and parameters; setupViewpager rebuilds all of them each time it
	 * runs.
	 */
	private Platform mWeibo;
	private Platform mQzone;
	private Platform mWechat;
	private Platform mQq1;
	private SweetSheet mSweetSheet;
	private Platform mShortMessage;
	private Platform mWechatMoments;
	private PlatformActionListener mListener;
	private Platform.ShareParams mShareParams;

	/**
	 * Builds the share parameters from one ringtone: cover image, name, singer text and a share
	 * page URL keyed by data.id. It creates the listener and the platform handles, then a new
	 * SweetSheet anchored on mRelativea_bg with a 0.5 dim. Menu items 0 to 5 map to WechatMoments,
	 * SinaWeibo, ShortMessage, QQ, QZone and Wechat.
	 */
	private void setupViewpager(final BaseData data) {
		ShareSDK.initSDK(context);
		mShareParams = new Platform.ShareParams();
		mShareParams.setImageUrl(data.imageUrl);
		mShareParams.setTitle(data.name);
		mShareParams.setText(data.singer + "\n\r" + "为你的手机换一首铃声吧");
		mShareParams.setUrl("http://api.ring.example/crt/shareRt/" + data.id + ".do");
		mShareParams.setTitleUrl("http://api.ring.example/crt/shareRt/" + data.id + ".do");
		mShareParams.setUrl("http://api.ring.example/crt/shareRt/" + data.id + ".do");
		mShareParams.setSite("51铃声馆");
		mShareParams.setSiteUrl("http://api.ring.example/crt/shareRt/" + data.id + ".do");
		mShareParams.setShareType(4);
		mListener = new PlatformActionListener() {
			@Override
			public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

				// Item 2 is ShortMessage; every other completed share sends reward request 100.
				if (clickPostion != 2) {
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
		mSweetSheet = new SweetSheet(mRelativea_bg);
		mSweetSheet.setMenuList(R.menu.menu_sweet);
		mSweetSheet.setDelegate(new ViewPagerDelegate());
		mSweetSheet.setBackgroundEffect(new DimEffect(0.5f));
		mSweetSheet.setOnMenuItemClickListener(new SweetSheet.OnMenuItemClickListener() {

			@Override
			public boolean onItemClick(int position, MenuEntity menuEntity1) {
				clickPostion = position;
				// Returning false when the client app is missing shows a toast and skips the
				// share.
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
				}

				else if (position == 3) {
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
					// Wechat gets its own parameter object built from the same row, without the
					// title URL and site fields.
					Platform.ShareParams mShareParams1 = new Platform.ShareParams();
					mShareParams1.setTitle(data.name);
					mShareParams1.setText(data.singer + "\n\r" + "为你的手机换一首铃声吧");
					mShareParams1.setUrl("http://api.ring.example/crt/shareRt/" + data.id + ".do");
					mShareParams1.setImageUrl(data.imageUrl);
					mShareParams.setShareType(4);
					mShareParams1.setShareType(4);
					mWechat.share(mShareParams1);

				}
				return true;
			}
		});
	}

	/**
	 * Flag 100 reports the share with frequency=0. If the raw reply contains both "content" and
	 * "title", the icon URL, content and title are stored, and msgCode 0 chains flag 101; any
	 * other reply only shows a toast. Flag 101 reports again with frequency=1, and on msgCode 0
	 * opens DialogActivity with the stored fields. Network failures are ignored in both cases.
	 */
	private void request(int flag) {
		switch (flag) {
		case 100:
			String url = "http://api.ring.example/crt/userShare.do?phone=" + mManager.getPhoneNum() + "&frequency=0";

			mUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {

					// A plain substring test on the raw response text, done before JSON parsing.
					if (responseInfo.result.contains("content") && responseInfo.result.contains("title")) {
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							int msgCode = json.getInt("msgCode");
							JSONObject body = json.getJSONObject("body");
							mIconUrl = body.getString("icoUrl");
							mContent = body.getString("content");
							mTitle = body.getString("title");
							// 0代表接收成功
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
			String addUrl = "http://api.ring.example/crt/userShare.do?phone=" + mManager.getPhoneNum() + "&frequency=1";
			mUtils.send(HttpRequest.HttpMethod.GET, addUrl, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						JSONObject json = new JSONObject(responseInfo.result);
						int isSuccess = json.getInt("msgCode");
						if (isSuccess == 0) {
							// mIconUrl, mContent and mTitle are always set here, because flag 101
							// is only sent from the success path of flag 100.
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
