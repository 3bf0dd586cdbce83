package com.syralio.thebells.view.swipeRefreshLayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The refresh-and-load layout under the name the specials list uses.
 */
public class SwipeLayout extends SwipeRefreshLayout {

    public SwipeLayout(Context context) {
        super(context);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
