/*
 * Shows a paged list of the newest ringtones inside a parallax scroll view and plays a row's
 * audition audio through the shared player mp. initData first fills newestDataList from a cached
 * JSON response. getData then fetches the current page, and processData parses each reply and
 * appends its rows for MyAdapter to render. A Timer, started once while a static flag allows it,
 * posts message 1 every 500 ms so the list redraws and the playing row's progress advances.
 * onItemClick and the row's play area track the expanded row and give loading state and the
 * prepared player to the adapter.
 */
package com.example.thebells.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.thebells.adapter.HMAdapter;
import com.example.thebells.application.BaseApplication;
import com.example.thebells.base.BaseFragment;
import com.example.thebells.bean.NewestBean;
import com.example.thebells.bean.NewestBean.NewestData;
import com.example.thebells.interfaceviewtog.Viewsetbadge;
import com.example.thebells.mediaplay.CircleProgress;
import com.example.thebells.mediaplay.CustomView;
import com.example.thebells.pager.details.ListViewForScrollView;
import com.example.thebells.pager.details.ParallaxScrollView;
import com.example.thebells.settingBellDialog.SetRingDialogActivity;
import com.example.thebells.util.ColorPublic;
import com.example.thebells.util.GsonUtils;
import com.example.thebells.util.HMApi;
import com.example.thebells.util.SharedPreferencesUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.syralio.thebells.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import de.greenrobot.event.EventBus;

public class PagerFragment extends BaseFragment
implements OnClickListener, OnItemClickListener{

	ImageView iv_pause_start;
	private BitmapUtils bitmapUtils;
	private View layout_roll_view;
	/**
	 * Index of the next page to request: getData increments it after each successful reply, and
	 * initData wraps it to 0 once it reaches 10.
	 */
	private int page;
	private String url;
	private ImageView backgroundView;
	/**
	 * Shared by all getView calls; each call reassigns it from a new or recycled row, so it only
	 * holds that row's views during the current call.
	 */
	private ViewHolder holder;
	private MyAdapter myAdapter;
	private List<String> imageUrlList = new ArrayList<String>();
	private List<String> titleList = new ArrayList<String>();
	private List<View> viewList = new ArrayList<View>();
	/**
	 * Rows from the cache and from network replies, given to MyAdapter when it is constructed;
	 * rows added here appear after notifyDataSetChanged.
	 */
	private List<NewestData> newestDataList = new ArrayList<NewestData>();
	private List<String> idList = new ArrayList<String>();
	private LinearLayout titleLayout;
	private TextView textView;
	private ParallaxScrollView parallaxScrollView;
	private String moreUrl;
	private NewestBean newestDataBean;// 记录最新页面中的一级数据
	@ViewInject(R.id.Scroll_listView)
	private ListViewForScrollView Scroll_listView;
	private SimpleDateFormat simpleDateFormat;
	private int itemSize;
	protected static final String tag = "NewestPager";
	private Handler mHandler;
	
	
	private String IDS = "ids";
	
	private static int refreshCnt = 0;
	private CircleProgress mCircleProgressBar1;
	private int start = 0;
	private int playposition;
	private int tagmedia = 0;
	/**
	 * 99999 means no row is remembered as last tapped; onItemClick compares each tapped position
	 * against this value.
	 */
	private int positiondate;//记录每次点击的position
	private int additem;//计算点击的次数
	/**
	 * The one expanded row whose action buttons and highlight getView draws, or -1 when every row
	 * is collapsed.
	 */
	private int currentPosition = -1;//记录当前的position值
	private ImageView animation_icon;
	private Viewsetbadge mBridge;
	private String singUrl;//播放音乐的url地址
	private int mSingleChoiceID = -1;
	private List<String> list = new ArrayList<String>();
	private Runnable run_play;
	private FragmentManager pagetFManager;
	private SetRingDialogActivity setRingDialogActivity;
	private View layout_detailed_lvbuttom;
	private ColorPublic colorPublic;
	private int urltag;
	File file1;
	/**
	 * Number of rows that initData appended from the cache; the first network reply removes that
	 * many rows from the tail before it adds its own.
	 */
	private int cachedCount;
	/**
	 * Set only when processData starts the repeating refresh, and cancelled in onDestroy.
	 */
	private Timer refreshTimer;

	/**
	 * Only switches the header button between two images; playback does not depend on it.
	 */
	boolean flag = true;

	// 定时刷新列表
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				myAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Registering here and unregistering in onPause keeps event delivery limited to the time
		// the fragment is resumed.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.detailed_fragment, container, false);
		itemSize=0;
		// 相关的参数初始化
		bitmapUtils = new BitmapUtils(context);
		page = 0;// 用来标识当前条目加载第几页
		url = "http://www.ringtones.example:/r/newest/" + page + ".do";
		moreUrl = "";
		mHandler = new Handler();
		// Starts with no remembered row, so the first tap on any row expands it.
		positiondate = 99999;
		
		additem = 1;
		// init must run before addListener, because addListener sets listeners on
		// parallaxScrollView, which init finds in the inflated view.
		init(rootView);
		addListener();
		colorPublic = new ColorPublic();
		return rootView;
	}

