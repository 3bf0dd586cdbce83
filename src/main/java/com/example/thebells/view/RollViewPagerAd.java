package com.example.thebells.view;

import java.util.ArrayList;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.thebells.application.BaseApplication;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syralio.thebells.R;

/**
 * The banner of the featured page: one image per showcase URL in a RollChildViewPager placed into
 * the given header view (its top_news_viewpager container), one dot per image in dots_ll. Once
 * started it moves on to the next image every few seconds while isRunning is set (the hall's
 * first tab is showing). A click on an image opens its topic (RollViewPagerMyPagerAdapter).
 */
public class RollViewPagerAd {

	/** Auto-scroll gate: true only while the featured page is on screen. */
	public static boolean isRunning = true;

	private static final long INTERVAL_MS = 4000;

	private final Context context;
	private final String[] imageUrls;
	private final RollChildViewPager viewPager;
	private final LinearLayout dots;
	private final ArrayList<ImageView> imageList = new ArrayList<ImageView>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean started;

	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			if (viewPager.getWindowToken() == null) {
				return;
			}
			if (isRunning && imageList.size() > 1) {
				viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
			}
			handler.postDelayed(this, INTERVAL_MS);
		}
	};

	public RollViewPagerAd(View rollView, Context context, String[] imageUrls) {
		this.context = context;
		this.imageUrls = imageUrls == null ? new String[0] : imageUrls;
		ViewGroup container = (ViewGroup) rollView.findViewById(R.id.top_news_viewpager);
		dots = (LinearLayout) rollView.findViewById(R.id.dots_ll);
		container.removeAllViews();
		viewPager = new RollChildViewPager(context);
		viewPager.setViewPager(viewPager);
		viewPager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				if (started) {
					handler.removeCallbacks(next);
					handler.postDelayed(next, INTERVAL_MS);
				}
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				handler.removeCallbacks(next);
			}
		});
		container.addView(viewPager, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** Builds the images and dots, shows them and starts the automatic turning. */
	public void startAd() {
		if (started || imageUrls.length == 0) {
			return;
		}
		started = true;
		dots.removeAllViews();
		int size = (int) (7 * context.getResources().getDisplayMetrics().density);
		for (int i = 0; i < imageUrls.length; i++) {
			ImageView iv = new ImageView(context);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv.setBackgroundColor(Color.rgb(200, 200, 200));
			ImageLoader.getInstance().displayImage(imageUrls[i], iv, BaseApplication.getOptions());
			imageList.add(iv);

			View dot = new View(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.leftMargin = size / 2;
			lp.rightMargin = size / 2;
			dots.addView(dot, lp);
		}
		viewPager.setAdapter(new RollViewPagerMyPagerAdapter(imageList, context));
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectDot(position % imageList.size());
			}
		});
		// Start far into the endless adapter, on image 0, so both directions can scroll.
		viewPager.setCurrentItem(imageList.size() * 1000, false);
		selectDot(0);
		handler.postDelayed(next, INTERVAL_MS);
	}

	private void selectDot(int index) {
		for (int i = 0; i < dots.getChildCount(); i++) {
			GradientDrawable d = new GradientDrawable();
			d.setShape(GradientDrawable.OVAL);
			d.setColor(i == index ? Color.rgb(222, 66, 75) : Color.WHITE);
			dots.getChildAt(i).setBackgroundDrawable(d);
		}
	}
}
