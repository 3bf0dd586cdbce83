/*
 * Runs a ringtone search screen. Submitting the search box requests page zero, and stopping a
 * scroll at the bottom requests the next page. Shaking the phone fetches a separate result set
 * from another endpoint. Each request in request passes its result to sendMsg under a code: 16 for
 * a first page, 17 for a further page, 39 for shake results and 2 for any error. getMessage
 * handles each code and applies the data to mData, the list the adapter draws. currentPosition and
 * mPlayData mark which row is playing. initData relies on the views that initView looks up, and
 * onDestroy undoes its drawer lock, shake listener and sound pool.
 */
package com.syralio.thebells.frag.secondFrag;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.tendcloud.tenddata.TCAgent;
import com.syralio.thebells.R;
import com.syralio.thebells.act.Act_Main;
import com.syralio.thebells.adapter.recyclerada.BaseAdapterHelper;
import com.syralio.thebells.adapter.recyclerada.BaseQuickAdapter;
import com.syralio.thebells.adapter.recyclerada.QuickAdapter;
import com.syralio.thebells.base.BaseFrag;
import com.syralio.thebells.data.BaseData;
import com.syralio.thebells.data.HotData;
import com.syralio.thebells.idl.ShakeDetector;
import com.syralio.thebells.utils.AppTools;
import com.example.thebells.template.utils.SPUtils;
import com.syralio.thebells.view.MyEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchFrag extends BaseFrag implements View.OnClickListener,
		MyEditText.OnWriteListener {
	private Act_Main mMain;
	/**
	 * Shared with the adapter by reference, so every change to it is followed by a notify call
	 * before the list redraws.
	 */
	private List<BaseData> mData;
	private RecyclerView mRecycler_search;
	private MyEditText mEditText_search;
	private ImageView mIv_back, mIv_delete, mIv_toTop;
	private RelativeLayout mRelative_searchNone, mRelative_searchHint,
			mRelative_showDate;
	private LinearLayout mLinear_search;
	private QuickAdapter mAdapter;
	private InputMethodManager mInputManager;
	private Map<String, String> mParams;
	/**
	 * mCurrentId is the page number sent as "p" in the next request, and a new search resets it to
	 * 0. currentPosition is the index of the row marked as playing, or -1 when no row is.
	 */
	private int mCurrentId = 0, currentPosition = -1;
	/**
	 * Set true only by a text-search first page and false by shake results, so only text searches
	 * can be paged.
	 */
	private boolean isLoadMore = false;
	private LinearLayoutManager mManager;
	/**
	 * Index of the last visible row, refreshed in onScrolled and read when scrolling stops.
	 */
	private int mLastPosition;
	/**
	 * Compared by id against incoming results so the playing ringtone keeps its highlight after a
	 * new fetch.
	 */
	private BaseData mPlayData;
	private String mSearchText;
	// //////声音震动
	private boolean isShark = true;
	private Vibrator vibrator;
	private SoundPool mSoundPool;
	private int hitOkSfx;
	// 摇动监听
	private ShakeDetector mShakeDetector;
	/**
	 * Kept in a field so onDestroy can unregister the same instance it registered.
	 */
	private ShakeDetector.OnShakeListener mShakeListener;
	private boolean isLastItem;// 是否是最后一个

	@Override
	protected void getMessage(Message msg) {
		// Every reply ends the loading dialog, whether it succeeds or fails.
		dismissDialog();
		switch (msg.what) {
		case 2:
			VolleyError error = (VolleyError) msg.obj;
			// When the network is down the user gets only the offline toast, and the error type is
			// not examined.
			if (AppTools.isNetOk(getActivity())) {
				if (error instanceof TimeoutError) {
					showToast("亲，您的手机网络不太顺畅喔~");
				} else if (error instanceof ServerError
						|| error instanceof AuthFailureError) {
					showToast("亲，服务器异常~");
				} else {
					// A JSONException is treated as "no results". On page 0 it shows the empty
					// panel. On a later page it marks the end of the list, and isLastItem keeps
					// the end toast from repeating on each further scroll.
					if (error.toString().contains("JSONException")) {
						if (mCurrentId == 0) {
							mRelative_searchNone.setVisibility(View.VISIBLE);
							mRelative_searchHint.setVisibility(View.GONE);
							mRelative_showDate.setVisibility(View.GONE);
						} else {
							if (!isLastItem) {
								// When the "firstPlay" flag is set, a blank BaseData is appended.
								// It has no imageUrl, so convert draws it as an empty 59dp row and
								// item clicks ignore it.
								if (SPUtils.getBoolean(getActivity(),
										"firstPlay", false)) {
									showToast("亲，没有更多数据了~");
									mData.add(new BaseData());
									mAdapter.notifyItemInserted(mAdapter
											.getItemCount() - 1);
									isLastItem = true;
								} else {
									if (!isLastItem) {
										showToast("亲，没有更多数据了~");
										isLastItem = true;
									}
								}
							}

						}
					}
				}
			} else {
				showToast("拜托拜托,亲快开网络~");
			}
			break;
		case 16:
			// A first page replaces the whole list rather than appending to it.
			mData.clear();
			mAdapter.notifyDataSetChanged();
			HotData data = (HotData) msg.obj;
			// When the body is null the method returns before mCurrentId++, so the page number
			// stays unchanged.
			if (data.body == null) {
				showToast("亲,没有找到相关铃声~");
				mRelative_showDate.setVisibility(View.GONE);
				mRelative_searchNone.setVisibility(View.VISIBLE);
				return;
			}
			isLoadMore = true;
			for (int i = 0; i < data.body.size(); i++) {
				// Pager value 3 is the one item clicks on this screen set, so the highlight is
				// restored only when playback came from this list.
				if (getCurrentPager() == 3) {
					if (mPlayData.id == data.body.get(i).id) {
						data.body.get(i).isPlay = true;
						currentPosition = i;
					}
				}
				mData.add(data.body.get(i));
				mAdapter.notifyItemRangeChanged(0, mAdapter.getItemCount());
			}
			// Once page 0 succeeds, the next "p" becomes 1. For example, a search sends p=0, the
			// reply sets 1, a bottom scroll sends p=1, and that reply sets 2.
			mCurrentId++;
			mRelative_showDate.setVisibility(View.VISIBLE);
			mRelative_searchHint.setVisibility(View.GONE);
			mRelative_searchNone.setVisibility(View.GONE);
			break;
		case 17:
			HotData moreData = (HotData) msg.obj;
			// The page number advances even when the body is null.
			mCurrentId++;
			if (moreData != null && moreData.body != null) {
				for (int i = 0; i < moreData.body.size(); i++) {
					if (getCurrentPager() == 3) {
						if (mPlayData.id == moreData.body.get(i).id) {
							moreData.body.get(i).isPlay = true;
							// position of the item in the whole list, it is appended below
							currentPosition = mData.size();
						}
					}
					mData.add(moreData.body.get(i));
					mAdapter.notifyItemInserted(mAdapter.getItemCount() - 1);
					// The scroll happens only for the first appended item, so the list moves to
					// the start of the new page.
					if (i < 1)
						mRecycler_search
								.scrollToPosition(mAdapter.getItemCount() - 1);
				}
			}
			break;
		case 39:
			mData.clear();
			mAdapter.notifyDataSetChanged();
			HotData shakeData = (HotData) msg.obj;
			if (shakeData.body == null) {
				showToast("亲,没有找到相关铃声~");
				mRelative_showDate.setVisibility(View.GONE);
				mRelative_searchNone.setVisibility(View.VISIBLE);
				return;
			}
			// Shake results are not paged, because request(17) does nothing while this is false.
			isLoadMore = false;
			for (int i = 0; i < shakeData.body.size(); i++) {
				if (getCurrentPager() == 3) {
					if (mPlayData.id == shakeData.body.get(i).id) {
						shakeData.body.get(i).isPlay = true;
						currentPosition = i;
					}
				}
				mData.add(shakeData.body.get(i));
				mAdapter.notifyItemRangeChanged(0, mAdapter.getItemCount());
			}
			// This is set to 1 rather than incremented, since shake results always fill the list
			// from scratch.
			mCurrentId = 1;
			mRelative_showDate.setVisibility(View.VISIBLE);
			mRelative_searchHint.setVisibility(View.GONE);
			mRelative_searchNone.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	protected int getlyoutId() {
		return R.layout.frag_search;
	}

	@Override
	protected void initView(View view) {
		// Makes the fragment's root fill its parent.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(lp);
		mMain = (Act_Main) getActivity();
		// Keeps the drawer closed and locked while the search screen is shown. onDestroy unlocks
		// it.
		mMain.getDrawerLayout().setDrawerLockMode(
				DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		mIv_back = (ImageView) view.findViewById(R.id.iv_back);
		mIv_delete = (ImageView) view.findViewById(R.id.iv_delete);
		mEditText_search = (MyEditText) view.findViewById(R.id.edit_search);
		mLinear_search = (LinearLayout) view.findViewById(R.id.linear_search);
		mRelative_searchHint = (RelativeLayout) view
				.findViewById(R.id.relative_SearchHint);
		mRecycler_search = (RecyclerView) view
				.findViewById(R.id.recycle_search);
		mRelative_searchNone = (RelativeLayout) view
				.findViewById(R.id.relative_SearchNone);
		mIv_toTop = (ImageView) view.findViewById(R.id.iv_toTop);
		mRelative_showDate = (RelativeLayout) view
				.findViewById(R.id.relative_showDate);
		// Kept in a field because onScrolled reads findLastVisibleItemPosition from it.
		mManager = new LinearLayoutManager(mMain);
		mRecycler_search.setLayoutManager(mManager);
	}

	@Override
	protected void initData() {
		// 统计pv
		TCAgent.onPageStart(getActivity().getApplicationContext(), "搜索");
		// Starts from the activity's current item so the row already playing can be highlighted.
		mPlayData = mMain.currentData;
		mData = new ArrayList<BaseData>();
		mParams = new HashMap<String, String>();
		mShakeDetector = new ShakeDetector(getActivity());
		mShakeListener = new ShakeDetector.OnShakeListener() {
			@Override
			public void onShake() {
				// Gates shakes with a cooldown. After a shake, a background thread restores the
				// flag after 2500 ms, and any shakes in between are ignored.
				if (isShark) {
					mSoundPool.play(hitOkSfx, 1, 1, 0, 0, 1);
					vibrator.vibrate(300);
					// The shake request sends no parameters, so the search text and page play no
					// part in it.
					request(39);
					isShark = false;
					new Thread(new Runnable() {
						@Override
						public void run() {
							SystemClock.sleep(2500);
							isShark = true;
						}
					}).start();
				}
			}
		};
		vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
		// Allows at most 5 sounds to play at once on the system stream.
		mSoundPool = new SoundPool(5, AudioManager.STREAM_SYSTEM, 5);
		// Returns the sound id that onShake plays.
		hitOkSfx = mSoundPool.load(getActivity(), R.raw.shake_sound_male, 0);
		mShakeDetector.registerOnShakeListener(mShakeListener);
		mShakeDetector.start();
		mInputManager = (InputMethodManager) mMain
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		mIv_back.setOnClickListener(this);
		mIv_delete.setOnClickListener(this);
		mEditText_search.setOnWriteListener(this);
		mLinear_search.setOnClickListener(this);
		mIv_toTop.setOnClickListener(this);
		mAdapter = new QuickAdapter<BaseData>(mMain,
				R.layout.item_bells_operate, mData) {
			int lastPosition = 1;
			HashMap<Integer, Animation> map = new HashMap<Integer, Animation>();

			private void setAnimation(View viewToAnimate, int position) {
				// If the bound view wasn't previously displayed on screen, it's
				// animated
				if (position > lastPosition) {
					Animation animation;
					if (map.get(position) != null) {
						animation = map.get(position);
					} else {
						animation = AnimationUtils.loadAnimation(
								viewToAnimate.getContext(),
								R.anim.item_animation);
						map.put(position, animation);
					}
					viewToAnimate.startAnimation(animation);
				}
				lastPosition = position;

			}

			@Override
			public void onViewDetachedFromWindow(BaseAdapterHelper holder) {
				super.onViewDetachedFromWindow(holder);
				// Clears any animation on cvSpecial when a row leaves the window, so a recycled
				// row does not keep it. Any exception while doing this is swallowed.
				try {
					View view = holder.getView(R.id.cvSpecial);
					if (view != null) {
						view.clearAnimation();
					}
				} catch (Exception e) {
				}
			}

			@Override
			protected void convert(BaseAdapterHelper helper, BaseData item) {
				BaseData data = item;
				// Rows with an empty imageUrl are the blank end row added in getMessage. They get
				// a fixed 59dp height and no text or image.
				if (!TextUtils.isEmpty(data.imageUrl)) {
					// view_silder is the marker for the playing row, shown only while isPlay is
					// true.
					helper.getView(R.id.view_silder).setVisibility(data.isPlay?View.VISIBLE:View.GONE);
					helper.getDraweeView(R.id.detail_singer_icon).setImageURI(Uri.parse(data.imageUrl));
					helper.getTextView(R.id.detail_singer_name).setText(data.name+"-"+data.singer);
					helper.getTextView(R.id.detail_singer_info).setText(data.duration+"|"+data.size+"|"+data.count);
				} else {
					RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppTools.dip2px(getActivity(), 59));
					helper.getView(R.id.view_silder).setVisibility(View.GONE);
					helper.itemView.setLayoutParams(params);
					helper.getDraweeView(R.id.detail_singer_icon).setImageURI(Uri.parse(""));
					helper.getTextView(R.id.detail_singer_name).setText("");
					helper.getTextView(R.id.detail_singer_info).setText("");
				}
					
			}
		};
		mRecycler_search.setAdapter(mAdapter);
		mRecycler_search.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView,
					int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// Fires when scrolling stops with the last row visible. For example, with 10 items
				// and a last visible index of 9, the sum 9+1 equals 10 and a page is requested.
				if (newState == RecyclerView.SCROLL_STATE_IDLE
						&& mLastPosition + 1 == mAdapter.getItemCount()) {
					// Lists of 8 items or fewer do not trigger paging.
					if (mData.size() > 8) {
						request(17);
					}
				}

			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				mLastPosition = mManager.findLastVisibleItemPosition();
				// The back-to-top button appears once the last visible index reaches 30.
				if (mLastPosition < 30) {
					mIv_toTop.setVisibility(View.GONE);
				} else {
					mIv_toTop.setVisibility(View.VISIBLE);
				}
			}
		});
		mEditText_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Hides the keyboard using the token of the activity's focused view before
				// searching.
				mInputManager.hideSoftInputFromWindow(mMain.getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				mSearchText = mEditText_search.getText().toString().trim();
				// A new query restarts at page 0 and re-enables the end-of-list toast.
				mCurrentId = 0;
				isLastItem = false;
				request(16);
				// Returning true consumes the editor action, whatever action it was.
				return true;
			}
		});
		mEditText_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Trimmed text means a box holding only spaces still hides the delete icon.
				if (s.toString().trim().length() >= 1) {
					mIv_delete.setVisibility(View.VISIBLE);
				} else {
					mIv_delete.setVisibility(View.GONE);
				}
			}
		});
		mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// Clicks on the blank end row do nothing.
				if(!TextUtils.isEmpty(mData.get(position).imageUrl)){
					// Broadcasts only when playback moves here from another pager, so other lists
					// can refresh their highlight.
					if (getCurrentPager() != -1 && getCurrentPager() != 3) {
						mMain.sendBroadcast(new Intent("com.wcl.update"));// 发广播更新adapter
					}
					setCurrentPager(3);
					SPUtils.setInt(mMain, "currentPager", 3);
					// Clears the old highlight only if its index is still inside the list. This
					// bound check matters because a new search may have shortened the list.
					if (mData.size() > currentPosition && currentPosition != -1) {
						mData.get(currentPosition).isPlay = false;
						mAdapter.notifyItemChanged(currentPosition);
					}
					mData.get(position).isPlay = true;
					mPlayData = mData.get(position);
					currentPosition = position;
					mAdapter.notifyItemChanged(position);
					// Hands the clicked item to the activity to play.
					mMain.setPlayerinfo(mData.get(position));
				}
			}
		});
	}

	// 重写fragment的onResume方法,获取焦点
	@Override
	public void onResume() {
		super.onResume();
		// The root view must be focusable and focused to receive key events. Back then pops the
		// back stack up to and including the entry "gifPageTwoFragment".
		getView().setFocusableInTouchMode(true);
		getView().setFocusable(true); // 这个和下面的这个命令必须要设置了，才能监听back事件。
		getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// This listener is not filtered by action, so both the down and up events of a
				// back press pop the stack.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					getActivity().getSupportFragmentManager().popBackStack(
							"gifPageTwoFragment",
							FragmentManager.POP_BACK_STACK_INCLUSIVE);
					return true;
				}
				return false;
			}
		});
	}

	@Override
	protected void request(int flag) {
		mParams.clear();// search.do key----词 p----页号
		// Text searches and page requests share the same two parameters. Only the page number
		// distinguishes them.
		mParams.put("key", mSearchText);
		mParams.put("p", mCurrentId + "");
		switch (flag) {
		case 16:
			showLoading();
			mHttpUtils.NetObject(Request.Method.POST, "http://www.service.example/r/search.do",
					mParams, HotData.class, new Response.Listener() {
						@Override
						public void onResponse(Object response) {
							sendMsg(16, response);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							sendMsg(2, volleyError);
						}
					});
			break;
		case 17:
			// A page is fetched only after a text search has loaded its first page.
			if (isLoadMore) {
				showLoading();
				mHttpUtils.NetObject(Request.Method.POST, "http://www.service.example/r/search.do",
						mParams, HotData.class, new Response.Listener() {
							@Override
							public void onResponse(Object response) {
								sendMsg(17, response);
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError volleyError) {
								sendMsg(2, volleyError);
							}
						});
			}

			break;
		case 39:
			showLoading();
			// The shake endpoint is called with GET and a null parameter map.
			mHttpUtils.NetObject(Request.Method.GET, "http://api.service.example/r/shark.do", null,
					HotData.class, new Response.Listener() {
						@Override
						public void onResponse(Object response) {
							sendMsg(39, response);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							sendMsg(2, volleyError);
						}
					});
			break;
		}
	}

	@Override
	protected void lazyLoad() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_search:// 搜索页面点击搜索框外收回软键盘
			mInputManager.hideSoftInputFromWindow(mMain.getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		case R.id.iv_back:// 返回
			mInputManager.hideSoftInputFromWindow(mMain.getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			getActivity().getSupportFragmentManager().popBackStack(
					"gifPageTwoFragment",
					FragmentManager.POP_BACK_STACK_INCLUSIVE);
			break;
		case R.id.iv_delete:// 删除搜索框中的内容
			mEditText_search.setText("");
			break;
		case R.id.iv_toTop:// 回到顶部
			mRecycler_search.scrollToPosition(0);
			break;
		}
	}

	@Override
	public void writerCloseOrOpen() {
		// Replaces the key listener set in onResume. This one pops only on the back key's up
		// event, and it consumes every key event.
		getView().setFocusableInTouchMode(true);
		getView().setFocusable(true); // 这个和下面的这个命令必须要设置了，才能监听back事件。
		getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_UP
						&& keyCode == KeyEvent.KEYCODE_BACK) {
					getActivity().getSupportFragmentManager()
							.popBackStack("gifPageTwoFragment",
									FragmentManager.POP_BACK_STACK_INCLUSIVE);
				}
				return true;
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 结束记录
		TCAgent.onPageEnd(getActivity().getApplicationContext(), "搜索");
		// Restores the drawer that initView locked.
		mMain.getDrawerLayout().setDrawerLockMode(
				DrawerLayout.LOCK_MODE_UNLOCKED);
		// The listener is unregistered before both references are dropped, and the sound pool is
		// released because nothing plays after this.
		mShakeDetector.unregisterOnShakeListener(mShakeListener);
		mShakeDetector.removeListener();
		mShakeListener = null;
		mShakeDetector = null;
		mSoundPool.release();
		System.gc();
	}
}
