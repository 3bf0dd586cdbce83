/*
 * Lists the rings of one recommended category, chosen by the fragment tag, and hands a tapped ring
 * to the activity's player. initData sets the title from the tag, builds the adapter over an empty
 * list and calls request(6). The GET response comes back through sendMsg as message 6, whose
 * handler appends the rings and restores the playing highlight. Playing state is tracked by each
 * item's isPlay flag, by currentPosition and by the shared current-pager value, which this page
 * sets to 7 when it starts a ring. isUpdate and update clear the highlight once that value
 * changes. A scroll listener may append one extra item at the end of the list.
 */
package com.syralio.thebells.frag.secondFrag;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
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
 * 推荐铃声类别页面
 */
public class RecomRingStatueFrag extends BaseFrag {
    private RecyclerView mRecycler;
    private QuickAdapter mAdapter;
    private Toolbar mToolbar;
    private LinearLayoutManager mManager;
    /**
     * Comes from the fragment tag, where '1', '2' and '3' get titles, and is placed into the
     * request path, so the fragment has to be added with a tag.
     */
    private String mTag;//数据请求标识
    private List<BaseData> mData;//数据List
    private Act_Main mMain;
    /**
     * Written on every scroll by onScrolled and read when the scroll state changes.
     */
    private int mLastPosition;//标记列表滚到底部得位置信息
    /**
     * Snapshot of the activity's currentData taken in initData, used to re-highlight the ring that
     * is already playing once the list arrives.
     */
    private BaseData mPlayData;//播放数据
    /**
     * Keeps the trailing item from being appended more than once during this fragment's life.
     */
    private boolean isFirstAdd;//避免重复添加，控制只能添加一次
    private boolean isLastItem;

    /**
     * 响应Handler接收的消息
     */
    @Override
    protected void getMessage(Message msg) {
        switch (msg.what) {
            case 6:
                HotData ringInfo = (HotData) msg.obj;
                if (ringInfo.body != null) {
                    for (int i = 0; i < ringInfo.body.size(); i++) {
                        // The && short-circuits, so mPlayData is only read while the current pager
                        // is 7. The row whose id matches is marked isPlay, and i becomes
                        // currentPosition, which matches the row index only if the list was empty
                        // before this load.
                        if (getCurrentPager() == 7&&mPlayData.id == ringInfo.body.get(i).id) {
                            ringInfo.body.get(i).isPlay = true;
                            currentPosition=i;
                        }
                        mData.add(ringInfo.body.get(i));
                        mAdapter.notifyItemRangeChanged(0, mAdapter.getItemCount());
                    }
                }
                break;
        }
    }

    /**
     * 获取布局文件id
     */
    @Override
    protected int getlyoutId() {
        setHasOptionsMenu(true);
        return R.layout.frag_recomstatue;
    }

