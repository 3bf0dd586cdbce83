/*
 * Adds a one-dp line across the strip's bottom, drawn before the base indicator so the indicator
 * lies on top of it.
 */
package com.syralio.thebells.view.tab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * Tab strip with a thin line along the whole bottom under the
 * indicator.
 */
public class PagerSlidingExtendLine extends PagerSlidingTabStripExtends {

    private final Paint mLinePaint = new Paint();

    public PagerSlidingExtendLine(Context context) {
        this(context, null);
    }

    public PagerSlidingExtendLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLinePaint.setColor(Color.parseColor("#DDDDDD"));
    }

    @Override
    protected void drawIndicator(Canvas canvas, float left, float right, int height) {
        // Adding the scroll offset to the width reaches the visible right edge in content
        // coordinates, so the line spans the view while the strip is scrolled.
        canvas.drawRect(0, height - dp(1), getWidth() + getScrollX(), height, mLinePaint);
        super.drawIndicator(canvas, left, right, height);
    }
}
