/*
 * An AutoListView whose three constructors each swap the list selector for the drawable
 * R.drawable.nothing right after the parent constructor runs, so every way of creating the view
 * gets the same selector.
 */
package com.example.thebells.view;

import android.content.Context;
import android.util.AttributeSet;

import com.syralio.thebells.R;

public class AutonoTouchListView extends AutoListView {

	public AutonoTouchListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setSelector(getResources().getDrawable(R.drawable.nothing));
	}

	public AutonoTouchListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSelector(getResources().getDrawable(R.drawable.nothing));
	}

	public AutonoTouchListView(Context context) {
		super(context);
		setSelector(getResources().getDrawable(R.drawable.nothing));
	}

}
