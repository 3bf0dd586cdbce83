package com.example.thebells.mediaplay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Progress ring around the play button of a song row: passValue gives the length (the track's
 * duration in ms), setMainProgress the position reached; the arc covers position/length.
 */
public class CircleProgress extends View {

	private int max = 100;
	private int mainProgress;
	private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public CircleProgress(Context context) {
		this(context, null);
	}

	public CircleProgress(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float stroke = 3 * getResources().getDisplayMetrics().density;
		backPaint.setStyle(Paint.Style.STROKE);
		backPaint.setStrokeWidth(stroke);
		backPaint.setColor(Color.rgb(220, 220, 220));
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(stroke);
		progressPaint.setColor(Color.rgb(222, 66, 75));
	}

	/** The full length of the ring (the track's duration). */
	public void passValue(int max) {
		this.max = max > 0 ? max : 100;
		invalidate();
	}

	/** The part of the ring reached (the playing position). */
	public void setMainProgress(int progress) {
		mainProgress = Math.max(0, Math.min(progress, max));
		invalidate();
	}

	public int getMainProgress() {
		return mainProgress;
	}

	public int getMax() {
		return max;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float half = backPaint.getStrokeWidth() / 2;
		oval.set(half, half, getWidth() - half, getHeight() - half);
		canvas.drawArc(oval, 0, 360, false, backPaint);
		canvas.drawArc(oval, -90, 360f * mainProgress / max, false, progressPaint);
	}
}
