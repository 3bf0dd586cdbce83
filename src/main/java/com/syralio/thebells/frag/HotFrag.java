/*
 * Shows the hot ringtone list in a pull-to-refresh RecyclerView. It loads page 0 on start, on
 * refresh and on retry, and the next page on pull-up. Request callbacks pass results to getMessage
 * through sendMsg: code 4 for a fresh first page, 1 for an appended page, 2 for any failure.
 * getMessage then updates mDatas, the adapter and the no-network panel. Tapping a row marks it
 * playing, makes this list current pager 1 and passes the item to the host's player; isUpdate and
 * update clear that mark once another pager is current.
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

public class HotFrag extends BaseFrag implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener, View.OnClickListener {

    public static final String fragmentTag = "MachineStateIOStateFragment";

    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private LinearLayout mLinear_noNet;

    private QuickAdapter mAdapter;
    private List<BaseData> mDatas;
    private Act_Main mMain;
    /**
     * The item last sent to the player; rows whose id matches it are marked again when pages
     * arrive while this list is pager 1.
     */
    private BaseData mPlayData;

    private final String HOTURL = "hotTopic/";
    /**
     * Number of the last page requested; request(1) pre-increments it and request(4) resets it to
     * 0.
     */
    private int current = 0;
    /**
     * Index in mDatas of the row drawn as playing, or -1 when there is none.
     */
    private int currentPosition = -1;


    /**
     * Both the loading and refreshing indicators stop first, whatever the code, since every
     * message marks the end of a request.
     */
    @Override
    protected void getMessage(Message msg) {

        mRefreshLayout.setLoading(false);
        mRefreshLayout.setRefreshing(false);

        switch (msg.what) {
            //加载更多数据
            case 1:
                HotData moreData = (HotData) msg.obj;
                if (moreData != null) {

                    // For each new item that matches the playing one, its index is taken as
                    // mDatas.size() before the add: with 20 rows already loaded, the first new
                    // item lands at index 20.
                    for (int i = 0; i < moreData.body.size(); i++) {

                        if (getCurrentPager() == 1 &&
                                mPlayData.id == moreData.body.get(i).id) {
                            moreData.body.get(i).isPlay = true;
                            //新数据追加在列表末尾
                            currentPosition = mDatas.size();
                        }

                        mDatas.add(moreData.body.get(i));
                        mAdapter.notifyItemInserted(mAdapter.getItemCount() - 1);
                        // Scrolls once per page, to the first appended row (position 20 in that
                        // case), so the start of the new page is brought into view.
                        if (i < 1) {
                            mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
                        }
                    }
                }

                break;
            //加载数据失败
            case 2:
                VolleyError error = (VolleyError) msg.obj;
                // With the network up, the toast depends on the error type; a failure whose text
                // contains JSONException is shown as the end of the list, and other kinds get no
                // toast. With the network down, one generic toast is shown.
                if (AppTools.isNetOk(getActivity())) {
                    if (error instanceof TimeoutError) {
                        showToast("亲，您的手机网络不太顺畅喔~");
                    } else if (error instanceof ServerError || error instanceof AuthFailureError) {
                        showToast("亲，服务器异常~");
                    } else {
                        if (error.toString().contains("JSONException")) {
                            showToast("亲，没有更多数据了~");
                        }
                    }
                } else {
                    showToast("拜托拜托,亲快开网络~");
                }

                // Only a failed first page (current is 0) swaps the list for the no-network panel;
                // a failed load-more keeps the rows shown. With current at 1 the panel stays
                // hidden and the decrement below brings current back to 0.
                if (current == 0) {
                    mLinear_noNet.setVisibility(View.VISIBLE);
                    mRefreshLayout.setVisibility(View.GONE);
                }
                // A failed load-more steps back so the same page is asked for again next time.
                if (current > 0) {
                    current--;
                }
                break;

            //第一次进入
            case 4:
                // A fresh first page replaces everything, so the old highlight index is dropped
                // before rows are scanned again; a null response leaves the list empty and the
                // panels as they were.
                mDatas.clear();
                currentPosition = -1;
                HotData data = (HotData) msg.obj;
                if (data != null) {
                    mLinear_noNet.setVisibility(View.GONE);
                    mRefreshLayout.setVisibility(View.VISIBLE);
                    for (int i = 0; i < data.body.size(); i++) {

                        // Here the highlight index is simply i, because the list was just cleared.
                        if(getCurrentPager() == 1 && mPlayData.id == data.body.get(i).id){
                            data.body.get(i).isPlay = true;
                            currentPosition = i;
                        }

                        mDatas.add(data.body.get(i));

                    }
                }
                mAdapter.notifyDataSetChanged();
                break;

        }
    }

    @Override
    protected int getlyoutId() {
        return R.layout.frag_hot;
    }

    @Override
    protected void initView(View view) {
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiprefush);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mLinear_noNet = (LinearLayout) view.findViewById(R.id.linear_NoNet);
        view.findViewById(R.id.tv_reTry).setOnClickListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    protected void initData() {
        // The host must be Act_Main; its currentData seeds mPlayData so the playing item is marked
        // on the first load.
        mMain = (Act_Main) getActivity();
        mPlayData = mMain.currentData;
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadListener(this);
        mRefreshLayout.setColor(
                android.R.color.holo_orange_light, android.R.color.white,
                android.R.color.holo_blue_light, android.R.color.holo_red_light);

        mDatas = new ArrayList<>();
        // Row binder over mDatas; getMessage and the click handler change this same list, and the
        // adapter draws those changes once notified.
        mAdapter = new QuickAdapter(getActivity(), R.layout.item_bells_operate, mDatas) {

            int lastPosition = 1;
            HashMap<Integer,Animation> map = new HashMap<>();

            private void setAnimation(View viewToAnimate, int position) {

                if (position > lastPosition) {

                    //如果存过
                    Animation animation;
                    if(map.get(position)!=null){
                        animation = map.get(position);
                    }
                    else {
                        animation = AnimationUtils.loadAnimation(viewToAnimate.getContext(), R.anim.item_animation);
                        map.put(position,animation);
                    }
                    viewToAnimate.startAnimation(animation);
                }
                lastPosition = position;
            }


            // When a row leaves the window, any animation on its card view is cleared; exceptions
            // from the lookup are caught and not rethrown.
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


            // The side marker shows only on the playing row; the text joins name-singer and
            // duration|size|count, so a null singer prints as name-null.
            @Override
            protected void convert(BaseAdapterHelper helper, Object item) {

                BaseData data = (BaseData) item;
                helper.getView(R.id.view_silder).setVisibility(data.isPlay?View.VISIBLE:View.GONE);
                helper.getDraweeView(R.id.detail_singer_icon).setImageURI(Uri.parse(data.imageUrl));
                helper.getTextView(R.id.detail_singer_name).setText(data.name + "-" + data.singer);
                helper.getTextView(R.id.detail_singer_info).setText(data.duration + "|" + data.size + "|" + data.count);
            }
        };


        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            // The update broadcast goes out only when another list was the current pager (not -1
            // and not 1); tapping within this list sends nothing. The pager is then set to 1 both
            // in the fragment and in preferences under currentPager.
            @Override
            public void onItemClick(View view, int position) {
                if (HotFrag.this.getCurrentPager() != -1 && HotFrag.this.getCurrentPager() != 1) {
                    mMain.sendBroadcast(new Intent("com.wcl.update"));
                }
                setCurrentPager(1);
                SPUtils.setInt(mMain, "currentPager", 1);

                // The previous mark is cleared first, when its index is still inside the list;
                // then the tapped row is marked. Each row is redrawn on its own, not the whole
                // list.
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

    /**
     * Flag 1 fetches the next page and flag 4 fetches page 0; success posts the same flag to
     * getMessage, and failure posts 2.
     */
    @Override
    protected void request(int flag) {

        switch (flag) {
            //加载更多.
            case 1:
                // ++current runs before the URL is built, so the first load-more asks for page 1
                // and current is left at the page just requested.
                mHttpUtils.NetObject(Request.Method.GET, "http://api.ring.example/r/" + HOTURL + ++current + ".do", null, HotData.class, new Response.Listener() {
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

            //刷新
            case 4:
                // Reset so that the next load-more asks for page 1 again.
                current = 0;
                mHttpUtils.NetObject(Request.Method.GET, "http://api.ring.example/r/" + HOTURL + "0.do", null, HotData.class, new Response.Listener() {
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


    @Override
    protected void lazyLoad() {
    }

    /**
     * The spinner is stopped right after the request starts; getMessage stops it again when the
     * reply arrives.
     */
    @Override
    public void onRefresh() {
        request(4);
        mRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onLoad() {
        request(1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * True when this list still shows a marked row while another pager is current; update then
     * clears that row and sets currentPosition back to -1.
     */
    @Override
    protected boolean isUpdate() {
        return currentPosition != -1 && getCurrentPager() != 1;

    }

    @Override
    protected void update() {
        if (mDatas != null && currentPosition != -1) {
            mDatas.get(currentPosition).isPlay = false;
            mAdapter.notifyItemChanged(currentPosition);
            currentPosition = -1;
        }
    }

    /**
     * Retry fetches page 0 and hides the no-network panel at once; the list only reappears when a
     * first page arrives as code 4.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            //点击重试
            case R.id.tv_reTry:
                request(4);
                mLinear_noNet.setVisibility(View.GONE);
                break;
        }
    }
}
