/*
 * Turns the 0..1 opacity into an alpha of 0..255, truncating, and paints the given image view
 * black with it; for example, 0.5 gives alpha 127.
 */
package com.example.thebells.template.sweetsheet.sweetpick;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 蒙版效果: 菜单弹起时在背景上铺一层半透明的黑色
 */
public class DimEffect implements Effect {

    private final float mValue;

    /**
     * @param value 蒙版的不透明度 0..1
     */
    public DimEffect(float value) {
        mValue = value;
    }

    @Override
    public float getValue() {
        return mValue;
    }

    @Override
    public void effect(ViewGroup vp, ImageView view) {
        view.setBackgroundColor(Color.argb((int) (255 * mValue), 0, 0, 0));
    }
}