    /**
     * 初始化View控件
     */
    @Override
    protected void initView(View view) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        mMain = (Act_Main) getActivity();
        mMain.setSupportActionBar(mToolbar);
        mMain.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mMain.getSupportActionBar().setHomeAsUpIndicator(R.mipmap.nav_back_icon_20x16_720x1280);
        DrawerLayout drawerLayout = mMain.getDrawerLayout();
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mRecycler = (RecyclerView) view.findViewById(R.id.recycler_Tag);
        mManager = new LinearLayoutManager(getActivity());
        mRecycler.setLayoutManager(mManager);
        mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires once the last visible row is the last adapter item. For example, with 20
                // items, reaching position 19 gives 19 + 1 == 20. It also needs 'firstPlay' stored
                // as true and more than 8 items.
                if (mLastPosition + 1 == mAdapter.getItemCount() &&//将要滚到底部
                        !isFirstAdd &&//尚未添加
                        SPUtils.getBoolean(getActivity(), "firstPlay", false) &&
                        mData.size() > 8) {//大给一个满屏
                    isFirstAdd = true;
                    mData.add(new BaseData());
                    // The item was just added at the end, so in the example the count is 21 and
                    // position 20 is reported as inserted.
                    mAdapter.notifyItemInserted(mAdapter.getItemCount() - 1);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mLastPosition = mManager.findLastVisibleItemPosition();
            }
        });
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        // Read before the list loads so the handler can mark the ring that is already playing.
        mPlayData = mMain.currentData;
        // Paired with onPageEnd in onDestroy under the same page name.
        TCAgent.onPageStart(mMain.getApplicationContext(), "推荐铃声");
        mTag = getTag();
        // Any other tag leaves the toolbar title unchanged but is still used in the request path.
        switch (mTag) {
            case "1":
                mToolbar.setTitle("来电铃声");
                break;
            case "2":
                mToolbar.setTitle("短信铃声");
                break;
            case "3":
                mToolbar.setTitle("闹铃");
                break;
        }
        // Starts empty; rows arrive through message 6 and the scroll listener's appended item.
        mData = new ArrayList<>();
        mAdapter = new QuickAdapter<BaseData>(mMain, R.layout.item_bells_operate, mData) {
            int lastPosition = 1;
            HashMap<Integer, Animation> map = new HashMap<>();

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
                // Clears any running animation on the detached row's cvSpecial view; exceptions
                // from this lookup are swallowed so the detach continues.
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
                // Rows with an empty imageUrl are drawn as a bare 59dp spacer with no text, image
                // or playing marker. Real rows show the marker according to isPlay.
                if (!TextUtils.isEmpty(item.imageUrl)) {
                    helper.getView(R.id.view_silder).setVisibility(item.isPlay ? View.VISIBLE : View.GONE);
                    helper.getDraweeView(R.id.detail_singer_icon).setImageURI(Uri.parse((item.imageUrl)));
                    helper.getTextView(R.id.detail_singer_name).setText(item.name + "-" + item.singer);
                    helper.getTextView(R.id.detail_singer_info).setText(item.duration + "|" + item.size + "|" + item.count);
                } else {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppTools.dip2px(getActivity(), 59));
                    helper.getView(R.id.view_silder).setVisibility(View.GONE);
                    helper.itemView.setLayoutParams(params);
                    helper.getDraweeView(R.id.detail_singer_icon).setImageURI(Uri.parse(""));
                    helper.getTextView(R.id.detail_singer_name).setText("");
                    helper.getTextView(R.id.detail_singer_info).setText("");
                }
            }
        };
        mRecycler.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Rows with an empty imageUrl do nothing when tapped.
                if (!TextUtils.isEmpty(mData.get(position).imageUrl)) {
                    // If the shared pager value is anything but -1 or 7, 'com.wcl.update' is
                    // broadcast before this page takes over. From 3 the broadcast goes out; from
                    // -1 or 7 it does not.
                    if (getCurrentPager()!=-1&&getCurrentPager()!=7){
                        mMain.sendBroadcast(new Intent("com.wcl.update"));
                    }
                    setCurrentPager(7);
                    // Also stored in preferences, so the value outlives this fragment.
                    SPUtils.setInt(mMain, "currentPager", 7);
                    // The previous highlight is cleared first; the bounds check skips an index
                    // that no longer fits the list, and -1 means nothing is highlighted.
                    if (mData.size() > currentPosition && currentPosition != -1) {
                        mData.get(currentPosition).isPlay = false;
                        mAdapter.notifyItemChanged(currentPosition);
                    }
                    mData.get(position).isPlay = true;
                    currentPosition = position;
                    mAdapter.notifyItemChanged(position);
                    // The activity receives the tapped item itself to play.
                    mMain.setPlayerinfo(mData.get(position));
                }
            }
        });
        request(6);
    }

    @Override
    public void onResume() {
        super.onResume();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean flage = false;
                if (v.getId() == android.R.id.home) {
                    showToast("返回");
                }
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Back always pops inclusively to 'gifPageTwoFragment' and reports the key as
                    // consumed.
                    getActivity().getSupportFragmentManager().popBackStack("gifPageTwoFragment", 1);
                    flage = true;
                }
                return flage;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag;
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().getSupportFragmentManager().popBackStack("gifPageTwoFragment", 1);
                // Returns false even after popping, so the selection is not reported as consumed.
                flag = false;
                break;
            default:
                flag = super.onOptionsItemSelected(item);
        }
        return flag;
    }

    @Override
    protected void request(int flage) {
        switch (flage) {
            case 6:
                // The category tag becomes the last path segment before '.do'. The HotData result
                // is forwarded to the handler as message 6 rather than handled in this callback.
                mHttpUtils.NetObject(Request.Method.GET, "http://api.bells.example/r/ringType/" + mTag + ".do", null, HotData.class, new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        sendMsg(6, response);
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
        TCAgent.onPageEnd(mMain.getApplicationContext(), "推荐铃声");
    }

    /**
     * -1 means no row of this list is marked as playing; otherwise it indexes mData.
     */
    private int currentPosition = -1;

    @Override
    protected boolean isUpdate() {
        // True when a row here is highlighted but the shared pager value no longer equals 7, which
        // is this list's value.
        return currentPosition != -1 && getCurrentPager() != 7;
    }

    @Override
    protected void update() {
        // Clears the stale highlight and resets currentPosition, so a second call does nothing.
        if (mData != null && currentPosition != -1) {
            mData.get(currentPosition).isPlay = false;
            mAdapter.notifyItemChanged(currentPosition);
            currentPosition=-1;
        }
    }
}
