/*
 * Shows a paged list of ring-back tones fetched over HTTP, and lets the user preview, buy, send,
 * download and share each tone. Request callbacks pass the raw response through sendMsg with codes
 * 2 (refresh) and 4 (next page), and getMessage parses that response with performData into the
 * shared mData list. Tapping a row expands it and drives the inherited mediaplayer, and the
 * adapter keeps its own player reference, row index and loading flag so it can redraw the progress
 * ring. A successful share runs request(100) and then request(101), which opens a reward dialog.
 */
package com.example.thebells.template.fragment;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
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
import cn.sharesdk.framework.ShareSDK;

import com.android.volley.toolbox.NetworkImageView;
import com.example.thebells.RingBuyActivity;
import com.example.thebells.RingPhoneActivity;
import com.example.thebells.RingSendActivity;
import com.example.thebells.adapter.HMAdapter;
import com.example.thebells.application.BaseApplication;
import com.example.thebells.mediaplay.CircleProgress;
import com.example.thebells.mediaplay.CustomView;
import com.example.thebells.template.act.DialogActivity;
import com.example.thebells.template.base.BaseFragmenet;
import com.example.thebells.template.model.BaseData;
import com.example.thebells.template.model.ColorBellData;
import com.example.thebells.template.utils.SPUtils;
import com.example.thebells.template.utils.ShareSweetUtils;
import com.example.thebells.util.ColorPublic;
import com.example.thebells.util.RingManager;
import com.example.thebells.util.phoneNumUtil;
import com.example.thebells.view.AutoListView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.syralio.thebells.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row positions from the list include a header at index 0, so mData index equals list position
 * minus one throughout this class.
 */
public class JokeFrament extends BaseFragmenet implements  AdapterView.OnItemClickListener, AutoListView.OnRefreshListener, AutoListView.OnLoadListener,View.OnClickListener {
	private AutoListView mListView;
	private RelativeLayout mRelative_nullData;
	private MyListAdapter mAdapter;
	private List<BaseData> mData;
	private MyViewHolder mViewHolder;
	private Button mBtn_top;
	/**
	 * Index of the last page requested; request(0) sets it to 0 and request(1) moves it forward.
	 */
	private int current = 0;
	/**
	 * mData index of the expanded row, or -1 when no row is expanded; getView compares it with
	 * adapter positions.
	 */
	private int currentPosition = -1;
	/**
	 * List position of the last tap (header offset included), or -1; a second tap on the same row
	 * clears it.
	 */
	private int clickPosition = -1;
	private String singeUrl = null;
	private ColorPublic colorUtils;
	private RelativeLayout mRelative_boot;
	private RingManager mManager;
	private String musicCachePath;
	private String mIconUrl;
	/**
	 * Text for the reward dialog, filled by request(100) and read later by request(101).
	 */
	private String mContent;
	private String mTitle;
	@Override
	protected void getMessage(Message msg) {
		switch (msg.what) {
		case 2:// 请求数据
			// A refresh replaces the list, so old rows are cleared even when the new response
			// turns out empty.
			mData.clear();
			ColorBellData data = performData((String)msg.obj);
			// A null result means the response was empty, lacked "musicId" or was not valid JSON,
			// so the footer is removed to stop further paging.
			if (data == null) {
				mListView.onRefreshComplete();
				mAdapter.notifyDataSetChanged();
				mListView.RemovefootView();
			} else {
				mListView.onRefreshComplete();
				mData.addAll(data.body);
				mAdapter.notifyDataSetChanged();
				mListView.setLoadEnable(true);
				mListView.AddfootView();
				mListView.onLoad();

			}
			break;
		case 4: // loadmore 加载更多
			// Next-page results are appended after the existing rows, never replacing them.
			ColorBellData moreData = performData((String)msg.obj);
			// A null page is treated as the end of the data, so the footer is dropped and no more
			// loads are offered.
			if (moreData == null) {
				showToast("没有更多数据");
				mListView.RemovefootView();
			} else {
				BaseApplication.colorbellSuccess = false;
				mListView.colorbelllonLoadComplete();
				if (moreData != null) {
					for (int i = 0; i < moreData.body.size(); i++) {
						mData.add(moreData.body.get(i));
					}
					mAdapter.notifyDataSetChanged();
				}
				mListView.AddfootView();
			}
			break;
		case 5:
			mAdapter.update();
			break;
		default:
			break;
		}
	}

