/*
 * Builds a circular red badge in code and optionally wraps a target view so the badge sits in its
 * top right corner. The constructor styles the text and hides it, then applyTo swaps the target
 * for a FrameLayout that holds the target and the badge. show() and hide() only toggle visibility,
 * so the caller sets the text.
 */
package com.example.thebells.view.viewbadger;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small red count drawn over the top right corner of a target view. The target is put into a
 * FrameLayout in its place, with the badge on top of it. The badge starts hidden; show() makes it
 * visible.
 */
public class BadgeView extends TextView {

    public BadgeView(Context context, View target) {
        super(context);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        // Padding and minimum size are given in dp and turned into pixels by dip(), so the oval
        // looks the same on every density.
        int pad = dip(4);
        setPadding(pad, 0, pad, 0);
        setMinWidth(dip(16));
        setMinHeight(dip(16));
        ShapeDrawable background = new ShapeDrawable(new OvalShape());
        background.getPaint().setColor(Color.RED);
        setBackgroundDrawable(background);
        setVisibility(View.GONE);
        // With a null target the badge is styled but attached nowhere; the caller must add it to a
        // layout itself.
        if (target != null) {
            applyTo(target);
        }
    }

    private void applyTo(View target) {
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        ViewGroup parent = (ViewGroup) target.getParent();
        FrameLayout container = new FrameLayout(getContext());
        // A target without a parent is still wrapped, but the new container is not inserted
        // anywhere.
        if (parent != null) {
            int index = parent.indexOfChild(target);
            parent.removeView(target);
            // The container takes the target's old index and layout params, so siblings keep their
            // order and the wrapped view keeps its size.
            parent.addView(container, index, lp);
        }
        // The target fills the container, so the badge's TOP|RIGHT gravity places it at the
        // target's own corner.
        container.addView(target, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        FrameLayout.LayoutParams badgeLp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.RIGHT);
        container.addView(this, badgeLp);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    /**
     * Rounds dp to the nearest pixel: 16 dp at density 1.5 gives 16*1.5+0.5 = 24.5, truncated to
     * 24 px.
     */
    private int dip(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
