package com.example.thebells.view.pagerindicator;

import android.support.v4.view.ViewPager;

/**
 * Extends OnPageChangeListener, so an implementation can be registered on the bound ViewPager and
 * receive its scroll and selection callbacks.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
    /**
     * 绑定viewpager
     *
     * @param view
     */
    void setViewPager(ViewPager view);

    /**
     *  绑定viewpager和设定当前位置
     *
     * @param view
     * @param initialPosition
     */
    void setViewPager(ViewPager view, int initialPosition);

    /**
     *  直接设定当前位置
     *
     * @param item
     */
    void setCurrentItem(int item);

    /**
     *  设置viewpager监听事件
     *
     * @param listener
     */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /**
     *  通知更新数据
     */
    void notifyDataSetChanged();

}