/**
 * 对事件进行监听.
 */
	private void addListener() {
		// 透明度渐变的监听
		parallaxScrollView.setOnTranslateListener(new ParallaxScrollView.OnTranslateListener() {

			@Override
			public void onTranslate(int percent) {
				// Negative percents are clamped to 0, and only values up to 75 change the title
				// bar. For example, 30 gives alpha 255 * 0.4 = 102, and anything above 75 leaves
				// the last alpha in place.
				if (percent < 0) {
					percent = 0;
				}
				if (percent <= 75) {
					ColorDrawable drawable = new ColorDrawable(getResources().getColor(R.color.light_blue));
					int alpha = (int) (255 * (percent / 75.0f));
					drawable.setAlpha(alpha);
					/* 为了实现真正的透明度渐变,一定要把透明度为0的背景去掉，否则透明度依旧设置不上去 */
					titleLayout.setBackgroundDrawable(null);
					titleLayout.setBackgroundDrawable(drawable);
				}
			}
		});

		parallaxScrollView.setOnSwipeListener(new ParallaxScrollView.OnSwipeListener() {
			@Override
			public void onSwipeUp() {
			}

			@Override
			public void onSwiping(float percent) {

			}
		});

	}
	/**
	 * 初始化并一些图片在item上的加载.
	 * @param rootView
	 */
	@SuppressLint("NewApi") 
	private void init(View rootView) {
		titleLayout = (LinearLayout) rootView.findViewById(R.id.home_title);
		parallaxScrollView = (ParallaxScrollView) rootView.findViewById(cn.sharesdk.R.id.scrollView);
		Scroll_listView = (ListViewForScrollView) rootView.findViewById(R.id.Scroll_listView);
		
		// The footer goes in before setAdapter, as older ListView versions require. Positions from
		// newestDataList.size() upward are therefore the footer, and onItemClick ignores them.
		layout_detailed_lvbuttom = View.inflate(context, R.layout.layout_detailed_lvbuttom, null);
		Scroll_listView.addFooterView(layout_detailed_lvbuttom);
		
		Scroll_listView.setOnItemClickListener(this);

		// myAdapter is a field, so a recreated view reuses the existing adapter and only refreshes
		// it.
		if (myAdapter == null) {
			myAdapter = new MyAdapter(newestDataList, context);
			Scroll_listView.setAdapter(myAdapter);
		} else {
			myAdapter.notifyDataSetChanged();
		}

		parallaxScrollView.smoothScrollTo(0, 0);
		animation_icon = (ImageView) rootView.findViewById(R.id.animation_icon);
		animation_icon.setOnClickListener(this);
		backgroundView = (ImageView) rootView.findViewById(R.id.animation_iv1);

		parallaxScrollView.setVerticalScrollBarEnabled(false);
		parallaxScrollView.setVerticalFadingEdgeEnabled(false);
		parallaxScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// Hands the background image to the scroll view, which moves it as a parallax layer while
		// the content scrolls.
		parallaxScrollView.setParallaxView(backgroundView);
		parallaxScrollView.requestChildFocus(null, null);
		iv_pause_start = (ImageView) rootView.findViewById(R.id.iv_pause_start);
		iv_pause_start.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (flag) {
					iv_pause_start.setImageResource(R.drawable.list_icon_break_2x);

					flag = false;
				} else {
					iv_pause_start.setImageResource(R.drawable.list_icon_break_2x_play);

					flag = true;
				}
			}
		});
	}
