/*
 * Shows a paged list of items for one category, fetched over HTTP by a tag id and page number, and
 * lets the user pick one to play. initData splits the fragment tag into id and title, builds the
 * adapter and asks for page 0. Each request passes its result through sendMsg to getMessage, which
 * appends rows and keeps the playing row's index in currentPosition. The scroll listener asks for
 * the next page once the list rests at its final row. Playing state is shared with other screens
 * through the recorded pager value 9, and isUpdate and update clear this screen's highlight once
 * that value moves elsewhere.
 */
package com.syralio.thebells.frag;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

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
import com.syralio.thebells.utils.AppTools;
import com.example.thebells.template.utils.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 自定义分类查看详情
 */
public class SortTagFrag extends BaseFrag implements View.OnClickListener {
    /**
     * Backing list for the adapter; getMessage appends to it and the click handler flips isPlay on
     * its entries.
     */
    private List<BaseData> mData;
    private QuickAdapter mAdapter;
    private RecyclerView mRecyclerTag;
    /**
     * Index of the last visible row, refreshed in onScrolled and read when scrolling stops to
     * decide whether to load more.
     */
    private int mLastPosition;
    private LinearLayoutManager mManager;
    private ImageView mIv2Top;
    /**
     * Next page to request; it starts at 0 and rises only after a reply with a non-null body, so a
     * failed request asks for the same page again.
     */
    private int page = 0;
    /**
     * Set once the server signals the end of the data, so the end toast and the optional blank
     * footer are added only once.
     */
    private boolean isLastItem = false;
    private String mTag;
    private Act_Main mMain;
    /**
     * Index in mData of the highlighted row, or -1 when no row is highlighted here.
     */
    private int currentPosition = -1;//当前位置
    /**
     * Item the activity reports as current when data is set up; incoming rows are matched against
     * its id.
     */
    private BaseData mPlayData;
    private Toolbar mToolbar;

    @Override
    protected void getMessage(Message msg) {
        // Message codes match request: 1 carries a further page, 6 the first page, and 2 any
        // request error.
        switch (msg.what) {
            case 1://上拉加载更多
                HotData moreData = (HotData) msg.obj;
                if (moreData.body != null) {
                    page++;
                    for (int a = 0; a < moreData.body.size(); a++) {
                        // Only when the recorded pager is 9, the value this fragment stores when a
                        // row is played, is the new row whose id matches the playing item flagged
                        // as playing. Its index in the whole list is kept as currentPosition.
                        if (getCurrentPager() == 9) {
                            if (mPlayData.id == moreData.body.get(a).id) {
                                moreData.body.get(a).isPlay = true;
                                // The size before the add is the index the new row will take, e.g.
                                // with 20 rows present a match lands at index 20.
                                currentPosition = mData.size();
                            }
                        }
                        mData.add(moreData.body.get(a));
                        mAdapter.notifyItemInserted(mAdapter.getItemCount() - 1);
                        // Only the first row of the new page is scrolled to, so the list shows
                        // where the fresh page begins.
                        if (a < 1) {
                            mRecyclerTag.scrollToPosition(mAdapter.getItemCount() - 1);
                        }

                    }
                }
                break;
            case 2://失败
                VolleyError error = (VolleyError) msg.obj;
                if (!AppTools.isNetOk(mMain)) {
                    showToast("拜托拜托,亲快开网络~");
                } else if (error instanceof TimeoutError) {
                    showToast("亲，您的手机网络不太顺畅喔~");
                } else if ((error instanceof ServerError) || (error instanceof AuthFailureError)) {
                    showToast("亲，服务器异常~");
                } else if (("" + error).contains("JSONException")) {
                    // has been append a empty itemData
                    if (!isLastItem && SPUtils.getBoolean(getActivity(), "firstPlay", false)) {
                        showToast("亲，没有更多数据了~");
                        // The empty BaseData has no imageUrl, so convert draws it as a blank 59dp
                        // footer row and the click handler ignores it.
                        mData.add(new BaseData());
                        mAdapter.notifyItemInserted(mAdapter.getItemCount() - 1);
                        isLastItem = true;
                    } else if (!isLastItem) {
                        showToast("亲，没有更多数据了~");
                        isLastItem = true;
                    }
                }
                break;
            case 6://首次加载
                HotData hotData = (HotData) msg.obj;
                if (hotData.body != null) {
                    page++;
                    for (int a = 0; a < hotData.body.size(); a++) {
                        if (getCurrentPager() == 9) {
                            if (mPlayData.id == hotData.body.get(a).id) {
                                hotData.body.get(a).isPlay = true;
                                // mData is empty before the first page, so the loop index equals
                                // the row's index in mData.
                                currentPosition = a;
                            }
                        }
                        mData.add(hotData.body.get(a));
                        mAdapter.notifyItemRangeChanged(0, mAdapter.getItemCount());
                    }
                }
                break;
        }
    }

