/*
 * Extends the support library's swipe-to-refresh layout with a pull-up load. dispatchTouchEvent
 * notes where a press starts and, on release, asks canLoad whether an upward drag may start a
 * load. A load sets the loading flag, calls the listener and redraws, so dispatchDraw paints the
 * bottom band until the owner calls setLoading(false); meanwhile the same flag blocks further
 * loads.
 */
package com.syralio.thebells.view.swipeRefreshLayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * Pull-down refresh of the support library plus pull-up load: a drag upwards that ends while the
 * list cannot scroll further down calls OnLoadListener.onLoad. While loading, a band at the bottom
 * says so, until setLoading(false).
 */
public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {

    private final int mTouchSlop;
    private final Paint mBandPaint = new Paint();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnLoadListener mOnLoadListener;
    private boolean mLoading;
    /**
     * Y of the last ACTION_DOWN, read on ACTION_UP to measure how far the finger moved up.
     */
    private float mDownY;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mBandPaint.setColor(Color.parseColor("#EEEEEE"));
        mTextPaint.setColor(Color.DKGRAY);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
    }

    public interface OnLoadListener {
        void onLoad();
    }

    public void setOnLoadListener(OnLoadListener listener) {
        mOnLoadListener = listener;
    }

    /**
     * The four colours (resource ids) of the refresh spinner.
     */
    public void setColor(int color1, int color2, int color3, int color4) {
        setColorSchemeResources(color1, color2, color3, color4);
    }

    public void setLoading(boolean loading) {
        mLoading = loading;
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // Upward distance is start minus end: down at 800 and up at 700 gives 100, which
                // passes a slop of 16. A downward drag gives a negative value and never loads.
                if (mDownY - ev.getY() > mTouchSlop && canLoad()) {
                    // The flag is set before the listener runs, so canLoad refuses a second load
                    // until setLoading(false).
                    setLoading(true);
                    mOnLoadListener.onLoad();
                }
                break;
        }
        // Every event still reaches the base class, so pull-down refresh and list scrolling behave
        // as before.
        return super.dispatchTouchEvent(ev);
    }

    private boolean canLoad() {
        View target = null;
        for (int i = 0; i < getChildCount() && target == null; i++) {
            // the refresh spinner is an ImageView; the other child is the list
            if (!(getChildAt(i) instanceof ImageView)) {
                target = getChildAt(i);
            }
        }
        // A load needs a listener, no load or refresh in progress, and a list child that cannot
        // scroll further down (direction 1). With no such child it returns false.
        return mOnLoadListener != null && !mLoading && !isRefreshing()
                && target != null && !target.canScrollVertically(1);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mLoading) {
            // The band is 2.5 text heights and is drawn after the children, so it covers them. At
            // 28px text the band is 70px, and the baseline sits 35px up less a third of the text
            // size, about 26px above the bottom, near the band's middle.
            float band = mTextPaint.getTextSize() * 2.5f;
            canvas.drawRect(0, getHeight() - band, getWidth(), getHeight(), mBandPaint);
            canvas.drawText("正在加载...", getWidth() / 2f, getHeight() - band / 2 + mTextPaint.getTextSize() / 3, mTextPaint);
        }
    }
}
