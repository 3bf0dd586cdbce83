/*
 * Hosts three sub-pages in a swipeable ViewPager under a three-tab header, with a sliding
 * underline that tracks the swipe. initView inflates the layout and wires each tab to its page
 * index. initData stops any playing track, builds the sub-pages on first use, and installs the
 * adapter and page-change listener. The MediaPlayer passed to the constructor is handed to every
 * sub-page, and currentIndex is shared by the listener, the initial refresh and the underline
 * math.
 */
package com.example.thebells.pager;

import android.content.Context;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.thebells.MyRingPagerActivity.MyRingPager_Collection;
import com.example.thebells.MyRingPagerActivity.MyRingPager_Color;
import com.example.thebells.MyRingPagerActivity.MyRingPager_DownLoad;
import com.example.thebells.application.BaseApplication;
import com.example.thebells.base.BasePager;
import com.example.thebells.factory.FragmentFactory;
import com.example.thebells.util.ColorPublic;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.syralio.thebells.R;

import java.util.ArrayList;
import java.util.List;

public class MyringPager extends BasePager {

	private ViewPager myringpager;
	private List<BasePager> pageList;
	private SensorManager sensorManager;
	private MediaPlayer mp;
	private MyPagerAdapter myPagerAdapter;
	/**
	 * The order of pageList matches the tab indices: 0 is download, 1 is collection and 2 is
	 * color, so tab clicks, the listener switch and the adapter all index it directly.
	 */
	private List<BasePager> cahcepagerList;
	private Button button;
	private Button button1;
	public static boolean isBoy = true;
	private FragmentManager MuseumPagerFragmentManager;
	String title = "";
	@ViewInject(R.id.tv_line1)
	private TextView tv_line1;
	private int fromX;
	private LinearLayout ll_download;
	private LinearLayout ll_collection;
	private LinearLayout mLinear_color;
	private View layout_scrolling_toptab_view;
	private ColorPublic colorPublic;
	private TextView tv_download;
	private TextView tv_collection;
	private TextView mTv_color;
	/**
	 * Holds the page the underline is currently anchored to; onPageScrolled reads it as the page
	 * being left.
	 */
	private int currentIndex;
	private Button bt_download;
	private Button bt_collection;
	public TranslateAnimation animation;
	private ImageView mTabLineIv;
	private int screenWidth;
	private MyRingPager_DownLoad myringdownloadPager;
	private MyRingPager_Collection myringcollectionPager;
	private MyRingPager_Color mRingPager_color;

	public MyringPager(Context context, FragmentManager fm, MediaPlayer mp) {
		super(context);
		initTabLineWidth();
		this.MuseumPagerFragmentManager = fm;
		this.context = context;
		this.mp = mp;
		this.colorPublic = new ColorPublic();
		pageList = new ArrayList<BasePager>();

	}

	@Override
	public View initView() {
		view = View.inflate(context, R.layout.myringpager_list_music, null);
		ViewUtils.inject(this, view);
		layout_scrolling_toptab_view = View.inflate(context,
				R.layout.themuseumpager_scrolling_top_tab, null);
		ViewUtils.inject(this, layout_scrolling_toptab_view);
		ll_download = (LinearLayout) view.findViewById(R.id.ll_download);
		ll_collection = (LinearLayout) view.findViewById(R.id.ll_collection);
		mLinear_color = (LinearLayout) view.findViewById(R.id.linear_color);
		tv_download = (TextView) view.findViewById(R.id.tv_download);
		tv_collection = (TextView) view.findViewById(R.id.tv_collection);
		mTv_color = (TextView) view.findViewById(R.id.tv_color);
		mTabLineIv = (ImageView) view.findViewById(R.id.id_tab_line_iv);
		myringpager = (ViewPager) view.findViewById(R.id.myringpager);
		ll_download.setOnClickListener(new Myclick(0));
		ll_collection.setOnClickListener(new Myclick(1));
		mLinear_color.setOnClickListener(new Myclick(2));
		return view;
	}

