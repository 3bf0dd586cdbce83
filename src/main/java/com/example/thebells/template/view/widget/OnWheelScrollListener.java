package com.example.thebells.template.view.widget;

/**
 * Wheel scrolled listener interface.
 * <p>
 * The onScrollingStarted() method is called when Wheel scrolling has started. The
 * onScrollingFinished() method is called when Wheel scrolling is ended.
 */
public interface OnWheelScrollListener {

    /**
     * Callback method to be invoked when scrolling started.
     * 
     * @param wheel
     *            the wheel view whose scrolling was started
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * Callback method to be invoked when scrolling ended.
     * 
     * @param wheel
     *            the wheel view whose scrolling was ended
     */
    void onScrollingFinished(WheelView wheel);
}
