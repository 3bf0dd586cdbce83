/*
 * Shows one special ringtone album: a header image and title plus a list of ringtones fetched from
 * the specialList endpoint named by BaseApplication.Specialpager, played through the app-wide
 * BaseApplication.mPlayer. A list row tap in onItemClick picks or builds a local cache file, sets
 * the play source fields and calls playmusic. MyAdapter then draws loading, progress and expanded
 * button states from currentPosition, indexitem and isLoading. A 500 ms Timer posts message 1 to
 * handler so a playing row's progress ring keeps redrawing. A row's share button opens a
 * SweetSheet menu backed by ShareSDK, and a completed share triggers the two-step userShare
 * requests in request.
 */
package com.example.thebells.actionbargradient.specialdetail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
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
import com.example.thebells.newactionbargradient.newactionbargradientMainActivity.ListenToAllMSG;
import com.syralio.thebells.data.SpecialData;
import com.syralio.thebells.data.BaseData;
import com.example.thebells.template.act.DialogActivity;
import com.example.thebells.template.sweetsheet.entity.MenuEntity;
import com.example.thebells.template.sweetsheet.sweetpick.DimEffect;
import com.example.thebells.template.sweetsheet.sweetpick.SweetSheet;
import com.example.thebells.template.sweetsheet.sweetpick.SweetSheet.OnMenuItemClickListener;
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

/**
 * 网络获取数据的Fragment
 */
public class SpecialJoeyYungFragment extends HeaderFragment implements OnItemClickListener {
	private RelativeLayout topBar;
	private ImageView backImg;
	private TextView topBarText;
	private String[] mListViewTitles;
	private BitmapUtils bitmapUtils;
	/**
	 * At most one placeholder-title task is kept here, so onAttach can cancel the previous one
	 * before starting another.
	 */
	private AsyncLoadSomething mAsyncLoadSomething;
	private FrameLayout mContentOverlay;
	/**
	 * Ringtones appended by every successful load. List position p maps to index p - 1 here,
	 * because position 0 is treated as the header.
	 */
	private List<BaseData> specialJoeyYungListData = new ArrayList<BaseData>();
	private SpecialData specialJoeyYungBean;
	private static int refreshCnt = 0;
	private String albumurl;
	private String moreUrl;
	// 接口部分参数
	private String singUrl;
	// 无网络情况
	private String nodateSingUrl;

	private String IDS = "ids";
	private int start = 0;

	// 播放位置
	private int currentPosition = -1;
	private int musicitemtag;
	private int playmusicposition;
	/**
	 * List position of the last tapped row. 99999 means no row, so the next tap on any position
	 * counts as a new selection.
	 */
	private int positiondate;
	/**
	 * Starts at 1 and is reset to 1 on every tap, so each increment reaches 2 at once. In the
	 * same-row branch that reset also clears positiondate.
	 */
	private int additem;
	private int page;
	private int singid;
	private int clickPosition;
	private int mSingleChoiceID = -1;
	private int singtag = 0;
	private String playsingurl;
	/**
	 * Position of the expanded row, written while binding it. The share button reads it later to
	 * pick the row's data.
	 */
	private int urltag;
	private List<String> list = new ArrayList<String>();
	private ViewHolder holder;
	private View layout_roll_view;
	private MediaPlayer mp;
	private ListView lv_item_Ringtone;
	// 点击变色
	private ColorPublic colorPublic;

	private RelativeLayout mLayout;
	private RingManager mManager;
	private HttpUtils mUtils;
	private Platform.ShareParams mShareParams;
	private Platform mWeibo;
	private Platform mQzone;
	private Platform mWechat;
	private Platform mWechatMoments;
	private Platform mQq1;
	private Platform mShortMessage;
	private PlatformActionListener mListener;
	private String mIconUrl;
	private String mContent;
	private String mTitle;
	protected static final String tag = "有意义的";
	/**
	 * 0 until a load returns at least one ringtone, then 1. onEvent(SpecialfragmentMSG) only
	 * refetches while it is still 0.
	 */
	private int progress_show;
	private SimpleDateFormat simpleDateFormat;
	private SweetSheet mSweetSheet;

