/*
 * Builds its children in code: an icon, a title and description stacked to take the free width,
 * and an arrow, all in one horizontal clickable row with 14 dp padding. The title and icon come
 * from XML attributes and are fixed after construction. Only the description changes later,
 * through setDescript.
 */
package com.syralio.thebells.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syralio.thebells.R;

/**
 * One card of the ring settings page: an icon, a title (attributes card_icon, card_title) and
 * below it the name of the ringtone now set (setDescript), with an arrow to the ring list.
 */
public class CardLayout extends LinearLayout {

    private TextView mTv_title;
    private TextView mTv_descript;

    public CardLayout(Context context) {
        this(context, null);
    }

    public CardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        int pad = dp(14);
        setPadding(pad, pad, pad, pad);

        String title = null;
        int icon = 0;
        // Without XML attributes, as with the one-argument constructor, the card has no title and
        // no icon.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CardLayout);
            title = a.getString(R.styleable.CardLayout_card_title);
            icon = a.getResourceId(R.styleable.CardLayout_card_icon, 0);
            // The TypedArray is recycled once both values are read.
            a.recycle();
        }

        ImageView iv = new ImageView(context);
        // 0 means the attribute was absent, so the icon view stays empty but still takes its 40
        // dp.
        if (icon != 0) {
            iv.setImageResource(icon);
        }
        LayoutParams ivParams = new LayoutParams(dp(40), dp(40));
        ivParams.rightMargin = dp(12);
        addView(iv, ivParams);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        mTv_title = new TextView(context);
        mTv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mTv_title.setTextColor(Color.parseColor("#333333"));
        mTv_title.setText(title);
        mTv_descript = new TextView(context);
        mTv_descript.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mTv_descript.setTextColor(Color.parseColor("#888888"));
        mTv_descript.setSingleLine(true);
        mTv_descript.setText("系统默认");
        texts.addView(mTv_title);
        texts.addView(mTv_descript);
        // Zero width with weight 1 lets the texts fill the space between icon and arrow.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        TextView arrow = new TextView(context);
        arrow.setText(">");
        arrow.setTextColor(Color.parseColor("#888888"));
        addView(arrow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setDescript(String descript) {
        mTv_descript.setText(descript);
    }

    private int dp(int v) {
        // Rounds to the nearest pixel: 14 dp at density 1.5 gives 21 + 0.5 = 21.5, cast to 21.
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }
}
