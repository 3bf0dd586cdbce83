/*
 * Shows the home ringtone screen: a header with an endlessly looping image carousel, page dots and
 * shortcut tiles, above a list of ringtones followed by albums. initData builds the adapters and
 * calls request(6); the GET response or error comes back through sendMsg into getMessage, which
 * refills both lists, rebuilds the dots and starts the LunBoHelper autoplay timer. Both adapters
 * hold the same list instances as the fragment, so clearing and refilling mDatas and mLunboData is
 * what they display. currentPosition marks the highlighted playing row and is cleared by update()
 * once getCurrentPager() is no longer 0.
 */
package com.syralio.thebells.frag;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonSyntaxException;
import com.syralio.thebells.R;
import com.syralio.thebells.act.Act_Main;
import com.syralio.thebells.adapter.recyclerada.BaseAdapterHelper;
import com.syralio.thebells.adapter.recyclerada.BaseQuickAdapter;
import com.syralio.thebells.adapter.recyclerada.QuickAdapter;
import com.syralio.thebells.base.BaseFrag;
import com.syralio.thebells.data.BaseData;
import com.syralio.thebells.data.SelectData;
import com.syralio.thebells.frag.secondFrag.BigeFrag;
import com.syralio.thebells.frag.secondFrag.OtherDetailFrag;
import com.syralio.thebells.frag.secondFrag.RecomFrag;
import com.syralio.thebells.utils.AppTools;
import com.example.thebells.template.utils.SPUtils;
import com.syralio.thebells.utils.ViewPagerScroller;

import java.util.ArrayList;
import java.util.List;

