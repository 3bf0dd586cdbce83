/*
 * Shows a paged list of ringtones loaded over HTTP and lets the user expand one row to preview it
 * with the inherited media player. Each expanded row also offers buy, send, download and share
 * actions. initData wires the list and adapter and asks for page 0. The request callbacks pass
 * results through sendMsg to getMessage, which fills mData and refreshes the adapter. onItemClick
 * and the row's play area drive the player and tell MyListAdapter which row is loading or playing,
 * while a delayed handler message redraws the progress ring during playback.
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

//dj
public class DJFragment extends BaseFragmenet implements
		AdapterView.OnItemClickListener, AutoListView.OnRefreshListener, AutoListView.OnLoadListener,
		View.OnClickListener{

	/**
	 * Root layout that ShareSweetUtils builds its share panel in when a row's share action is
	 * tapped.
	 */
	private RelativeLayout mRelative_boot;

	private AutoListView mListView;
	private Button mBtn_top;
	private ColorPublic colorUtils;

	private RingManager mManager;

	private List<BaseData> mData;
	private MyViewHolder mViewHolder;
	private MyListAdapter mAdapter;
	private RelativeLayout mRelative_nullData;
	/**
	 * Index of the last page requested. request(0) sets it to 0, each request(1) raises it by one,
	 * and a failed page request lowers it again.
	 */
	private int current = 0;
	/**
	 * Index into mData of the expanded row, or -1 when no row is expanded; it is one less than the
	 * list position because position 0 is not a data row.
	 */
	private int currentPosition = -1;
	/**
	 * Raw list position of the last item click, or -1; clicking the same position twice collapses
	 * the row and resets both this and currentPosition.
	 */
	private int clickPosition = -1;
	private String singeUrl = null;
	private String musicCachePath;
	/**
	 * Icon, content and title from the first share request, kept so the second request can pass
	 * them to DialogActivity.
	 */
	private String mIconUrl;
	private String mContent;
	private String mTitle;
	
	// 列表项视图缓存
		private class MyViewHolder {
			public LinearLayout linear_Opearte;
			public LinearLayout linear_SetBell;
			public LinearLayout linear_SendBell;
			public RelativeLayout relative_img;

			// 歌手头像
			public NetworkImageView mCircleView;
			public ImageView mPasueImage;
			public CircleProgress mProgress;
			public CustomView mCustomView;
			// 歌曲名称 - 歌手
			public TextView tv_Title;
			public TextView tv_Bell_info;

			public LinearLayout linear_LoadBell;
			public LinearLayout linear_ShareBell;
		}

		@Override
		protected void getMessage(Message msg) {
			switch (msg.what) {
			case 2:
				// The list is cleared before parsing, so a first page that fails to parse leaves
				// the list empty and removes the footer.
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
					// Paging is enabled only after a first page has arrived, so onLoad can then
					// ask for page 1 onward.
					mListView.setLoadEnable(true);
					mListView.AddfootView();
					mListView.onLoad();
				}
				break;
			case 4:
				// 加载更多数据
				ColorBellData moreData = performData((String) msg.obj);
				if (moreData == null) {
					showToast("没有更多数据");
					mListView.RemovefootView();
				} else {
					// The shared flag is cleared whenever a later page parses; the failure path of
					// request(1) clears it too.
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
			case 5:
				mAdapter.update();
				break;
			default:
				break;
			}
		}

		/**
		 * Returns null for an empty string, for text that does not contain "musicId", or for JSON
		 * that Gson cannot map, so both message cases treat a bad page the same as an empty one.
		 */
		public ColorBellData performData(final String data) {

			ColorBellData bean = null;
			try {
				if (data.length() > 0) {
					if (data.contains("musicId")) {
						Gson gson = new Gson();
						bean = gson.fromJson(data, ColorBellData.class);
					}
				}
			} catch (JsonSyntaxException e1) {
				e1.printStackTrace();
			}
			return bean;

		}

		/**
		 * True only for a non-null name with no '/' and no platform separator; for example
		 * "123.aac" passes, while "a/b.aac" or "../x.aac" fail.
		 */
		private static boolean isPlainFileName(String name) {
			return name != null && name.indexOf('/') < 0
					&& name.indexOf(File.separatorChar) < 0;
		}

		@Override
		protected int getLayoutId() {
			return R.layout.fm_colorbell_listview;
		}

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
			// getView reads the fragment's mData directly, so getMessage only has to change mData
			// and notify the adapter.
			mAdapter = new MyListAdapter(mData, getActivity());
			mListView.setAdapter(mAdapter);
			// 第一次请求数据
			request(0);

		}

		@Override
		protected void lazyLoad() {
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Tapping the no-result panel retries the first page.
			case R.id.rl_hottest_show_noresult:
				request(0);
				break;
			case R.id.hottest_top_btn:
				// The top button scrolls back to the first row; getView decides when it is shown.
				mListView.setSelection(0);
				break;
			default:
				break;
			}

		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				final int position, long id) {
			// Position 0 is not a data row, so the data index is one less; for example a click on
			// position 3 plays mData.get(2).
			final int playPosition = position - 1;
			// A new position expands that row; a repeat click on the same position collapses it
			// and sets both markers to -1.
			if (clickPosition != position) {
				currentPosition = position - 1;
				clickPosition = position;
			} else {

				currentPosition = -1;
				clickPosition = -1;
			}
			mAdapter.notifyDataSetChanged();
			// Positions 0 and mData.size() + 1 are the list's header and footer, so clicking them
			// only redraws the rows.
			if (position == 0 || position == mData.size() + 1) {

			} else {
				singeUrl = mData.get(position - 1).crbtListenDir;
				final BaseData data = mData.get(position - 1);
				final boolean cacheable = isPlainFileName(data.musicId + ".aac");
				// length() is 0 for a missing file, so both playback branches stream from
				// crbtListenDir until the cache file has content.
				final File file = new File(basePath + data.musicId + ".aac");
				// A song is cached only once; the name must pass isPlainFileName so musicId
				// cannot place the file outside basePath.
				if (cacheable && !file.exists()) {
					downCache(data.crbtListenDir, data.musicId + ".aac", null);
				}

				// The player is idle and this click expanded a row, so the player is reset and
				// prepared for this row while the row shows its loading spinner.
				if (!mediaplayer.isPlaying() && currentPosition != -1) {
					mAdapter.passIsLoading(playPosition, true, mediaplayer);
					if (mediaplayer != null) {
						mediaplayer.stop();
						mediaplayer.reset();
					}
						try {
							if (cacheable && file.length()>0) {
								mediaplayer.setDataSource(file.getAbsolutePath());
							}else {
								mediaplayer.setDataSource(data.crbtListenDir);
							}
							mediaplayer.prepareAsync();
							
						} catch (IOException e) {
							e.printStackTrace();
							mAdapter.passIsLoading(playPosition, false);
						}

					
					// Once preparation completes, the spinner is cleared, playback starts and the
					// player is handed to the adapter, which then draws the progress ring for
					// playPosition.
					mediaplayer.setOnPreparedListener(
							new MediaPlayer.OnPreparedListener() {

								public void onPrepared(MediaPlayer mp) {
									mAdapter.passIsLoading(playPosition, false);
									mediaplayer.start();
									mAdapter.passMediaPlayer(mediaplayer,
											playPosition);
								}
							});
				} else {
					// Otherwise any current sound is stopped first. If this click expanded a row,
					// the same prepare sequence runs for it; if the click collapsed a row, only a
					// redraw is needed.
					mediaplayer.stop();
					mediaplayer.reset();
					mAdapter.update();
					if (clickPosition != -1) {
						mAdapter.passIsLoading(playPosition, true);

							try {
								if (cacheable && file.length()>0) {
									mediaplayer.setDataSource(file.getAbsolutePath());
								}else {
									mediaplayer.setDataSource(data.crbtListenDir);
								}
								mediaplayer.prepareAsync();
								
							} catch (IOException e) {
								e.printStackTrace();
								mAdapter.passIsLoading(playPosition, false);
							}

				
						mediaplayer.setOnPreparedListener(
								new MediaPlayer.OnPreparedListener() {

									public void onPrepared(MediaPlayer mp) {
										mAdapter.passIsLoading(playPosition,
												false);
										mediaplayer.start();
										mAdapter.passMediaPlayer(mediaplayer,
												playPosition);
									}
								});
					} else {
						mAdapter.update();
					}
				}

			}

		}
		/**网络请求*/
		@Override
		protected void request(int flag) {
			switch (flag) {
			case 0:// 第一次拿数据
				String loadurl = "http://api.ringtones.example/crt/list/3/0.do";
				// Case 0 creates the HttpUtils that cases 1, 100 and 101 reuse, so it has to run
				// before them; initData makes this first call.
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
								// On failure the list is hidden and the no-result panel is shown;
								// tapping that panel calls request(0) again.
								mListView.setVisibility(View.GONE);
								mRelative_nullData.setVisibility(View.VISIBLE);
							}

						});
				// current is reset as soon as the request is sent, before any reply, so the next
				// onLoad asks for page 1 even if this load later fails.
				current = 0;
				break;
			case 1:
				// 第二次往后
				final int page = ++current;
				String moreUrl = "http://api.ringtones.example/crt/list/3/"
						+ page + ".do";

				mUtils.send(HttpRequest.HttpMethod.GET, moreUrl,
						new RequestCallBack<ColorBellData>() {

							@Override
							public void onSuccess(
									ResponseInfo<ColorBellData> responseInfo) {
								sendMsg(4, responseInfo.result);
							}

							@Override
							public void onFailure(HttpException e, String s) {
								// A failed page is rolled back only if no later request has moved
								// current on; for example a failed page 3 sets current back to 2,
								// so the next onLoad asks for page 3 again.
								if (current == page) {
									current--;
								}
								mListView.colorbelllonLoadComplete();
								mListView.AddfootView();
								BaseApplication.colorbellSuccess = false;
								showToast("访问失败");
							}

						});

				break;
			case 100:
				// First share step, sent with frequency=0. The reply is parsed only when it
				// contains both "content" and "title"; any other reply shows a short success toast
				// instead.
				String url="http://api.ringtones.example/crt/userShare.do?phone="+ mManager.getPhoneNum() +"&frequency=0";
				mUtils.send(HttpRequest.HttpMethod.GET,url , new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (responseInfo.result.contains("content")&&responseInfo.result.contains("title")) {
							try {
								JSONObject json = new JSONObject(responseInfo.result);
								int msgCode = json.getInt("msgCode");
								JSONObject body = json.getJSONObject("body");
								mIconUrl = body.getString("icoUrl");
								mContent = body.getString("content");
								mTitle = body.getString("title");
								// A msgCode of 0 stores the share fields and triggers the second
								// step.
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
					public void onFailure(HttpException e, String s) {

					}
				});
				break;
			case 101:
				
				// Second share step, sent with frequency=1; a msgCode of 0 in its reply opens
				// DialogActivity with the icon, content and title kept from the first step.
				String addUrl="http://api.ringtones.example/crt/userShare.do?phone="+ mManager.getPhoneNum() +"&frequency=1";
				mUtils.send(HttpRequest.HttpMethod.GET,addUrl , new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						try {
							JSONObject json = new JSONObject(responseInfo.result);
							int isSuccess = json.getInt("msgCode");
							if(isSuccess==0){
								Intent intent = new Intent(getActivity(),DialogActivity.class);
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
		@Override
		public void onLoad() {
			// 加载更多
			request(1);
		}
		@Override
		public void onRefresh() {
			// 刷新数据
			request(0);
		}
		
		/**
		 * Draws rows from mData and tracks the play state of one row: indexitem is its data index,
		 * mp the player, and isLoading whether that row is still preparing.
		 */
		private class MyListAdapter extends HMAdapter<BaseData> {

			private int indexitem;
			private MediaPlayer mp;
			private boolean isLoading;
			private int palytag=1;

			public MyListAdapter(List<BaseData> list, Context context) {
				super(list, context);
			}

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
			 * Updates the loading row without touching mp, so the player passed earlier is kept.
			 */
			public void passIsLoading(int position, boolean isLoading) {
				indexitem = position;
				this.isLoading = isLoading;
				notifyDataSetChanged();
			}

			public void passIsLoading(int position, boolean isLoading,
					MediaPlayer itemmp) {
				indexitem = position;
				mp = itemmp;
				this.isLoading = isLoading;
				notifyDataSetChanged();
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {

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
					mViewHolder = (MyViewHolder) convertView.getTag();
				}
				// The top button follows whichever row index was drawn last, so it appears once
				// rows past index 30 are on screen and hides again near the top.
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

				// For the tracked row, a playing player shows the progress ring and posts message
				// 5 after 600 ms. That message's update() redraws the row, so the ring advances
				// about every 600 ms while sound plays. A stopped player shows the spinner while
				// loading, and otherwise a pause icon with progress at zero.
				if (mp != null) {
					if (mp.isPlaying() && position == indexitem) {
						if (mp.isPlaying()) {
							handler.sendEmptyMessageDelayed(5, 600);
							mViewHolder.mProgress.passValue(mp.getDuration());
							mViewHolder.mProgress.setMainProgress(mp
									.getCurrentPosition());
							mViewHolder.mProgress.setVisibility(View.VISIBLE);
							mViewHolder.mPasueImage
									.setImageResource(R.drawable.list_icon_play_2x);
							mViewHolder.mPasueImage
									.setVisibility(View.VISIBLE);
							mViewHolder.mCustomView.setVisibility(View.INVISIBLE);
						}
					} else if (!mp.isPlaying() && position == indexitem) {
						if (isLoading) {
							mViewHolder.mProgress.setVisibility(View.GONE);
							mViewHolder.mPasueImage.setVisibility(View.GONE);
							mViewHolder.mCustomView.setVisibility(View.VISIBLE);
						} else {
							mViewHolder.mProgress.setMainProgress(0);
							mViewHolder.mProgress.setVisibility(View.VISIBLE);
							mViewHolder.mPasueImage.setImageResource(R.drawable.pasue_button_2x);
							mViewHolder.mPasueImage.setVisibility(View.VISIBLE);
							mViewHolder.mCustomView.setVisibility(View.GONE);
						}
					}
				}

				// The expanded row shows its action bar and a tinted, half-transparent picture;
				// every other row hides its action bar and its play indicators.
				if (currentPosition == position) {

					mViewHolder.linear_Opearte.setVisibility(View.VISIBLE);
					mViewHolder.relative_img.setBackgroundColor(colorUtils.Red_Music());
					mViewHolder.mCircleView.setAlpha(0.5f);
				} else {
						mViewHolder.mCircleView.setAlpha(1.0f);
						mViewHolder.linear_Opearte.setVisibility(View.GONE);
						mViewHolder.mCustomView.setVisibility(View.GONE);
						mViewHolder.mProgress.setVisibility(View.GONE);
						mViewHolder.mPasueImage
								.setVisibility(View.GONE);
						mViewHolder.relative_img.setBackgroundColor(0x00000000);
						MyListAdapter.this.update();
				}
				// The listeners below capture this row's holder and data in final copies, because
				// mViewHolder is overwritten by the next getView call.
				final MyViewHolder holder = mViewHolder;
				mViewHolder.relative_img.setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								if (mp != null) {
									// Tapping the picture of the expanded row while it plays stops
									// the player and shows the pause icon at zero progress.
									if (mp.isPlaying()&& currentPosition == position) {

										holder.mProgress.setMainProgress(0);
										holder.mCustomView
												.setVisibility(View.GONE);
										holder.mPasueImage
												.setImageResource(R.drawable.pasue_button_2x);
										holder.mProgress
												.setVisibility(View.VISIBLE);
										update();
										holder.mPasueImage
												.setVisibility(View.VISIBLE);
										mp.stop();
										mp.reset();
									} else if (!mp.isPlaying()&& currentPosition == position) {
										passIsLoading(indexitem, true);
										holder.mPasueImage.setVisibility(View.VISIBLE);
										holder.mPasueImage.setImageResource(R.drawable.list_icon_play_2x);
										mp.stop();
										mp.reset();
										File file = new File(basePath+ data.musicId+ ".aac");
										try {
											if (isPlainFileName(data.musicId + ".aac") && file.length() > 0) {
												mp.setDataSource(file.getAbsolutePath());
											}else {
												mp.setDataSource(data.crbtListenDir);
											}
											mp.prepareAsync();
										} catch (

										Exception e) {
											e.printStackTrace();
											passIsLoading(indexitem, false);
										}

										mp.setOnPreparedListener(
												new MediaPlayer.OnPreparedListener() {

													@Override
													public void onPrepared(
															MediaPlayer mp) {
														passIsLoading(indexitem,
																false);
														mp.start();
														passMediaPlayer(mp,
																indexitem);
													}
												});
									}
								}				
							}
						});

				mViewHolder.linear_SetBell
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								if (mManager==null) {
									mManager=new RingManager(getActivity());
								}
								// A token longer than five characters leads on to the carrier
								// check; a shorter token opens RingPhoneActivity instead. Only
								// numbers of the carrier type tested here reach RingBuyActivity;
								// other numbers get a toast.
								if (mManager.getToken().length() > 5) {
									if (phoneNumUtil.whatPhoneNum(mManager.getPhoneNum())==phoneNumUtil.CHINAMOBILE) {
										Intent intent = new Intent(getActivity(),
												RingBuyActivity.class);
										intent.putExtra("musicId", data.musicId);
										intent.putExtra("songName",
												data.songName);
										intent.putExtra("crbtValidity",
												data.crbtValidity);
										intent.putExtra("originalPrice", ""
												+ data.originalPrice);
										startActivity(intent);
									}else {
										Toast.makeText(context, "彩铃业务暂不支持联通或者电信用户！", Toast.LENGTH_SHORT).show();
									}
								} else {
									Intent intent = new Intent(getActivity(),
											RingPhoneActivity.class);
									startActivity(intent);
								}
							}
						});
				mViewHolder.linear_SendBell
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								if (mManager==null) {
									mManager=new RingManager(getActivity());
								}
								// Same checks as the set action, but a passing number opens
								// RingSendActivity with the same song extras.
								if (mManager.getToken().length() > 5) {
									if (phoneNumUtil.whatPhoneNum(mManager.getPhoneNum())==phoneNumUtil.CHINAMOBILE) {
										Intent intent = new Intent(getActivity(),
												RingSendActivity.class);
										intent.putExtra("musicId", data.musicId);
										intent.putExtra("songName", data.songName);
										intent.putExtra("crbtValidity",
												data.crbtValidity);
										intent.putExtra("originalPrice", ""
												+ data.originalPrice);
										startActivity(intent);
									}else {
										Toast.makeText(context, "彩铃业务暂不支持联通或者电信用户！", Toast.LENGTH_SHORT).show();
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
							public void onClick(View arg0) {
								String downurl = data.downloadM4r.replace("//",
										"@").replace("/", "&");
								String imageurl = data.singerPicDir.replace("//",
										"@").replace("/", "&");
								// csd is split on '|' and fields 2, 0 and 1 go into the name, so
								// it must hold at least three fields.
								String[] str = data.csd.split("\\|");

								String fileName;
								// With the isVivo preference set, the name leaves out the picture
								// and download URLs and starts with "==".
								if (SPUtils.getBoolean(getActivity(), "isVivo",
										false)) {
									fileName = "=="+str[2].trim()+"="+str[0].trim()+"="+data.songName + "="+data.singerName+"="+str[1].trim()+".aac";
								} else {
									fileName = imageurl+ "="+ downurl
													+"=" + str[2].trim()
													+ "=" + str[0].trim() + "="
													+ data.songName + "="
													+ data.singerName + "=" + str[1].trim() + ".aac";
								}
								// The download runs only if the assembled name still has no
								// separator; for example a song name containing '/' would fail the
								// check and skip the download.
								if (isPlainFileName(fileName)) {
									downMusic(data.crbtListenDir, fileName,
											data.musicId);
								}
							}
						});

				mViewHolder.linear_ShareBell
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0)  {
								// 分享操作
								ShareSDK.initSDK(getActivity());
								// The share parameters describe the song by name, singer and
								// listen URL.
								Platform.ShareParams mShareParams = new Platform.ShareParams();
								mShareParams.setImageUrl(data.crbtListenDir);
								mShareParams.setImageUrl(data.singerPicDir);
								mShareParams.setTitle(data.songName);
								mShareParams.setText(data.singerName + "\n\r为你的手机换一首铃声吧");
								mShareParams.setUrl(data.crbtListenDir);
								mShareParams.setTitleUrl(data.crbtListenDir);
								mShareParams.setUrl(data.crbtListenDir);
								mShareParams.setSite("Sample Tones");
								mShareParams.setSiteUrl(data.crbtListenDir);
								mShareParams.setShareType(4); 
								// When ShareSweetUtils reports a successful share, the two-step
								// share request starts with request(100).
								ShareSweetUtils.getShareInstance().setupViewpager(mRelative_boot, getActivity(), mShareParams, data.crbtListenDir, data, new ShareSweetUtils.ShareSuccessCallBack() {
									
									@Override
									public void success() {
										request(100);
										
									}
								});
								// Shows or closes the share panel built in mRelative_boot.
								ShareSweetUtils.getShareInstance().showOrClose();
							}
						});
				return convertView;
			
			}
		
		}
	
}
