package com.example.thebells.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * AutoListView with the pull-to-refresh header only (no load-more footer): list position 0 is
 * the header, data rows start at 1.
 */
public class AutonofootListView extends AutoListView {

	public AutonofootListView(Context context) {
		super(context);
	}

	public AutonofootListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutonofootListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected boolean withFooter() {
		return false;
	}
}
