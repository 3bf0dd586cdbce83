package com.example.thebells.view.pagerindicator;

/**
 * Simple interface for a ViewPager adapter that has icon drawables instead of
 * page titles.
 */
public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);

    // From PagerAdapter
    int getCount();
}