/**
 * 销毁Fragment的生命周期,也用于音乐播放的销毁
 * 包括是否在播放页面的判断
 */
	@Override
	public void onDestroy() {
		// The player is stopped and reset only if it is currently playing.
		if (null != mp&&mp.isPlaying()) {
			mp.stop();
			mp.reset();
		}
		// Cancelling the timer, dropping any queued message 1 and setting the static flag back to
		// -999 lets a later processData start a new timer.
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
			handler.removeMessages(1);
			BaseApplication.handle_time_baseFragmenttag=-999;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Handles taps on animation_icon by leaving this fragment through the back stack.
		getFragmentManager().popBackStack();
	}

	@Override
	public void initData() {
		// Paging runs through 0 to 9, then starts again at 0.
		if (page >= 10) {
			page = 0;
			Log.i(tag, "切換RadioGroup后的pager" + page);
		}
		// 从缓存中找是否含有数据
		String result = SharedPreferencesUtil.getStringData(context, HMApi.NEWEST, "");

		// The cached response fills the list before the network reply arrives. The reply then
		// replaces the cached rows.
		if (!TextUtils.isEmpty(result)) {
			Log.i(tag, "切換RadioGroup后的pager1");
			// The count is the growth of the list. For example, 0 rows before and a cached reply
			// of 20 rows gives cachedCount 20.
			int before = newestDataList.size();
			processData(result, true);
			cachedCount = newestDataList.size() - before;
		}
		Log.i(tag, "切換RadioGroup后的pager2");

		getData(url, true);
	}
	/**
	 * 是否为刷新动作 
	 * @param url
	 * @param isRefresh
	 */
	private void getData(String url, final boolean isRefresh) {
		// The request path joins HMApi.NEWEST, the current page and ".do"; page 3, for example,
		// requests HMApi.NEWEST + "3.do".
		fragmentrequestData(HttpRequest.HttpMethod.GET, HMApi.NEWEST + page + ".do", null, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				Log.i(tag, responseInfo.result);
				// 只缓存10页的数据
				if (page <= 9) {
					// Each save overwrites the same key, so the cache keeps only the latest reply
					// that was received while page was at most 9.
					SharedPreferencesUtil.saveStringData(context, HMApi.NEWEST, responseInfo.result);
				}
				// page advances before processData runs, so processData checks its page < 10 limit
				// against the next page number.
				page++;
				if (cachedCount > 0) {
					// Clears the tail rows that came from the cache. With 20 rows, all cached,
					// subList(0, 20) is emptied and the reply's rows then fill the list on their
					// own.
					newestDataList.subList(newestDataList.size() - cachedCount, newestDataList.size()).clear();
					cachedCount = 0;
					myAdapter.notifyDataSetChanged();
				}
				processData(responseInfo.result, isRefresh);
				Log.i(tag, "刷新的页数:" + page);
				moreUrl = HMApi.NEWEST + page + ".do";

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A failure only logs; page does not advance, so the next call asks for the same
				// page again.
				Log.i(tag, HMApi.NEWEST + page + ".do");

			}

		});
	}