	@Override
	public void initData() {

		// A track still playing from another screen is stopped and reset before this page shows
		// its own lists.
		if (mp != null && mp.isPlaying()) {
			mp.stop();
			mp.reset();
		}
		BaseApplication.SearchPagerTag = 8;
		if (BaseApplication.Listener_tag == 10) {
			BaseApplication.searchpagersensorManager
					.unregisterListener(BaseApplication.event);
		}
		// The sub-pagers are created only once
		if (BaseApplication.myringpager_listdatatag == 0 || pageList.isEmpty()) {

			myringdownloadPager = (MyRingPager_DownLoad) FragmentFactory
					.creatPager(9, context, MuseumPagerFragmentManager, mp);
			myringcollectionPager = (MyRingPager_Collection) FragmentFactory
					.creatPager(10, context, MuseumPagerFragmentManager, mp);
			mRingPager_color = (MyRingPager_Color) FragmentFactory.creatPager(
					12, context, MuseumPagerFragmentManager, mp);
			pageList.add(myringdownloadPager);
			pageList.add(myringcollectionPager);
			pageList.add(mRingPager_color);

			BaseApplication.myringpager_listdatatag = 1;
		}

		// The adapter is created once; later calls only ask the pager to re-query the page count.
		if (myPagerAdapter == null) {
			myPagerAdapter = new MyPagerAdapter();
			myringpager.setAdapter(myPagerAdapter);
		} else {
			myPagerAdapter.notifyDataSetChanged();
		}

		// Refreshes only the visible page; the others reload when they are selected or
		// instantiated.
		if (currentIndex == 0) {
			pageList.get(0).initData();
		} else if (currentIndex == 1) {
			pageList.get(1).initData();
		} else if (currentIndex == 2) {
			pageList.get(2).initData();
		}

		myringpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				resetTextView();
				switch (position) {
				case 0:
					tv_download.setTextColor(Color.rgb(222, 66, 75));
					pageList.get(position).initData();
					break;
				case 1:
					tv_collection.setTextColor(Color.rgb(222, 66, 75));
					pageList.get(position).initData();
					break;
				case 2:
					mTv_color.setTextColor(Color.rgb(222, 66, 75));
					pageList.get(position).initData();
					break;
				default:
					break;
				}
				// currentIndex is updated last, so that during the scroll onPageScrolled still
				// measures from the page that was left.
				currentIndex = position;
			}

			/**
			 * 滚动滑块的位置
			 */
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv
						.getLayoutParams();
				Log.e("offset:", "" + positionOffset);
				// Each tab owns one third of the screen, and the +20 insets the line inside its
				// slot. For example, with a 1080-pixel screen the slot is 360; going 0->1 at
				// offset 0.5 gives 0.5*360 + 0 + 20 = 200. Going 1->0 at offset 0.75 gives
				// -0.25*360 + 360 + 20 = 290.
				int screenWidth3 = screenWidth / 3;
				if (currentIndex == 0 && position == 0) { // 0->1
					Log.i("offset:", "0->1");
					lp.leftMargin = (int) (positionOffset * (screenWidth / 3)
							+ currentIndex * (screenWidth / 3) + 20);

				} else if (currentIndex == 1 && position == 0) { // 1->0
					Log.i("offset:", "1->0");
					lp.leftMargin = (int) (-(1 - positionOffset)
							* (screenWidth / 3) + currentIndex
							* (screenWidth / 3) + 20);

				} else if (currentIndex == 1 && position == 1) { // 1->2
					lp.leftMargin = (int) (positionOffset * (screenWidth / 3)
							+ currentIndex * (screenWidth / 3) + 20);

				} else if (currentIndex == 2 && position == 1) { // 2->1
					lp.leftMargin = (int) (-(1 - positionOffset)
							* (screenWidth / 3) + currentIndex
							* (screenWidth / 3) + 20);
				}

				mTabLineIv.setLayoutParams(lp);

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			private void resetTextView() {
				tv_download.setTextColor(Color.rgb(99, 99, 99));
				tv_collection.setTextColor(Color.rgb(99, 99, 99));
				mTv_color.setTextColor(Color.rgb(99, 99, 99));
			}
		});

	}

	/**
	 * A tab click only changes the pager item; the text color and page refresh then come from
	 * onPageSelected.
	 */
	private class Myclick implements View.OnClickListener {
		int index = 0;

		public Myclick(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			myringpager.setCurrentItem(index);
		}
	}

	class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pageList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Pages are keyed by their root view, which instantiateItem returns and destroyItem
			// removes.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			// Records in a global which position was built last; this is the page being created,
			// not always the visible one.
			BaseApplication.Pageritem = position;
			if (pageList.get(position).getRootView().getParent() == null) {
				container.addView(pageList.get(position).getRootView());
				pageList.get(position).initData();
			} else {
				((ViewGroup) pageList.get(position).getRootView().getParent())
						.removeView(pageList.get(position).getRootView());
				container.addView(pageList.get(position).getRootView());
				pageList.get(position).initData();
			}

			return pageList.get(position).getRootView();
		}

	}

	/**
	 * 设置滑动条的宽度为屏幕的1/3(根据Tab的个数而定)
	 */
	private void initTabLineWidth() {
		DisplayMetrics dpMetrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = windowManager.getDefaultDisplay().getWidth();
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv
				.getLayoutParams();
		// Uses one third of the width minus 40, matching the 20-pixel inset on each side used in
		// onPageScrolled (1080 gives 320).
		lp.width = screenWidth / 3 - 40;

		mTabLineIv.setLayoutParams(lp);
	}

}
