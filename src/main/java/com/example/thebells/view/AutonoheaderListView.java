package com.example.thebells.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * AutoListView with the load-more footer only (no refresh header): the list position is the
 * data index, the footer sits at size().
 */
public class AutonoheaderListView extends AutoListView {

	public AutonoheaderListView(Context context) {
		super(context);
	}

	public AutonoheaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutonoheaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected boolean withHeader() {
		return false;
	}

	public void ClassificationdetailonLoadComplete() {
		onLoadComplete();
	}

	public void SearchCurrentpostresultonLoadComplete() {
		onLoadComplete();
	}
}