public class SelectFrag extends BaseFrag implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

	/**
	 * Header inflated once in initView and handed to the QuickAdapter; it holds the carousel, the
	 * dot container and the tiles.
	 */
	private View heardView;
	private RelativeLayout mRelative_youbige;
	private RelativeLayout mRelative_diy;
	private RelativeLayout mRelative_select;
	private ViewPager mViewPager_lunbo;
	private LinearLayout mLinear_container;

	private RecyclerView mRecycler_first;

	private SwipeRefreshLayout mRefreshLayout;

	/**
	 * Ringtones first, then albums, in response order; indexes here are one less than adapter
	 * positions because of the header.
	 */
	private List<BaseData> mDatas;
	private QuickAdapter mAdapter;
	/**
	 * The item the activity reported as current; a loaded row with the same id is re-highlighted
	 * on reload.
	 */
	private BaseData mPlayData;
	private LinearLayoutManager mManager;

	/**
	 * Same list object the LunboAdapter reads, so a clear/addAll here plus notifyDataSetChanged
	 * refreshes the carousel.
	 */
	private List<BaseData> mLunboData;
	private LunboAdapter mLunboAdapter;

	private LinearLayout mLinear_noNet;

	private LunBoHelper mTask;

	/**
	 * Integer.MAX_VALUE / 2 is 1073741823; subtracting its remainder mod 4 (3) gives a start page
	 * of 1073741820, so the pager can be swiped left for a very long way.
	 */
	private final int MAXITEM = Integer.MAX_VALUE / 2;
	private SelectData.Special mSpecialData;

	private LinearLayout mRecommendMenu;
	/**
	 * Index into mDatas of the highlighted row, or -1 when none is highlighted.
	 */
	private int currentPosition = -1;
	private Act_Main mMain;

	@Override
	protected int getlyoutId() {
		return R.layout.frag_select;
	}

	@Override
	protected void initView(View rootView) {
		// Inflated with a null parent because the adapter, not a layout, will host it.
		heardView = View.inflate(getActivity(),R.layout.heardview, null);
		mRecommendMenu = (LinearLayout) heardView.findViewById(R.id.linear_recommend);
		mViewPager_lunbo = (ViewPager) heardView.findViewById(R.id.viewpager);
		mLinear_container = (LinearLayout) heardView.findViewById(R.id.linear_Container);

		mRelative_youbige = (RelativeLayout) heardView.findViewById(R.id.relative_Youbige);
		mRelative_diy = (RelativeLayout) heardView.findViewById(R.id.relative_Diy);
		mRelative_select = (RelativeLayout) heardView.findViewById(R.id.relative_Select);
		mRecycler_first = (RecyclerView) rootView.findViewById(R.id.recycle_First);
		mRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swiprefush);
		mLinear_noNet = (LinearLayout) rootView.findViewById(R.id.linear_NoNet);
		mManager = new LinearLayoutManager(getActivity());
		mRecycler_first.setLayoutManager(mManager);

		rootView.findViewById(R.id.tv_reTry).setOnClickListener(this);
		mRelative_youbige.setOnClickListener(this);
		mRelative_diy.setOnClickListener(this);
		mRelative_select.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		mMain = (Act_Main) getActivity();
		mPlayData = mMain.currentData;
		mRefreshLayout.setOnRefreshListener(this);
		mRefreshLayout.setColorSchemeResources(android.R.color.holo_orange_light, android.R.color.holo_blue_light,
				android.R.color.holo_red_light);

		mTask = new LunBoHelper();
		mDatas = new ArrayList<BaseData>();
		mLunboData = new ArrayList<>();

		// Each row shows the slider view only while its item's isPlay flag is set.
		mAdapter = new QuickAdapter(getActivity(), R.layout.item_bells_operate, mDatas, heardView) {
			@Override
			protected void convert(BaseAdapterHelper helper, Object item) {
				BaseData data = (BaseData) item;
				helper.getView(R.id.view_silder).setVisibility(data.isPlay ? View.VISIBLE : View.GONE);
				helper.getDraweeView(R.id.detail_singer_icon).setImageURI(Uri.parse(data.imageUrl));
				helper.getTextView(R.id.detail_singer_name).setText(data.name + "-" + data.singer);
				helper.getTextView(R.id.detail_singer_info).setText(data.duration + "|" + data.size + "|" + data.count);
			}
		};

		mRecycler_first.setAdapter(mAdapter);
		mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// Leaving another tab (a pager value other than -1 or 0) sends the update
				// broadcast before this tab claims the current pager.
				if (getCurrentPager() != -1 && getCurrentPager() != 0) {
					mMain.sendBroadcast(new Intent("com.wcl.update"));
				}
				setCurrentPager(0);
				// Also persists the pager index under "currentPager" so it survives outside this
				// object.
				SPUtils.setInt(mMain, "currentPager", 0);
				// Un-highlights the previous row only when its index is still inside the list,
				// since a reload can shrink it; adapter positions are index plus one for the
				// header.
				if (mDatas.size() > currentPosition && currentPosition != -1) {
					mDatas.get(currentPosition).isPlay = false;
					mAdapter.notifyItemChanged(currentPosition + 1);
				}
				mDatas.get(position).isPlay = true;
				currentPosition = position;
				mPlayData = mDatas.get(position);
				mAdapter.notifyItemChanged(position + 1);
				// Hands the tapped item to the activity as the one to play.
				mMain.setPlayerinfo(mDatas.get(position));
			}
		});

		mLunboAdapter = new LunboAdapter(mLunboData);
		mViewPager_lunbo.setAdapter(mLunboAdapter);
		// 1073741820 is a multiple of 4, so with a 4-image showcase the first page shown maps to
		// image 0.
		mViewPager_lunbo.setCurrentItem(MAXITEM - (MAXITEM % 4));
		ViewPagerScroller scroller = new ViewPagerScroller(getActivity());
		scroller.setScrollDuration(1000);
		scroller.initViewPagerScroll(mViewPager_lunbo);
		request(6);

		mViewPager_lunbo.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Highlights the dot whose index equals position modulo the image count; with 3
				// images, page 1073741821 gives 1 and lights the second dot.
				int count = mLinear_container.getChildCount();
				for (int i = 0; i < count; i++) {
					mLinear_container.getChildAt(i)
							.setBackgroundResource(position % mLunboData.size() == i ? R.drawable.point_select : R.drawable.point_norml);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}

	@Override
	protected void request(int what) {
		switch (what) {
		case 6:
			// Success and failure are both posted as messages so getMessage handles them on the
			// handler's thread: what 0 carries the parsed SelectData, what 2 the VolleyError.
			mHttpUtils.NetObject(Request.Method.GET, "http://api.ringtone.example/r/home.do", null, SelectData.class, new Response.Listener() {
				@Override
				public void onResponse(Object response) {
					sendMsg(0, response);
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					sendMsg(2,error);
				}
			});
			break;
		}
	}

	@Override
	protected void getMessage(Message msg) {
		switch (msg.what) {
		case 0:
			mRefreshLayout.setRefreshing(false);// 刷新成功
			try {
				SelectData data = (SelectData) msg.obj;
				// Both lists are emptied and currentPosition reset before refilling, so a reload
				// never keeps stale rows or a stale highlight index.
				mLunboData.clear();
				mDatas.clear();
				currentPosition = -1;
				mAdapter.notifyDataSetChanged();
				mLunboData.addAll(data.body.showcase);
				mLunboAdapter.notifyDataSetChanged();
				// The content is revealed and the no-network panel hidden only when the showcase
				// is non-empty.
				if (mLunboData.size() > 0) {
					mRecommendMenu.setVisibility(View.VISIBLE);
					mRecycler_first.setVisibility(View.VISIBLE);
					mLinear_noNet.setVisibility(View.GONE);
				}

				for (int i = 0; i < data.body.ringtones.objects.size(); i++) {
					// Re-marks the playing item only while this tab owns the current pager (0) and
					// the ids match.
					if (getCurrentPager() == 0 && mPlayData.id == data.body.ringtones.objects.get(i).id) {
						data.body.ringtones.objects.get(i).isPlay = true;
						currentPosition = i;
					}
					mDatas.add(data.body.ringtones.objects.get(i));
					mAdapter.notifyItemInserted(mAdapter.getItemCount());
				}
				for (int i = 0; i < data.body.albums.objects.size(); i++) {
					if (getCurrentPager() == 0 && mPlayData.id == data.body.albums.objects.get(i).id) {
						data.body.albums.objects.get(i).isPlay = true;
						// albums follow the ringtones in mDatas
						currentPosition = data.body.ringtones.objects.size() + i;
					}
					mDatas.add(data.body.albums.objects.get(i));
					mAdapter.notifyItemInserted(mAdapter.getItemCount());
				}

				mSpecialData = data.body.specials;
				// Dots are rebuilt for the new showcase size, then the autoplay timer is
				// (re)started.
				createPoint(data.body.showcase.size());
				mTask.start();// 启动轮播
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			break;
		case 2:
			// Message 9 is queued 2 seconds out to clear the spinner again, in addition to the
			// immediate stop below.
			handler.sendEmptyMessageDelayed(9, 2000);
			mRefreshLayout.setRefreshing(false);
			VolleyError error= (VolleyError) msg.obj;
			// With a connection, only a timeout swaps the list for the retry panel; server, auth
			// and JSON errors just show a toast. Without one, the retry panel is always shown.
			if (AppTools.isNetOk(getActivity())) {
				if (error instanceof TimeoutError) {
                    mLinear_noNet.setVisibility(View.VISIBLE);
                    mRecycler_first.setVisibility(View.GONE);
					showToast("亲，您的手机网络不太顺畅喔~");
				} else if (error instanceof ServerError || error instanceof AuthFailureError) {
					showToast("亲，服务器异常~");
				}else if (error.toString().contains("JSONException")){
					showToast("亲，没有更多数据了~");
				}
			} else {
				showToast("拜托拜托,亲快开网络~");
				mLinear_noNet.setVisibility(View.VISIBLE);
				mRecycler_first.setVisibility(View.GONE);
			}
			break;
		case 9://2秒后停止刷新
			mRefreshLayout.setRefreshing(false);
			break;
		}

	}

	/**
	 * Reports Integer.MAX_VALUE pages and maps each to an image with position % datas.size(), so
	 * the carousel loops without end.
	 */
	private class LunboAdapter extends PagerAdapter {
		private List<BaseData> datas;
		public LunboAdapter(List<BaseData> datas) {
			this.datas = datas;
		}
		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		// Pages made before the showcase arrived hold no image; they are made again after it.
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// With no images yet, the container itself is returned and nothing is added;
			// isViewFromObject then compares the container to the page object.
			View view=container;
			if (datas.size()!=0) {
				SimpleDraweeView draweeView = new SimpleDraweeView(getActivity());
				DraweeController draweeController = Fresco.newDraweeControllerBuilder()
						.setUri(Uri.parse(datas.get(position % datas.size()).imageUrl)).setAutoPlayAnimations(true)
						.build();
				draweeView.setController(draweeController);
				view=draweeView;
				draweeView.setOnTouchListener(new View.OnTouchListener() {

					private float downX;
					private float downY;
					private long downTime;

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							downX = event.getX();
							downY = event.getY();
							downTime = System.currentTimeMillis();
							// Autoplay pauses while a finger is down so the page does not change
							// under it.
							mTask.stop();
							break;
						case MotionEvent.ACTION_MOVE:

							mTask.stop();
							break;
						case MotionEvent.ACTION_CANCEL:
							mTask.start();
							break;
						case MotionEvent.ACTION_UP:

							float upX = event.getX();
							float upY = event.getY();
							// A tap is a release within 20 px on each axis of the press and under
							// 500 ms after it; only then is the detail page opened, tagged with
							// the item's spcialid.
							if (Math.abs(upX - downX) < 20 && Math.abs(upY - downY) < 20) {
								long upTime = System.currentTimeMillis();
								if (upTime - downTime < 500) {
									getActivity().getSupportFragmentManager().beginTransaction()
											.setCustomAnimations(R.anim.trans_next_in, R.anim.trans_next_out)
											.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
											.replace(R.id.frame_showView, new OtherDetailFrag(),
													datas.get(position % datas.size()).spcialid + "")
											.addToBackStack("gifPageTwoFragment").commit();// 跳转详情
								}
							}
							// Autoplay resumes on every release, tap or not.
							mTask.start();
							break;
						}
						return true;
					}

				});
				container.addView(draweeView);

			}

			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	private void createPoint(int size) {
		// Old dots are removed first so repeated loads do not append a second set; the first dot
		// starts selected, matching the start page.
		mLinear_container.removeAllViews();

		for (int i = 0; i < size; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppTools.dip2px(getActivity(), 8), AppTools.dip2px(getActivity(), 8));
			View view = new View(getActivity());
			if (i == 0) {
				view.setBackgroundResource(R.drawable.point_select);
			} else {
				params.leftMargin = AppTools.dip2px(getActivity(), 8);
				view.setBackgroundResource(R.drawable.point_norml);
			}
			mLinear_container.addView(view, params);
		}
	}

	/**
	 * Posts itself as a Runnable on its own handler to advance the carousel every 2500 ms.
	 */
	private class LunBoHelper extends Handler implements Runnable {
		public void start() {
			// Clearing any pending post first keeps repeated start() calls from stacking several
			// timers.
			stop();
			postDelayed(this, 2500);// 轮播轮询
		}

		public void stop() {
			removeCallbacks(this);// 移除监听
		}

		@Override
		public void run() {
			if (mViewPager_lunbo != null && mViewPager_lunbo.getAdapter() != null) {
				int currentItem = mViewPager_lunbo.getCurrentItem();
				// Wraps to page 0 only at the adapter's last page (Integer.MAX_VALUE - 1);
				// otherwise moves one page forward and reposts itself, so it runs until stop() is
				// called.
				if (currentItem == mViewPager_lunbo.getAdapter().getCount() - 1) {
					currentItem = 0;
				} else {
					currentItem += 1;
				}
				mViewPager_lunbo.setCurrentItem(currentItem % mViewPager_lunbo.getAdapter().getCount());
				postDelayed(this, 2500);// 下次自动轮询
			}
		}
	}

	@Override
	protected void lazyLoad() {

	}

	@Override
	protected boolean isUpdate() {
		// True when this tab still shows a highlighted row but another tab now owns the current
		// pager.
		return currentPosition != -1 && getCurrentPager() != 0;
	}

	@Override
	protected void update() {
		// Clears the highlight at adapter position currentPosition + 1 and forgets the index.
		if (mDatas != null && currentPosition != -1) {
			mDatas.get(currentPosition).isPlay = false;
			mAdapter.notifyItemChanged(currentPosition + 1);
			currentPosition = -1;
		}
	}

	@Override
	public void onRefresh() {
		// A swipe-refresh only hits the network when either list is empty; otherwise the spinner
		// is just cleared after 2 seconds via message 9.
		if (mDatas.size()==0 || mLunboData.size()==0) {
			request(6);
		}else{
			handler.sendEmptyMessageDelayed(9, 2000);
		}
	}

	@Override
	public void onClick(View v) {
		FragmentTransaction beginTransaction;
		switch (v.getId()) {
		case R.id.relative_Youbige:
			beginTransaction = getActivity().getSupportFragmentManager().beginTransaction();
			beginTransaction.setCustomAnimations(R.anim.trans_next_in, R.anim.trans_next_out)
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
					.replace(R.id.frame_showView, new BigeFrag(), "").addToBackStack("gifPageTwoFragment")
					.commit();// 游必格
			break;
		case R.id.relative_Select:
			Bundle bundle = new Bundle();
			bundle.putSerializable("specials", mSpecialData);
			RecomFrag frag = new RecomFrag();
			frag.setArguments(bundle);
			beginTransaction = getActivity().getSupportFragmentManager().beginTransaction();
			beginTransaction.setCustomAnimations(R.anim.trans_next_in, R.anim.trans_next_out)
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
					.replace(R.id.frame_showView, frag, "")
					.addToBackStack("gifPageTwoFragment").commit();// 精选
			break;
		case R.id.tv_reTry:
			// Retry starts the request, shows the spinner and hides the no-network panel until
			// getMessage decides again.
			request(6);
			mRefreshLayout.setRefreshing(true);
			mLinear_noNet.setVisibility(View.GONE);
			break;
		}

	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Both guards cover calls made before initView or initData created these objects; stopping
		// the timer here keeps it from paging while the fragment is stopped.
		if (mRefreshLayout!=null) {
			mRefreshLayout.setRefreshing(false);
		}
		if (mTask!=null) {
			mTask.stop();
		}
		
	}
	
	@Override
	public void onStart() {
		super.onStart();
		if (mTask!=null) {
			// Restarts autoplay when the fragment becomes started again.
			mTask.start();
		}
		
	}

	@Override
	protected void onInvisible() {
		super.onInvisible();
		// Clears any spinner left running when the fragment is hidden.
		if (mRefreshLayout!=null) {
			mRefreshLayout.setRefreshing(false);
		}
	}
}
