/*
 * Builds a horizontally scrolling row of text tabs, one per adapter page, for a ViewPager.
 * setViewPager must come first: it registers the inner page listener and builds the tabs through
 * notifyDataSetChanged, which reads the pager's adapter. While pages scroll, the listener stores
 * the page and fraction in mPosition and mOffset, scrolls the strip toward that tab and redraws.
 * onDraw turns those two fields into the indicator's span and hands it to drawIndicator, which
 * subclasses may extend. The inner listener passes every event on to an optional delegate.
 */
package com.syralio.thebells.view.tab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab strip for a ViewPager: one text tab per page title, the current one coloured and underlined
 * by an indicator that follows the scroll. Tapping a tab shows its page.
 */
public class PagerSlidingTabStripExtends extends HorizontalScrollView {

    private static final int COLOR_SELECTED = Color.parseColor("#E8453C");
    private static final int COLOR_NORMAL = Color.parseColor("#666666");

    private final LinearLayout mTabs;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mIndicatorHeight;
    private final int mTabPadding;

    private ViewPager mPager;
    private ViewPager.OnPageChangeListener mDelegate;
    private int mPosition;
    /**
     * Fraction from 0 to 1 of the way from the tab at mPosition to the next one; it is 0 while the
     * pager rests.
     */
    private float mOffset;

    public PagerSlidingTabStripExtends(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStripExtends(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        mTabs = new LinearLayout(context);
        mTabs.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicatorHeight = dp(3);
        mTabPadding = dp(16);
        mPaint.setColor(COLOR_SELECTED);
    }

    protected int dp(float value) {
        // The pixel count is truncated: at density 1.5, dp(3) is 4.5 and returns 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setViewPager(ViewPager pager) {
        mPager = pager;
        pager.addOnPageChangeListener(new PageListener());
        notifyDataSetChanged();
    }

    /**
     * Page changes are passed on to this listener after the strip has followed them.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mDelegate = listener;
    }

    /**
     * mPager must already be set. With no adapter the strip is emptied and holds no tabs. It
     * rebuilds every tab, so it is the call to use when pages or titles change.
     */
    public void notifyDataSetChanged() {
        mTabs.removeAllViews();
        PagerAdapter adapter = mPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            // A final copy per iteration, so each click listener opens its own page.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setPadding(mTabPadding, 0, mTabPadding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPager.setCurrentItem(position);
                }
            });
            // The tabs share the width equally.
            mTabs.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // The indicator starts under the current page, so a pager that is not on page 0 shows
        // correctly before any scroll.
        mPosition = mPager.getCurrentItem();
        updateTabColors();
    }

    private void updateTabColors() {
        int current = mPager.getCurrentItem();
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            ((TextView) mTabs.getChildAt(i)).setTextColor(i == current ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mTabs.getChildCount() == 0) {
            return;
        }
        View tab = mTabs.getChildAt(mPosition);
        float left = tab.getLeft();
        float right = tab.getRight();
        // The span moves linearly toward the next tab. Tab 1 at 100–200 and tab 2 at 200–300 with
        // offset 0.25 give 125–225. The last tab has no next one, so it keeps its own span.
        if (mOffset > 0f && mPosition < mTabs.getChildCount() - 1) {
            View next = mTabs.getChildAt(mPosition + 1);
            left += (next.getLeft() - left) * mOffset;
            right += (next.getRight() - right) * mOffset;
        }
        drawIndicator(canvas, left, right, getHeight());
    }

    /**
     * Draws the line under the current tab, between left and right.
     */
    protected void drawIndicator(Canvas canvas, float left, float right, int height) {
        canvas.drawRect(left, height - mIndicatorHeight, right, height, mPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            mPosition = position;
            mOffset = positionOffset;
            if (position < mTabs.getChildCount()) {
                // Keeps the scroll's left page's tab in view, with one tab padding of margin to
                // its left.
                smoothScrollTo(mTabs.getChildAt(position).getLeft() - mTabPadding, 0);
            }
            invalidate();
            if (mDelegate != null) {
                mDelegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Colours are set from getCurrentItem, not from the position argument.
            updateTabColors();
            if (mDelegate != null) {
                mDelegate.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // When scrolling stops, the indicator snaps to the current page and any leftover
                // fractional offset is dropped.
                mPosition = mPager.getCurrentItem();
                mOffset = 0f;
                invalidate();
            }
            if (mDelegate != null) {
                mDelegate.onPageScrollStateChanged(state);
            }
        }
    }
}
