/*
 * Shows a pager of child fragments under a sliding tab strip, with the tabs taken from the shared
 * NORMALTITLE array. initView finds the strip and pager. initData attaches the adapter to the
 * pager and binds the strip, using the fields that initView set. The adapter builds a
 * MyBellFactory on each getItem call and asks it for the fragment at that position. The page count
 * and tab labels both come from the same title array.
 */
package com.syralio.thebells.frag.wrapfrag;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.syralio.thebells.R;
import com.syralio.thebells.base.BaseFrag;
import com.syralio.thebells.factory.MyBellFactory;
import com.syralio.thebells.idl.Constanct;
import com.syralio.thebells.view.tab.PagerSlidingExtendLine;

/**
 * 个人模块
 */
public class MyBellFrag extends BaseFrag {
    private ViewPager mViewPager;
    private PagerSlidingExtendLine mSlidingExtend;

    /**
     * Refers to the shared constant array, whose two entries give two pages here. Editing
     * NORMALTITLE changes this screen's tabs.
     */
    private String[] title = Constanct.NORMALTITLE;

    @Override
    protected int getlyoutId() {
        return R.layout.frag_mybells;
    }

    @Override
    protected void initView(View v) {

        mSlidingExtend = (PagerSlidingExtendLine) v.findViewById(R.id.pagersliding);
        mViewPager = (ViewPager) v.findViewById(R.id.viewpager_myBell);
    }

    @Override
    protected void initData() {

        SortFragmentPagerAdapter adapter = new SortFragmentPagerAdapter(getActivity().getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        mSlidingExtend.setViewPager(mViewPager);
    }

    @Override
    protected void request(int i) {

    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void getMessage(Message message) {

    }

    class LoadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    class SortFragmentPagerAdapter extends FragmentPagerAdapter {

        public SortFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // A new factory is made on every call. Positions whose fragment the manager already
            // holds are not requested again.
            MyBellFactory factory = new MyBellFactory();
            return factory.getFragment(position);
        }


        @Override
        public int getCount() {
            // A null array yields no pages instead of a crash.
            return title != null ? title.length : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The position is bounded by getCount, so it always indexes within the title array.
            return title[position];
        }
    }
}
