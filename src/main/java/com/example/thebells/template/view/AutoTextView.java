/*
 * Shows an integer in a TextView and, on request, animates the displayed number from the current
 * text to the new one, one integer per frame, over a fixed duration.
 */
package com.example.thebells.template.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView for a number: setText(text, true) counts up (or down) from the number shown to the
 * new one; setText(text, false) shows it at once.
 */
public class AutoTextView extends TextView {

    private static final long DURATION = 800;
    private ValueAnimator animator;

    public AutoTextView(Context context) {
        super(context);
    }

    public AutoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setText(final String text, boolean animate) {
        // A count that is still running is stopped first, so two animators never write the text at
        // once.
        if (animator != null) {
            animator.cancel();
        }
        int from, to;
        try {
            from = Integer.parseInt(getText().toString().trim());
            to = Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            // If either the shown text or the new text is not an integer, the new text is set
            // directly.
            animate = false;
            from = to = 0;
        }
        if (!animate || from == to) {
            setText(text);
            return;
        }
        // Example: with "10" shown, setText(" 25", true) steps 10, 11 … 25 over 800 ms. The final
        // text is String.valueOf(25), so the leading space is dropped.
        animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setText(String.valueOf(animation.getAnimatedValue()));
            }
        });
        animator.start();
    }
}
