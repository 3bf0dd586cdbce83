/*
 * Callback that hands a motion event to a parent and returns a boolean result.
 */
package com.example.thebells.template.sweetsheet.widget;

import android.view.MotionEvent;

public interface GrowUpParent {
    boolean onParentHandMotionEvent(final MotionEvent event);
}
