/*
 * Draws a 270-degree arc whose start angle follows the uptime clock, making one full turn per
 * second. onDraw keeps the animation going by scheduling its own next redraw while the view is
 * visible.
 */
package com.example.thebells.mediaplay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * The loading spinner of a song row, shown while the preview is being prepared: a turning arc.
 */
public class CustomView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public CustomView(Context context) {
		this(context, null);
	}

	public CustomView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
		paint.setColor(Color.rgb(222, 66, 75));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Insets the oval by half the stroke width so the stroke is not clipped at the view's
		// edges.
		float half = paint.getStrokeWidth() / 2;
		oval.set(half, half, getWidth() - half, getHeight() - half);
		// Maps the millisecond within the current second to 0..359.64 degrees; for example, 250 ms
		// gives 90 degrees.
		float start = (SystemClock.uptimeMillis() % 1000) * 0.36f;
		canvas.drawArc(oval, start, 270, false, paint);
		// The redraw is only rescheduled while the view is visible, so a hidden spinner stops its
		// loop until something invalidates it again.
		if (getVisibility() == VISIBLE) {
			// An 80 ms delay gives about 12 redraws per second.
			postInvalidateDelayed(80);
		}
	}
}