/**
 * 处理数据流
 * @param result
 * @param isRefresh
 */
	private void processData(String result, boolean isRefresh) {

		// Rows are parsed and appended only while page is below 10.
		if (page < 10) {
			if (page <= 2) {
				Log.i(tag, "切換RadioGroup后的pager3");
			}
			Log.i(tag, "切換result" + result);
			newestDataBean = GsonUtils.json2Bean(result, NewestBean.class);
			// A reply with an empty body leaves the list and the adapter unchanged.
			if (newestDataBean.body.size() > 0) {

				newestDataList.addAll(newestDataBean.body);
				itemSize=newestDataList.size();
				if (myAdapter == null) {
					myAdapter = new MyAdapter(newestDataList, context);
					Scroll_listView.setAdapter(myAdapter);
				} else {
					myAdapter.notifyDataSetChanged();
				}

			}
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
		// The static flag lets the repeating refresh start only once until the fragment is
		// destroyed, however often processData runs. After a 500 ms delay it posts message 1 every 500 ms.
		if (BaseApplication.handle_time_baseFragmenttag==-999) {
			Timer timer = new Timer();
			timer.schedule(mTimerTask, 500, 500);
			refreshTimer = timer;
			// Any value other than -999 blocks further timers until onDestroy resets the flag.
			BaseApplication.handle_time_baseFragmenttag=1;
		}
	}

	/**
	 * One holder per inflated row, kept as the row's tag so recycled rows skip the findViewById
	 * lookups.
	 */
	public static class ViewHolder {

		public ImageView iv_img,play_pasue;
		public TextView tv_Song_information, tv_Singer_date;
		private RelativeLayout relativelayout;
		private CircleProgress progress;
		private AnimationDrawable animationDrawable;
		private ImageView imageView;
		public LinearLayout linearLayout;
		public CustomView myLoading;
		public Button bt_ring,bt_download,bt_collection,bt_share;
	}

	@Override
	public View initView() {
		return null;
	}

	@Override
	public boolean onBackPressed() {
		return true;
	}

	/**
	 * Renders NewestData rows. indexitem, mediaPlayer and isLoading record which row is loading or
	 * playing, and each setter calls notifyDataSetChanged so getView redraws with the new state.
	 */
	class MyAdapter extends HMAdapter<NewestData> {
public MyAdapter(List<NewestData> list, Context context) {
	super(list, context);
}
private int palytag = 1;
//判断播放的歌曲
private MediaPlayer mediaPlayer;
private int indexitem;
private boolean isLoading;
/**
 * Called from onPrepared after the player has started, so the given row is drawn with its progress
 * ring.
 */
public void passMediaPlayer(MediaPlayer itemmp,int singposition){
	
	mediaPlayer=itemmp;
	indexitem=singposition;
	notifyDataSetChanged();
}
@Override
public void update(){
notifyDataSetChanged();	
}
/**
 * isLoading is true from prepareAsync until onPrepared or a failure, and the row at position shows
 * the loading spinner while it holds.
 */
public void passIsLoading(int position,boolean isLoading){
	indexitem=position;
	this.isLoading=isLoading;
	notifyDataSetChanged();
}
public void passIsLoading(int position,boolean isLoading,MediaPlayer itemmp){
	indexitem=position;
	mediaPlayer=itemmp;
	this.isLoading=isLoading;
	notifyDataSetChanged();
}
	@SuppressLint("NewApi") 
	@Override
	public View getView(final int position,View convertView, ViewGroup parent) {
		// Builds the views and holder only for a new row; a recycled row reuses the holder stored
		// in its tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.layout_newest_item, null);
			holder = new ViewHolder();
			holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
			holder.tv_Singer_date = (TextView) convertView.findViewById(R.id.tv_Singer_date);
			holder.tv_Song_information = (TextView) convertView.findViewById(R.id.tv_Song_information);
			holder.play_pasue = (ImageView) convertView.findViewById(R.id.list_iv2);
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

		bitmapUtils.display(holder.iv_img, list.get(position).imageUrl);
		holder.tv_Singer_date.setText(list.get(position).name+" - "+list.get(position).singer);
		holder.tv_Song_information.setText(list.get(position).duration+"  |  "+list.get(position).size+"  |  "+list.get(position).count);
		//listview进行点击其中的按钮联动
		holder.relativelayout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
					// While the player is playing or no row is expanded, a tap stops it. Otherwise
					// the tap loads this row's audition URL, and playback begins in onPrepared.
					if (mp.isPlaying()||currentPosition==-1) {
						mp.stop();
						mp.reset();
					}else{
						// MediaPlayer accepts setDataSource only in the idle state, so it is
						// stopped and reset first.
						if (mp != null) {
							mp.stop();
							mp.reset();
						}
						try {
							mp.setDataSource(list.get(position).auditionUrl);
							// prepareAsync returns at once; start happens later, in the
							// OnPreparedListener.
							mp.prepareAsync();
						} catch (Exception e) {
							e.printStackTrace();
						}
						mp.setOnPreparedListener(new OnPreparedListener() {
							@Override
							public void onPrepared(MediaPlayer mp) {
								mp.start();
								//有新的mp加入
								myAdapter.passMediaPlayer(mp, position);
								
							}

						});
					}
			}
		});
			//判断是否在播放
			Log.i(tag,"判断的位置是："+position);
			Log.i(tag,"判断的当前currentPosition是："+currentPosition);
				// mediaPlayer stays null until the adapter is given a player, so until then no row
				// draws progress or a loading state.
				if (mediaPlayer!=null) {
					
				
				// The playing row gets the player's duration as the maximum and its current
				// position as progress; the 500 ms timer redraws it, so the ring advances.
				if (mediaPlayer.isPlaying()&&position==indexitem) {
					holder.progress.passValue(mp.getDuration());
					holder.progress.setMainProgress(mp.getCurrentPosition());
					holder.progress.setVisibility(View.VISIBLE);
					holder.play_pasue.setImageResource(R.drawable.list_icon_play_2x);
					holder.play_pasue.setVisibility(View.VISIBLE);
					holder.myLoading.setVisibility(View.INVISIBLE);
				}else if(!mediaPlayer.isPlaying()&&position==indexitem){
					// The same row shows the spinner while loading. Otherwise it shows the paused
					// icon with progress 0.
					if (isLoading) {
						holder.progress.setVisibility(View.INVISIBLE);
						holder.play_pasue.setVisibility(View.INVISIBLE);
						holder.myLoading.setVisibility(View.VISIBLE);
					}else{
						holder.progress.setMainProgress(0);
						holder.myLoading.setVisibility(View.INVISIBLE);
						holder.play_pasue.setImageResource(R.drawable.pasue_button_2x);
						holder.progress.setVisibility(View.VISIBLE);
						holder.play_pasue.setVisibility(View.VISIBLE);
					}
				}
				}
				// The expanded row shows the action panel with clickable buttons. Every other row
				// is reset in the else branch, because recycled views may still carry the expanded
				// state.
				if (position==currentPosition) {
					//扩展布局显示
					holder.linearLayout.setVisibility(View.VISIBLE);
					holder.bt_ring.setClickable(true);
					holder.bt_download.setClickable(true);
					holder.bt_collection.setClickable(true);
					holder.bt_share.setClickable(true);
					
urltag=position;
String auditionurl=list.get(urltag).auditionUrl.replace("//", "@").replace("/", "&");
String images=list.get(urltag).imageUrl.replace("//", "@").replace("/", "&");
					
					downCache(list.get(urltag).auditionUrl,list.get(urltag).name+".aac");
					
					holder.bt_ring.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							Toast.makeText(context, "设置铃声的存在", Toast.LENGTH_SHORT).show();
							urltag=position;
							showDialog(list.get(urltag).auditionUrl,list.get(urltag).name);
							
						}
						
					});
					holder.bt_download.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							urltag=position;
							String downurl=list.get(urltag).auditionUrl.replace("//", "@").replace("/", "&");
							//进行提示
							Toast.makeText(context, list.get(urltag).name,Toast.LENGTH_SHORT).show();
							
						String	imageurl=list.get(urltag).imageUrl.replace("//", "@").replace("/", "&");
						// The second argument joins image URL, audio URL, count, duration, name,
						// singer and size with "=" and ends with ".aac".
						downMusic(list.get(urltag).auditionUrl,imageurl+"="+
						downurl+"="+		
						list.get(urltag).count+"="+
						list.get(urltag).duration+"="+
						list.get(urltag).name+"="+		
						list.get(urltag).singer+"="+
						list.get(urltag).size+".aac");
						
						}
						
					});
					holder.bt_collection.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							urltag=position;
							String downurl=list.get(urltag).auditionUrl;
							//进行提示
							Toast.makeText(context, list.get(urltag).name,Toast.LENGTH_SHORT).show();
						String	imageurl=list.get(urltag).imageUrl;
							//进行相关的收藏
						BaseApplication.Collection_songinfo_List.add(imageurl+"="+
								downurl+"="+		
								list.get(urltag).count+"="+
								list.get(urltag).duration+"="+
								list.get(urltag).name+"="+		
								list.get(urltag).singer+"="+
								list.get(urltag).size+".aac");
							Toast.makeText(context,"收藏成功的存在",Toast.LENGTH_SHORT).show();
						}
					});
					holder.bt_share.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							Toast.makeText(context,"更对的存在", Toast.LENGTH_SHORT).show();
							
						}
					});
					//设置当前的播放按钮的背景颜色
					holder.play_pasue.setVisibility(View.VISIBLE);
					holder.relativelayout.setBackgroundColor(colorPublic.Red_Music());
					holder.iv_img.setAlpha(0.5f);
					} else {
					// Collapsed rows get full image opacity, a transparent play area, and hidden
					// spinner, progress, play icon and action panel.
					holder.iv_img.setAlpha(1.0f);
					holder.myLoading.setVisibility(View.INVISIBLE);
					holder.progress.setVisibility(View.INVISIBLE);
					// set background for relativelayout
					holder.relativelayout.setBackgroundColor(0);
					holder.play_pasue.setVisibility(View.INVISIBLE);
					holder.linearLayout.setVisibility(View.GONE);
					holder.bt_ring.setClickable(false);
					holder.bt_download.setClickable(false);
					holder.bt_collection.setClickable(false);
					holder.bt_share.setClickable(false);
				}
		return convertView;
	}
	}
	
	
	/**
	 * 处理音乐的相关事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		// Taps on the footer, or on any position beyond the data, are ignored.
		if (position >= newestDataList.size()) {
			return;
		}
		//对数值进行比较
		if (positiondate!=position) {
			currentPosition=position;
			positiondate=position;
			additem++;
			if (additem==2) {
			additem=1;
			}
		}else{
			currentPosition=-1;
			positiondate=position;
			additem++;
			if (additem==2) {
			positiondate=99999;
			additem=1;
			}
		}
		myAdapter.notifyDataSetChanged();
		singUrl=newestDataList.get(position).auditionUrl;
		//在异步加载完音频后，传入音频，和动画一动的位置
		final int positiontag= 	position;
			// With nothing playing and a row expanded, the row is marked loading and the player is
			// reloaded with that row's audio.
			if (!mp.isPlaying()&&currentPosition!=-1) {
				myAdapter.passIsLoading(positiontag, true,mp);
				if (mp != null) {
					mp.stop();
					mp.reset();
				}
				try {
					mp.setDataSource(singUrl);
					mp.prepareAsync();
				} catch (Exception e) {
					e.printStackTrace();
					// If setDataSource or prepareAsync throws, the loading state is cleared so the
					// spinner hides.
					myAdapter.passIsLoading(positiontag, false);
				}
				mp.setOnPreparedListener(new OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						//对动画也有所处理
						//并且完成动画所
						//默认了只有一首歌在播放
						myAdapter.passIsLoading(positiontag, false);
						
						mp.start();
						myAdapter.passMediaPlayer(mp, positiontag);
					}

				});
			}else{
				// When the player is playing or the row was collapsed, playback stops first. A tap
				// that leaves some row expanded then loads that row's audio; a collapse only
				// redraws.
				mp.stop();
				mp.reset();
				myAdapter.update();
				if (currentPosition!=-1) {
					
					myAdapter.passIsLoading(position, true);
					//当前在播放不要进行重新的设置一首新歌，开始新歌的播放
					//注意前一首音乐顺利结束
					try {
						mp.setDataSource(singUrl);
						mp.prepareAsync();
					} catch (Exception e) {
						e.printStackTrace();
						myAdapter.passIsLoading(positiontag, false);
					}
					mp.setOnPreparedListener(new OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							//对动画也有所处理
							//并且完成动画所
							myAdapter.passIsLoading(positiontag, false);
							
							mp.start();
							myAdapter.passMediaPlayer(mp, positiontag);
						}

					});
					
				}else{
					//对于播放按钮进行相对应的更新状态
					myAdapter.update();
				}
			}
		
	}
}
