/*
 * Shows a pager of child fragments under a sliding tab strip. initView looks up the strip and
 * pager in the inflated layout. initData then builds the adapter, sets it on the pager and binds
 * the strip to the pager, so it relies on initView having filled both fields first. The adapter
 * gets each page's fragment from BellFactory by position and takes the page count and tab labels
 * from the title array, so adding a tab takes a new title entry plus a matching factory case.
 */
package com.syralio.thebells.frag.wrapfrag;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.syralio.thebells.R;
import com.syralio.thebells.base.BaseFrag;
import com.syralio.thebells.factory.BellFactory;
import com.syralio.thebells.view.tab.PagerSlidingTabStripExtends;
import com.syralio.thebells.view.viewpager.JazzyViewPager;

/**
 * 铃声模块
 */
public class BellFrag extends BaseFrag {
    private JazzyViewPager mViewPager;
    private PagerSlidingTabStripExtends mPagerSliding;
    /**
     * The array length fixes the page count and each entry labels the tab at that index, so the
     * four entries give positions 0 to 3.
     */
    private String [] title = new String[]{"精选","最热","最新","专题"};

    @Override
    protected int getlyoutId() {
        return R.layout.frag_bell;
    }

    @Override
    protected void initView(View v) {

        mPagerSliding = (PagerSlidingTabStripExtends) v.findViewById(R.id.pagersliding);
        mViewPager = (JazzyViewPager) v.findViewById(R.id.viewpager1);

    }

    @Override
    protected void initData() {
        // The adapter is built on the hosting activity's fragment manager, so the page fragments
        // are kept by that manager.
        MainFragmentPagerAdapter adapter = new MainFragmentPagerAdapter(getActivity().getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        mPagerSliding.setViewPager(mViewPager);
        mPagerSliding.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void request(final int i) {



    }

    @Override
    protected void lazyLoad() {
    }


    @Override
    protected void getMessage(Message message) {

    }


    class MainFragmentPagerAdapter extends FragmentPagerAdapter {

        public MainFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // FragmentPagerAdapter calls this only when no fragment for the position is already
            // held by the manager, so the factory is asked about once per position while those
            // fragments stay alive.
            return BellFactory.getFragment(position);
        }

        @Override
        public int getCount() {
            // With a null array the pager shows zero pages.
            return title != null ? title.length : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The pager only asks for positions 0 to getCount() - 1, so the index stays inside the
            // array.
            return title[position];
        }
    }
}
