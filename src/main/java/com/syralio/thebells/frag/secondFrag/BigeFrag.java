/*
 * Shows one fixed ringtone list under a collapsing header image. The list is fetched once over
 * HTTP and drawn by a QuickAdapter whose rows can be tapped to play. initData builds the adapter
 * and the click handler, then calls request(6); the GET listener passes the parsed RingTongData
 * through sendMsg, and getMessage fills mData and the header. The playing row is tracked by
 * currentPosition together with each item's isPlay flag. Pager id 5 marks this list as the play
 * source and is kept in memory and in preferences. While the fragment exists the navigation drawer
 * is locked closed, and back or home pops the back stack.
 */
package com.syralio.thebells.frag.secondFrag;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tendcloud.tenddata.TCAgent;
import com.syralio.thebells.R;
import com.syralio.thebells.act.Act_Main;
import com.syralio.thebells.adapter.recyclerada.BaseAdapterHelper;
import com.syralio.thebells.adapter.recyclerada.BaseQuickAdapter;
import com.syralio.thebells.adapter.recyclerada.QuickAdapter;
import com.syralio.thebells.base.BaseFrag;
import com.syralio.thebells.data.BaseData;
import com.syralio.thebells.data.RingTongData;
import com.syralio.thebells.utils.AppTools;
import com.example.thebells.template.utils.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BigeFrag extends BaseFrag {

    private CollapsingToolbarLayout mToolbarLayout;
    private SimpleDraweeView mDraweeView;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mManager;
    private Act_Main mMain;
    private QuickAdapter mAdapter;
    /**
     * Backing list shared with mAdapter, so indices here are adapter positions. getMessage appends
     * rows to it, and scrolling may append one blank BaseData footer.
     */
    private List<BaseData> mData = new ArrayList<>();

    /**
     * Item the activity reported as current when initData ran; getMessage compares its id against
     * each row to restore the highlight.
     */
    private BaseData mPlayData;


    /**
     * Set once the blank footer row has been added, so it is added at most once per fragment
     * instance.
     */
    private boolean isFirstAdd = false;
    /**
     * Last visible adapter position, refreshed on every scroll and read when the scroll state
     * changes.
     */
    private int mLastPosition;
    /**
     * Index in mData of the highlighted row, or -1 when there is none; kept in step with that
     * item's isPlay flag.
     */
    private int currentPosition = -1;


    @Override
    protected void getMessage(Message msg) {
        // Message 6 carries the RingTongData parsed by the request(6) listener; any other value is
        // ignored.
        switch (msg.what) {
            case 6:
                RingTongData gif = (RingTongData) msg.obj;
                RingTongData.ObjectData body = gif.body;
                mDraweeView.setImageURI(Uri.parse(body.bigimageUrl));
                for (int i = 0; i < body.objects.size(); i++) {
                    // Rows are matched by id only while pager 5 is the play source. For example,
                    // if the player's item has the same id as the third object, index 2 gets
                    // isPlay and currentPosition becomes 2.
                    if (getCurrentPager() == 5 && mPlayData.id == body.objects.get(i).id) {
                        body.objects.get(i).isPlay = true;
                        currentPosition = i;
                    }

                    mData.add(body.objects.get(i));
                    mAdapter.notifyItemRangeChanged(0, mAdapter.getItemCount());

                }

                break;
            default:
                break;
        }
    }

    @Override
    protected int getlyoutId() {
        // Called before the view exists, so that the fragment receives onOptionsItemSelected for
        // the toolbar's home button.
        setHasOptionsMenu(true);
        return R.layout.frag_otherdetail;
    }

    @Override
    protected void initView(View view) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        AppBarLayout appBarLayout = (AppBarLayout) view.findViewById(R.id.appbar);
        mToolbarLayout = (CollapsingToolbarLayout) view.findViewById(R.id.collapsing_toolbar);
        mDraweeView = (SimpleDraweeView) view.findViewById(R.id.detail_singer_icon);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycle_View);
        mManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mManager);
        mMain = (Act_Main) getActivity();
        // The toolbar becomes the activity's action bar, so its up arrow is routed through
        // onOptionsItemSelected.
        mMain.setSupportActionBar(toolbar);
        toolbar.setTitle("有逼格的铃声");

        mMain.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        DrawerLayout drawerLayout = mMain.getDrawerLayout();

        // Stays locked while this screen exists; onDestroy unlocks it.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When the scroll state changes with the last row visible, the blank footer is
                // appended once, but only if the firstPlay preference is true. For example, with
                // 20 rows and mLastPosition 19, 19 + 1 equals 20, so the footer goes in at
                // position 20.
                if (mLastPosition + 1 == mAdapter.getItemCount() && !isFirstAdd) {
                    if (SPUtils.getBoolean(getActivity(), "firstPlay", false)) {
                        isFirstAdd = true;
                        // An empty BaseData has no imageUrl, so convert draws it as a 59dp spacer
                        // and the click handler ignores it.
                        mData.add(new BaseData());
                        mAdapter.notifyItemInserted(mAdapter.getItemCount() - 1);

                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                mLastPosition = mManager.findLastVisibleItemPosition();
            }
        });


    }


    @Override
    public void onResume() {
        super.onResume();
        // The root view must hold focus for its key listener to receive the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                if (v.getId() == android.R.id.home) {
                    showToast("返回");
                }
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // POP_BACK_STACK_INCLUSIVE removes the entry named gifPageTwoFragment and
                    // every entry above it. The key is reported as handled.
                    getActivity().getSupportFragmentManager().popBackStack("gifPageTwoFragment", getActivity().getSupportFragmentManager().POP_BACK_STACK_INCLUSIVE);
                    handled = true;
                }

                return handled;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow pops the same back stack entry as the back key.
        if (item.getItemId() == android.R.id.home) {
            getActivity().getSupportFragmentManager().popBackStack("gifPageTwoFragment", getActivity().getSupportFragmentManager().POP_BACK_STACK_INCLUSIVE);
            return false;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initData() {
        // Read before the request goes out so that getMessage can compare ids. mMain is assigned
        // in initView, so initView must run first.
        mPlayData = mMain.currentData;
        // Paired with onPageEnd in onDestroy, using the same page name.
        TCAgent.onPageStart(getActivity().getApplicationContext(), "有逼格");
        getArguments();

        mAdapter = new QuickAdapter(getActivity(), R.layout.item_bells_operate, mData) {
            int lastPosition = 1;
            HashMap<Integer, Animation> map = new HashMap<>();

            private void setAnimation(View viewToAnimate, int position) {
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
                    View view = holder.getView(R.id.cvSpecial);
                    if (view != null) {
                        view.clearAnimation();
                    }

                } catch (Exception e) {

                }

            }

            @Override
            protected void convert(BaseAdapterHelper helper, Object item) {
                BaseData temp = (BaseData) item;
                // Rows with an image URL are real ringtones. The view_silder marker shows only on
                // the playing row, and the info line reads duration|size|count.
                if (!TextUtils.isEmpty(temp.imageUrl)) {
                    helper.getView(R.id.view_silder).setVisibility(temp.isPlay ? View.VISIBLE : View.GONE);
                    helper.getDraweeView(R.id.detail_singer_icon).setImageURI(Uri.parse(temp.imageUrl));
                    helper.getTextView(R.id.detail_singer_name).setText(temp.name + "-" + temp.singer);
                    helper.getTextView(R.id.detail_singer_info).setText(temp.duration + "|" + temp.size + "|" + temp.count);
                } else {
                    // A row without an image URL, such as the footer, gets a fixed 59dp height and
                    // cleared content, so a recycled row shows no stale data.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppTools.dip2px(getActivity(), 59f));
                    helper.getView(R.id.view_silder).setVisibility(View.GONE);
                    helper.itemView.setLayoutParams(layoutParams);
                    helper.getDraweeView(R.id.detail_singer_icon).setImageURI(Uri.parse(""));
                    helper.getTextView(R.id.detail_singer_name).setText("");
                    helper.getTextView(R.id.detail_singer_info).setText("");
                }

            }
        };

        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Taps on the blank footer are ignored.
                if (!TextUtils.isEmpty(mData.get(position).imageUrl)) {
                    // If another pager was the play source, the update broadcast is sent before
                    // this list takes over. A value of -1 means there was no source yet, and 5
                    // means this list already was the source.
                    if (getCurrentPager() != -1&&getCurrentPager()!=5) {
                        mMain.sendBroadcast(new Intent("com.wcl.update"));
                    }
                    // Pager 5 is recorded both in memory and in preferences under currentPager.
                    setCurrentPager(5);
                    SPUtils.setInt(mMain, "currentPager", 5);

                    // Clears the previous highlight first; the size check keeps a stale index from
                    // going out of range.
                    if (mData.size() > currentPosition && currentPosition != -1) {
                        mData.get(currentPosition).isPlay = false;
                        mAdapter.notifyItemChanged(currentPosition);
                    }
                    mData.get(position).isPlay = true;
                    currentPosition = position;
                    mAdapter.notifyItemChanged(position);
                    mMain.setPlayerinfo(mData.get(position));
                }

            }
        });


        // Issued after the adapter and listener exist, so rows can be added to mData when the
        // reply arrives.
        request(6);
    }

    @Override
    protected void request(int page) {
        switch (page) {
            case 6:
                mHttpUtils.NetObject(Request.Method.GET, "http://api.example/r/ringtone/0.do", null, RingTongData.class, new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        sendMsg(6, response);
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the drawer lock from initView and ends the page tracking started in initData.
        mMain.getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        TCAgent.onPageEnd(getActivity().getApplicationContext(), "有逼格");
    }

    @Override
    protected boolean isUpdate() {
        // True only when a row is highlighted here but another pager is now the source. For
        // example, currentPosition 3 with pager 4 gives true, while with pager 5 it gives false.
        return currentPosition != -1&&getCurrentPager() != 5;
    }

    @Override
    protected void update() {
        // Drops the stale highlight and resets currentPosition, so isUpdate returns false until a
        // row is played here again.
        if (mData != null && currentPosition != -1) {
            mData.get(currentPosition).isPlay = false;
            mAdapter.notifyItemChanged(currentPosition);
            currentPosition = -1;
        }
    }
}
