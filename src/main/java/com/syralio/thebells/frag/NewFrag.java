/*
 * Shows the newest ringtone list, one page at a time, with swipe-to-refresh to reload and pull-up
 * to load more; tapping an item makes it the playing one. request() fires a Volley GET whose
 * callbacks pass the result on through sendMsg(), and getMessage() then rebuilds the list (4),
 * appends a page (1) or reports an error (2). The field current holds the last page number asked
 * for, and currentPosition is the index of the item marked as playing. Pager id 2 stands for this
 * list in getCurrentPager(), and it decides whether loaded items are checked against the
 * activity's playing item.
 */
package com.syralio.thebells.frag;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.syralio.thebells.R;
import com.syralio.thebells.act.Act_Main;
import com.syralio.thebells.adapter.recyclerada.BaseAdapterHelper;
import com.syralio.thebells.adapter.recyclerada.BaseQuickAdapter;
import com.syralio.thebells.adapter.recyclerada.QuickAdapter;
import com.syralio.thebells.base.BaseFrag;
import com.syralio.thebells.data.BaseData;
import com.syralio.thebells.data.HotData;
import com.syralio.thebells.utils.AppTools;
import com.example.thebells.template.utils.SPUtils;
import com.syralio.thebells.view.swipeRefreshLayout.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewFrag extends BaseFrag implements
		SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener,
		View.OnClickListener {

	private SwipeRefreshLayout mRefreshLayout;
	private RecyclerView mRecyclerView;
	private List<BaseData> mDatas;
	private QuickAdapter mAdapter;
	private Act_Main mMain;
	private LinearLayout mLinear_noNet;
	private final String NEWURL = "newest/";
	private int current = 0;
	private BaseData mPlayData;
	private int currentPosition = -1;// 播放当前item的位置

	@Override
	protected void getMessage(Message msg) {
		// Both spinners are stopped before any case runs, so a reply of any kind ends a refresh or
		// a load-more.
		mRefreshLayout.setLoading(false);
		mRefreshLayout.setRefreshing(false);
		switch (msg.what) {
		case 1:

			HotData moreData = (HotData) msg.obj;
			if (moreData != null)
				for (int i = 0; i < moreData.body.size(); i++) {

					// An item is marked as playing only while this list owns playback (pager 2)
					// and its id matches mPlayData. currentPosition takes mDatas.size() before the
					// add, which is the index the item is about to get.
					if (getCurrentPager() == 2
							&& mPlayData.id == moreData.body.get(i).id) {
						moreData.body.get(i).isPlay = true;
						currentPosition = mDatas.size();
					}
					mDatas.add(moreData.body.get(i));
					mAdapter.notifyItemInserted(mAdapter.getItemCount() - 1);
					// Only the first item of the page is scrolled to. For example, with 20 items
					// shown and a page of 10, the view scrolls to index 20, the top of the new
					// page.
					if (i < 1) {
						mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
					}
				}
			break;

		case 2:
			VolleyError error = (VolleyError) msg.obj;
			if (AppTools.isNetOk(getActivity()))
				if (error instanceof TimeoutError)
					showToast("亲，您的手机网络不太顺畅喔~");
				else if (error instanceof ServerError
						|| error instanceof AuthFailureError)
					showToast("亲，服务器异常~");
				else if (error.toString().contains("JSONException"))
					showToast("亲，没有更多数据了~");
				else
					;
			else
				showToast("拜托拜托,亲快开网络~");

			// When current is 0 the failed call was the first page (request(4)), so there is no
			// list to keep and the no-network panel takes its place.
			if (current == 0) {
				mLinear_noNet.setVisibility(View.VISIBLE);
				mRefreshLayout.setVisibility(View.GONE);
			} else {
				// A failed load steps back, so the next load asks for the same page again.
				current--;
			}
			break;
		case 4:
			// A refresh replaces the list completely, so the old mark is dropped before the new
			// page is checked for the playing item.
			mDatas.clear();
			currentPosition = -1;
			mAdapter.notifyDataSetChanged();

			HotData data = (HotData) msg.obj;
			if (data != null) {
				mLinear_noNet.setVisibility(View.GONE);
				mRefreshLayout.setVisibility(View.VISIBLE);
				for (int i = 0; i < data.body.size(); i++) {

					if (getCurrentPager() == 2
							&& mPlayData.id == data.body.get(i).id) {
						data.body.get(i).isPlay = true;
						currentPosition = i;
					}
					mDatas.add(data.body.get(i));
					mAdapter.notifyItemInserted(mDatas.size() - 1);
				}
			}
			break;
		}
	}

	@Override
	protected int getlyoutId() {
		return R.layout.frag_hot;
	}

	@Override
	protected void initView(View view) {
		mRefreshLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.swiprefush);
		mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
		mLinear_noNet = (LinearLayout) view.findViewById(R.id.linear_NoNet);
		view.findViewById(R.id.tv_reTry).setOnClickListener(this);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
	}

	@Override
	protected void initData() {
		mMain = (Act_Main) getActivity();
		// The activity's current item is read here so a fresh load can mark it again if this list
		// is the player.
		mPlayData = mMain.currentData;
		mRefreshLayout.setOnRefreshListener(this);
		mRefreshLayout.setOnLoadListener(this);
		mRefreshLayout.setColor(android.R.color.holo_orange_light,
				android.R.color.white, android.R.color.holo_blue_light,
				android.R.color.holo_red_light);
		mDatas = new ArrayList<>();
		mAdapter = new QuickAdapter(getActivity(),
				R.layout.item_bells_operate, mDatas) {

			int lastPosition = 1;
			HashMap<Integer, Animation> map = new HashMap<>();

			private void setAnimation(View viewToAnimate, int position) {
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
				try {
					View view = holder.getView(R.id.cvSpecial);
					if (view != null) {
						view.clearAnimation();
					}
				} catch (Exception e) {

				}
			}

			@Override
			protected void convert(BaseAdapterHelper helper, Object item) {
				BaseData data = (BaseData) item;
				// The slider bar is visible only on the item whose isPlay is set. onItemClick and
				// getMessage keep that to at most one item.
				helper.getView(R.id.view_silder).setVisibility(
						data.isPlay ? View.VISIBLE : View.GONE);
				helper.getDraweeView(R.id.detail_singer_icon).setImageURI(
						Uri.parse(data.imageUrl));
				helper.getTextView(R.id.detail_singer_name).setText(
						data.name + "-" + data.singer);
				helper.getTextView(R.id.detail_singer_info).setText(
						data.duration + "|" + data.size + "|" + data.count);
			}
		};

		mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// If another pager (neither -1 nor 2) was playing, a broadcast is sent so the
				// other list can clear its own mark. This list then claims playback and saves that
				// under "currentPager".
				if (getCurrentPager() != -1 && getCurrentPager() != 2)
					mMain.sendBroadcast(new Intent("com.wcl.update"));

				NewFrag.this.setCurrentPager(2);
				SPUtils.setInt(mMain, "currentPager", 2);

				// The old mark is cleared only while its index still fits in mDatas, since a
				// refresh may have shrunk the list.
				if (mDatas.size() > currentPosition && currentPosition != -1) {
					mDatas.get(currentPosition).isPlay = false;
					mAdapter.notifyItemChanged(currentPosition);
				}

				mDatas.get(position).isPlay = true;
				currentPosition = position;
				mPlayData = mDatas.get(position);
				mAdapter.notifyItemChanged(position);

				mMain.setPlayerinfo(mDatas.get(position));
			}
		});
		mRecyclerView.setAdapter(mAdapter);
		request(4);
	}

	@Override
	protected void request(int flag) {
		switch (flag) {
		case 1:
			// current is raised before the URL is built, so pages 1, 2, 3 … follow page 0. The
			// error path in getMessage lowers it again when a call fails.
			mHttpUtils.NetObject(Request.Method.GET, "http://api.ring.example/r/" + NEWURL
					+ (++current) + ".do", null, HotData.class,
					new Response.Listener() {
						@Override
						public void onResponse(Object response) {
							sendMsg(1, response);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							sendMsg(2, volleyError);
						}
					});
			break;
		case 4:
			// Setting current back to 0 keeps load-more in step with a fresh list and tells the
			// error branch that a first-page load failed.
			current = 0;
			mHttpUtils.NetObject(Request.Method.GET, "http://api.ring.example/r/" + NEWURL + "0.do",
					null, HotData.class, new Response.Listener() {
						@Override
						public void onResponse(Object response) {
							sendMsg(4, response);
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

	private void updateAdapter() {
		if (mDatas != null && currentPosition != -1) {
			mDatas.get(currentPosition).isPlay = false;
			mAdapter.notifyItemChanged(currentPosition);
			currentPosition = -1;
		}

	}

	@Override
	protected void lazyLoad() {
	}

	@Override
	protected boolean isUpdate() {
		// True when this list still shows a playing mark but another pager now owns playback.
		// update() then clears that mark.
		return currentPosition != -1 && getCurrentPager() != 2;
	}

	@Override
	protected void update() {
		if (mDatas != null && currentPosition != -1) {
			mDatas.get(currentPosition).isPlay = false;
			mAdapter.notifyItemChanged(currentPosition);
			currentPosition = -1;
		}

	}

	@Override
	public void onRefresh() {
		request(4);
	}

	@Override
	public void onLoad() {
		request(1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_reTry:
			request(4);
			// The refresh layout is not made visible here. It shows again only once case 4 of
			// getMessage receives a successful reply.
			mLinear_noNet.setVisibility(View.GONE);
			break;

		}

	}
}
