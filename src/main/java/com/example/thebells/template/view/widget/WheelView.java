package com.example.thebells.template.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The wheel picker that the listener interfaces of this package name. Nothing in the app shows
 * one or calls a member of it, so it holds no more than the type.
 */
public class WheelView extends View {

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
