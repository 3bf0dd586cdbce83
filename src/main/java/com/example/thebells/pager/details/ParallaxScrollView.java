package com.example.thebells.pager.details;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView with a parallax header: the header view moves at half the scroll speed, and the
 * OnTranslateListener hears how far the header has been scrolled away (percent of its height).
 * The OnSwipeListener hears an upward drag while it goes on (its share of the view height) and
 * when a drag of more than a quarter of the height ends.
 */
public class ParallaxScrollView extends ScrollView {

    public interface OnTranslateListener {
        void onTranslate(int percent);
    }

    public interface OnSwipeListener {
        void onSwipeUp();

        void onSwiping(float percent);
    }

    private View parallaxView;
    private OnTranslateListener translateListener;
    private OnSwipeListener swipeListener;
    private float downY;

    public ParallaxScrollView(Context context) {
        super(context);
    }

    public ParallaxScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ParallaxScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setParallaxView(View view) {
        parallaxView = view;
    }

    public void setOnTranslateListener(OnTranslateListener listener) {
        translateListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        swipeListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (parallaxView != null) {
            parallaxView.setTranslationY(t / 2f);
            if (translateListener != null && parallaxView.getHeight() > 0) {
                translateListener.onTranslate(t * 100 / parallaxView.getHeight());
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (swipeListener != null && getHeight() > 0) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (downY - ev.getY() > 0) {
                        swipeListener.onSwiping((downY - ev.getY()) / getHeight());
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (downY - ev.getY() > getHeight() / 4f) {
                        swipeListener.onSwipeUp();
                    }
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }
}