	/**
	 * Handles the timer's message 1. Currentpagername and Musiccachetag are app-wide strings, so
	 * the branch taken also depends on what other screens last wrote there.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// While this screen's track plays, each tick rebinds the rows so the progress ring
				// follows mp.getCurrentPosition().
				if (mp.isPlaying() && BaseApplication.Currentpagername.equals("SpecialJoeyYungFragment")) {
					myAdapter.notifyDataSetChanged();
				} else if (!mp.isPlaying() && BaseApplication.Currentpagername.equals("SpecialJoeyYungFragment")) {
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

	/**
	 * Header scroll mode 1 and the listener fade the top bar in as the header scrolls away. The
	 * placeholder task also starts here, before any view exists.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		setHeaderBackgroundScrollMode(1);
		setOnHeaderScrollChangedListener(new OnHeaderScrollChangedListener() {

			@Override
			public void onHeaderScrollChanged(float progress, int height, int scroll) {
				// Alpha grows with scroll progress. For example, progress 0.5 gives
				// Math.round(127.5) = 128, and progress 1 gives a fully opaque bar.
				topBar.setBackgroundColor(Color.argb(Math.round(255.0f * progress), 222, 66, 75));
			}
		});
		// A task left over from an earlier attach is cancelled first, so only the newest one
		// delivers titles.
		cancelAsyncTask(mAsyncLoadSomething);
		mAsyncLoadSomething = new AsyncLoadSomething(this);
		mAsyncLoadSomething.execute();
	}

	@Override
	public View onCreateHeaderView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.newactionbargradient_special_fragment_header, container, false);
	}

	/**
	 * Resets the per-view playback state and returns only the ListView, which becomes the content
	 * view. The header, back button and top bar are looked up in the inflated layout before that.
	 */
	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.newactionbargradient_fragment_listview, container, false);
		progress_show = 0;
		showtag = 0;
		// 编辑区域的控件
		lv_item_Ringtone = (ListView) view.findViewById(R.id.listView);
		mLayout = (RelativeLayout) view.findViewById(R.id.special_detail_bg);
		// 顶部Title
		topBarText = (TextView) view.findViewById(R.id.textView);
		backImg = (ImageView) view.findViewById(R.id.back_img);
		backImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				getActivity().finish();

			}
		});
		topBar = (RelativeLayout) view.findViewById(R.id.top_bar);
		// If the placeholder task finished before this view existed, its titles were only stored.
		// This replays them now that lv_item_Ringtone exists.
		if (mLoaded)
			setListViewTitles(mListViewTitles);
		nodateSingUrl = "";
		bitmapUtils = new BitmapUtils(context);
		// 页数
		page = 0;
		moreUrl = "";
		playmusicposition = 99999;
		// The player is shared through BaseApplication. Every stop, reset and setDataSource here
		// therefore acts on the same instance other screens use.
		mp = BaseApplication.mPlayer;
		positiondate = 99999;
		additem = 1;
		colorPublic = new ColorPublic();
		lv_item_Ringtone.setOnItemClickListener(this);
		musicitemtag = -999;
		return lv_item_Ringtone;
	}

	private boolean mLoaded;

	/**
	 * Marks titles as loaded and installs or refreshes MyAdapter when the list exists. The adapter
	 * is built from specialJoeyYungListData, not from the titles array.
	 */
	private void setListViewTitles(String[] titles) {
		mLoaded = true;
		mListViewTitles = titles;

		if (lv_item_Ringtone != null) {
			lv_item_Ringtone.setVisibility(View.VISIBLE);
			if (null == myAdapter) {
				myAdapter = new MyAdapter(specialJoeyYungListData, context);
				lv_item_Ringtone.setAdapter(myAdapter);
			} else
				myAdapter.notifyDataSetChanged();
			setListViewAdapter(lv_item_Ringtone, myAdapter);
		}
	}

	/**
	 * cancel(false) does not interrupt doInBackground. It only makes AsyncTask skip onPostExecute
	 * for that task.
	 */
	private void cancelAsyncTask(AsyncTask task) {
		if (task != null) {
			task.cancel(false);
		}
	}

	@Override
	public View initView() {
		return null;
	}

	/**
	 * mUtils and mManager are created here because request() uses both for the share reward calls.
	 */
	@Override
	public void initData() {
		mUtils = new HttpUtils();
		mManager = new RingManager(context);
		getData(BaseApplication.currentUrl, true);
	}

	/**
	 * The request URL is always built from Base51bellUrl and Specialpager. On failure, showtag
	 * becomes 1 and a MyMSG is posted on EventBus, just as on success, so listeners can read
	 * showtag.
	 */
	public void getData(final String url, final boolean flag) {
		fragmentrequestData(HttpRequest.HttpMethod.GET, BaseApplication.Base51bellUrl + "specialList/" + BaseApplication.Specialpager + ".do", null, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				processData(responseInfo.result, flag);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				showtag = 1;
				MyMSG msg1 = new MyMSG();
				EventBus.getDefault().post(msg1);
			}
		});

	}

	private MyAdapter myAdapter;
	private Timer mTimer;

	/**
	 * Parses the response with Gson into SpecialData. It then publishes the header image URL and
	 * title to BaseApplication for the header and sets showtag: 0 with data, 2 with an empty list.
	 */
	private void processData(String result, boolean flag) {
		specialJoeyYungBean = GsonUtils.json2Bean(result, SpecialData.class);
		if (specialJoeyYungBean.body.ringtones.size() > 0) {
			progress_show = 1;
			// 头部加载
			BaseApplication.currentiamgeurl = specialJoeyYungBean.body.bigimageUrl;
			BaseApplication.currentspecialtextinfo = specialJoeyYungBean.body.title;
			topBarText.setText(specialJoeyYungBean.body.title);
			showtag = 0;
			MyMSG msg = new MyMSG();
			EventBus.getDefault().post(msg);
			// addAll appends, so a second successful load adds its ringtones after the first batch
			// instead of replacing it.
			specialJoeyYungListData.addAll(specialJoeyYungBean.body.ringtones);
		} else {
			showtag = 2;
		}
		// 底部加载
		if (null == myAdapter) {
			myAdapter = new MyAdapter(specialJoeyYungListData, context);
			lv_item_Ringtone.setAdapter(myAdapter);
		} else {
			myAdapter.notifyDataSetChanged();
		}
		TimerTask mTimerTask = null;
		if (mTimerTask == null) {
			mTimerTask = new TimerTask() {
				@Override
				public void run() {
					handler.sendEmptyMessage(1);
				}
			};
		}
		// The app-wide flag lets only the first call schedule the 500 ms timer until it is
		// cancelled in onDestroy. Later calls schedule nothing. The task runs on the Timer's own
		// thread, so it only posts message 1 to handler, which handles it on the thread that
		// created the fragment.
		if (BaseApplication.handle_time_baseFragmenttag == -999) {
			mTimer = new Timer();
			mTimer.schedule(mTimerTask, 500, 500);
			BaseApplication.handle_time_baseFragmenttag = 1;
		}
	}

	// 播放音乐
	public class MyAdapter extends HMAdapter<BaseData> {
		/**
		 * indexitem is the data index whose row shows loading or playback. isLoading tells whether
		 * that row shows the spinner, and both are set only through the pass methods below.
		 */
		private MediaPlayer mediaPlayer;
		private int indexitem;
		private boolean isLoading;
		private int palytag = 1;

		public MyAdapter(List<BaseData> list, Context context) {
			super(list, context);
		}
		/**
		 * Called from onPrepared once playback has started, so the row at singposition switches
		 * from spinner to progress ring.
		 */
		public void passMediaPlayer(MediaPlayer itemmp,int singposition){
			mediaPlayer = itemmp;
			indexitem =  singposition;
			notifyDataSetChanged();
		}
		@Override
		public void update() {
			notifyDataSetChanged();
		}
		// 加载的时候传递 值
		public void passIsLoading(int position, boolean isLoading) {
			// Sets the row that is preparing. isLoading true shows its spinner, and false shows
			// the paused icon with the ring reset to 0.
			this.indexitem = position;
			this.isLoading = isLoading;
			notifyDataSetChanged();
		}

		// 加载成功的时候传递播放
		public void passIsLoading(int position, boolean isLoading, MediaPlayer itemmp) {
			// Same as the two-argument form, but it also stores the player being prepared.
			this.indexitem = position;
			this.mediaPlayer = itemmp;
			this.isLoading = isLoading;
			notifyDataSetChanged();
		}

		/**
		 * Reuses recycled rows through the ViewHolder tag. Binding and all click wiring happen in
		 * Holder_fillData_oclick1 on every call, so listeners always capture the current position.
		 */
		@Override
		@SuppressLint("NewApi")
		public View getView(final int position, View convertView, ViewGroup parent) {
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
			// 参数都是要根据需求设置对象的
			Holder_fillData_oclick1(list, holder, position, indexitem, mp, isLoading);
			return convertView;
		}
	}

	/**
	 * Binds one row and wires its listeners. The play area plays or stops only when its row is the
	 * expanded one (currentPosition), and the status icons follow indexitem. The expanded row also
	 * gets live buttons, a red background and a dimmed image, and every other row is reset to the
	 * collapsed look.
	 */
	private void Holder_fillData_oclick1(final List<BaseData> list, final ViewHolder viewHolder, final int position,
			final int indexitem, MediaPlayer mediaPlayer, Boolean isLoading) {
		holder.classificationdetail_iv_img.setImageUrl(list.get(position).imageUrl, imageLoader);
		holder.classificationdetail_tv_Singer_date.setText(list.get(position).name + " - " + list.get(position).singer);
		holder.classificationdetail_tv_Song_information.setText(list.get(position).duration + "  |  " + list.get(position).size + "  |  "
				+ list.get(position).count);
		// 传递音乐单击事件的indext
		musicitemtag = position;
		holder.relativelayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 1.如果当前播放监听器里面的音乐没有播放并且点击的音乐和播放的music是同一个音乐的话，就播放
				if (!mp.isPlaying() && currentPosition == position) {
					// Shows the spinner, then resets the shared player so setDataSource can be
					// called again.
					myAdapter.passIsLoading(indexitem, true);
					// 2.先暂停播放器
					if (mp != null) {
						mp.stop();
						mp.reset();
						// If the cache file for the last tapped row exists on disk, it is marked
						// so the source below is the local file instead of the network URL.
						if (new File(BaseApplication.MusicCachePath).exists()) {
							BaseApplication.Musiccachetag = "存在";
						}
					}
					// 3.将目标音乐资源的播放路径放进去 (目标路径，要播放音乐的路径)
					try {
						// Musiccachetag is set to "存在" just above when the cache file exists, so
						// this path reads MusicCachePath.
						if (BaseApplication.Musiccachetag.equals("存在")) {
							mp.setDataSource(BaseApplication.MusicCachePath);
						} else {
							// Without a usable cache file, the network URL chosen in onItemClick
							// is used.
							if (nodateSingUrl != singUrl) {
								mp.setDataSource(singUrl);
							} else {
								mp.setDataSource(nodateSingUrl);
							}
						}
						// prepareAsync returns at once. Playback starts only in onPrepared below,
						// which also swaps the spinner for the progress ring.
						mp.prepareAsync();
					} catch (Exception e) {
						e.printStackTrace();
					}
					mp.setOnPreparedListener(new OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							// 加载完成
							myAdapter.passIsLoading(indexitem, false);
							mp.start();
							myAdapter.passMediaPlayer(mp,indexitem);
						}
					});
				} else if (mp.isPlaying() && currentPosition == position) {
					if (mp != null) {
						// 设置暂停状态的tag
						BaseApplication.Currentpagername = "SpecialJoeyYungFragment";
						// 先进行播放按钮的变换，再让音乐停止，
						viewHolder.classificationdetail_play_pasue.setImageResource(R.drawable.pasue_button_2x);
						mp.stop();
						mp.reset();
						myAdapter.update();
					}
				}
			}
		});
		// The status area reflects the player only for the row at indexitem. Other rows keep
		// whatever the expanded or collapsed branch below sets.
		if (null != mp) {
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
			} else if (!mp.isPlaying() && position == indexitem) {// 缓冲
				// Spinner while preparing. Once isLoading is false and nothing plays, the row
				// shows the paused icon and an empty ring.
				if (isLoading) {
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
		// Only the expanded row gets clickable buttons and listeners. Clickability is switched off
		// again in the else branch when a row collapses.
		if (position == currentPosition) {
			holder.linearLayout.setVisibility(View.VISIBLE);
			holder.bt_ring.setClickable(true);
			holder.bt_download.setClickable(true);
			holder.bt_collection.setClickable(true);
			holder.bt_share.setClickable(true);
			// 底部按钮
			urltag = position;
			String downloadMp3Url = list.get(urltag).auditionUrl.replace("//", "@").replace("/", "&");
			String imgUrls = list.get(urltag).imageUrl.replace("//", "@").replace("/", "&");
			holder.bt_ring.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					urltag = position;
					showDialog(list.get(urltag).auditionUrl, list.get(urltag).name);
				}
			});
			holder.bt_download.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					urltag = position;
					String downurl = list.get(urltag).auditionUrl.replace("//", "@").replace("/", "&");
					String imageurl = list.get(urltag).imageUrl.replace("//", "@").replace("/", "&");
					if(SPUtils.getBoolean(getActivity(), "isVivo", false)){
						downMusic(list.get(urltag).auditionUrl,"=="+list.get(urltag).count+"="+list.get(urltag).duration+"="+ list.get(urltag).name+"="+ list.get(urltag).singer+"="+list.get(urltag).size+".aac");
					}else
						downMusic(list.get(urltag).auditionUrl,imageurl+"="+downurl+"="+list.get(urltag).count+"="+list.get(urltag).duration+"="+ list.get(urltag).name+"="+ list.get(urltag).singer+"="+list.get(urltag).size+".aac");
				}
			});
			holder.bt_collection.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					urltag = position;
					String downurl = list.get(urltag).auditionUrl.replace("//", "@").replace("/", "&");
					String imageurl = list.get(urltag).imageUrl.replace("//", "@").replace("/", "&");
					// Collection builds the same file name as download, with the same "isVivo"
					// variant.
					if(SPUtils.getBoolean(getActivity(), "isVivo", false)){
						CollectionMusic(list.get(urltag).auditionUrl,"=="+list.get(urltag).count+"="+list.get(urltag).duration+"="+ list.get(urltag).name+"="+ list.get(urltag).singer+"="+list.get(urltag).size+".aac");
					}else
						CollectionMusic(list.get(urltag).auditionUrl,imageurl+"="+downurl+"="+list.get(urltag).count+"="+list.get(urltag).duration+"="+ list.get(urltag).name+"="+ list.get(urltag).singer+"="+list.get(urltag).size+".aac");
				}
			});
			holder.bt_share.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The share params and menu are rebuilt on each tap for the row at urltag. The
					// sheet is then toggled open.
					setupViewpager(list.get(urltag));
					mSweetSheet.toggle();
				}
			});
			holder.classificationdetail_play_pasue.setVisibility(View.VISIBLE);
			holder.relativelayout.setBackgroundColor(colorPublic.Red_Music());
			holder.classificationdetail_iv_img.setAlpha(0.5f);
		} else {
			// Collapsed rows undo everything the expanded branch set, because recycled views may
			// still carry that state.
			holder.classificationdetail_iv_img.setAlpha(1f);
			holder.myLoading.setVisibility(View.INVISIBLE);
			holder.progress.setVisibility(View.INVISIBLE);
			holder.relativelayout.setBackgroundColor(0);
			holder.classificationdetail_play_pasue.setVisibility(View.INVISIBLE);

			holder.linearLayout.setVisibility(View.GONE);
			myAdapter.update();
			// 点击按钮setclickable = false不然响应两次按钮
			holder.bt_ring.setClickable(false);
			holder.bt_download.setClickable(false);
			holder.bt_collection.setClickable(false);
			holder.bt_share.setClickable(false);
		}
	}

	/**
	 * A tap on a new position expands it: currentPosition becomes position - 1, a data index. A
	 * second tap on the same position collapses the row, stops the player and resets positiondate
	 * to 99999. It then resolves the play URL and cache path and, if a row stays expanded, starts
	 * playmusic.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View listView, int position, long arg3) {
		BaseApplication.Currentpagername = "SpecialJoeyYungFragment";
		// Example: first tap on position 3 sets currentPosition 2 and positiondate 3. A second tap
		// on 3 sets currentPosition -1, and the additem step puts positiondate back to 99999, so a
		// third tap on 3 expands it again.
		if (positiondate != position) {
			currentPosition = position - 1;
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
			if (null != mp) {
				mp.stop();
				mp.reset();
			}
		}
		myAdapter.notifyDataSetChanged();
		// Position 0 is treated as the header and size + 1 as a row after the last ringtone. The
		// last one falls back to the final ringtone's URL, and the header uses
		// BaseApplication.notulr.
		if (position != 0) {
			if (position != specialJoeyYungListData.size() + 1) {
				singUrl = specialJoeyYungListData.get(position - 1).auditionUrl;
				nodateSingUrl = specialJoeyYungListData.get(position - 1).auditionUrl;
			} else {
				singUrl = specialJoeyYungListData.get(position - 2).auditionUrl;
			}
		} else {
			singUrl = BaseApplication.notulr;
		}
		int positiontag = position - 1;
		if (position != 0 && position != specialJoeyYungListData.size() + 1) {
			// Data rows cache to "<external storage>/meijieer55Cache/<name>.aac". The header and
			// the row after the last ringtone share one fixed file name.
			BaseApplication.MusicCachePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/meijieer55Cache/" + cacheFileName(specialJoeyYungListData.get(positiontag).name);
		} else {
			BaseApplication.MusicCachePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/meijieer55Cache/" + "jiejiedeshuo" + ".aac";
		}
		File file = new File(BaseApplication.MusicCachePath);
		// The cache flag is cleared so the branches below decide it afresh for this tap.
		BaseApplication.Musiccachetag = "";
		// Creates the cache directory on first use. nodateSingUrl ends up as notulr on both
		// branches.
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
			nodateSingUrl = BaseApplication.notulr;
		} else {
			nodateSingUrl = BaseApplication.notulr;
		}
		// 判断缓存文件是否存在,存在就不需要下载了
		// 判断文件是否完全下载
		if (!file.exists() && position != 0 && position != specialJoeyYungListData.size() + 1) {
			// A zero from checkWork takes the offline branch: no download, a toast, and the "不存在"
			// flag that the timer handler reacts to by collapsing the row.
			if (checkWork() != 0) {
				downCache(specialJoeyYungListData.get(positiontag).auditionUrl, cacheFileName(specialJoeyYungListData.get(positiontag).name));
			} else {
				nodateSingUrl = BaseApplication.notulr;
				BaseApplication.Musiccachetag = "不存在";
				Toast.makeText(context, "网络不可用，请检查网络", Toast.LENGTH_SHORT).show();
			}
		} else {
			// The file already exists, or the tap was on the header or the trailing row.
			BaseApplication.Musiccachetag = BaseApplication.MusicCachePath;
			if (position != 0 && position != specialJoeyYungListData.size() + 1) {
				String SingSize = specialJoeyYungListData.get(positiontag).size;// 走到这里需要判断其大小是否为小于20
				// 找出。的位置索引为
				int dotPosition = SingSize.length();
				for (int i = 0; i < SingSize.length(); i++) {
					char zf_char = '.';
					if (zf_char == SingSize.charAt(i) || !Character.isDigit(SingSize.charAt(i))) {
						dotPosition = i;
						break;
					}
				}
				// Keeps only the digits before the first '.' or other non-digit: "3.52" gives
				// dotPosition 1, liNum 3 and result "3", and "3M" gives "3". size must start with a
				// digit; otherwise result is empty and Integer.valueOf throws NumberFormatException.
				int liNum = SingSize.length() - dotPosition;
				String result = SingSize.substring(0, SingSize.length() - liNum);
				int last = Integer.valueOf(result);
				// Example: size "3.52" gives 3, below 20, so the cached file is deleted and
				// downloaded again. Size "25.1" gives 25, and the existing file is played from
				// cache.
				if (last < 20) {
					file.delete();
					downCache(specialJoeyYungListData.get(positiontag).auditionUrl, cacheFileName(specialJoeyYungListData.get(positiontag).name));
				} else {
					BaseApplication.MusicCachePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/meijieer55Cache/"
							+ cacheFileName(specialJoeyYungListData.get(positiontag).name);
					BaseApplication.Musiccachetag = "存在";
				}
			} else {
				// For the header and the trailing row, the flag says a cache file exists even
				// though its path is fixed and was not checked here.
				BaseApplication.MusicCachePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/meijieer55Cache/" + "没有的存在" + ".aac";
				Log.i(tag, "1");
				BaseApplication.Musiccachetag = "存在";
			}
		}
		// A collapse leaves currentPosition at -1, and so does a tap on the header (position 0 -
		// 1). In both cases nothing is played.
		if (currentPosition != -1) {
			playmusic(positiontag);
		}
	}

	/**
	 * Swaps the platform file separator for '_' so a name cannot create subdirectories. For
	 * example, "a/b" becomes "a_b.aac", and a null name becomes "null.aac".
	 */
	private static String cacheFileName(String name) {
		return String.valueOf(name).replace(File.separatorChar, '_') + ".aac";
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	/**
	 * Unregisters from EventBus and stops the timer. Resetting the app-wide flag to -999 lets the
	 * next fragment's processData schedule a new timer. Pending ticks are removed and the shared
	 * player is stopped so playback does not continue after this screen.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
			BaseApplication.handle_time_baseFragmenttag = -999;
		}
		handler.removeMessages(1);
		if (null != mp) {
			mp.stop();
			mp.reset();
		}
	}

	/**
	 * Plays the data row positiontag from the source chosen in onItemClick. If the player is idle
	 * it prepares that source. If something is playing it stops first and, while a row is
	 * expanded, prepares the new source, which switches tracks.
	 */
	private void playmusic(final int positiontag) {
		// 1.如果当前播放监听器里面的音乐没有播放并且点击的音乐和播放的music是同一个音乐的话，就播放
		if (!mp.isPlaying()) {
			// Passing mp here also records the player in the adapter before preparing.
			myAdapter.passIsLoading(positiontag, true,mp);
			// 2.先暂停播放器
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
			}
			mp.setOnPreparedListener(new OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					myAdapter.passIsLoading(positiontag, false);
					mp.start();
					myAdapter.passMediaPlayer(mp,positiontag);
				}
			});
		} else {
			// Stops the running track before loading the next one. stop then reset returns the
			// player to its idle state, where setDataSource is allowed.
			mp.stop();
			mp.reset();
			myAdapter.update();
			// The only caller checks currentPosition first, so this branch runs when it is called
			// from onItemClick.
			if (currentPosition != -1) {
				// 点击事件，是为了获取加载条的条目
				myAdapter.passIsLoading(positiontag, true);
				// 3.将目标音乐资源的播放路径放进去 (目标路径，要播放音乐的路径)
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
				mp.setOnPreparedListener(new OnPreparedListener() {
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

	/**
	 * Caches one row's views so recycled rows skip findViewById. The tag set in getView holds it.
	 */
	public static class ViewHolder {
		public NetworkImageView classificationdetail_iv_img;
		public TextView classificationdetail_tv_Singer_date;
		public TextView classificationdetail_tv_Song_information;
		public ImageView classificationdetail_play_pasue;
		private CircleProgress progress;
		private RelativeLayout relativelayout;
		public LinearLayout linearLayout;
		public CustomView myLoading;
		public Button bt_ring;
		public Button bt_download;
		public Button bt_collection;
		public Button bt_share;
		private ImageView imageView;
		private AnimationDrawable animationDrawable;
	}

	/**
	 * Reloads the list only while nothing has loaded yet (progress_show 0). The dialog is
	 * dismissed 200 ms later from a new thread, whether it was shown or not.
	 */
	public void onEvent(SpecialfragmentMSG msg1) {
		progressDialog = new ProgressDialoginfo(context);
		progressDialog.setMessage("拼命加载中...");
		if (progress_show == 0) {
			progressDialog.show();
			getData(BaseApplication.Base51bellUrl + "specialList/" + BaseApplication.Specialpager + ".do", true);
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
	 * Delivered by EventBus to this fragment's onEvent(ListenToAllMSG) handler.
	 */
	public void onEvent(ListenToAllMSG listenMsg) {
		if (!mp.isPlaying() && !specialJoeyYungListData.isEmpty()) {
			// Position 1 is the first ringtone, since 0 is the header. The call acts like a tap on
			// that row and is skipped while anything is playing or no ringtone is loaded.
			onItemClick(lv_item_Ringtone, layout_roll_view, 1, 1);
		}
	}

	/**
	 * Builds share params from one ringtone: image, name as title, singer as text, and a share URL
	 * made from its id. Every platform uses them except the position 5 item, which gets its own
	 * params. It also creates the platform objects and the SweetSheet menu that dispatches a
	 * chosen item.
	 */
	private void setupViewpager(final BaseData bean) {
		ShareSDK.initSDK(context);
		mShareParams = new ShareParams();
		mShareParams.setImageUrl(bean.imageUrl);
		mShareParams.setTitle(bean.name);
		mShareParams.setText(bean.singer + "\n\r为你的手机换一首铃声吧");
		mShareParams.setUrl("http://api.host.example/crt/shareRt/" + bean.id + ".do");
		mShareParams.setTitleUrl("http://api.host.example/crt/shareRt/" + bean.id + ".do");
		mShareParams.setUrl("http://api.host.example/crt/shareRt/" + bean.id + ".do");
		mShareParams.setSite("示例应用");
		mShareParams.setSiteUrl("http://api.host.example/crt/shareRt/" + bean.id + ".do");
		// Share type 4 is set on both the common params and, further down, the separate params for
		// mWechat.
		mShareParams.setShareType(4);
		mListener = new PlatformActionListener() {
			@Override
			public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
				// Every completed share except menu item 2 (mShortMessage) starts the reward flow
				// at request(100). Errors and cancels are ignored.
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
		// The sheet is attached to mLayout and dims the rest of the screen to 0.5 while open.
		mSweetSheet = new SweetSheet(mLayout);
		mSweetSheet.setMenuList(R.menu.menu_sweet);
		mSweetSheet.setDelegate(new ViewPagerDelegate());
		mSweetSheet.setBackgroundEffect(new DimEffect(0.5f));
		mSweetSheet.setOnMenuItemClickListener(new OnMenuItemClickListener() {
			public boolean onItemClick(int position, MenuEntity menuEntity1) {
				clickPosition = position;
				// Menu positions 0 to 5 map to mWechatMoments, mWeibo, mShortMessage, mQq1, mQzone
				// and mWechat. Items 0, 1, 3 and 5 first check for an installed client and return
				// false with a toast if it is missing.
				if (position == 0) {
					if (!mWechatMoments.isClientValid()) {
						Toast.makeText(context, "未安装微信朋友圈", Toast.LENGTH_SHORT).show();
						return false;
					}
					mWechatMoments.setPlatformActionListener(mListener);
					mWechatMoments.share(mShareParams);// 执行图文分享
				} else if (position == 1) {
					if (!mWeibo.isClientValid()) {
						Toast.makeText(context, "未安装新浪微博客户端", Toast.LENGTH_SHORT).show();
						return false;
					}
					mWeibo.setPlatformActionListener(mListener);
					mWeibo.share(mShareParams);// 执行图文分享
				} else if (position == 2) {
					mShortMessage.setPlatformActionListener(mListener);
					mShortMessage.share(mShareParams);// 执行图文分享
				} else if (position == 3) {
					if (!mQq1.isClientValid()) {
						Toast.makeText(context, "未安装QQ", Toast.LENGTH_SHORT).show();
						return false;
					}
					mQq1.setPlatformActionListener(mListener);
					mQq1.share(mShareParams);// 执行图文分享
				} else if (position == 4) {
					mQzone.setPlatformActionListener(mListener);
					mQzone.share(mShareParams);// 执行图文分享
				} else if (position == 5) {
					if (!mWechat.isClientValid()) {
						Toast.makeText(context, "未安装微信客户端", Toast.LENGTH_SHORT).show();
						return false;
					}
					mWechat.setPlatformActionListener(mListener);
					// mWechat shares with fresh params that carry only title, text, URL, image and
					// share type, without the title URL and site fields of mShareParams.
					ShareParams weiXinSp = new ShareParams();
					weiXinSp.setTitle(bean.name);
					weiXinSp.setText(bean.singer + "\n\r为你的手机换一首铃声吧");
					weiXinSp.setUrl("http://api.host.example/crt/shareRt/" + bean.id + ".do");
					weiXinSp.setImageUrl(bean.imageUrl);
					mShareParams.setShareType(4);
					weiXinSp.setShareType(4);
					mWechat.share(weiXinSp);// 执行图文分享
				}
				return true;
			}
		});
	}

	/**
	 * Two chained GET calls to userShare.do with the phone number from RingManager. Case 100
	 * (frequency 0) stores the dialog's icon, content and title and, on msgCode 0, calls case 101.
	 * Case 101 (frequency 1) opens DialogActivity with those stored fields, so 101 depends on 100
	 * having run first. Failures are ignored.
	 */
	private void request(final int flag) {
		switch (flag) {
		case 100:
			String url = "http://api.host.example/crt/userShare.do" + "?phone=" + mManager.getPhoneNum() + "&frequency=" + 0;
			mUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// A body without both "content" and "title" is treated as a plain success and
					// only shows a toast.
					if (responseInfo.result.contains("content") && responseInfo.result.contains("title")) {
						JSONObject json = null;
						try {
							json = new JSONObject(responseInfo.result);
							int msgCode = json.getInt("msgCode");
							JSONObject body = json.getJSONObject("body");
							mIconUrl = body.getString("icoUrl");
							mContent = body.getString("content");
							mTitle = body.getString("title");
							// The fields are stored before this check, so they hold the latest
							// values even when msgCode is not 0.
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
			String addUrl = "http://api.host.example/crt/userShare.do" + "?phone=" + mManager.getPhoneNum() + "&frequency=" + 1;
			mUtils.send(HttpRequest.HttpMethod.GET, addUrl, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					JSONObject json = null;
					try {
						json = new JSONObject(responseInfo.result);
						int isSuccess = json.getInt("msgCode");
						// DialogActivity is started from context with the icon, content and title
						// saved by case 100.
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
		default:
			break;
		}
	}

	/**
	 * Supplies placeholder titles after a short delay. It holds the fragment through a
	 * WeakReference so a pending task does not keep a detached fragment alive.
	 */
	private static class AsyncLoadSomething extends AsyncTask<Void, Void, String[]> {
		private final static String TAG = "AsyncLoadSomething";
		final WeakReference<SpecialJoeyYungFragment> weakFragment;

		public AsyncLoadSomething(SpecialJoeyYungFragment fragment) {
			weakFragment = new WeakReference<>(fragment);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Hides the list and shows the overlay while loading. Each step runs only for a view
			// that is already set.
			SpecialJoeyYungFragment audioFragment = weakFragment.get();
			if (audioFragment.lv_item_Ringtone != null) {
				audioFragment.lv_item_Ringtone.setVisibility(View.INVISIBLE);
			}

			if (audioFragment.mContentOverlay != null) {
				audioFragment.mContentOverlay.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected String[] doInBackground(Void... params) {
			try {
				// The 100 ms sleep runs on the background thread, then 24 identical placeholder
				// titles are returned.
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return new String[]{"Placeholder", "Placeholder", "Placeholder", "Placeholder", "Placeholder",
					"Placeholder", "Placeholder", "Placeholder", "Placeholder", "Placeholder", "Placeholder", "Placeholder",
					"Placeholder", "Placeholder", "Placeholder", "Placeholder", "Placeholder", "Placeholder", "Placeholder",
					"Placeholder", "Placeholder", "Placeholder", "Placeholder", "Placeholder"};
		}

		@Override
		protected void onPostExecute(String[] data) {
			super.onPostExecute(data);
			SpecialJoeyYungFragment audioFragment = weakFragment.get();
			// The fragment may have been collected while the task ran. In that case nothing is
			// shown.
			if (audioFragment == null) {
				Log.d(TAG, "Skipping.., because there is no fragment anymore.");
				return;
			}
			if (audioFragment.mContentOverlay != null) {
				audioFragment.mContentOverlay.setVisibility(View.GONE);
			}
			// Hides the overlay and hands the titles to setListViewTitles, which installs the
			// adapter if the list view already exists.
			audioFragment.setListViewTitles(data);
		}
	}

}
