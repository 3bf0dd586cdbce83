/*
 * Shows the ringtone list of one special in a collapsing-toolbar page, with the special's title
 * and large image in the header. initData reads the item the main activity holds as current, calls
 * request(6) and builds the adapter. The HTTP response comes back through sendMsg(0) to
 * getMessage, which fills mDatas, the list the adapter shows, and highlights the row matching that
 * item. A click on a row sets the shared current pager to 6, moves the single isPlay highlight to
 * that row and hands the item to the main activity. isUpdate and update drop the highlight once
 * the pager is no longer 6, and the drawer stays locked closed until onDestroy.
 */
package com.syralio.thebells.frag.secondFrag;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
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
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.facebook.drawee.view.SimpleDraweeView;
import com.syralio.thebells.R;
import com.syralio.thebells.act.Act_Main;
import com.syralio.thebells.adapter.recyclerada.BaseAdapterHelper;
import com.syralio.thebells.adapter.recyclerada.BaseQuickAdapter;
import com.syralio.thebells.adapter.recyclerada.QuickAdapter;
import com.syralio.thebells.base.BaseFrag;
import com.syralio.thebells.data.BaseData;
import com.syralio.thebells.data.SpecialData;
import com.syralio.thebells.utils.AppTools;
import com.example.thebells.template.utils.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 精选库二级页面
 */

public class RecomSecondFrag extends BaseFrag {


    private RecyclerView mRecyclerView;
    private CollapsingToolbarLayout mToolbarLayout;
    private SimpleDraweeView mDraweeView;
    private Toolbar mToolbar;
    private QuickAdapter mAdapter;
    private Act_Main mMain;
    private String mTag;
    /**
     * Item the main activity reported as current when initData ran; getMessage compares ringtone
     * ids against it to restore the highlight.
     */
    private BaseData mPlayData;
    /**
     * Last visible adapter position, refreshed on every scroll and read when the scroll state
     * changes to detect the list bottom.
     */
    private int mLastPosition;
    private LinearLayoutManager mManager;
    private List<BaseData> mDatas = new ArrayList<>();
    /**
     * Makes sure at most one blank trailing row is appended for the life of this fragment.
     */
    private boolean isFirstAdd = false;
    /**
     * Index in mDatas of the row whose isPlay is true, or -1 when none; getMessage, the click
     * listener, isUpdate and update all read or move it.
     */
    private int currentPosition = -1;
    private boolean hadIntercept;

    @Override
    protected void getMessage(Message msg) {
        // Only what 0 is handled; the listener in request posts it with the parsed SpecialData.
        switch (msg.what) {
            case 0:
                SpecialData data = (SpecialData) msg.obj;
                SpecialData.ObjectData obj = data.body;
                mToolbar.setTitle(obj.title);
                mDraweeView.setImageURI(Uri.parse(obj.bigimageUrl));
                for (int i = 0; i < obj.ringtones.size(); i++) {
                    // The pager check runs first, so mPlayData is only read when pager 6 owns
                    // playback; if the current item's id equals ringtones.get(3).id, row 3 gets
                    // isPlay and currentPosition becomes 3.
                    if (getCurrentPager() == 6 && mPlayData.id == obj.ringtones.get(i).id) {
                        obj.ringtones.get(i).isPlay=true;
                        currentPosition=i;
                    }
                    mDatas.add(obj.ringtones.get(i));
                    mAdapter.notifyItemRangeChanged(0, mAdapter.getItemCount());
                }
                break;
        }
    }

    @Override
    protected int getlyoutId() {
        // Enables the options menu so onOptionsItemSelected receives the toolbar's up item.
        setHasOptionsMenu(true);
        return R.layout.frag_otherdetail;
    }

