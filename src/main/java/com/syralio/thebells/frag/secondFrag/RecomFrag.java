/*
 * Shows the recommended categories passed in the 'specials' argument as a three-column grid, and
 * opens a RecomSecondFrag for the tapped category. While shown, it takes over the activity
 * toolbar, locks the drawer closed and hides the activity menu. onDestroy unlocks the drawer and
 * shows the menu again if 'firstPlay' is stored as true. The isOpen flag is shared by the
 * broadcast receiver, the handler, onStop and the back-key listener. A 'com.wcl.bell.cast'
 * broadcast or a stop sets it, message 6 clears it, and it decides whether Back only clears the
 * flag or pops the back stack.
 */
package com.syralio.thebells.frag.secondFrag;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.syralio.thebells.R;
import com.syralio.thebells.act.Act_Main;
import com.syralio.thebells.adapter.recyclerada.BaseAdapterHelper;
import com.syralio.thebells.adapter.recyclerada.BaseQuickAdapter;
import com.syralio.thebells.adapter.recyclerada.QuickAdapter;
import com.syralio.thebells.base.BaseFrag;
import com.syralio.thebells.data.BaseData;
import com.syralio.thebells.data.SelectData;
import com.syralio.thebells.utils.AppTools;
import com.example.thebells.template.utils.SPUtils;

import java.util.List;

/**
 * 推荐类别页面
 */
public class RecomFrag extends BaseFrag {

    private RecyclerView mRecyclerView;
    private Act_Main mMain;
    /**
     * When true, the next Back press only resets this flag instead of popping the back stack. It
     * starts false, so the first Back press leaves the page.
     */
    private boolean isOpen = false;
    /**
     * Registered in initData and unregistered in onDestroy; unregistering a receiver that was
     * never registered throws, so initData has to have run first.
     */
    private InterceptCast mCast;
    /**
     * Holds the argument object's own list, not a copy; click positions index straight into it.
     */
    private List<BaseData> mData;

    /**
     * 响应Handler接收的消息
     */
    @Override
    protected void getMessage(Message msg) {
        switch (msg.what) {
            case 6:
                // Message 6 ends the state set by the broadcast or by onStop, so the next Back
                // press pops the stack again.
                isOpen = false;
                break;
        }
    }

    /**
     * 获取布局文件id
     */
    @Override
    protected int getlyoutId() {
        // Enables option-menu callbacks so onOptionsItemSelected receives the toolbar's home
        // button.
        setHasOptionsMenu(true);
        return R.layout.frag_recommend;
    }

    /**
     * 初始化View控件
     */
    @Override
    protected void initView(View view) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mMain = (Act_Main) getActivity();
        mMain.setSupportActionBar(toolbar);
        mMain.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mMain.getSupportActionBar().setHomeAsUpIndicator(R.mipmap.nav_back_icon_20x16_720x1280);
        DrawerLayout drawerLayout = mMain.getDrawerLayout();
        // Stays locked while this page exists; onDestroy sets LOCK_MODE_UNLOCKED again.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mRecyclerView.setLayoutManager(new GridLayoutManager(mMain, 3));
        mMain.setNenuVisable(false);
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        mCast = new InterceptCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.wcl.bell.cast");
        getActivity().registerReceiver(mCast, filter);
        // The fragment must be created with a serializable SelectData.Special stored under
        // 'specials'.
        SelectData.Special data = (SelectData.Special) getArguments().getSerializable("specials");
        mData = data.objects;
        float width = AppTools.getWindowsWidth(mMain) / 3.0f;
        int imgwid = (int) (width + 0.5f);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(imgwid, imgwid + 30);
        QuickAdapter mAdapter = new QuickAdapter<BaseData>(mMain, R.layout.item_recommd, mData) {
            @Override
            protected void convert(BaseAdapterHelper helper, BaseData item) {
                helper.getTextView(R.id.tv_title).setText(item.name);
                helper.getDraweeView(R.id.drawview).setImageURI(Uri.parse(item.smallimageUrl));
            }
        };
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // The tapped item's id becomes the new fragment's tag as text (id 12 gives tag
                // '12'), so the category id travels as the tag rather than as arguments. The
                // transaction is recorded under the 'recommendFrag' back-stack name.
                getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.trans_next_in, R.anim.trans_next_out).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).replace(R.id.frame_showView, new RecomSecondFrag(), mData.get(position).id + "").addToBackStack("recommendFrag").commit();
            }
        });
    }

    /**
     * 请求网络
     */
    @Override
    protected void request(int flage) {

    }

    /**
     * 懒加载
     */
    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onResume() {
        super.onResume();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        // Focus is requested first because the root view only receives key events while it is
        // focused.
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean flag = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (isOpen) {
                        isOpen = false;
                    } else {
                        // Flag 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE, so the
                        // 'gifPageTwoFragment' entry itself is popped along with every entry above
                        // it. Returning true marks the key as handled.
                        getActivity().getSupportFragmentManager().popBackStack("gifPageTwoFragment", 1);
                        flag = true;
                    }
                }
                return flag;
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
    protected void onVisible() {
        super.onVisible();
        SPUtils.setBoolean(mMain, "closeBack", true);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Set on stop so that, after the page returns, the first Back press only clears the flag
        // rather than popping.
        isOpen = true;
        // The activity menu hidden in initView comes back only when 'firstPlay' is stored as true.
        if (SPUtils.getBoolean(getActivity(), "firstPlay", false)) {
            mMain.setNenuVisable(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (SPUtils.getBoolean(getActivity(), "firstPlay", false)) {
            mMain.setNenuVisable(true);
        }
        DrawerLayout drawerLayout = mMain.getDrawerLayout();
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        getActivity().unregisterReceiver(mCast);
    }

    /**
     * Any broadcast with action 'com.wcl.bell.cast' sets isOpen; the intent's contents are not
     * read.
     */
    public class InterceptCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            isOpen = true;
        }
    }

}