    @Override
    protected int getlyoutId() {
        // Enables the options menu so the toolbar's up button reaches onOptionsItemSelected.
        setHasOptionsMenu(true);
        return R.layout.frag_sorttag;
    }

    @Override
    protected void initView(View view) {
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                ViewGroup.MarginLayoutParams.MATCH_PARENT,
                ViewGroup.MarginLayoutParams.MATCH_PARENT);
        view.setLayoutParams(new RelativeLayout.LayoutParams(lp));
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        mMain = (Act_Main) getActivity();
        mIv2Top = (ImageView) view.findViewById(R.id.iv_2_Top);
        mMain.setSupportActionBar(mToolbar);
        mMain.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mMain.getSupportActionBar().setHomeAsUpIndicator(R.mipmap.nav_back_icon_20x16_720x1280);
        DrawerLayout mDrawerLayout = mMain.getDrawerLayout();
        // The drawer stays locked closed while this screen is shown; onDestroy unlocks it.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mRecyclerTag = (RecyclerView) view.findViewById(R.id.recycler_Tag);
        mManager = new LinearLayoutManager(getActivity());
        mRecyclerTag.setLayoutManager(mManager);
        mRecyclerTag.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads more only when scrolling has stopped, the last visible row is the final
                // one and more than 8 rows exist. For example, 10 rows with last visible index 9
                // gives 9 + 1 == 10 and requests the next page, while a list of 8 rows never
                // triggers it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && mLastPosition + 1 == mAdapter.getItemCount()
                        && mData.size() > 8) {
                    request(1);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mLastPosition = mManager.findLastVisibleItemPosition();
                // The back-to-top button appears once the last visible row has index 30 or more.
                if (mLastPosition < 30) {
                    mIv2Top.setVisibility(View.GONE);
                } else {
                    mIv2Top.setVisibility(View.VISIBLE);
                }
            }
        });
        mIv2Top.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mPlayData = mMain.currentData;
        TCAgent.onPageStart(mMain.getApplicationContext(), "分类详情");
        //获得传过来的tag
        String[] tags = getTag().split(",");
        mTag = tags[0];
        String title = tags[1];
        mToolbar.setTitle(title);
        mData = new ArrayList<>();
        mAdapter = new QuickAdapter(mMain, R.layout.item_bells_operate, mData) {
            //动画
            int lastPosition = 1;
            HashMap<Integer, Animation> map = new HashMap<>();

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
                // Rows with an image URL are real items, and the side marker is visible only on
                // the one flagged as playing.
                if (!TextUtils.isEmpty(data.imageUrl)) {
                    helper.getView(R.id.view_silder).setVisibility((data.isPlay) ? View.VISIBLE : View.GONE);
                    helper.getDraweeView(R.id.detail_singer_icon).setImageURI(Uri.parse(data.imageUrl));
                    helper.getTextView(R.id.detail_singer_name).setText(data.name + "-" + data.singer);
                    helper.getTextView(R.id.detail_singer_info).setText(data.duration + "|"
                            + data.size + "|" + data.count);
                } else {
                    //空的尾部条目
                    ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                            ViewGroup.MarginLayoutParams.MATCH_PARENT,
                            AppTools.dip2px(getActivity(), 59.0F));
                    helper.getView(R.id.view_silder).setVisibility(View.GONE);
                    helper.itemView.setLayoutParams(new RelativeLayout.LayoutParams(lp));
                    helper.getDraweeView(R.id.detail_singer_icon).setImageURI(Uri.parse(""));
                    helper.getTextView(R.id.detail_singer_name).setText("");
                    helper.getTextView(R.id.detail_singer_info).setText("");
                }
            }
        };
        mRecyclerTag.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //last data issue
                if (!TextUtils.isEmpty(mData.get(position).imageUrl)) {
                    // The update broadcast is sent only when the recorded pager is another screen,
                    // not this one (9) and not none (-1).
                    if (!(getCurrentPager() == 9
                            || getCurrentPager() == -1)) {//如果其他页面在播放先发送广播停止
                        mMain.sendBroadcast(new Intent("com.wcl.update"));
                    }
                    setCurrentPager(9);
                    // The pager value is also saved under "currentPager" in preferences, so it
                    // outlives this fragment.
                    SPUtils.setInt(mMain, "currentPager", 9);
                    // The old highlight is cleared before the new one is set; the size check skips
                    // an index that lies past the end of the list.
                    if (mData.size() > currentPosition && currentPosition != -1) {
                        mData.get(currentPosition).isPlay = false;
                        mAdapter.notifyItemChanged(currentPosition);
                    }
                    mData.get(position).isPlay = true;
                    currentPosition = position;
                    mAdapter.notifyItemChanged(position);
                    // The activity receives the chosen item only after the highlight and
                    // currentPosition have moved to it.
                    mMain.setPlayerinfo(mData.get(position));
                }
            }
        });
        // Loads the first page; its reply arrives in getMessage as code 6.
        request(6);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The view takes focus so the key listener below receives the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;
                if (v.getId() == android.R.id.home) {
                    showToast("返回");
                }
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Back pops the stack down to and including the entry named
                    // "gifPageTwoFragment", and the event is consumed.
                    getActivity().getSupportFragmentManager().popBackStack("gifPageTwoFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    result = true;
                }
                return result;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // The toolbar's up button pops the same back-stack entry as the hardware back key.
        if (item.getItemId() == android.R.id.home) {
            getActivity().getSupportFragmentManager().popBackStack("gifPageTwoFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
            result = false;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void request(int flag) {
        switch (flag) {
            case 1://加载更多
                // Both codes build the same URL from tag and page, e.g. tag "12" and page 2 end in
                // /catList/12/2.do; only the message code sent with the reply differs.
                mHttpUtils.NetObject(Request.Method.GET, "http://service.example/r/catList"
                                + "/" + mTag + "/" + page + ".do", null, HotData.class,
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
            case 6://首次加载
                mHttpUtils.NetObject(Request.Method.GET, "http://service.example/r/catList"
                                + "/" + mTag + "/" + page + ".do", null, HotData.class,
                        new Response.Listener() {
                            @Override
                            public void onResponse(Object response) {
                                sendMsg(6, response);
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // The error object is passed on so case 2 can pick the matching
                                // toast.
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
    public void onDestroy() {
        super.onDestroy();
        //解除滑动返回
        mMain.getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        TCAgent.onPageEnd(mMain.getApplicationContext(), "分类详情");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_2_Top:
                mRecyclerTag.scrollToPosition(0);
                break;
        }
    }

    @Override
    protected boolean isUpdate() {
        // True when a row is highlighted here but the recorded pager is no longer 9, meaning
        // another screen now holds playback.
        return currentPosition != -1 && getCurrentPager() != 9;
    }

    @Override
    protected void update() {
        // Clears the highlight and resets currentPosition to -1, so isUpdate returns false again
        // afterwards.
        if (mData != null && currentPosition != -1) {
            mData.get(currentPosition).isPlay = false;
            mAdapter.notifyItemChanged(currentPosition);
            currentPosition = -1;
        }
    }
}