    @Override
    protected void initView(View view) {
        // Gives the root view match-parent RelativeLayout params so the page fills its container.
        ViewGroup.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(lp);
        AppBarLayout barLayout = (AppBarLayout) view.findViewById(R.id.appbar);
        mToolbarLayout = (CollapsingToolbarLayout) view.findViewById(R.id.collapsing_toolbar);
        mDraweeView = (SimpleDraweeView) view.findViewById(R.id.detail_singer_icon);
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycle_View);
        mManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mManager);
        mMain = (Act_Main) getActivity();
        // The page toolbar becomes the activity's action bar, and its up arrow arrives in
        // onOptionsItemSelected as android.R.id.home.
        mMain.setSupportActionBar(mToolbar);
        mMain.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        DrawerLayout drawerLayout = mMain.getDrawerLayout();
        // Keeps the side drawer from opening over this page; onDestroy unlocks it again.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        barLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // True when the last visible row is the final adapter row: with 20 items,
                // mLastPosition 19 gives 19 + 1 == 20.
                if (mLastPosition + 1 == mAdapter.getItemCount()) {
                    // Appends one empty BaseData only if the "firstPlay" preference is true; its
                    // empty imageUrl makes convert draw it as a 59dp blank row and makes clicks
                    // ignore it.
                    if (!isFirstAdd && SPUtils.getBoolean(getActivity(), "firstPlay", false)) {
                        isFirstAdd = true;
                        mDatas.add(new BaseData());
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
        // The root view must be focusable and hold focus for the key listener below to receive key
        // events.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean b = true;
                if (v.getId() == android.R.id.home) {
                    showToast("返回");
                }
                // Both back-key actions are consumed by returning true, but only ACTION_UP sends
                // the broadcast and pops; any other key returns false and passes on.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        Intent intent = new Intent();
                        intent.setAction("com.wcl.bell.cast");
                        getActivity().sendBroadcast(intent);
                        // Pops the back stack down to and including the entry named
                        // "recommendFrag".
                        getActivity().getSupportFragmentManager().popBackStack("recommendFrag", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    }
                } else {
                    b = false;
                }
                return b;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean b = true;
        if (item.getItemId() == android.R.id.home) {
            // The up arrow pops the same back-stack entry as the back key but sends no broadcast.
            getActivity().getSupportFragmentManager().popBackStack("recommendFrag", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            b = super.onOptionsItemSelected(item);
        }
        return b;
    }

    @Override
    protected void initData() {
        // mMain is assigned in initView, so initView must run before this.
        mPlayData = mMain.currentData;
        mTag = getTag();
        // The response arrives later through getMessage, which appends to mDatas, the list the
        // adapter built below displays.
        request(6);
        mAdapter = new QuickAdapter<BaseData>(getActivity(), R.layout.item_bells_operate, mDatas) {
            int lastPosition = 1;
            HashMap<Integer, Animation> map = new HashMap<Integer, Animation>();

            private void setAnimation(View viewToAnimate, int position) {
                if (position > lastPosition) {
                    Animation animation;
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
                    if (view != null)
                        view.clearAnimation();
                } catch (Exception e) {
                }
            }

            @Override
            protected void convert(BaseAdapterHelper helper, BaseData item) {
                // An empty imageUrl marks the blank trailing row; real rows show view_silder only
                // while isPlay is set.
                if (!TextUtils.isEmpty(item.imageUrl)) {
                    helper.getView(R.id.view_silder).setVisibility(item.isPlay ? View.VISIBLE : View.GONE);
                    helper.getDraweeView(R.id.detail_singer_icon).setImageURI(Uri.parse(item.imageUrl));
                    helper.getTextView(R.id.detail_singer_name).setText(item.name + "-" + item.singer);
                    // Info line joins three fields with "|", as in duration|size|count.
                    helper.getTextView(R.id.detail_singer_info).setText(item.duration + "|" + item.size + "|" + item.count);
                } else {
                    // blank placeholder row appended at the end of the list
                    ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppTools.dip2px(getActivity(), 59));
                    helper.getView(R.id.view_silder).setVisibility(View.GONE);
                    helper.itemView.setLayoutParams(params);
                    // A holder reused from a real row may still show its image and texts, so all
                    // of them are reset here.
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
                // Clicks on the blank trailing row do nothing.
                if (!TextUtils.isEmpty(mDatas.get(position).imageUrl)) {
                    // Sends com.wcl.update only when playback moves here from another pager; with
                    // no pager yet (-1), or pager already 6, nothing is sent.
                    if (getCurrentPager() != -1 && getCurrentPager() != 6) {
                        mMain.sendBroadcast(new Intent("com.wcl.update"));
                    }
                    setCurrentPager(6);
                    // The pager is also saved as the "currentPager" preference.
                    SPUtils.setInt(mMain, "currentPager", 6);
                    // Turns off the previous highlight while its index is still in range, so only
                    // one row has isPlay.
                    if (mDatas.size() > currentPosition && currentPosition != -1){
                        mDatas.get(currentPosition).isPlay = false;
                        mAdapter.notifyItemChanged(currentPosition);
                    }
                    mDatas.get(position).isPlay = true;
                    currentPosition = position;
                    mAdapter.notifyItemChanged(position);
                    // Hands the tapped item to the main activity's player.
                    mMain.setPlayerinfo(mDatas.get(position));
                }
            }
        });
    }

    @Override
    protected void request(int tag) {
        switch (tag) {
            case 6:
                // The fragment tag forms the last path segment of the request.
                String requestUrl = "http://api.example/r/specialList/" + mTag + ".do";
                mHttpUtils.NetObject(Request.Method.GET, requestUrl, null, SpecialData.class, new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        // Routes the parsed response to what 0 in getMessage, which casts it to
                        // SpecialData.
                        sendMsg(0, response);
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
        // Undoes the drawer lock set in initView.
        mMain.getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    @Override
    protected boolean isUpdate() {
        // True only when a row here is still highlighted but the current pager is no longer 6.
        return currentPosition != -1 && getCurrentPager() != 6;
    }

    @Override
    protected void update() {
        if (mDatas == null)
            return;
        else if (currentPosition != -1) {
            // Clears the stale highlight and resets currentPosition so a later click or update
            // does not touch this row again.
            mDatas.get(currentPosition).isPlay = false;
            mAdapter.notifyItemChanged(currentPosition);
            currentPosition = -1;
        }
    }
}
