/*
 * Wraps one page view and strokes a rectangle inside its edges after the children, at an opacity
 * from setOutlineAlpha. JazzyViewPager sets this to 1 while pages move and 0 at rest.
 */
package com.syralio.thebells.view.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.FrameLayout;

/**
 * Holds one page of a JazzyViewPager and draws a thin outline round it while the page moves.
 */
public class OutlineContainer extends FrameLayout {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mAlpha;

    public OutlineContainer(Context context) {
        super(context);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        setWillNotDraw(false);
    }

    public void setOutlineAlpha(float alpha) {
        // Redraws only on a change, so repeated calls during a scroll don't each invalidate.
        if (mAlpha != alpha) {
            mAlpha = alpha;
            invalidate();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mAlpha > 0f) {
            mPaint.setAlpha((int) (255 * mAlpha));
            // A half-stroke inset keeps the whole stroke inside: at density 2 the stroke is 4px
            // and the inset 2px.
            float inset = mPaint.getStrokeWidth() / 2;
            canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, mPaint);
        }
    }
}
