/*
 * Subclasses LazyViewPager with only the two standard view constructors, so it can be built in
 * code or inflated from XML, and adds no behaviour of its own.
 */
package com.example.thebells.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * @描述:自定义的ViewPager
 */
public  class TheMuseumViewPager extends LazyViewPager {
	
	@SuppressWarnings("unused")
	private boolean HAS_TOUCH_MODE = false;

	public TheMuseumViewPager(Context context) {
		super(context);
	}

	public TheMuseumViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
