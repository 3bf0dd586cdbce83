package com.syralio.thebells.view.viewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;

/**
 * ViewPager with a page transition effect. With the Tablet effect the two pages in view turn
 * about their vertical axis while scrolling, and each page is wrapped in an OutlineContainer that
 * draws its outline during the move.
 */
public class JazzyViewPager extends ViewPager {

    public enum TransitionEffect {
        Standard, Tablet
    }

    private static final float TABLET_ANGLE = 30f;

    private TransitionEffect mEffect = TransitionEffect.Standard;
    private final HashMap<Integer, Object> mObjs = new HashMap<>();

    public JazzyViewPager(Context context) {
        this(context, null);
    }

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransitionEffect(TransitionEffect effect) {
        mEffect = effect;
    }

    /**
     * Remembers the object the adapter returned for a position, so findViewFromObject can find
     * its page view.
     */
    public void setObjectForPosition(Object obj, int position) {
        mObjs.put(position, obj);
    }

    /**
     * The child of this pager that shows the object of that position, or null.
     */
    public View findViewFromObject(int position) {
        Object obj = mObjs.get(position);
        PagerAdapter adapter = getAdapter();
        if (obj == null || adapter == null) {
            return null;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (adapter.isViewFromObject(child, obj)) {
                return child;
            }
        }
        return null;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (mEffect == TransitionEffect.Tablet && !(child instanceof OutlineContainer)
                && !(params instanceof LayoutParams && ((LayoutParams) params).isDecor)) {
            OutlineContainer container = new OutlineContainer(getContext());
            container.addView(child);
            child = container;
        }
        super.addView(child, index, params);
    }

    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        if (mEffect == TransitionEffect.Tablet) {
            boolean moving = offset > 0f;
            tablet(findViewFromObject(position), moving ? TABLET_ANGLE * offset : 0f, moving);
            tablet(findViewFromObject(position + 1), moving ? -TABLET_ANGLE * (1 - offset) : 0f, moving);
        }
        super.onPageScrolled(position, offset, offsetPixels);
    }

    private void tablet(View view, float rotation, boolean moving) {
        if (view == null) {
            return;
        }
        view.setPivotX(view.getWidth() * 0.5f);
        view.setPivotY(view.getHeight() * 0.5f);
        view.setRotationY(rotation);
        if (view instanceof OutlineContainer) {
            ((OutlineContainer) view).setOutlineAlpha(moving ? 1f : 0f);
        }
    }
}
