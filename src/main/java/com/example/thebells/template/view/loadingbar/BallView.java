/*
 * Draws a row of three dots whose radii pulse in turn. It redraws every frame from the uptime
 * clock rather than from an animator, so each picture depends only on the current time.
 */
package com.example.thebells.template.view.loadingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * 加载中的小球动画: 三个小球依次放大缩小, 显示期间不断重绘。
 */
public class BallView extends View {
	private static final int BALL_COUNT = 3;
	private static final long PERIOD = 900;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public BallView(Context context) {
		this(context, null);
	}

	public BallView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BallView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mPaint.setColor(Color.argb(255, 236, 65, 77));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// The default size is 60x20 dp, and resolveSize lets an exact or smaller parent size win.
		int w = resolveSize((int) (60 * density), widthMeasureSpec);
		int h = resolveSize((int) (20 * density), heightMeasureSpec);
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		int h = getHeight();
		float cell = w / (float) BALL_COUNT;
		// Each ball gets an equal cell, and 0.8 leaves a gap. At 60x20 dp a cell is 20 dp wide and
		// the largest radius is 8 dp.
		float maxRadius = Math.min(cell, h) / 2f * 0.8f;
		long now = SystemClock.uptimeMillis();
		for (int i = 0; i < BALL_COUNT; i++) {
			// each ball lags the one before it by a third of the period
			float phase = ((now + i * PERIOD / BALL_COUNT) % PERIOD) / (float) PERIOD;
			// The radius runs from 0.4 of the maximum at phase 0 up to the full maximum at phase
			// 0.5 and back.
			float scale = 0.4f + 0.6f * (float) Math.abs(Math.sin(Math.PI * phase));
			canvas.drawCircle(cell * i + cell / 2f, h / 2f, maxRadius * scale, mPaint);
		}
		// The redraw loop of about 16 ms stops once the view is hidden or detached, and resumes
		// only when another draw happens.
		if (getVisibility() == VISIBLE && getWindowToken() != null) {
			postInvalidateDelayed(16);
		}
	}
}
