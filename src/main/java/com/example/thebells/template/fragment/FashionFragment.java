/*
 * Shows a paged list of ring tones fetched over HTTP, plays a preview of the tapped one and offers
 * set, send, download and share actions on the expanded row. Network callbacks post messages whose
 * handling in getMessage parses the JSON with performData and fills the shared mData list that
 * MyListAdapter renders. Tapping a row records its selection in currentPosition and clickPosition,
 * then drives the inherited mediaplayer from a cached .aac file or the streaming URL. The adapter
 * keeps the player, the playing row and a loading flag so each getView call can draw a spinner, a
 * progress ring or a pause icon. A successful share chains two statistics requests that end in a
 * dialog.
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
 * 流行领域
 */
public class FashionFragment extends BaseFragmenet  implements
		AdapterView.OnItemClickListener, AutoListView.OnRefreshListener,
		AutoListView.OnLoadListener, View.OnClickListener{

	/**
	 * Index of the last page requested by load-more; reset to 0 on refresh.
	 */
	private int current = 0;
	private AutoListView mListView;
	private Button mBtn_top;
	private List<BaseData> mData;
	private MyListAdapter mAdapter;
	private MyViewHolder mViewHolder;
	/**
	 * Data index of the expanded row, or -1 when no row is expanded; getView compares it with
	 * adapter positions.
	 */
	private int currentPosition = -1;
	/**
	 * List position of the last tapped row, which is one above its data index because of the list
	 * header; -1 after a second tap on the same row.
	 */
	private int clickPosition = -1;
	private ColorPublic colorUtils;
	private RelativeLayout mRelative_nullData;
	private RingManager mManager;
	/**
	 * Set by the share statistics request and read when the follow-up request opens the dialog.
	 */
	private String mIconUrl;
	private String mContent;
	private String mTitle;
	private RelativeLayout mRelative_boot;
	private String musicCachePath;


	private String singeUrl = null;

	/**
	 * Case 2 handles a refresh, case 4 a load-more page and case 5 a redraw that keeps the
	 * progress ring of the playing row moving.
	 */
	@Override
	protected void getMessage(Message msg) {
		switch (msg.what) {
		case 2:
			// The list is cleared before parsing, so a refresh that returns nothing usable leaves
			// the list empty.
			mData.clear();
			ColorBellData data = performData((String) msg.obj);
			if (data == null) {
				mAdapter.notifyDataSetChanged();
				mListView.onRefreshComplete();
				showToast("没有更多数据");
				mListView.RemovefootView();
			} else {
				mListView.onRefreshComplete();
				mData.addAll(data.body);

				mAdapter.notifyDataSetChanged();
				mListView.setLoadEnable(true);
				mListView.AddfootView();
				// A refreshed page turns load-more back on and restores the footer.
				mListView.onLoad();
			}
			break;
		case 4:

			ColorBellData moredata = performData((String) msg.obj);

			if (moredata == null) {
				showToast("没有更多数据");
				mListView.RemovefootView();
			} else {
				// The flag is set back to false once a page has been appended, and the failure
				// path of request(1) does the same.
				BaseApplication.colorbellSuccess = false;
				mListView.colorbelllonLoadComplete();
				if (moredata != null) {
					for (int i = 0; i < moredata.body.size(); i++) {
						mData.add(moredata.body.get(i));
					}

					mAdapter.notifyDataSetChanged();// 调用adapter
					mListView.AddfootView();
				}
			}
			break;
		case 5:
			mAdapter.update();
			break;

		}


	}

	/**
	 * Returns null when the text is empty, has no "musicId" key anywhere in it, or is not valid
	 * JSON for ColorBellData; callers treat null as "no more data".
	 */
	public ColorBellData performData(String resultSt) {
		ColorBellData bean = null;
		try {
			if (resultSt.length() > 0 && resultSt.contains("musicId"))
			{
				Gson gson = new Gson();
				bean = gson.fromJson(resultSt, ColorBellData.class);
			}

		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return bean;
	}

	/**
	 * Turns a name into a single path component, so "a/b\c.aac" becomes "a_b_c.aac" and cannot
	 * point into a subfolder of basePath.
	 */
	private static String cacheFileName(String name) {
		return name.replace('/', '_').replace('\\', '_');
	}


	@Override
	protected int getLayoutId() {
		return R.layout.fm_colorbell_listview;
	}

	@Override
	protected void initView(View rootView) {
		mListView = (AutoListView) rootView.findViewById(R.id.lv_item_hottest);
		mBtn_top = (Button) rootView.findViewById(R.id.hottest_top_btn);
		mRelative_nullData = (RelativeLayout) rootView.findViewById(R.id.rl_hottest_show_noresult);
		mRelative_boot = (RelativeLayout) rootView.findViewById(R.id.relative_boot);
	}

	@Override
	protected void initData() {
		// The shared xUtils cache is cleared so the first page comes from the server rather than
		// from an earlier response.
		HttpUtils.sHttpCache.clear();
		if (mManager == null) {
			mManager = new RingManager(getActivity());
		}
        colorUtils = new ColorPublic();
		mData = new ArrayList<BaseData>();
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setOnLoadListener(this);
		mBtn_top.setOnClickListener(this);
		mRelative_nullData.setOnClickListener(this);
		mAdapter = new MyListAdapter(mData, getActivity());
		mListView.setAdapter(mAdapter);
		// This is the only place that creates mUtils before load-more requests, so request(1)
		// relies on it running first.
		request(0);
	}

	@Override
	protected void lazyLoad() {

	}

	/**
	 * 监听无数据布局和回到顶部按钮的点击
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_hottest_show_noresult:
			request(0);
			break;
		case R.id.hottest_top_btn:
			mListView.setSelection(0);
			break;
		}
	}

	/**
	 * A first tap on a row selects it and starts its preview. A second tap on the same row clears
	 * the selection and stops playback.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int posiiton,
			long id) {
		// The list header takes position 0, so list position 3 is data index 2.
		final int playPosition = posiiton - 1;

		// For example, tapping position 3 sets currentPosition 2 and clickPosition 3, and tapping
		// 3 again sets both back to -1.
		if (clickPosition != posiiton) {
			currentPosition = posiiton - 1;
			clickPosition = posiiton;
		} else {
			currentPosition = -1;
			clickPosition = -1;
		}
		mAdapter.notifyDataSetChanged();
		// Position 0 is the header and mData.size() + 1 is the footer, so neither has a tone to
		// play.
		if (posiiton == 0 || posiiton == mData.size() + 1) {

		} else {
			singeUrl = mData.get(posiiton - 1).crbtListenDir;
			final BaseData data = mData.get(posiiton - 1);
			// The cache name is built from the tone's musicId, so two songs with the same name
			// keep their own cache files.
			File file = new File(basePath + cacheFileName(data.musicId + ".aac"));
			if (!file.exists()) {
				// When the file is missing this call starts caching it, but this tap still streams
				// from the URL because the file length is 0.
				downCache(data.crbtListenDir, cacheFileName(data.musicId+".aac"), null);

			}
			//判断当前是否有音乐在播放，如果没有直接播放，有音乐播放的话，按先停，再播放的顺序
			if (!mediaplayer.isPlaying()&&currentPosition!=-1) {
				// Nothing is playing and a row is selected, so the row shows its spinner until the
				// player is prepared.
				mAdapter.passIsLoading(playPosition, true, mediaplayer);



				if (mediaplayer != null) {

					mediaplayer.stop();
					mediaplayer.reset();
				}
				try {
					//获取缓存地址，进行播放
					if (file.length() > 0) {

						mediaplayer.setDataSource(file.getAbsolutePath());
					} else{
						mediaplayer.setDataSource(data.crbtListenDir);
					}
					mediaplayer.prepareAsync();
				} catch (IOException e) {
					e.printStackTrace();
					mAdapter.passIsLoading(playPosition, false);
				}
				// The prepared callback clears the spinner, starts playback and gives the adapter
				// the player so getView begins drawing progress.
				mediaplayer
						.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

							@Override
							public void onPrepared(MediaPlayer mp) {
								mAdapter.passIsLoading(playPosition, false);
								mediaplayer.start();
								mAdapter.passMediaPlayer(mediaplayer,playPosition);
							}
						});
			} else {
				// Either something was playing or the selection was just cleared. In both cases
				// the current sound is stopped first.
				mediaplayer.stop();
				mediaplayer.reset();
				mAdapter.update();
				// clickPosition is not -1 only when this tap selected a row, so a collapse ends
				// here without starting playback.
				if (clickPosition != -1) {
					mAdapter.passIsLoading(playPosition, true);
					try {
						if (file.length() > 0) {

							mediaplayer.setDataSource(file.getAbsolutePath());
						} else{
							mediaplayer.setDataSource(data.crbtListenDir);
						}
						mediaplayer.prepareAsync();
					} catch (IOException e) {
						e.printStackTrace();
						mAdapter.passIsLoading(playPosition, false);
					}
					mediaplayer
							.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

								@Override
								public void onPrepared(MediaPlayer mp) {
									mAdapter.passIsLoading(playPosition, false);
									mediaplayer.start();
									mAdapter.passMediaPlayer(mediaplayer,playPosition);

								}
							});
				} else {
					mAdapter.update();
				}

			}

		}
	}



	/*
	 * 请求
	 *
	 */
	@Override
	protected void request(int type) {
		// Type 0 loads the first page, 1 the next page, 100 checks the share state and 101 records
		// the share. Types 1, 100 and 101 reuse the mUtils that type 0 creates.
		switch (type) {
		case 0:
			String loadurl = "http://api.service.example/crt/list/1/0.do";
			mUtils = new HttpUtils();
			mUtils.send(HttpRequest.HttpMethod.GET, loadurl,
					new RequestCallBack<ColorBellData>() {
						@Override
						public void onSuccess(ResponseInfo<ColorBellData> responseInfo) {
							mListView.setVisibility(View.VISIBLE);
							mRelative_nullData.setVisibility(View.GONE);
							sendMsg(2, responseInfo.result);
						}

						@Override
						public void onFailure(HttpException error, String msg) {

							mListView.setVisibility(View.GONE);
							mRelative_nullData.setVisibility(View.VISIBLE);

						}
					});


			current = 0;
			break;
		case 1:
			// current is increased before the URL is built, so after a refresh the first load-more
			// asks for page 1.
			String moreUrl = "http://api.service.example/crt/list/1/"
					+ (++current) + ".do";



			mUtils.send(HttpRequest.HttpMethod.GET, moreUrl,
					new RequestCallBack<ColorBellData>() {
						@Override
						public void onSuccess(ResponseInfo<ColorBellData> responseInfo) {
							sendMsg(4, responseInfo.result);
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// Decreasing current on failure makes the next load-more ask for the
							// same page again, for example 1 again rather than 2.
							current--;
							mListView.colorbelllonLoadComplete();
							mListView.AddfootView();
							BaseApplication.colorbellSuccess = false;
							showToast("访问失败");

						}
					});
			break;
		case 100:
			// Called from the share success callback; its fields must be filled before
			// request(101) reads them.
			String url = "http://api.service.example/crt/userShare.do?phone=" + mManager.getPhoneNum()
					+"&frequency=0";

			mUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// A body with content and title is parsed for the dialog data. Any
							// other reply only shows the share-success toast.
							if (responseInfo.result.contains("content")&&responseInfo.result.contains("title")) {
								try {
									JSONObject jsonObject = new JSONObject(responseInfo.result);
									int isSuccess = jsonObject.getInt("msgCode");
									JSONObject bodyObj=jsonObject.getJSONObject("body");
									mIconUrl = bodyObj.getString("icoUrl");
									mContent = bodyObj.getString("content");
									mTitle = bodyObj.getString("title");
									// The follow-up request runs only when msgCode is 0, after the
									// three dialog fields have been stored.
									if (isSuccess == 0) {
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
						public void onFailure(HttpException error, String msg) {

						}
					}
			);
			break;
		case 101:
			String addUrl = "http://api.service.example/crt/userShare.do?phone=" + mManager.getPhoneNum()
					+"&frequency=1";
			mUtils.send(HttpRequest.HttpMethod.GET, addUrl, new RequestCallBack<String>() {
								@Override
								public void onSuccess(ResponseInfo<String> responseInfo) {

									try {
										JSONObject jsonObject = new JSONObject(responseInfo.result);
										int isSuccess = jsonObject.getInt("msgCode");
										// The dialog opens only on msgCode 0 and uses the values
										// stored by request(100).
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
								public void onFailure(HttpException error, String msg) {

								}
							}
			);
			break;
		}
	}

	@Override
	public void onLoad() {
		// Triggered by AutoListView when the user reaches the end of the list.
		request(1);
	}

	@Override
	public void onRefresh() {
		request(0);
	}


	/**
	 * Keeps the state needed to draw playback in rows: the player, the data index it belongs to
	 * and whether it is still preparing.
	 */
	private class MyListAdapter extends HMAdapter<BaseData> {

		/**
		 * Stays null until the first passIsLoading or passMediaPlayer call, and getView draws no
		 * playback state before then.
		 */
		private MediaPlayer mp;
		/**
		 * Data index of the row that is loading or playing; rows at other positions draw no
		 * playback indicators.
		 */
		private int indexitem;
		private boolean isLoading;
		private int palytag = 1;

		public MyListAdapter(List<BaseData> list, Context context) {
			super(list, context);

		}

		/**
		 * Called once playback has started, so the row switches from its spinner to the progress
		 * ring.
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
		 * Keeps the current player and changes only the target row and the loading flag; it is
		 * used when mp is already set.
		 */
		public void passIsLoading(int position, boolean isLoading) {
			this.indexitem = position;
			this.isLoading = isLoading;
			notifyDataSetChanged();
		}

		public void passIsLoading(int position, boolean isLoading,
				MediaPlayer itemmp) {
			this.indexitem = position;
			mp = itemmp;
			this.isLoading = isLoading;
			notifyDataSetChanged();
		}

		/**
		 * Rebinds a row from mData and its playback and selection state, and attaches fresh action
		 * listeners that capture this row's data.
		 */
		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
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
				convertView.setBackgroundResource(R.drawable.selected_item);// 设置点击背景
			} else {
				mViewHolder = (MyViewHolder) convertView.getTag();
			}
			// The back-to-top button shows only once a row past index 30 is being drawn.
			if (position > 30) {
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
			//如果当前list存在播放
			if (mp != null) {
				// While the target row plays, a message is posted 600 ms later, which redraws the
				// list and so repeats this branch. The ring follows playback until it stops.
				if (mp.isPlaying() && position == indexitem) {
					if (mp.isPlaying()) {
						handler.sendEmptyMessageDelayed(5, 600);
						mViewHolder.mProgress.passValue(mp.getDuration());
						mViewHolder.mProgress
								.setMainProgress(mp.getCurrentPosition());
						mViewHolder.mProgress.setVisibility(View.VISIBLE);
						mViewHolder.mPasueImage
								.setImageResource(R.drawable.list_icon_play_2x);
						mViewHolder.mPasueImage.setVisibility(View.VISIBLE);
						mViewHolder.mCustomView.setVisibility(View.INVISIBLE);
					}
				} else if (!mp.isPlaying() && position == indexitem) {
					// A target row that is not playing shows the spinner while preparing,
					// otherwise an empty ring with the pause icon.
					if (isLoading) {
						mViewHolder.mProgress.setVisibility(View.GONE);
						mViewHolder.mPasueImage.setVisibility(View.GONE);
						mViewHolder.mCustomView.setVisibility(View.VISIBLE);
					} else {
						mViewHolder.mProgress.setMainProgress(0);
						mViewHolder.mProgress.setVisibility(View.VISIBLE);
						mViewHolder.mPasueImage
								.setImageResource(R.drawable.pasue_button_2x);
						mViewHolder.mPasueImage.setVisibility(View.VISIBLE);
						mViewHolder.mCustomView.setVisibility(View.GONE);
					}
				}
			}

			// Only the selected row shows the action bar, a red image background and a dimmed
			// image. Other rows have all of these reset because views are reused.
			if (currentPosition == position) {

				mViewHolder.linear_Opearte.setVisibility(View.VISIBLE);
				mViewHolder.relative_img.setBackgroundColor(colorUtils.Red_Music());
				mViewHolder.mCircleView.setAlpha(0.5f);
			} else {
				mViewHolder.mCircleView.setAlpha(1f);
				mViewHolder.linear_Opearte.setVisibility(View.GONE);
				mViewHolder.mCustomView.setVisibility(View.GONE);
				mViewHolder.mProgress.setVisibility(View.GONE);
				mViewHolder.mPasueImage.setVisibility(View.GONE);
				mViewHolder.relative_img.setBackgroundColor(0);
				update();
			}
			// The field mViewHolder is replaced on the next getView call, so listeners must
			// capture this row's holder in a local variable.
			final MyViewHolder holder = mViewHolder;
			// Tapping the image of the selected row toggles playback: a playing tone is stopped
			// and reset, a stopped one is prepared again from cache or URL.
			mViewHolder.relative_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mp != null) {
						if (mp.isPlaying() && currentPosition == position) {
							holder.mProgress.setMainProgress(0);
							holder.mCustomView.setVisibility(View.GONE);
							holder.mPasueImage
									.setImageResource(R.drawable.pasue_button_2x);
							holder.mProgress.setVisibility(View.VISIBLE);
							update();
							holder.mPasueImage
									.setVisibility(View.VISIBLE);
							mp.stop();
							mp.reset();
						} else if (!mp.isPlaying()
								&& currentPosition == position) {
							// indexitem, not position, is used as the target, so the spinner
							// appears on the row whose player state is tracked.
							passIsLoading(indexitem, true);
							holder.mPasueImage.setVisibility(View.VISIBLE);
							holder.mPasueImage
									.setImageResource(R.drawable.list_icon_play_2x);
							mp.stop();
							mp.reset();
							File file = new File(basePath + cacheFileName(data.musicId + ".aac"));
							try {
								if (file.length() > 0) {
									mp.setDataSource(file.getAbsolutePath());
								} else{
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
									mp.start();
									passMediaPlayer(mp, indexitem);

								}
							});

						}

					}

				}
			});
			// A token longer than five characters counts as logged in. Without one the user goes
			// to phone binding first.
			mViewHolder.linear_SetBell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if (mManager == null) {
						mManager = new RingManager(getActivity());
					}
					if (mManager.getToken().length() > 5) {
						// Buying is offered only when the number is classed as CHINAMOBILE; other
						// carriers get the unsupported toast.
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

			// Follows the same login and carrier checks as setting a bell, but opens the send
			// screen.
			mViewHolder.linear_SendBell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {


					if (mManager == null) {
						mManager = new RingManager(getActivity());
					}
					if (mManager.getToken().length() > 5) {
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
				public void onClick(View v) {
					// csd is expected to hold at least three '|'-separated fields, since indices
					// 0, 1 and 2 are read below.
					String[] array = data.csd.split("\\|");
					String downurl = data.downloadM4r.replace("//", "@").replace("/", "&");
					String imageurl = data.singerPicDir.replace("//", "@").replace("/", "&");

					//厂家不同downloadMusic的下载名称获取规则也不同
					if (SPUtils.getBoolean(getActivity(), "isVivo", false)) {
						// With the isVivo preference set, the name starts with "==" and carries no
						// image or download URL, only the csd fields, song name and singer.
						downMusic(data.crbtListenDir, cacheFileName("=="+array[2].trim() +"="+array[0].trim()
								+"="+data.songName+"="+data.singerName+"="+array[1].trim()+".aac"),data.musicId);
					} else {
						// In every other case the name starts with the packed image and download
						// URLs, followed by the same '='-separated fields.
						downMusic(data.crbtListenDir, cacheFileName(imageurl+"="+downurl+"="+array[2].trim() +"="+array[0].trim()
								+"="+data.songName+"="+data.singerName+"="+array[1].trim()+".aac"),data.musicId);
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
					mShareParams.setUrl("http://api.service.example/crt/share/" + data.musicId + ".do");
					mShareParams.setTitleUrl("http://api.service.example/crt/share/" + data.musicId + ".do");
					mShareParams.setUrl("http://api.service.example/crt/share/" + data.musicId + ".do");
					mShareParams.setSite("示例音乐站");
					mShareParams.setSiteUrl("http://api.service.example/crt/share/" + data.musicId + ".do");

					mShareParams.setShareType(4);
					// The share panel is placed in mRelative_boot, and a successful share starts
					// the statistics chain with request(100).
					ShareSweetUtils.getShareInstance().setupViewpager(
							mRelative_boot,
							getActivity(), mShareParams, data.crbtListenDir, data,
							new ShareSweetUtils.ShareSuccessCallBack() {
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
	 * Holds a row's views in the convertView tag so that reused rows skip the findViewById
	 * lookups.
	 */
	private class MyViewHolder {
		public LinearLayout linear_ShareBell, linear_SetBell, linear_SendBell,linear_LoadBell, linear_Opearte;
		public TextView tv_Title, tv_Bell_info;
		public NetworkImageView mCircleView;
		public ImageView mPasueImage;
		public CircleProgress mProgress;
		public CustomView mCustomView;
		public RelativeLayout relative_img;

	}


}
