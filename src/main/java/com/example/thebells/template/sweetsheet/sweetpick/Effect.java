/*
 * Contract for pluggable effects: a float value plus an action on a view group and image view.
 */
package com.example.thebells.template.sweetsheet.sweetpick;

import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 扩展接口 让不同的效果实现这个接口
 */
public interface Effect {
    float getValue();
    void effect(ViewGroup vp, ImageView view);
}
