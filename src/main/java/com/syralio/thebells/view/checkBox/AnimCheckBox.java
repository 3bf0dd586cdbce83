/*
 * Draws a check state that moves through mProgress between 0 and 1 instead of switching at once. A
 * tap calls setChecked with the opposite state. setChecked stores the state, moves mProgress by
 * animation or directly, and informs the listener. onDraw paints ring, fill and tick from
 * mProgress alone.
 */
package com.syralio.thebells.view.checkBox;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round check box: tapping toggles it, the circle fills and the tick is drawn in a short
 * animation, and the listener hears of every change.
 */
public class AnimCheckBox extends View {

    private static final int COLOR_ON = Color.parseColor("#e8404c");
    private static final int COLOR_OFF = Color.parseColor("#c8c8c8");

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mTick = new Path();
    private boolean mChecked;
    /**
     * Values in between occur during an animation; onDraw scales the fill radius and the tick
     * opacity by it.
     */
    private float mProgress; // 0 = unchecked, 1 = checked
    private ValueAnimator mAnimator;
    private OnCheckedChangeListener mListener;

    public AnimCheckBox(Context context) {
        this(context, null);
    }

    public AnimCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked(!mChecked);
            }
        });
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        // Animates only while attached, since a detached view is not drawn.
        setChecked(checked, isAttachedToWindow());
    }

    public void setChecked(boolean checked, boolean animate) {
        // Setting the current state again does nothing and does not notify.
        if (mChecked == checked) {
            return;
        }
        mChecked = checked;
        if (mAnimator != null) {
            // A running animation is cancelled, and the new one starts from the current mProgress,
            // so a quick second tap reverses smoothly.
            mAnimator.cancel();
        }
        float to = checked ? 1f : 0f;
        if (animate) {
            mAnimator = ValueAnimator.ofFloat(mProgress, to);
            mAnimator.setDuration(200);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mProgress = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            mAnimator.start();
        } else {
            mProgress = to;
            invalidate();
        }
        // The listener hears the new state at once, before any animation finishes.
        if (mListener != null) {
            mListener.onChange(checked, this);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 24 dp, which resolveSize may shrink or replace according to the parent's
        // measure specs.
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        // The radius leaves 2 px so the stroke is not clipped; 48 px gives r = 22 and stroke
        // max(2, 2.75) = 2.75.
        float r = Math.min(w, h) / 2f - 2;
        float cx = w / 2f, cy = h / 2f;
        float stroke = Math.max(2f, r / 8f);
        // ring
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        // The ring takes the on colour as soon as any progress exists.
        mPaint.setColor(mProgress > 0 ? COLOR_ON : COLOR_OFF);
        canvas.drawCircle(cx, cy, r, mPaint);
        if (mProgress <= 0) {
            return;
        }
        // fill grows from the centre, the tick follows
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cx, cy, r * mProgress, mPaint);
        mTick.reset();
        mTick.moveTo(cx - r * 0.45f, cy);
        mTick.lineTo(cx - r * 0.1f, cy + r * 0.35f);
        mTick.lineTo(cx + r * 0.45f, cy - r * 0.3f);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.WHITE);
        // The tick uses the ring's stroke width and fades in with mProgress.
        mPaint.setAlpha((int) (255 * mProgress));
        canvas.drawPath(mTick, mPaint);
        // Opacity is restored because the same paint serves every draw.
        mPaint.setAlpha(255);
    }

    public interface OnCheckedChangeListener {
        void onChange(boolean isChecked, View buttonView);
    }
}
