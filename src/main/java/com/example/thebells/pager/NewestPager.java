/*
 * Shows a paged list of the newest ringtones fetched with GET requests, keeps the first page's
 * JSON in SharedPreferences, and plays previews through the player shared by the whole
 * application. initView binds the views; initData chooses the cached JSON or a network request;
 * getData fetches page `page`; processData parses it into newestDataList and binds MyAdapter. A
 * 500 ms timer posts to `handler` to redraw the progress ring. onItemClick expands a row and picks
 * a cached file or the audition URL to prepare, while MyAdapter.getView calls
 * newestHolder_fillData_oclick to draw each row and wire its ring, download, collect and share
 * buttons. Much of the state is shared through static BaseApplication fields such as
 * Currentpagername, Musiccachetag, MusicCachePath and newestpageritem.
 */
package com.example.thebells.pager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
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
import com.example.thebells.base.BasePager;
import com.example.thebells.bean.NewestBean;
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
import com.example.thebells.view.AutoListView.OnLoadListener;
import com.example.thebells.view.AutoListView.OnRefreshListener;
import com.example.thebells.view.ProgressDialoginfo;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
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
 * 	数据来源	本地+网络
 * 	服务器连接请求方式	采用get方式
 * */

public class NewestPager extends BasePager implements OnItemClickListener,
		OnRefreshListener, OnLoadListener {
	/**
	 * Log tag, and also the page name that the handlers compare against
	 * BaseApplication.Currentpagername.
	 */
	protected static final String tag = "NewestPager";

	@ViewInject(R.id.lv_item_newest)
	private AutoListView lv_item_newest;

	@ViewInject(R.id.refresh_newest_view)
	private RelativeLayout mLayout_Bg;

	@ViewInject(R.id.iv_newestshow_noresult)
	private ImageView iv_newestshow_noresult;
	@ViewInject(R.id.rl_newest_show_noresult)
	private RelativeLayout rl_newest_show_noresult;
	/**
	 * Found by hand in initView rather than injected. processData shows it once more than three
	 * pages are loaded, and getView shows or hides it by row position.
	 */
	private Button newest_top_btn;

	/**
	 * Counts the pages processed so far, which is also the index of the next page to request.
	 * processData increments it and onRefresh resets it to 0. For example, after two pages the
	 * next request ends in "newest/2.do".
	 */
	private int page;// 页数
	private String url; // 网络地址
	private String moreUrl; // 更多数据的网络地址
	/**
	 * Set in onItemClick. When the player falls back to the network, it uses singUrl whenever the
	 * two references differ and nodateSingUrl otherwise.
	 */
	private String nodateSingUrl;
	private String singUrl;//  用来保存歌曲试听接口
	private ColorPublic colorPublic;
	/**
	 * positiondate holds the list position of the last tapped row, and 99999 means no row is
	 * selected. additem is 1 between calls; the handlers step it to 2 and reset it at once.
	 */
	private int positiondate;
	private int additem;
	/**
	 * The single MediaPlayer held by BaseApplication. Stopping or resetting it here also affects
	 * any other screen that uses it.
	 */
	private MediaPlayer mp;
	private NewestBean newestDataBean;
	private List<NewestBean.NewestData> newestDataList = new ArrayList<NewestBean.NewestData>();

	private MyAdapter myAdapter;
	/**
	 * The holder that getView bound last. newestHolder_fillData_oclick draws through this field,
	 * which during getView is the same object as its viewHolder argument.
	 */
	private ViewHolder holder;
	/**
	 * Data index of the expanded row, or -1 for none. It is the list position minus one, because
	 * list position 0 and position size+1 are not data rows.
	 */
	private int currentPosition = -1;
	private HttpUtils mUtils;
	private RingManager mManager;
	private String mContent;
	private String mTitle;

	private String mIconUrl;

	private List<String> list = new ArrayList<String>();
	/**
	 * Data index whose action buttons are in use. Binding the expanded row sets it, and so does
	 * each button click.
	 */
	private int urltag;

	private SimpleDateFormat simpleDateFormat;
	/**
	 * Runs every 500 ms once the timer in processData has started. It redraws rows so the progress
	 * ring of the playing item keeps moving.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 1:

				// While audio plays and this pager owns playback, every tick redraws so the ring
				// follows getCurrentPosition.
				if (mp.isPlaying()&&BaseApplication.Currentpagername.equals("NewestPager"))

				{
					myAdapter.notifyDataSetChanged();
				} else if (!mp.isPlaying()&&BaseApplication.Currentpagername.equals("NewestPager"))
				{
					Log.i(tag, "暂停的存在");
					myAdapter.notifyDataSetChanged();
					BaseApplication.Currentpagername="暂停的存在";
				}else if(BaseApplication.Musiccachetag.equals("不存在")){
					
					currentPosition=-1;
					positiondate = currentPosition+1;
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

	};

	private SweetSheet mSweetSheet;
	/**
	 * Receives the delayed messages from loadData. what 0 ends a pull-to-refresh and what 1 ends a
	 * load-more.
	 */
	private Handler handlernewest = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				lv_item_newest.onRefreshComplete();
				
				// 删除sharedPreferences
				String result_delete = "";
				SharedPreferencesUtil.saveStringData(context, HMApi.NEWEST,
						result_delete);// 保存到SP	
				
				BaseApplication.newestpageritem=2;

				break;

			case 1:
				lv_item_newest.onLoadComplete();

				// While the base URL still equals this marker value, guidegetBaseUrl is called
				// with getBaseurl, both inherited from BasePager.
				if(BaseApplication.Base51bellUrl.equals("jiejiedeshuo")){
					guidegetBaseUrl(getBaseurl);
				}
				
				// processData sets this flag to false when a response is 100 characters or
				// shorter, which it treats as the end of the data.
				if(BaseApplication.NewestRefreshSuccess==false){
					
					Toast.makeText(context, "没有更多数据了", Toast.LENGTH_SHORT).show();
					lv_item_newest.notinfo();
					
				}
				
				// The adapter is created lazily, because no page may have been processed yet when
				// the first load completes.
				if (myAdapter == null) {
					myAdapter = new MyAdapter(newestDataList, context);
					lv_item_newest.setAdapter(myAdapter);
				} else {
					myAdapter.notifyDataSetChanged();
				}
				break;
			}
		}

	};
	private Platform mQzone;
	private Platform mWechat;
	private Platform mQq1;
	private Platform mWechatMoments;
	private Platform mShortMessage;
	private PlatformActionListener mListener;
	private Platform mWeibo;
	private int clickPosition;
	private ShareParams mShareParams;

	/**
	 * Starts with no row selected (positiondate 99999) and page 0, and takes the player shared by
	 * the application.
	 */
	public NewestPager(Context context) {

		super(context);

		this.context = context;

		page = 0;
		url = HMApi.BASE_URL + "newest/";
		moreUrl = "";
		nodateSingUrl="";
		singUrl="";
		colorPublic = new ColorPublic();
		positiondate =99999;
		additem=1;
		mp = BaseApplication.mPlayer;

	}

	/**
	 * Inflates the layout, injects the annotated fields, and registers this pager for refresh,
	 * load-more and item clicks.
	 */
	@Override
	public View initView() {
		
		// 初始化UI
		view = View.inflate(context, R.layout.frag_item_newest, null);
		ViewUtils.inject(this, view);

		lv_item_newest.setOnRefreshListener(this);
		lv_item_newest.setOnItemClickListener(this);
		lv_item_newest.setOnLoadListener(this);
		
		newest_top_btn = (Button) view.findViewById(R.id.newest_top_btn);
		
		// Jumps back to the first row and hides itself until scrolling or paging shows it again.
		newest_top_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				lv_item_newest.setSelection(0);
				
				newest_top_btn.setVisibility(View.GONE);
				
			}
		});

		return view;
	}

	/**
	 * newestpageritem works as a small state value: 0 means nothing is loaded yet, 1 means a page
	 * has been shown, and 2 means a refresh just cleared the cache. Cached JSON is used only in
	 * state 0. States 2 and 0, or an empty list, trigger a network fetch. State 1 with rows
	 * already present does nothing.
	 */
	@Override
	public void initData() {
		// 初始化数据

		mUtils = new HttpUtils();
		mManager = new RingManager(context);
		lv_item_newest.RemovefootView();
		lv_item_newest.AddfootView();

		// 获取之前保存的
		String result = SharedPreferencesUtil.getStringData(context,
				HMApi.NEWEST, "");
		// Parsing the cached JSON moves to state 1 first, so that returning to this pager does not
		// parse the cache a second time.
		if (!TextUtils.isEmpty(result)&&BaseApplication.newestpageritem==0) {
			BaseApplication.newestpageritem=1;
			processData(result, true);

		} else {
	
			if(BaseApplication.newestpageritem==2){
				getData(url, true);
				
			}else if(BaseApplication.newestpageritem==0 || newestDataList.isEmpty()){
				getData(url, true);
				
			}
		}
		
	}

	/**
	 * The request address comes from BaseApplication.Base51bellUrl and the current page, for
	 * example "<base>newest/0.do" for the first page. isRefresh is passed on to processData.
	 */
	private void getData(String url, final boolean isRefresh) {
		super.requestData(HttpMethod.GET, BaseApplication.Base51bellUrl+"newest/" + page +".do", null,
				new RequestCallBack<String>() {

					// 请求数据成功
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						
						// A successful response sets the shared flags before parsing. processData
						// may set NewestRefreshSuccess back to false if the body is too short.
						BaseApplication.NewestRefreshSuccess=true;
						
						BaseApplication.NewestHttpSuccess=true;
						
						BaseApplication.newestpageritem=1;

						// 保存当前页面，存取到SP
						if (page == 0) {
							SharedPreferencesUtil.saveStringData(context,
									HMApi.NEWEST, responseInfo.result);
						}

						Log.i(tag, "刷新的数据:" + responseInfo.result);

						processData(responseInfo.result, isRefresh);
					}

					// 请求数据失败
					@Override
					public void onFailure(HttpException error, String msg) {
						// A failure on the first page replaces the list with the no-result image.
						// Tapping that image retries with a progress dialog, while failures on
						// later pages change nothing on screen.
						BaseApplication.NewestHttpSuccess=false;
						
						if(page == 0){
							lv_item_newest.setVisibility(View.GONE);
							rl_newest_show_noresult.setVisibility(View.VISIBLE);
							iv_newestshow_noresult
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									progressDialog = new ProgressDialoginfo(context);
									progressDialog.setMessage("拼命加载中...");
									progressDialog.show();
									if(BaseApplication.Base51bellUrl.equals("jiejiedeshuo")){
										guidegetBaseUrl(getBaseurl);
									}
									
									Log.i("请求链接是", BaseApplication.Base51bellUrl+"newest/" + page +".do");
									getData(BaseApplication.Base51bellUrl+"newest/", true);

									// The dialog is dismissed from a background thread 200 ms
									// after the tap, whether or not the retry has finished.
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
	 * Increments page before parsing. A JSON syntax error undoes the increment and returns before
	 * the adapter or timer is touched. A body of 100 characters or fewer is not parsed, but page
	 * still advances.
	 */
	private void processData(String result, boolean isRefresh) {
		page++;
		// 组装数据并显示
		if (result.length()>100) {
			try {
				newestDataBean = GsonUtils.json2Bean(result, NewestBean.class);
			} catch (JsonSyntaxException e) {
				page--;
				return;
			}
			// Rows are appended only when isRefresh is true; every call in this class passes true.
			if (newestDataBean.body.size() > 0 && isRefresh) {
				newestDataList.addAll(newestDataBean.body);
			}
		}else{
			BaseApplication.NewestRefreshSuccess=false;
			Log.i(tag, "没有更多的数据了");
		
		}

		// page equals 1 right after the first page, so a list hidden by an earlier failure becomes
		// visible again.
		if (page == 1) {
			lv_item_newest.setVisibility(View.VISIBLE);
			rl_newest_show_noresult.setVisibility(View.GONE);
		}
		// From the fourth processed page onward, the scroll-to-top button appears.
		if(page>3){
			
			newest_top_btn.setVisibility(View.VISIBLE);
			
		}
		
		if (myAdapter == null) {
			myAdapter = new MyAdapter(newestDataList, context);
			lv_item_newest.setAdapter(myAdapter);
		} else {
			myAdapter.notifyDataSetChanged();
		}
	
		// mTimerTask is always null at the check, so a new task is built on every call. The static
		// handle_time_newesttag lets only the first call (while it is -999) start a Timer, which
		// ticks every 500 ms after a 500 ms delay.
		Timer timer = null;
		TimerTask mTimerTask = null;
		if (mTimerTask == null) {
			mTimerTask = new TimerTask() {

				@Override
				public void run() {
					handler.sendEmptyMessage(1);

				}
			};
		}
		if(BaseApplication.handle_time_newesttag==-999){
			timer = new Timer();
			timer.schedule(mTimerTask, 500, 500);

			BaseApplication.handle_time_newesttag=1;

		}
		
	}

	/**
	 * Draws one row and wires its clicks. indexitem and isLoading are the adapter's record of
	 * which row is loading or playing. A row equal to indexitem shows the progress ring while
	 * playing, the spinner while loading, or a reset ring once stopped.
	 */
	public void newestHolder_fillData_oclick(final List<NewestBean.NewestData> list,final
			ViewHolder viewHolder, final  int position,final int indexitem,MediaPlayer mediaPlayer,
			Boolean isLoading) {

		holder.newest_iv_img.setImageUrl(list.get(position).imageUrl,
				imageLoader);
		holder.newest_tv_Singer_date.setText(list.get(position).name + " - "
				+ list.get(position).singer);

		holder.newest_tv_Song_information.setText(list.get(position).duration
				+ "  |  " + list.get(position).size + "  |  "
				+ list.get(position).count);
				
			if (mediaPlayer!=null) {
				if (mediaPlayer.isPlaying()&&position == indexitem) {
					if (mediaPlayer.isPlaying()) {
                    	BaseApplication.Currentpagername="NewestPager";
						// The ring's maximum is the track duration and its value is the player's
						// current position, both in the player's milliseconds.
						holder.progress.passValue(mp.getDuration());
						holder.progress.setMainProgress(mp.getCurrentPosition());

						holder.progress.setVisibility(View.VISIBLE);
						holder.play_pasue
								.setImageResource(R.drawable.list_icon_play_2x);
						holder.play_pasue.setVisibility(View.VISIBLE);
						holder.myLoading.setVisibility(View.INVISIBLE);
					}
					
				} else if (!mediaPlayer.isPlaying()&&position == indexitem) {
					if (isLoading) {
						
						Log.i(tag, "缓存时间");
						holder.progress.setVisibility(View.INVISIBLE);

						holder.play_pasue.setVisibility(View.INVISIBLE);
						holder.myLoading.setVisibility(View.VISIBLE);
					
					} else {
						Log.i(tag, "没有缓存");
						holder.progress.setMainProgress(0);
						holder.myLoading.setVisibility(View.INVISIBLE);
						holder.play_pasue
								.setImageResource(R.drawable.pasue_button_2x);
						myAdapter.update();
						holder.progress.setVisibility(View.VISIBLE);
						holder.play_pasue.setVisibility(View.VISIBLE);

					}

				}
			}
			
			//当我点击当条item
         	holder.relativelayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The cache path uses the name of the row at indexitem. Positions past the data
				// use a fixed marker file name.
				if(position>=newestDataList.size()){
					BaseApplication.MusicCachePath = Environment.getExternalStorageDirectory()
							.getAbsolutePath()
							+ "/meijieer55Cache/" + "jiejiedeshuo" + ".aac";
					
				}else {
					BaseApplication.MusicCachePath = Environment.getExternalStorageDirectory()
							.getAbsolutePath()
							+ "/meijieer55Cache/" + cacheFileName(newestDataList.get(indexitem).name) + ".aac";
					
				}
				if (!mp.isPlaying()&&currentPosition == position) 
				{

					myAdapter.passIsLoading(indexitem, true);
					if (mp != null) {
						Log.i(tag, "开始");
						viewHolder.play_pasue
								.setImageResource(R.drawable.pasue_button_2x);
						mp.stop();
						mp.reset();
						// Checks the disk again: "存在" when the cached file exists, otherwise an
						// empty tag, which sends the player to the URLs below.
						BaseApplication.Musiccachetag=new File(BaseApplication.MusicCachePath).exists()?"存在":"";
					}
					try {
						if(BaseApplication.Musiccachetag.equals("存在")){
							mp.setDataSource(BaseApplication.MusicCachePath);
							viewHolder.play_pasue
							.setImageResource(R.drawable.list_icon_play_2x);
							viewHolder.play_pasue.setVisibility(View.VISIBLE);
						}else{
						// After onItemClick, nodateSingUrl holds BaseApplication.notulr. So the
						// audition URL in singUrl is chosen unless both fields refer to the same
						// String object.
						if(nodateSingUrl!=singUrl){
							
							mp.setDataSource(singUrl);
						}else{
							mp.setDataSource(nodateSingUrl);
						
						}
						}

						mp.prepareAsync();

					} catch (Exception e) {
						e.printStackTrace();
						myAdapter.passIsLoading(indexitem, false);
						Toast.makeText(context, "播放失败", Toast.LENGTH_SHORT).show();
					}
					
					// The listener is attached after prepareAsync. When preparation finishes, it
					// clears the loading state, starts playback and records this row as the one
					// playing.
					mp.setOnPreparedListener(new OnPreparedListener() {
						
						@Override
						public void onPrepared(MediaPlayer mp) {
							
							myAdapter.passIsLoading(indexitem, false);
							mp.start();
							myAdapter.passMediaPlayer(mp, indexitem);
						
						}
					});
				
				}else if(mp.isPlaying()&&currentPosition == position)
				{
					if(mp!=null){
					viewHolder.play_pasue
					.setImageResource(R.drawable.pasue_button_2x);
					mp.stop();
					mp.reset();
					
					myAdapter.update();
					
					}
				
				}
				
			}
		});
			
		// The expanded row shows its action panel, enables the four buttons, gets the highlight
		// color and a dimmed cover image. Collapsed rows undo all of this in the else branch.
		if (position == currentPosition) {
			holder.linearLayout.setVisibility(View.VISIBLE);
			
			holder.bt_ring.setClickable(true);
			holder.bt_download.setClickable(true);
			holder.bt_collection.setClickable(true);
			holder.bt_share.setClickable(true);
			
			 urltag = position;
			String downurl =  list.get(urltag).auditionUrl.replace("//", "@").replace("/", "&");
					
			String imageurl =  list.get(urltag).imageUrl.replace("//", "@").replace("/", "&");
			holder.bt_ring.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					 urltag = position;
					
					showDialog(list.get(urltag).auditionUrl,list.get(urltag).name);

				}
			});

			holder.bt_download.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
			
					 urltag = position;
						String downurl =  list.get(urltag).auditionUrl.replace("//", "@").replace("/", "&");
								
						String imageurl =  list.get(urltag).imageUrl.replace("//", "@").replace("/", "&");

						// The file name lists the fields in order: image, audio URL, count,
						// duration, name, singer, size, and ".aac". With isVivo set, the first two
						// are left empty, so the name starts with "==".
						if (SPUtils.getBoolean(context, "isVivo",false )) {
							
						downMusic(list.get(urltag).auditionUrl, "=="+list.get(urltag).count+"="+list.get(urltag).duration+"="+ list.get(urltag).name + "=" +list.get(urltag).singer + "=" + list.get(urltag).size + ".aac");
					}else{
					
						downMusic(list.get(urltag).auditionUrl, imageurl+"="+downurl + "="+ list.get(urltag).count +"="+ list.get(urltag).duration + "=" + list.get(urltag).name + "=" 
								+ list.get(urltag).singer + "=" + list.get(urltag).size + ".aac");
					}
					
				}
			});

			holder.bt_collection.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					
					 urltag = position;
						String downurl =  list.get(urltag).auditionUrl.replace("//", "@").replace("/", "&");
								
						String imageurl =  list.get(urltag).imageUrl.replace("//", "@").replace("/", "&");

						if (SPUtils.getBoolean(context, "isVivo",false )) {
							
							CollectionMusic(list.get(urltag).auditionUrl, "=="+list.get(urltag).count+"=" + list.get(urltag).duration + "=" + list.get(urltag).name + "=" 
									+ list.get(urltag).singer + "=" + list.get(urltag).size + ".aac");
						
					}else{
						
						CollectionMusic(list.get(urltag).auditionUrl, imageurl+"="+downurl + "="+ list.get(urltag).count +"=" + list.get(urltag).duration + "=" + list.get(urltag).name + "=" 
								+ list.get(urltag).singer + "=" + list.get(urltag).size + ".aac");
						
					}
				}
			});

			// Shares the row at urltag, which was last set when this expanded row was bound or
			// when one of its buttons was clicked.
			holder.bt_share.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				
					setupViewpager(list.get(urltag));
					mSweetSheet.toggle();
					
				}
			});
			
			 holder.play_pasue
			 .setVisibility(View.VISIBLE);
			 
			 holder.relativelayout.setBackgroundColor(colorPublic.Red_Music());
			 holder.newest_iv_img.setAlpha(0.5f);

		} else {
		    
		   holder.newest_iv_img.setAlpha(1.0f);
			holder.myLoading.setVisibility(View.INVISIBLE);
			
			holder.progress.setVisibility(View.INVISIBLE);

			holder.relativelayout.setBackgroundColor(0);
			holder.play_pasue
					.setVisibility(View.INVISIBLE);
			holder.linearLayout.setVisibility(View.GONE);
			myAdapter.update();
			holder.bt_ring.setClickable(false);
			holder.bt_download.setClickable(false);
			holder.bt_collection.setClickable(false);
			holder.bt_share.setClickable(false);
	
		}

	}

	/**
	 * Caches the views of one list row. getView stores it as the row view's tag and reuses it when
	 * the view is recycled.
	 */
	public static class ViewHolder {
		
		private CircleProgress progress;
		public LinearLayout linearLayout;
		
		public Button bt_collection;
         
		public  Button bt_share;
		public  Button bt_download;
		public  Button bt_ring;
		private RelativeLayout relativelayout;
		public NetworkImageView newest_iv_img;
		public TextView newest_tv_Singer_date;
		public TextView newest_tv_Song_information;
		public ImageView play_pasue;
		public CustomView myLoading;

	}

	/**
	 * Keeps one loading flag and one row index for the whole list, so only one row at a time is
	 * drawn as loading or playing.
	 */
	class MyAdapter extends HMAdapter<NewestBean.NewestData> {

		private boolean isLoading;
		private int indexitem;

		public MyAdapter(List<NewestBean.NewestData> list, Context context) {
			super(list, context);
		}

		/**
		 * Only the row index is recorded; then every visible row is redrawn.
		 */
		public void passMediaPlayer(MediaPlayer itemmp, int singposition) {
			indexitem = singposition;
			
			notifyDataSetChanged();
			
		}

		@Override
		public void update() {
			notifyDataSetChanged();
		}

		/**
		 * Both overloads set the same two fields and redraw. The player argument of the
		 * three-argument form is not read.
		 */
		public void passIsLoading(int indexitem, boolean isLoading) {
			this.indexitem = indexitem;
			this.isLoading = isLoading;
			notifyDataSetChanged();
		}

		public void passIsLoading(int indexitem, boolean isLoading, MediaPlayer itemmp) {
			
			this.indexitem = indexitem;
			this.isLoading = isLoading;
			notifyDataSetChanged();
			
		}

		/**
		 * Inflates a row and its holder only when no recycled view is given. It then defers all
		 * drawing to newestHolder_fillData_oclick.
		 */
		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.layout_newest_item, null);
				holder = new ViewHolder();
				holder.newest_iv_img = (NetworkImageView) convertView
						.findViewById(R.id.newest_iv_img);
				holder.newest_tv_Singer_date = (TextView) convertView
						.findViewById(R.id.newest_tv_Singer_date);
				holder.newest_tv_Song_information = (TextView) convertView
						.findViewById(R.id.newest_tv_Song_information);
				holder.play_pasue = (ImageView) convertView
						.findViewById(R.id.newest_list_iv2);
				holder.progress = (CircleProgress) convertView
						.findViewById(R.id.roundBar1);
				
				holder.relativelayout = (RelativeLayout) convertView
						.findViewById(R.id.play_relativelayout);
				holder.myLoading = (CustomView) convertView
						.findViewById(R.id.Loading_progressBar);
				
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
	   // The scroll-to-top button follows the row being drawn: it shows once rows past index 40
	   // are rendered and hides again for rows 40 and below.
	   if(position>40){
		   
		   newest_top_btn.setVisibility(View.VISIBLE);
	   }else{
		   
		   newest_top_btn.setVisibility(View.GONE);
		   
	   }
			newestHolder_fillData_oclick(list, holder, position, indexitem, mp,
					isLoading);

			return convertView;
		}

	}

	// 当item点击的时候
	@Override
	public void onItemClick(AdapterView<?> parent, View itemview,
			final int position, long id) {
		BaseApplication.Currentpagername="NewestPager";
		Log.i(tag, "点击tag的存在");
		// Tapping a new row selects it, and tapping the same row again deselects it. For example,
		// a first tap on position 5 sets currentPosition 4 and positiondate 5. A second tap sets
		// currentPosition -1 and positiondate 99999, so a third tap selects the row again.
		if (positiondate != position) {

			// 标记当前的item
			currentPosition = position -1;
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

		// 刷新listview的适配器
		myAdapter.notifyDataSetChanged();

		Log.i(tag, position + "");

		// Data rows take their audition URL. Position 0 and position size+1 are not data rows and
		// use BaseApplication.notulr.
		if(position!=0){
			if(position!=newestDataList.size()+1){
				
				singUrl=newestDataList.get(position-1).auditionUrl;
				nodateSingUrl=newestDataList.get(position-1).auditionUrl;
				
			}else if(position==newestDataList.size()+1){
				singUrl=BaseApplication.notulr;
				
			}
			
		}else{
			singUrl=BaseApplication.notulr;
			
		}
		// Data index of the tapped row, one less than its list position.
		int positiontag=position-1;
		// A song named "a/b" is cached as "a_b.aac" under meijieer55Cache on external storage.
		// Non-data positions use a fixed marker name.
		if(position==0||position==newestDataList.size()+1){
			BaseApplication.MusicCachePath = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ "/meijieer55Cache/" + "jiejiedeshuo" + ".aac";
		}else {
			BaseApplication.MusicCachePath = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ "/meijieer55Cache/" + cacheFileName(newestDataList.get(positiontag).name) + ".aac";
		}
		// 判断这个文件是否存在,存在使用本地的，不存在使用网络
		File file = new File(BaseApplication.MusicCachePath);
		// Clears the tag before deciding. The cache directory is created if missing, and
		// nodateSingUrl becomes notulr in both branches.
		BaseApplication.Musiccachetag="";
		if (!file.getParentFile().exists()) {

			file.getParentFile().mkdirs();
			
			nodateSingUrl=BaseApplication.notulr;

		} else {
			
			nodateSingUrl=BaseApplication.notulr;

		}

		// No cached file for a data row: when checkWork reports a network, the song is downloaded
		// into the cache and Musiccachetag stays empty, so this play streams from singUrl. Without
		// a network, the tag "不存在" makes the timer handler collapse the selection.
		if (!file.exists()&&position!=0&&position!=newestDataList.size()+1) {
			
			if (checkWork() != 0) {

				downCache(newestDataList.get(positiontag).auditionUrl, cacheFileName(newestDataList
						.get(positiontag).name) + ".aac");
				
			}else{
				
				nodateSingUrl=BaseApplication.notulr;
				BaseApplication.Musiccachetag="不存在";
				Toast.makeText(context, "网络不可用，请检查网络", Toast.LENGTH_SHORT).show();
				
			}

		} else if(position!=0&&position!=newestDataList.size()+1) {
			// The tag briefly holds the path, which never equals "存在". If the size check below
			// deletes the file, playback therefore streams from the network.
			BaseApplication.Musiccachetag=	BaseApplication.MusicCachePath;
			
			String SingSize = newestDataList.get(positiontag).size;
	     	int dotIndex = 0;
	     	char zf_char = '.';
	     	
	     	// The size string is read up to its first '.'. "12.5" becomes 12, so the cache is
	     	// deleted and downloaded again; "25.6" becomes 25 and is kept. With no dot, the prefix
	     	// is empty, parsing fails, and MAX_VALUE keeps the file.
	     	for (int i = 0; i < SingSize.length(); i++) {
				if (zf_char == SingSize.charAt(i)) {
					dotIndex = i;
				    break;
				}
			}
	     	int suffixLength = SingSize.length() - dotIndex;
	     	String SingSizedate = SingSize.substring(0, SingSize.length() - suffixLength);
	     	int data;
	     	try {
	     		data = Integer.valueOf(SingSizedate);
	     	} catch (NumberFormatException e) {
	     		data = Integer.MAX_VALUE;
	     	}
	     	if(data<20){
	     		file.delete();
	     		
	     		downCache(newestDataList.get(positiontag).auditionUrl, cacheFileName(newestDataList
	     				.get(positiontag).name) + ".aac");
	     		
	     	}else{
	     		
	     		BaseApplication.MusicCachePath = Environment.getExternalStorageDirectory()
	     				.getAbsolutePath()
	     				+ "/meijieer55Cache/" + cacheFileName(newestDataList.get(positiontag).name) + ".aac";
	     		
	     		BaseApplication.Musiccachetag="存在";
	     	}
		}else{
			
			BaseApplication.MusicCachePath = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ "/meijieer55Cache/" +"没有的存在" + ".aac";
         
			   Log.i(tag, "1");
			   BaseApplication.Musiccachetag="存在";
			   
		}
		
		// Player idle with a row selected: mark the row as loading, reset the player and prepare
		// the chosen source asynchronously. A failure while setting the source clears the loading
		// state and shows a toast.
		if (!mp.isPlaying()&&currentPosition != -1) {
			myAdapter.passIsLoading(positiontag, true, mp);
			// 判断播放器不为空
			if (mp != null) {

				mp.stop();
				mp.reset();

			}
			try {
				 if(BaseApplication.Musiccachetag.equals("存在")){
					 mp.setDataSource(BaseApplication.MusicCachePath);
				}else{
				if(nodateSingUrl!=singUrl){
					
					mp.setDataSource(singUrl);
				}else{
					mp.setDataSource(nodateSingUrl);
				
				}
				}
				
				mp.prepareAsync();

			} catch (Exception e) {
				e.printStackTrace();
				myAdapter.passIsLoading(positiontag, false);
				Toast.makeText(context, "播放失败", Toast.LENGTH_SHORT).show();
			}

			mp.setOnPreparedListener(new OnPreparedListener() {
				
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
					if(BaseApplication.Musiccachetag.equals("存在")){
						mp.setDataSource(BaseApplication.MusicCachePath);
				}else{
				if(nodateSingUrl!=singUrl){
					
					mp.setDataSource(singUrl);
				}else{
					mp.setDataSource(nodateSingUrl);
				
				}
				}
								mp.prepareAsync();

				} catch (Exception e) {
					e.printStackTrace();
					myAdapter.passIsLoading(positiontag, false);
					Toast.makeText(context, "播放失败", Toast.LENGTH_SHORT).show();
				}

			  mp.setOnPreparedListener(new OnPreparedListener() {
					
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
	 * String.valueOf turns a null name into "null", and both kinds of slash become '_', so the
	 * name cannot add path levels.
	 */
	private static String cacheFileName(String name) {
		return String.valueOf(name).replace('/', '_').replace('\\', '_');
	}

	/**
	 * Formats the current time as year-month-day hour:minute:second in the default locale.
	 */
	private String getTime() {
		simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date();
		return simpleDateFormat.format(date);

	}

	// 刷新模块
	@Override
	public void onRefresh() {
		loadData(0);
		
		page = 0;
		newestDataList.clear();
		getData(url,true);
		lv_item_newest.notinfo();

	}

	// 加载更多数据
	@Override
	public void onLoad() {
		
		loadData(1);
		getData(moreUrl,true);
		
		if(BaseApplication.NewestRefreshSuccess==false){
			lv_item_newest.notinfo();
			
		}
		
	}

	/**
	 * Sleeps 700 ms on a new thread, then posts `what` to handlernewest. The list callbacks
	 * therefore run on the thread whose Looper that Handler was bound to when this pager was
	 * built.
	 */
	private void loadData(final int what) {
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
	 * Scrolls smoothly on API level 8 and above, and jumps directly on older versions.
	 */
	private void setListViewPos(int pos) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			lv_item_newest.smoothScrollToPosition(pos);
		} else {
			lv_item_newest.setSelection(pos);
		}
	}
	
	/**
	 * Rebuilds the share parameters, platform handles and menu sheet each time Share is clicked.
	 * The link is built from data.id. A completed share triggers request(100), except from menu
	 * slot 2.
	 */
	private void setupViewpager(final NewestBean.NewestData data) {

		ShareSDK.initSDK(context);

		mShareParams = new ShareParams();

		mShareParams.setImageUrl(data.imageUrl);
		mShareParams.setTitle(data.name);
		mShareParams.setText(data.singer+"\n\r"+"为你的手机换一首铃声吧");
		
		mShareParams.setUrl("http://api.ringtones.example/crt/shareRt/"+data.id+".do");
		
		mShareParams.setTitleUrl("http://api.ringtones.example/crt/shareRt/"+data.id+".do");
		mShareParams.setUrl("http://api.ringtones.example/crt/shareRt/"+data.id+".do");
		
		mShareParams.setSite("51铃声馆");
		mShareParams.setSiteUrl("http://api.ringtones.example/crt/shareRt/"+data.id+".do");
		mShareParams.setShareType(Platform.SHARE_WEBPAGE);
		mListener = new PlatformActionListener() {
			@Override
			public void onError(Platform platform, int i, Throwable throwable) {

			}

			@Override
			public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

				//通过两次请求获取最新的数据
				if (clickPosition != 2) {
					request(100);
				}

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
		
		mSweetSheet = new SweetSheet(mLayout_Bg);
		
		// 设置数据源
		mSweetSheet.setMenuList(R.menu.menu_sweet);
		// 根据设置不同的Delegate 来显示不同的模式.
		mSweetSheet.setDelegate(new ViewPagerDelegate());

		// 设置背景变暗效果
		mSweetSheet.setBackgroundEffect(new DimEffect(0.5f));

		mSweetSheet
				.setOnMenuItemClickListener(new SweetSheet.OnMenuItemClickListener() {
			@Override
			public boolean onItemClick(int position, MenuEntity menuEntity1) {
				boolean result = false;

				clickPosition = position;
				if (position == 0) {
					if (!mWechatMoments.isClientValid()) {
						Toast.makeText(context, "未安装微信朋友圈", Toast.LENGTH_SHORT).show();
						return result;
					}
					// 跳转朋友圈
					mWechatMoments.setPlatformActionListener(mListener); // 设置分享事件回调
					mWechatMoments.share(mShareParams);
				} else if (position == 1) {
					if (!mWeibo.isClientValid()) {
						Toast.makeText(context, "未安装新浪微博客户端", Toast.LENGTH_SHORT).show();
						return result;
					}
					// 新浪微博分享
					mWeibo.setPlatformActionListener(mListener); // 设置分享事件回调
					mWeibo.share(mShareParams);

				} else if (position == 2) {

					mShortMessage.setPlatformActionListener(mListener); // 设置分享事件回调
					mShortMessage.share(mShareParams);

				} else if (position == 3) {

					if (!mQq1.isClientValid()) {
						Toast.makeText(context, "未安装QQ", Toast.LENGTH_SHORT).show();
						return result;
					}

					mQq1.setPlatformActionListener(mListener); // 设置分享事件回调

					mQq1.share(mShareParams);

				} else if (position == 4) {

					// QQ空间分享
					mQzone.setPlatformActionListener(mListener); // 设置分享事件回调
					mQzone.share(mShareParams);

				} else if (position == 5) {
					if (!mWechat.isClientValid()) {
						Toast.makeText(context, "未安装微信客户端", Toast.LENGTH_SHORT).show();
						return result;
					}
					mWechat.setPlatformActionListener(mListener); // 设置分享事件回调
					// The Wechat slot sends its own parameter object, which carries only a title,
					// text, URL, image and share type.
					Platform.ShareParams weiXinSp = new Platform.ShareParams();
					weiXinSp.setTitle(data.name);
					weiXinSp.setText(data.singer+"\n\r"+"为你的手机换一首铃声吧");
					weiXinSp.setUrl("http://api.ringtones.example/crt/shareRt/"+data.id+".do");
					weiXinSp.setImageUrl(data.imageUrl);
					mShareParams.setShareType(Platform.SHARE_WEBPAGE);
					weiXinSp.setShareType(Platform.SHARE_WEBPAGE);

					mWechat.share(weiXinSp);

				}

				return true;

}

		});
	}

	/**
	 * Flag 100 sends the share with frequency 0 for the phone number from RingManager. A reply
	 * containing "content" and "title" fills the dialog fields and, with msgCode 0, sends flag
	 * 101. Any other reply just shows a toast.
	 */
	private void request(int flag) {
		switch (flag) {
			case 100:
				String url = "http://api.ringtones.example/crt/userShare.do?phone=" + mManager.getPhoneNum() + "&frequency=" + 0;
				mUtils.send(HttpMethod.GET, url, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (responseInfo.result.contains("content") && responseInfo.result.contains("title")) {
							try {
								JSONObject json = new JSONObject(responseInfo.result);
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

			// Flag 101 repeats the call with frequency 1. If msgCode is 0, it opens DialogActivity
			// with the icon, content and title saved by flag 100. Request failures are silently
			// ignored.
			case 101:
				String addUrl = "http://api.ringtones.example/crt/userShare.do?phone=" + mManager.getPhoneNum() + "&frequency=" + 1;
				mUtils.send(HttpMethod.GET, addUrl, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							int isSuccess = json.getInt("msgCode");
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
