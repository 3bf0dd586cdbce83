/*
 * Shows a pull-to-refresh list of topics loaded page by page over HTTP, and opens a detail
 * fragment when one is tapped. Refresh, retry and the first load call request(4), which resets the
 * page counter and fetches page 0; swiping up calls request(1) for the next page. Replies and
 * errors come back through sendMsg to getMessage, which replaces or extends mDatas and shows or
 * hides a no-network panel. current is the state these steps share: request raises it and
 * getMessage lowers it again when a load-more fails.
 */
package com.syralio.thebells.frag;

import android.net.Uri;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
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
import com.syralio.thebells.adapter.recyclerada.BaseAdapterHelper;
import com.syralio.thebells.adapter.recyclerada.BaseQuickAdapter;
import com.syralio.thebells.adapter.recyclerada.QuickAdapter;
import com.syralio.thebells.base.BaseFrag;
import com.syralio.thebells.data.BaseData;
import com.syralio.thebells.data.HotData;
import com.syralio.thebells.frag.secondFrag.OtherDetailFrag;
import com.syralio.thebells.utils.AppTools;
import com.syralio.thebells.view.swipeRefreshLayout.SwipeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 专题
 */
public class SubjectFrag extends BaseFrag implements SwipeLayout.OnRefreshListener,
        SwipeLayout.OnLoadListener, View.OnClickListener {
    private SwipeLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private List<BaseData> mDatas;
    private QuickAdapter mAdapter;
    /**
     * Path segment placed in front of the page number in every request URL.
     */
    private final String SPECIALURL = "special/";
    /**
     * Number of the last page requested; 0 means only the first page has been asked for.
     */
    private int current = 0;
    /**
     * Panel with a retry button, shown in place of the list when a first-page request fails.
     */
    private LinearLayout mLinear_noNet;

    @Override
    protected void getMessage(Message msg) {
        // Both spinners are stopped on every reply, whether it succeeded or failed.
        mRefreshLayout.setLoading(false);
        mRefreshLayout.setRefreshing(false);
        switch (msg.what) {
            case 1://上拉加载更多
                HotData moreData = (HotData) msg.obj;
                if (moreData != null) {
                    for (int a = 0; a < moreData.body.size(); a++) {
                        mDatas.add(moreData.body.get(a));
                        mAdapter.notifyItemInserted(mAdapter.getItemCount() - 1);
                        if (a < 1) {
                            // Only the first row of the new page is scrolled to.
                            mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
                        }
                    }
                }
                break;
            case 4://下拉刷新
                // The list is cleared before the null check, so a null reply leaves it empty.
                mDatas.clear();
                HotData data = (HotData) msg.obj;
                if (data != null) {
                    mLinear_noNet.setVisibility(View.GONE);
                    mRefreshLayout.setVisibility(View.VISIBLE);
                    for (int a = 0; a < data.body.size(); a++) {
                        mDatas.add(data.body.get(a));
                    }
                }
                mAdapter.notifyDataSetChanged();
                break;
            case 2:
                VolleyError error = (VolleyError) msg.obj;
                if (!AppTools.isNetOk(getActivity())) {
                    showToast("拜托拜托,亲快开网络~");
                } else if (error instanceof TimeoutError) {
                    showToast("亲，您的手机网络不太顺畅喔~");
                } else if ((error instanceof ServerError) || (error instanceof AuthFailureError)) {
                    showToast("亲，服务器异常~");
                } else {
                    showToast("亲，没有更多数据了~");
                }
                // The panel replaces the list only when the failed request was for page 0, since a
                // load-more has already raised current to 1 or more.
                if (current == 0) {
                    mLinear_noNet.setVisibility(View.VISIBLE);
                    mRefreshLayout.setVisibility(View.GONE);
                }
                // A failed load-more is requested again on the next load.
                if (current > 0) {
                    // For example, with page 2 loaded, a failed request for page 3 returns current
                    // to 2, and the next swipe asks for page 3 again.
                    current--;
                }
                break;
        }
    }

    @Override
    protected int getlyoutId() {
        return R.layout.frag_subject;
    }

    @Override
    protected void initView(View view) {
        mRefreshLayout = (SwipeLayout) view.findViewById(R.id.swiprefush);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mLinear_noNet = (LinearLayout) view.findViewById(R.id.linear_NoNet);
        // The retry button reloads the first page through onClick.
        view.findViewById(R.id.tv_reTry).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadListener(this);
        mRefreshLayout.setColor(android.R.color.holo_orange_light, android.R.color.white,
                android.R.color.holo_blue_light, android.R.color.holo_red_light);
        mDatas = new ArrayList<>();
        mAdapter = new QuickAdapter(getActivity(), R.layout.item_special, mDatas) {
            //动画
            int lastPosition = 1;
            HashMap<Integer, Animation> map = new HashMap<>();

            // A row is animated only when its position is greater than the one bound just before
            // it, so rows animate while scrolling down but not up. Each Animation is loaded once
            // per position and kept in map.
            private void setAnimation(View viewToAnimate, int position) {
                // If the bound view wasn't previously displayed on screen, it's animated
                if (position > lastPosition) {
                    Animation animation = null;
                    if (map.get(position) != null) {
                        animation = map.get(position);
                    } else {
                        animation = AnimationUtils.loadAnimation(viewToAnimate.getContext(), R.anim.item_animation);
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
                    // Clears the card's running animation when the row leaves the window; any
                    // lookup error is ignored.
                    View itemView = holder.getView(R.id.cvSpecial);
                    if (itemView != null) {
                        itemView.clearAnimation();
                    }
                } catch (Exception e) {
                }
            }

            @Override
            protected void convert(BaseAdapterHelper helper, Object item) {
                BaseData data = (BaseData) item;
                helper.getDraweeView(R.id.detail_singer_icon).setImageURI(Uri.parse(data.smallimageUrl));
                helper.getTextView(R.id.special_music_name).setText(data.name);
                // The animation call below needs the item view's tag to hold an Integer position,
                // or the cast fails.
                helper.getTextView(R.id.special_music_info).setText(data.about);
                // 动画
                setAnimation(helper.getView(R.id.cvSpecial), (Integer) helper.itemView.getTag());
            }
        };
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Opens the detail screen in frame_showView, tagged with the tapped item's id as a
                // string and pushed under the back-stack name "gifPageTwoFragment", the same name
                // SortTagFrag pops when going back.
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.trans_next_in, R.anim.trans_next_out)
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        .replace(R.id.frame_showView, new OtherDetailFrag(), mDatas.get(position).id + "")
                        .addToBackStack("gifPageTwoFragment")
                        .commit();
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        // Loads the first page; its reply arrives as code 4 and fills the list.
        request(4);
    }

    @Override
    protected void request(int flag) {
        switch (flag) {
            case 1:
                // current is raised before it is used, so right after a refresh (current 0) the
                // first load-more asks for page 1.
                mHttpUtils.NetObject(Request.Method.GET, "http://service.example/r/"
                                + SPECIALURL + (++current) + ".do", null, HotData.class,
                        new Response.Listener() {
                            @Override
                            public void onResponse(Object response) {
                                sendMsg(1, response);
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                sendMsg(2, error);
                            }
                        });
                break;
            case 4:
                // Page 0 is always requested here, so current goes back to 0 and the next
                // load-more starts again at page 1.
                current = 0;
                mHttpUtils.NetObject(Request.Method.GET, "http://service.example/r/"
                                + SPECIALURL + "0.do", null, HotData.class,
                        new Response.Listener() {
                            @Override
                            public void onResponse(Object response) {
                                sendMsg(4, response);
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                sendMsg(2, error);
                            }
                        });
                break;
        }
    }

    @Override
    protected void lazyLoad() {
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
                // The list stays hidden until a successful code 4 reply makes it visible again.
                request(4);
                mLinear_noNet.setVisibility(View.GONE);
                break;
        }
    }
}
