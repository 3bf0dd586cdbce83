/*
 * ViewPager meant to sit inside a scrolling parent. On every touch event it asks the parent not to
 * intercept, so swipes stay with the pager. It also records where the press started and where the
 * last move was before passing the event on to ViewPager.
 */
package com.example.thebells.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Scroller;

/**
 * 自定义的轮换图
 * 
 */

public class RollChildViewPager extends ViewPager {
	private Context context;
	public Scroller mScroller;// 滚动显示View
	private int Dx;
	private int Dy;
	private int Mx;
	private int My;
	/**
	 * Only stored and returned by the accessors; the pager does not use it itself.
	 */
	private RollChildViewPager viewPager;

	public RollChildViewPager getViewPager() {
		return viewPager;
	}

	public void setViewPager(RollChildViewPager viewPager) {
		this.viewPager = viewPager;
	}

	public RollChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RollChildViewPager(Context context) {
		super(context);
		this.context = context;
	}

	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 请求父控件不要拦截，传递过去
		getParent().requestDisallowInterceptTouchEvent(true);
		switch (ev.getAction()) {

		case MotionEvent.ACTION_DOWN:// 按下
			@SuppressWarnings("unused")
			int currentItem = getCurrentItem() % 5;
			// The press coordinates stay in Dx and Dy until the next press, while ACTION_MOVE
			// overwrites Mx and My with the latest position.
			Dx = (int) ev.getX();// 获取按下的X值
			Dy = (int) ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			if (Dx == Mx && Dy == My) {// 该范围内即可视为是点击事件
			} else if (Math.abs(Dx - Mx) < 10) {

			}
			break;
		case MotionEvent.ACTION_MOVE:
			Mx = (int) ev.getX();// 获取移动时的X值
			My = (int) ev.getY();
			break;
		default:
			break;
		}

		return super.dispatchTouchEvent(ev);

	}

	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Logs every intercept check, then keeps ViewPager's own decision.
		Log.i("fenfa", "广告ViewPager|事件拦截|onInterceptTouchEvent");
		return super.onInterceptTouchEvent(event);
	}
}
