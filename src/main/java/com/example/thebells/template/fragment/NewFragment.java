/*
 * Shows a paged list of ring-back tones in a pull-to-refresh list and previews each tone with the
 * base fragment's shared media player. Network callbacks pass the response to getMessage through
 * sendMsg; codes 2 and 4 replace or extend the shared list mData, and the adapter redraws from it.
 * Tapping a row expands it and starts or stops playback, using a local cache file when it is
 * non-empty and the stream URL otherwise. The expanded row's buttons open buy or send screens,
 * download the tone, or share it; a successful share runs the two-step report in request(100) and
 * request(101).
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
 * Serves as the list's item-click, refresh, load-more and plain click listener; initData registers
 * it for each of these.
 */
public class NewFragment extends BaseFragmenet implements AdapterView.OnItemClickListener,
		AutoListView.OnRefreshListener, AutoListView.OnLoadListener, View.OnClickListener {
	/**
	 * The list has a header row at position 0, so list positions are one more than indexes into
	 * mData.
	 */
	private AutoListView mListView;
	/**
	 * The same list instance is given to the adapter and read directly in its getView, so clearing
	 * or adding here changes what the adapter draws.
	 */
	private List<BaseData> mData;
	private MyListAdapter mAdapter;
	private Button mBtn_top;
	private RelativeLayout mRelative_nullData, mRelative_boot;
	private RingManager mManager;
	private ColorPublic colorUtils;
	/**
	 * Set by the request(100) callback and read later by the request(101) callback to fill the
	 * dialog, so they must be stored before request(101) is sent.
	 */
	private String mIconUrl, mContent, mTitle;

	/**
	 * Runs on the handler thread with the response text in msg.obj; code 2 is a first-page result,
	 * code 4 a further page and code 5 a timed redraw of the playing row.
	 */
	@Override
	protected void getMessage(Message msg) {
		switch (msg.what) {
		case 2:
			// The old rows are cleared before parsing, so a refresh that returns nothing leaves
			// the list empty instead of showing stale rows.
			mData.clear();
			ColorBellData data = performData((String) msg.obj);
			// No usable first page: the toast is shown and the footer is removed so the list
			// offers no further loads.
			if (data == null) {
				mAdapter.notifyDataSetChanged();
				mListView.onRefreshComplete();
				showToast("没有更多数据");
				mListView.RemovefootView();
			} else {
				mListView.onRefreshComplete();
				mData.addAll(data.body);
				mAdapter.notifyDataSetChanged();
				// A good first page re-enables load-more and puts the footer back, even if an
				// earlier empty result removed it.
				mListView.setLoadEnable(true);
				mListView.AddfootView();
				mListView.onLoad();
			}
			break;
		// A further page is appended; an empty or unparseable one removes the footer, which ends
		// paging for this list.
		case 4:
			ColorBellData moreData = performData((String) msg.obj);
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
					mListView.AddfootView();
				}
			}
			break;
		// Posted by getView every 600 ms while a row plays, so the progress ring keeps moving
		// until playback stops.
		case 5:
			mAdapter.update();
			break;
		default:
			break;
		}
	}

	/**
	 * Returns null when the text is empty, lacks the substring "musicId", or is not valid JSON for
	 * ColorBellData; callers treat null as "no more data".
	 */
	public ColorBellData performData(String data) {
		ColorBellData bean = null;
		try {
			// The substring check treats a response without any tone record as empty before Gson
			// is run on it.
			if (data.length() > 0 && data.contains("musicId")) {
				Gson gson = new Gson();
				bean = gson.fromJson(data, ColorBellData.class);
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return bean;
	}

	private String musicCachePath;

	@Override
	protected int getLayoutId() {
		return R.layout.fm_colorbell_listview;
	}

	/**
	 * Zero-based number of the last page asked for; refresh resets it to 0 and each load-more
	 * raises it by one before the request.
	 */
	private int current = 0;

	@Override
	protected void initView(View view) {
		mListView = (AutoListView) view.findViewById(R.id.lv_item_hottest);
		mBtn_top = (Button) view.findViewById(R.id.hottest_top_btn);
		mRelative_nullData = (RelativeLayout) view
				.findViewById(R.id.rl_hottest_show_noresult);
		mRelative_boot = (RelativeLayout) view.findViewById(R.id.relative_boot);
	}

	@Override
	protected void initData() {
		if (mManager == null)
			mManager = new RingManager(getActivity());
		colorUtils = new ColorPublic();
		mData = new ArrayList<BaseData>();
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setOnLoadListener(this);
		mBtn_top.setOnClickListener(this);
		mRelative_nullData.setOnClickListener(this);
		mAdapter = new MyListAdapter(mData, getActivity());
		mListView.setAdapter(mAdapter);
		// Loads the first page as soon as the views and adapter are wired, with no wait for
		// lazyLoad.
		request(0);
	}

	@Override
	protected void lazyLoad() {

	}

	@Override
	public void onClick(View v) {
		// Tapping the empty-result panel retries the first page; the top button scrolls back to
		// the header row.
		switch (v.getId()) {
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

	private String singeUrl = null;
	/**
	 * Index into mData of the expanded row, or -1 when none is expanded; getView compares it with
	 * its own position.
	 */
	private int currentPosition = -1;
	/**
	 * List position, header included, of the last tapped row, or -1 after the same row is tapped a
	 * second time.
	 */
	private int clickPosition = -1;

	@Override
	public void onItemClick(final AdapterView<?> parent, View view,
			final int position, long id) {
		// Converts a list position to an mData index; for example, tapping position 3 gives index
		// 2 and sets currentPosition 2 and clickPosition 3.
		final int playPosition = position - 1;
		// A second tap on the same row clears both positions, which collapses the row and, in the
		// branch below, only stops playback.
		if (clickPosition != position) {
			currentPosition = position - 1;
			clickPosition = position;
		} else {
			currentPosition = -1;
			clickPosition = -1;
		}
		mAdapter.notifyDataSetChanged();
		// Skips the header at position 0 and the footer at mData.size() + 1, which have no tone
		// data.
		if (position != 0 && position != mData.size() + 1) {
			singeUrl = mData.get(position - 1).crbtListenDir;
			final BaseData tempData = mData.get(position - 1);

			// Preview cache file is basePath + musicId + ".aac". It is written only when the name
			// has no path separators.
			String cacheName = tempData.musicId + ".aac";
			// A musicId holding a path separator would make the name leave basePath, so such a
			// tone is never cached and always streams.
			final boolean cacheable = isPlainFileName(cacheName);
			File file = new File(basePath + cacheName);
			if (cacheable && !file.exists())
				downCache(tempData.crbtListenDir, cacheName,
						null);
			// Nothing is playing and a row is now selected: reset the player and prepare the new
			// tone.
			if (!mediaplayer.isPlaying() && currentPosition != -1) {
				mAdapter.passIsLoading(playPosition, true, mediaplayer);
				if (mediaplayer != null) {
					mediaplayer.stop();
					mediaplayer.reset();
				}
				try {
					// File.length() is 0 for an absent or still empty file, so a preview not yet
					// cached is streamed from crbtListenDir.
					if (cacheable && file.length() > 0)
						mediaplayer.setDataSource(file.getAbsolutePath());
					else
						mediaplayer.setDataSource(tempData.crbtListenDir);
					mediaplayer.prepareAsync();
				} catch (IOException e) {
					e.printStackTrace();
					mAdapter.passIsLoading(playPosition, false);
				}
				// prepareAsync returns at once; playback starts only in onPrepared, which clears
				// the loading spinner and hands the player to the adapter.
				mediaplayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						mAdapter.passIsLoading(playPosition, false);
						mediaplayer.start();// 开始播放
						mAdapter.passMediaPlayer(mediaplayer, playPosition);
					}
				});
			} else {
				// Something was playing: it is always stopped first, and a new tone is prepared
				// only if the tap selected a row rather than collapsed one.
				mediaplayer.stop();
				mediaplayer.reset();
				mAdapter.update();
				if (clickPosition != -1) {
					mAdapter.passIsLoading(playPosition, true);
					try {
						if (cacheable && file.length() > 0)
							mediaplayer.setDataSource(file.getAbsolutePath());
						else
							mediaplayer.setDataSource(tempData.crbtListenDir);
						mediaplayer.prepareAsync();
					} catch (IOException e) {
						e.printStackTrace();
						mAdapter.passIsLoading(playPosition, false);
					}
					mediaplayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							mAdapter.passIsLoading(playPosition, false);
							mediaplayer.start();// 开始播放
							mAdapter.passMediaPlayer(mediaplayer, playPosition);
						}
					});
				} else {
					mAdapter.update();
				}
			}
		}
	}

	/**
	 * Flag 0 loads the first page, 1 the next page, 100 reports a share and 101 confirms the
	 * report; other values do nothing.
	 */
	@Override
	protected void request(int flag) {
		switch (flag) {
		case 0:
			String loadurl = "http://api.ring.example/crt/list/4/0.do";
			// A fresh HttpUtils is created only here, so flags 1, 100 and 101 reuse the instance
			// from the last first-page load.
			mUtils = new HttpUtils();
			mUtils.send(HttpRequest.HttpMethod.GET, loadurl,
					new RequestCallBack<ColorBellData>() {
						@Override
						public void onSuccess(
								ResponseInfo<ColorBellData> responseInfo) {
							mListView.setVisibility(View.VISIBLE);
							mRelative_nullData.setVisibility(View.GONE);
							sendMsg(2, responseInfo.result);
						}

						@Override
						public void onFailure(HttpException e, String s) {
							mListView.setVisibility(View.GONE);
							mRelative_nullData.setVisibility(View.VISIBLE);
						}
					});
			// Reset right after sending, so the next load-more asks for page 1.
			current = 0;
			break;
		case 1:
			// Pre-increment: with current at 0 this asks for page 1 and leaves current at 1.
			String moreUrl = "http://api.ring.example/crt/list/4/"
					+ (++current) + ".do";
			mUtils.send(HttpRequest.HttpMethod.GET, moreUrl,
					new RequestCallBack<ColorBellData>() {
						@Override
						public void onSuccess(
								ResponseInfo<ColorBellData> responseInfo) {
							sendMsg(4, responseInfo.result);
						}

						@Override
						public void onFailure(HttpException e, String s) {
							mListView.colorbelllonLoadComplete();
							mListView.AddfootView();
							BaseApplication.colorbellSuccess = false;
							// Rolls the counter back after a failed page, so the next load-more
							// asks for the same page again.
							current--;
							showToast("访问失败");
						}
					});
			break;
		case 100:
			String url = "http://api.ring.example/crt/userShare.do?phone="
					+ mManager.getPhoneNum() + "&frequency=0";
			mUtils.send(HttpRequest.HttpMethod.GET, url,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// 分享成功后的回调（有弹窗记录回调，无弹窗直接返回成功）
							if (responseInfo.result.contains("content")
									&& responseInfo.result.contains("title")) {
								// Only a body holding both "content" and "title" is parsed;
								// anything else is treated as a plain success and shows a toast.
								try {
									JSONObject json = new JSONObject(
											responseInfo.result);
									int msgCode = json.getInt("msgCode");
									JSONObject body = json
											.getJSONObject("body");
									mIconUrl = body.getString("icoUrl");
									mContent = body.getString("content");
									mTitle = body.getString("title");
									// A msgCode of 0 sends the confirming request, whose success
									// opens the dialog built from the three stored fields.
									if (msgCode == 0) {
										request(101);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								Toast.makeText(getActivity(), "分享成功",
										Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onFailure(HttpException e, String s) {
						}
					});
			break;
		case 101:
			String addUrl = "http://api.ring.example/crt/userShare.do?phone="
					+ mManager.getPhoneNum() + "&frequency=1";
			mUtils.send(HttpRequest.HttpMethod.GET, addUrl,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							int isSuccess = 0;
							try {
								isSuccess = new JSONObject(responseInfo.result)
										.getInt("msgCode");
								// The dialog opens only when the confirmation's msgCode is 0; a
								// JSON error leaves the screen unchanged.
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
	 * True when the name has no directory part; for example "12.aac" passes, while "a/12.aac"
	 * fails because getName gives "12.aac". A null name also fails.
	 */
	private static boolean isPlainFileName(String name) {
		return name != null && new File(name).getName().equals(name);
	}

	@Override
	public void onLoad() {
		request(1);
	}

	@Override
	public void onRefresh() {
		request(0);
	}

	private MyViewHolder mViewHolder;

	/**
	 * Holds the playback state of one row at a time, index, player and loading flag, and getView
	 * draws the spinner, progress ring or pause image from it.
	 */
	private class MyListAdapter extends HMAdapter<BaseData> {
		/**
		 * True between a prepare call and onPrepared, or until a prepare failure clears it;
		 * getView then shows the spinner on the row at indexitem.
		 */
		private boolean isLoading;
		private int palytag = 1;
		private MediaPlayer mp;
		/**
		 * mData index of the row whose playback state is shown; getView compares each row's
		 * position with it.
		 */
		private int indexitem;

		public MyListAdapter(List<BaseData> list, Context context) {
			super(list, context);
		}

		/**
		 * Called from onPrepared once playback has started, so the next redraw shows progress on
		 * that row.
		 */
		public void passMediaPlayer(final MediaPlayer itemmp, int singposition) {
			this.mp = itemmp;
			indexitem = singposition;
			notifyDataSetChanged();
		}

		public void update() {
			notifyDataSetChanged();
		}

		/**
		 * Changes only the index and flag; the player reference set earlier is kept.
		 */
		public void passIsLoading(int position, boolean isLoading) {
			this.indexitem = position;
			this.isLoading = isLoading;
			notifyDataSetChanged();
		}

		public void passIsLoading(int position, boolean isLoading,
				MediaPlayer itemmp) {
			this.indexitem = position;
			this.mp = itemmp;
			this.isLoading = isLoading;
			notifyDataSetChanged();
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Rows come from the fragment's mData, so the index is the row position without the
			// header offset.
			final BaseData data = mData.get(position);
			if (convertView == null) {
				mViewHolder = new MyViewHolder();
				convertView = View.inflate(getActivity(),
						R.layout.item_colorbell, null);
				mViewHolder.mCircleView = (NetworkImageView) convertView
						.findViewById(R.id.hottest_iv_img);
				mViewHolder.mPasueImage = (ImageView) convertView
						.findViewById(R.id.hottest_list_iv2);
				mViewHolder.mProgress = (CircleProgress) convertView
						.findViewById(R.id.roundBar1);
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
				mViewHolder.linear_SendBell = (LinearLayout) convertView
						.findViewById(R.id.linear_sendBell);
				mViewHolder.linear_LoadBell = (LinearLayout) convertView
						.findViewById(R.id.linear_load);
				mViewHolder.linear_ShareBell = (LinearLayout) convertView
						.findViewById(R.id.linear_share);
				mViewHolder.relative_img = (RelativeLayout) convertView
						.findViewById(R.id.play_relativelayout);
				convertView.setTag(mViewHolder);
				convertView.setBackgroundResource(R.drawable.selected_item);
			} else {
				// Recycled rows reuse their stored holder; the shared mViewHolder field is
				// overwritten on every getView call.
				mViewHolder = (MyViewHolder) convertView.getTag();
			}

			// 根据items 滑动距离控制 回到顶部按钮的显示
			if (position > 30) {
				// The button shows once any row past index 30 is drawn and hides when a row at or
				// below 30 is drawn.
				mBtn_top.setVisibility(View.VISIBLE);
			} else {
				mBtn_top.setVisibility(View.GONE);
			}

			try {
				mViewHolder.mCircleView.setImageUrl(mData.get(position).singerPicDir, imageLoader);
			} catch (Exception e) {
				e.printStackTrace();
			}
			mViewHolder.tv_Title.setText(data.songName + " - "
					+ data.singerName);
			mViewHolder.tv_Bell_info.setText(data.csd);
			if (mp != null) {
				// Only the row at indexitem shows playback; while it plays, a code 5 redraw is
				// scheduled so the ring follows getCurrentPosition.
				if (mp.isPlaying() && position == indexitem) {
					if (mp.isPlaying()) {
						handler.sendEmptyMessageDelayed(5, 600);
						mViewHolder.mProgress.passValue(mp.getDuration());
						mViewHolder.mProgress.setMainProgress(mp
								.getCurrentPosition());
						mViewHolder.mProgress.setVisibility(View.VISIBLE);
						mViewHolder.mPasueImage
								.setImageResource(R.drawable.list_icon_play_2x);
						mViewHolder.mPasueImage.setVisibility(View.VISIBLE);
						mViewHolder.mCustomView.setVisibility(View.INVISIBLE);
					}
				} else if ((!mp.isPlaying() && position == indexitem)) {
					// Not playing and loading means a prepare is pending, so only the spinner
					// shows; not loading means stopped, shown as an empty ring with the pause
					// image.
					if (isLoading) {// 加载中
						mViewHolder.mProgress.setVisibility(View.GONE);
						mViewHolder.mPasueImage.setVisibility(View.GONE);
						mViewHolder.mCustomView.setVisibility(View.VISIBLE);
					} else {// 停止
						mViewHolder.mProgress.setMainProgress(0);
						mViewHolder.mProgress.setVisibility(View.VISIBLE);
						mViewHolder.mPasueImage
								.setImageResource(R.drawable.pasue_button_2x);
						mViewHolder.mPasueImage.setVisibility(View.VISIBLE);
						mViewHolder.mCustomView.setVisibility(View.GONE);
					}
				}
			}
			// Only the expanded row shows the action bar and a dimmed, tinted image; every other
			// row has its playback widgets hidden here.
			if (currentPosition == position) {
				mViewHolder.linear_Opearte.setVisibility(View.VISIBLE);
				mViewHolder.relative_img.setBackgroundColor(colorUtils
						.Red_Music());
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

			// The listener needs this row's holder, but mViewHolder is replaced by the next
			// getView call, so a final copy is captured.
			final MyViewHolder holder = mViewHolder;
			mViewHolder.relative_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Acts only on the expanded row and only once a player has been handed to the
					// adapter, so tapping before any playback does nothing.
					if (mp != null) {
						// Tapping the image of the expanded row while it plays stops it. While
						// stopped, the same tap prepares it again, from the cache file if not empty.
						if (mp.isPlaying() && currentPosition == position) {
							holder.mProgress.setMainProgress(0);
							holder.mCustomView.setVisibility(View.GONE);
							holder.mPasueImage
									.setImageResource(R.drawable.pasue_button_2x);
							holder.mProgress.setVisibility(View.VISIBLE);
							update();
							holder.mPasueImage.setVisibility(View.VISIBLE);
							mp.stop();
							mp.reset();
						} else if (!mp.isPlaying() && currentPosition == position) {// 停止的时候点击
							// 加载
							// 旋转
							passIsLoading(indexitem, true);
							holder.mPasueImage.setVisibility(View.VISIBLE);
							holder.mPasueImage
									.setImageResource(R.drawable.list_icon_play_2x);
							mp.stop();
							mp.reset();
							File file = new File(basePath + data.musicId
									+ ".aac");
							try {
								if (isPlainFileName(data.musicId + ".aac")
										&& file.length() > 0) {
									mp.setDataSource(file.getAbsolutePath());
								} else {
									mp.setDataSource(data.crbtListenDir);
								}
								mp.prepareAsync();
							} catch (Exception e) {
								e.printStackTrace();
								passIsLoading(indexitem, false);
							}
							mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
								@Override
								public void onPrepared(MediaPlayer mp) {
									passIsLoading(indexitem, false);
									mp.start();// 开始播放
									passMediaPlayer(mp, indexitem);
								}
							});
						}
					}
				}
			});

			mViewHolder.linear_SetBell
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (mManager == null)
								mManager = new RingManager(getActivity());
							// A token longer than five characters leads to the carrier check;
							// otherwise the phone screen RingPhoneActivity opens instead.
							if (mManager.getToken().length() > 5) {
								// The buy screen opens only when the stored phone number maps to
								// the CHINAMOBILE constant; other numbers get a toast.
								if (phoneNumUtil
										.whatPhoneNum(mManager.getPhoneNum()) == phoneNumUtil.CHINAMOBILE) {
									Intent intent = new Intent(getActivity(),
											RingBuyActivity.class);
									intent.putExtra("musicId", data.musicId);
									intent.putExtra("songName", data.songName);
									intent.putExtra("crbtValidity",
											data.crbtValidity);
									intent.putExtra("originalPrice", ""
											+ data.originalPrice);
									startActivity(intent);
								} else {
									Toast.makeText(context,
											"彩铃业务暂不支持联通或者电信用户！",
											Toast.LENGTH_SHORT).show();
								}
							} else {
								Intent intent = new Intent(getActivity(),
										RingPhoneActivity.class);
								startActivity(intent);
							}
						}
					});

			// Same token and carrier checks as the set button, but the tone's details go to
			// RingSendActivity.
			mViewHolder.linear_SendBell
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (mManager == null)
								mManager = new RingManager(getActivity());
							if (mManager.getToken().length() > 5) {
								if (phoneNumUtil
										.whatPhoneNum(mManager.getPhoneNum()) == phoneNumUtil.CHINAMOBILE) {
									Intent intent = new Intent(getActivity(),
											RingSendActivity.class);
									intent.putExtra("musicId", data.musicId);
									intent.putExtra("songName", data.songName);
									intent.putExtra("crbtValidity",
											data.crbtValidity);
									intent.putExtra("originalPrice", ""
											+ data.originalPrice);
									startActivity(intent);
								} else {
									Toast.makeText(context,
											"彩铃业务暂不支持联通或者电信用户！",
											Toast.LENGTH_SHORT).show();
								}
							} else {
								Intent intent = new Intent(getActivity(),
										RingPhoneActivity.class);
								startActivity(intent);
							}
						}
					});

			mViewHolder.linear_LoadBell
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The "//" replacement must come before "/", or each "//" would become
							// "&&"; for example "a//b/c" becomes "a@b&c", which keeps the URL
							// inside one file name.
							String downurl = data.downloadM4r.replace("//", "@")
									.replace("/", "&");
							String imageurl = data.singerPicDir.replace("//",
									"@").replace("/", "&");
							// csd is split on "|" and its first three parts are used, so it needs
							// at least two separators.
							String str[] = data.csd.split("\\|");
							String fileName;
							// When the isVivo preference is set, the name starts with "==" and
							// leaves out the two encoded URLs; otherwise it starts with them.
							if (SPUtils.getBoolean(getActivity(), "isVivo",
									false)) {
								fileName = "=="
										+ str[2].trim() + "=" + str[0].trim()
										+ "=" + data.songName + "="
										+ data.singerName + "="
										+ str[1].trim() + ".aac";
							} else {
								fileName = imageurl + "="
										+ downurl + "=" + str[2].trim() + "="
										+ str[0].trim() + "=" + data.songName
										+ "=" + data.singerName + "="
										+ str[1].trim() + ".aac";
							}
							// A name that still holds a path separator, for example from a song or
							// singer name, is not downloaded and a failure toast is shown.
							if (isPlainFileName(fileName)) {
								downMusic(data.crbtListenDir, fileName,
										data.musicId);
							} else {
								showToast("下载失败");
							}
						}
					});

			mViewHolder.linear_ShareBell
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The second setImageUrl call replaces the first, so the shared image
							// is the singer picture, while every link points to crbtListenDir.
							ShareSDK.initSDK(getActivity());
							Platform.ShareParams mShareParams = new Platform.ShareParams();
							mShareParams.setImageUrl(data.crbtListenDir);
							mShareParams.setImageUrl(data.singerPicDir);
							mShareParams.setTitle(data.songName);
							mShareParams.setText(data.singerName
									+ "\n\r为你的手机换一首铃声吧");
							mShareParams.setUrl(data.crbtListenDir);
							mShareParams.setTitleUrl(data.crbtListenDir);
							mShareParams.setUrl(data.crbtListenDir);
							mShareParams.setSite("示例音乐站");
							mShareParams.setSiteUrl(data.crbtListenDir);
							mShareParams.setShareType(4);
							// The share panel is rebuilt for this row on every tap, and its
							// success callback starts the report chain in request(100).
							ShareSweetUtils.getShareInstance().setupViewpager(
									mRelative_boot, getActivity(),
									mShareParams, data.crbtListenDir, data,
									new ShareSweetUtils.ShareSuccessCallBack() {

										@Override
										public void success() {
											request(100);
										}
									});
							ShareSweetUtils.getShareInstance()
									.showOrClose();
						}
					});
			return convertView;
		}

	}

	/**
	 * Caches one row's child views so a recycled row skips the findViewById lookups.
	 */
	private class MyViewHolder {
		public NetworkImageView mCircleView;
		public ImageView mPasueImage;
		public CircleProgress mProgress;
		public CustomView mCustomView;
		public TextView tv_Title, tv_Bell_info;
		public LinearLayout linear_Opearte, linear_SetBell, linear_SendBell,
				linear_LoadBell, linear_ShareBell;
		public RelativeLayout relative_img;
	}

}
