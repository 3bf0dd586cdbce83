/*
 * Compound row view that inflates item_relative into itself and shows a name and a description,
 * with setters to change both texts. The description color comes from a hex color string. The
 * bottom line is hidden when isShow is true and shown otherwise. Both are applied once in
 * initView, so they have to be set before it runs.
 */
package com.example.thebells.template.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syralio.thebells.R;

public class MyRelative extends RelativeLayout {

    /**
     * Used as is by the XML constructor, which gives black text and a visible line.
     */
    private String defaultColor = "#000000";
    private TextView mTv_name;
    private TextView mTv_desc;
    private View mLine;
    private boolean isShow = false;

    public MyRelative(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MyRelative(Context context, String color,boolean isShow) {
        super(context);
        // Assigned before initView, which is the only place that reads these two fields.
        this.isShow = isShow;
        this.defaultColor = color;
        initView(context);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    private void initView(Context context) {
        inflate(context, R.layout.item_relative, this);
        mTv_name = (TextView) findViewById(R.id.name);
        mTv_desc = (TextView) findViewById(R.id.desc);
        mLine = findViewById(R.id.line_bottom);
        // isShow true hides the line with GONE, so it takes no space; false shows it.
        if (isShow) {
            mLine.setVisibility(View.GONE);
        } else {
            mLine.setVisibility(View.VISIBLE);
        }
        // Color.parseColor throws IllegalArgumentException for an unparseable string, so a bad
        // color passed to the constructor fails here.
        mTv_desc.setTextColor(Color.parseColor(defaultColor));
    }

    public void setTv_name(String name) {
        mTv_name.setText(name);
    }

    public void setTv_desc(String desc) {
        mTv_desc.setText(desc);
    }

}
