package com.example.thebells.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Base of the museum's tab pager (TheMuseumViewPager). The pages are the pagers of the hall; it
 * keeps only the nearest page on each side alive.
 */
public class LazyViewPager extends ViewPager {

	public LazyViewPager(Context context) {
		super(context);
		setOffscreenPageLimit(1);
	}

	public LazyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOffscreenPageLimit(1);
	}
}