	/**
	 * Replaces both slash kinds with '_' so the name stays a single path component, e.g. "a/b\c"
	 * becomes "a_b_c"; String.valueOf turns a null name into "null".
	 */
	private static String cacheFileName(String name) {
		return String.valueOf(name).replace('/', '_').replace('\\', '_');
	}

	/**
	 * Returns null unless the text is non-empty and mentions "musicId", so error replies and empty
	 * pages parse as "no data" rather than as an empty bean.
	 */
	public ColorBellData performData(String data) {
		ColorBellData bean = null;
		try {
			if(data.length()>0&&data.contains("musicId")){
				Gson gson = new Gson();
	            bean = gson.fromJson(data, ColorBellData.class);
			}
			
			
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return bean;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fm_colorbell_listview;
	}

	@Override
	protected void initView(View view) {
		mListView = (AutoListView) view.findViewById(R.id.lv_item_hottest);
		mBtn_top = (Button) view.findViewById(R.id.hottest_top_btn);
		mRelative_nullData = (RelativeLayout) view.findViewById(R.id.rl_hottest_show_noresult);
		mRelative_boot = (RelativeLayout) view.findViewById(R.id.relative_boot);
	}

	@Override
	protected void initData() {
		if(mManager==null){
			mManager = new RingManager(getActivity());
		}
		colorUtils = new ColorPublic();
		mData = new ArrayList<BaseData>();
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setOnLoadListener(this);
		mBtn_top.setOnClickListener(this);
		mRelative_nullData.setOnClickListener(this);
		// The adapter shares mData itself, so changes made in getMessage appear after
		// notifyDataSetChanged without building a new adapter.
		mAdapter = new MyListAdapter(mData, getActivity());
		mListView.setAdapter(mAdapter);
		// This first refresh also creates mUtils, which the later request flags reuse.
		request(0);
	}

	@Override
	protected void lazyLoad() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The empty-result panel doubles as a retry button after a failed refresh.
		case R.id.rl_hottest_show_noresult:
			request(0);
			break;
		case R.id.hottest_top_btn:
			mListView.setSelection(0);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		// Example: tapping the first song gives position 1, so playPosition and currentPosition
		// are 0 and clickPosition is 1.
		final int playPosition = position - 1;
		// Tapping the row that is already expanded collapses it by resetting both indices to -1,
		// and the else branch below then stops playback.
		if (clickPosition != position) {
			currentPosition = position - 1;
			clickPosition = position;
		} else {
			currentPosition = -1;
			clickPosition = -1;
		}
		mAdapter.notifyDataSetChanged();
		// Skips the header (position 0) and the footer (position mData.size()+1), which have no
		// entry in mData.
		if (position != 0 && position != mData.size() + 1) {
			singeUrl = mData.get(position - 1).crbtListenDir;
			BaseData data = mData.get(position - 1);
			// Each tone is cached as "<musicId>.aac" under basePath; if no such file exists a
			// download starts, and this tap streams from the URL.
			File file = new File(basePath + cacheFileName(data.musicId) + ".aac");
			if (!file.exists()) {
				downCache(data.crbtListenDir, cacheFileName(data.musicId) + ".aac", null);
			}
			// The fresh-start path runs only when nothing is playing and a row was just expanded;
			// every other case goes to the stop-then-restart branch.
			if (!mediaplayer.isPlaying() && currentPosition != -1) {
				mAdapter.passIsLoading(playPosition, true, mediaplayer);
					if (mediaplayer != null) {
						mediaplayer.stop();
						mediaplayer.reset();
					}
					try {
						// A zero-length file (missing or still empty) falls back to the remote
						// listen URL.
						if(file.length()>0){
							mediaplayer.setDataSource(file.getAbsolutePath());
						}else{
							mediaplayer.setDataSource(data.crbtListenDir);
						}
						// Preparation is asynchronous, so the loading spinner stays on until
						// onPrepared clears it and starts playback.
						mediaplayer.prepareAsync();
					} catch (IOException e) {
						e.printStackTrace();
						mAdapter.passIsLoading(playPosition, false);
						showToast("访问失败");
					}
				mediaplayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					
					@Override
					public void onPrepared(MediaPlayer mp) {
						mAdapter.passIsLoading(playPosition, false);
						mediaplayer.start();
						mAdapter.passMediaPlayer(mediaplayer, playPosition);
					}
				});
			}else{
				// Any current playback is stopped and reset first, because setDataSource is only
				// valid on a reset player.
				mediaplayer.stop();
				mediaplayer.reset();
				mAdapter.update();
				
				// clickPosition is -1 only when the same row was tapped twice, so in that case
				// playback stays stopped and the rows are only redrawn.
				if(clickPosition != -1){
					mAdapter.passIsLoading(playPosition, true);
					try {
						if(file.length()>0){
							mediaplayer.setDataSource(file.getAbsolutePath());
						}else{
							mediaplayer.setDataSource(data.crbtListenDir);
						}
						mediaplayer.prepareAsync();
					} catch (IOException e) {
						e.printStackTrace();
						mAdapter.passIsLoading(playPosition, false);
					}
					mediaplayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						
						@Override
						public void onPrepared(MediaPlayer mp) {
							mAdapter.passIsLoading(playPosition, false);
							mediaplayer.start();
							mAdapter.passMediaPlayer(mediaplayer, playPosition);
						}
					});
				}else{
					mAdapter.update();
				}
				
			}
		}
	}

	@Override
	protected void request(int flag) {
		switch (flag) {
		case 0:// 刷新
			// Page 0 of the list; a refresh always restarts from the first page.
			String loadurl = "http://api.bellservice.example/crt/list/2/0.do";
			// Only this branch creates the HttpUtils instance, and flags 1, 100 and 101 reuse it.
			mUtils = new HttpUtils();
			HttpRequest.HttpMethod methodload = HttpRequest.HttpMethod.GET;
			mUtils.send(methodload, loadurl, new RequestCallBack<ColorBellData>() {

				@Override
				public void onSuccess(ResponseInfo<ColorBellData> responseInfo) {
					mListView.setVisibility(View.VISIBLE);
					// A successful response hides the retry panel, and a failure shows it in place
					// of the list.
					mRelative_nullData.setVisibility(View.GONE);
					sendMsg(2, responseInfo.result);
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					mListView.setVisibility(View.GONE);
					mRelative_nullData.setVisibility(View.VISIBLE);
				}
			});
			// The page counter is reset as soon as the request is sent, so the next load-more asks
			// for page 1.
			current = 0;
			break;
		case 1:// 加载更多
			// Pre-increment picks the next page, e.g. current 0 requests "1.do" and leaves current
			// at 1.
			String moreUrl = "http://api.bellservice.example/crt/list/2/" + ++current + ".do";
			HttpRequest.HttpMethod method = HttpRequest.HttpMethod.GET;
			mUtils.send(method, moreUrl, new RequestCallBack<ColorBellData>() {
				@Override
				public void onSuccess(ResponseInfo<ColorBellData> responseInfo) {
					sendMsg(4, responseInfo.result);
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					// Rolls the counter back so the next load-more retries the same page rather
					// than skipping it.
					current--;
					mListView.colorbelllonLoadComplete();
					mListView.AddfootView();
					BaseApplication.colorbellSuccess = false;
					showToast("访问失败");
				}
			});
			break;
		case 100:// 分享后查询奖励
			
			// frequency=0 queries the share reward; the reply is treated as a reward only when it
			// contains both "content" and "title".
			String url = "http://api.bellservice.example/crt/userShare.do?phone="+mManager.getPhoneNum()+"&frequency="+0;
			mUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					if(responseInfo.result.contains("content")&&responseInfo.result.contains("title")){
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							int msgCode = json.getInt("msgCode");
							JSONObject body = json.getJSONObject("body");
							mIconUrl = body.getString("icoUrl");
							mContent = body.getString("content");
							mTitle = body.getString("title");
							// msgCode 0 means a reward is available, so request(101) claims it
							// using the fields stored just above.
							if(msgCode==0){
								request(101);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
						Toast.makeText(getActivity(), "分享成功", Toast.LENGTH_SHORT).show();
					}
					
				}
				@Override
				public void onFailure(HttpException error, String msg) {
				}
			});
			break;
		case 101:// 领取奖励并弹出对话框
			// frequency=1 claims the reward; this request depends on mIconUrl, mContent and mTitle
			// having been set by request(100).
			String addUrl = "http://api.bellservice.example/crt/userShare.do?phone="+mManager.getPhoneNum()+"&frequency="+1;
			mUtils.send(HttpRequest.HttpMethod.GET, addUrl, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						JSONObject json = new JSONObject(responseInfo.result);
						int isSuccess = json.getInt("msgCode");
						if(isSuccess==0){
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
				public void onFailure(HttpException error, String msg) {
				}
			});
			break;
		default:
			break;
		}
	}

	@Override
	public void onLoad() {
		request(1);
	}

	@Override
	public void onRefresh() {
		request(0);
	}
	private class MyListAdapter extends HMAdapter<BaseData> {
		/**
		 * Player whose state the rows reflect, set through passMediaPlayer or the three-argument
		 * passIsLoading.
		 */
		private MediaPlayer mp;
		/**
		 * mData index of the row currently playing or loading; only this row shows playback
		 * widgets.
		 */
		private int indexitem;
		private int palytag = 1;
		/**
		 * True between prepareAsync and onPrepared, so the row shows the spinner in place of the
		 * progress ring.
		 */
		private boolean isLoading;

		public MyListAdapter(List<BaseData> list, Context context) {
			super(list, context);
		}

		/*
		 * 得到MediaPlayer的引用及播放位置
		 */
		public void passMediaPlayer(MediaPlayer itemmp, int singposition) {
			this.mp = itemmp;
			this.indexitem = singposition;
			notifyDataSetChanged();
		}
		
		@Override
		public void update() {
			notifyDataSetChanged();
		}
	
		public void passIsLoading(int position,boolean isLoading){
			this.indexitem = position;
			this.isLoading = isLoading;
			notifyDataSetChanged();
		}
		public void passIsLoading(int position,boolean isLoading,MediaPlayer itemmp){
			this.indexitem = position;
			this.mp = itemmp;
			this.isLoading = isLoading;
			notifyDataSetChanged();
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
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
				mViewHolder=(MyViewHolder) convertView.getTag();
			}
			// The back-to-top button appears once a row past index 30 is drawn and hides again
			// near the top.
			if (position > 30) {
				mBtn_top.setVisibility(View.VISIBLE);
			} else {
				mBtn_top.setVisibility(View.GONE);
			}
			// Image loading failures are only logged, so one bad picture URL cannot break the row.
			try {
				mViewHolder.mCircleView.setImageUrl(mData.get(position).singerPicDir, imageLoader);
			} catch (Exception e) {
				e.printStackTrace();
			}
			mViewHolder.tv_Title.setText(data.songName + " - " + data.singerName);
			mViewHolder.tv_Bell_info.setText(data.csd);

			if (mp != null) {
				// Redraws itself every 600 ms through message 5 while this row plays, which keeps
				// the progress ring moving until playback stops.
				if (mp.isPlaying() && position == indexitem) {
					if (mp.isPlaying()) {
						handler.sendEmptyMessageDelayed(5, 600);
						mViewHolder.mProgress.passValue(mp.getDuration());
						mViewHolder.mProgress.setMainProgress(mp.getCurrentPosition());
						mViewHolder.mProgress.setVisibility(View.VISIBLE);
						mViewHolder.mPasueImage.setImageResource(R.drawable.list_icon_play_2x);
						mViewHolder.mPasueImage.setVisibility(View.VISIBLE);
						mViewHolder.mCustomView.setVisibility(View.INVISIBLE);
					}
				} else if(!mp.isPlaying() && position == indexitem ){
					if(isLoading){
						mViewHolder.mProgress.setVisibility(View.GONE);
						mViewHolder.mPasueImage.setVisibility(View.GONE);
						mViewHolder.mCustomView.setVisibility(View.VISIBLE);
					}else{
						mViewHolder.mProgress.setMainProgress(0);
						mViewHolder.mProgress.setVisibility(View.VISIBLE);
						mViewHolder.mPasueImage.setImageResource(R.drawable.pasue_button_2x);
						mViewHolder.mPasueImage.setVisibility(View.VISIBLE);
						mViewHolder.mCustomView.setVisibility(View.GONE);
					}
				}
			}
			// Only the expanded row shows the action bar and the red highlight; every other row
			// hides all playback widgets.
			if (currentPosition == position) {
				mViewHolder.linear_Opearte.setVisibility(View.VISIBLE);
				mViewHolder.relative_img.setBackgroundColor(colorUtils.Red_Music());
				mViewHolder.mCircleView.setAlpha(0.5f);
			} else {
				mViewHolder.mCircleView.setAlpha(1.0f);
				mViewHolder.linear_Opearte.setVisibility(View.GONE);
				mViewHolder.mCustomView.setVisibility(View.GONE);
				mViewHolder.mProgress.setVisibility(View.GONE);
				mViewHolder.mPasueImage.setVisibility(View.GONE);
				mViewHolder.relative_img.setBackgroundColor(0);
				update();
			}
			// Captured in a final local because mViewHolder is a shared field overwritten by each
			// getView call, and the listener must keep this row's views.
			final MyViewHolder holder = mViewHolder;
			mViewHolder.relative_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mp !=null){
						// The picture area acts as a play/stop toggle, and only on the expanded
						// row.
						if(mp.isPlaying() && currentPosition == position){
							holder.mProgress.setMainProgress(0);
							holder.mCustomView.setVisibility(View.GONE);
							holder.mPasueImage.setImageResource(R.drawable.pasue_button_2x);
							holder.mProgress.setVisibility(View.VISIBLE);
							update();
							holder.mPasueImage.setVisibility(View.VISIBLE);
							mp.stop();
							mp.reset();
						}else if(!mp.isPlaying() && currentPosition == position){
							// Shows the spinner before restarting; the reset is needed because a
							// stopped player cannot be prepared again without it.
							passIsLoading(indexitem, true);
							holder.mPasueImage.setVisibility(View.VISIBLE);
							holder.mPasueImage.setImageResource(R.drawable.list_icon_play_2x);
							mp.stop();
							mp.reset();
							// Uses the same "<musicId>.aac" cache name as onItemClick, so a tone
							// cached there is replayed from disk here.
							File file = new File(basePath + cacheFileName(data.musicId) + ".aac");
									try {
										if(file.length()>0){
											mp.setDataSource(file.getAbsolutePath());
										}else{
											mp.setDataSource(data.crbtListenDir);
										}
		
										mp.prepareAsync();
									} catch (Exception e) {
										e.printStackTrace();
										passIsLoading(indexitem, false);
									}
									mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
										@Override
										public void onPrepared(MediaPlayer play) {
											// passMediaPlayer stores the prepared player and
											// redraws, which starts the 600 ms progress refresh
											// for this row.
											passIsLoading(indexitem, false);
											play.start();
											passMediaPlayer( play,indexitem);
										}
									});
						}
					}
				}
			});
			mViewHolder.linear_SetBell.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mManager==null){
						mManager = new RingManager(getActivity());
					}
					// A token longer than five characters is treated as logged in; otherwise the
					// user is sent to RingPhoneActivity first.
					if(mManager.getToken().length()>5){
						// Only numbers classified as CHINAMOBILE can buy; other carriers get a
						// toast.
						if(phoneNumUtil.whatPhoneNum(mManager.getPhoneNum())==phoneNumUtil.CHINAMOBILE){
							Intent intent = new Intent(getActivity(), RingBuyActivity.class);
							intent.putExtra("musicId", data.musicId);
							intent.putExtra("songName", data.songName);
							intent.putExtra("crbtValidity", data.crbtValidity);
							// The price is sent as a string by appending "".
							intent.putExtra("originalPrice", data.originalPrice+"");
							startActivity(intent);
						}else{
							Toast.makeText(context, "彩铃业务暂不支持联通或者电信用户！", Toast.LENGTH_SHORT).show();
						}
					}else{
						Intent intent = new Intent(getActivity(), RingPhoneActivity.class);
						startActivity(intent);
					}
				}
			});
			mViewHolder.linear_SendBell.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mManager==null){
						mManager = new RingManager(getActivity());
					}
					// The same login and carrier checks as buying, but this one opens
					// RingSendActivity.
					if(mManager.getToken().length()>5){
						if(phoneNumUtil.whatPhoneNum(mManager.getPhoneNum())==phoneNumUtil.CHINAMOBILE){
							Intent intent = new Intent(getActivity(), RingSendActivity.class);
							intent.putExtra("musicId", data.musicId);
							intent.putExtra("songName", data.songName);
							intent.putExtra("crbtValidity", data.crbtValidity);
							intent.putExtra("originalPrice", data.originalPrice+"");
							startActivity(intent);
						}else{
							Toast.makeText(context, "彩铃业务暂不支持联通或者电信用户！", Toast.LENGTH_SHORT).show();
						}
					}else{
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
					// The csd text has to hold at least three '|'-separated fields, because
					// indexes 0 to 2 are read below.
					String[] parts = data.csd.split("\\|");
					// With the "isVivo" flag set, the file name leaves out the image and download
					// URLs; otherwise they lead the name, with all fields joined by "=".
					if(SPUtils.getBoolean(getActivity(), "isVivo", false)){
						downMusic(data.crbtListenDir,cacheFileName("=="+parts[2].trim()+"="+parts[0].trim()+"="+data.songName+"="+data.singerName+"="+parts[1].trim()+".aac"),data.musicId);
					}else{
						downMusic(data.crbtListenDir,cacheFileName(imageurl+"="+downurl+"="+parts[2].trim()+"="+parts[0].trim()+"="+data.songName+"="+data.singerName+"="+parts[1].trim()+".aac"),data.musicId);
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
					mShareParams.setText(data.singerName+"\n\r为你的手机换一首铃声吧");
					mShareParams.setUrl(data.crbtListenDir);
					mShareParams.setTitleUrl(data.crbtListenDir);
					mShareParams.setUrl(data.crbtListenDir);
					mShareParams.setSite("51铃声馆");
					mShareParams.setSiteUrl(data.crbtListenDir);
					mShareParams.setShareType(4);
					// The success callback triggers request(100), which starts the
					// query-then-claim reward sequence.
					ShareSweetUtils.getShareInstance().setupViewpager(mRelative_boot,getActivity(),mShareParams,data.crbtListenDir,data,new ShareSweetUtils.ShareSuccessCallBack() {
						@Override
						public void success() {
							request(100);
						}
					});
					ShareSweetUtils.getShareInstance().showOrClose();//第二次点击则隐藏
				}
			});
			return convertView;
		}
	}
	/**
	 * Holds the views of one recycled row so getView can avoid repeated findViewById calls; it is
	 * stored as the row's tag.
	 */
	private class MyViewHolder{
		public NetworkImageView mCircleView;
		public ImageView mPasueImage;
		public CircleProgress mProgress;
		public TextView tv_Title;
		public TextView tv_Bell_info;
		public  CustomView mCustomView;
		public LinearLayout linear_Opearte;
		public LinearLayout linear_SetBell;
		public LinearLayout linear_SendBell;
		public LinearLayout linear_LoadBell;
		public LinearLayout linear_ShareBell;
		public RelativeLayout relative_img;
	}
	
}
