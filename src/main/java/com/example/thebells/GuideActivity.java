/*
 * Runs the first-launch guide: a pager of guide images with a row of indicator dots, ending in a
 * tap that records the guide as done. onCreate builds the views first, then reads the "isfirst"
 * preference. A stored 1 sends the user straight to WelcomeActivity; any other value attaches the
 * adapter and a listener that moves the highlighted dot with the page. Tapping the image on page 1
 * writes 1 to "isfirst", so later launches skip the guide.
 */
package com.example.thebells;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.example.thebells.util.SharedPreferencesHelper;
import com.syralio.thebells.R;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends Activity{

	List<View> list;

	List<ImageView> imageList;

	ViewPager vp;

	ImageView guide_iv1, guide_iv2, guide_iv3;


	/// 引导图片资源
	private int[] icons = new int[] { R.drawable.guide_01 ,
            R.drawable.guide_02
    };
	private Intent intent;
	private SharedPreferencesHelper sph;
	/**
	 * Holds the stored "isfirst" value; only 1 counts as guide finished, so any other value shows
	 * the guide.
	 */
	private int isFirst;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.guide_activity_main);
		// initView must run first because it creates the list that initGuideViewPager appends to.
		initView();
        initGuideViewPager();

        MainActivity.initSystemBar(this);

		//判断是否是第一次登录  0代表第一次进去，
		intent = new Intent();

		sph = new SharedPreferencesHelper(this);

		isFirst = sph.getInt("isfirst");
		// Finishing here removes the guide from the back stack, so Back from WelcomeActivity does
		// not return to it.
		if(isFirst == 1){
			intent.setClass(GuideActivity.this,WelcomeActivity.class);
			startActivity(intent);
			finish();

		}else{
			MyPagreAdapter adapter = new MyPagreAdapter();
			vp.setAdapter(adapter);

			vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					// Dot i belongs to page i, so exactly one dot shows the selected image;
					// selecting page 1 highlights guide_iv3 and resets guide_iv1.
					for (int i = 0; i < imageList.size(); i++) {
						if (position == i) {
							imageList.get(i).setImageResource(R.drawable.guide_ic_focus_select);
						} else {
							imageList.get(i).setImageResource(R.drawable.guide_ic_focus);
						}
					}
				}
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				}

				@Override
				public void onPageScrollStateChanged(int state) {

				}

			});
		}



	}

	public void initGuideViewPager() {
		ImageView iv1 = new ImageView(this);
		iv1.setImageResource(R.drawable.guide_iv1);
		iv1.setScaleType(ImageView.ScaleType.FIT_XY);
		View list_guide_pager = LayoutInflater.from(this).inflate(R.layout.guide_last_pager, null);
		list.add(iv1);
        list.add(list_guide_pager);
    }


	/**
	 * Sets up the collections and looks up the pager and dots; guide_iv1 starts selected to match
	 * page 0, which the pager shows before any page change fires.
	 */
	public void initView() {
		list = new ArrayList<View>();
		imageList = new ArrayList<ImageView>();
		vp = (ViewPager) findViewById(R.id.guideViewPager);

		guide_iv1 = (ImageView) findViewById(R.id.guide_imageView1);
		guide_iv3= (ImageView) findViewById(R.id.guide_imageView3);
		
		guide_iv1.setImageResource(R.drawable.guide_ic_focus_select);
		
		// The add order defines the dot index that onPageSelected uses.
		imageList.add(guide_iv1);
		imageList.add(guide_iv3);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	/**
	 * Pages come from the icons array, one image per entry, so the page count equals its length.
	 */
	private class MyPagreAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return icons.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView it added, so the page key is the view itself
			// and an identity check is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			View view = View.inflate(GuideActivity.this, R.layout.guide_image, null);
			ImageView iv = (ImageView) view.findViewById(R.id.iv);
			iv.setImageResource(icons[position]);
			container.addView(iv);

			//第二张图片点击事件
			if(position == 1){
				iv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Saves the flag before leaving so the next onCreate takes the early
						// WelcomeActivity branch.
						sph.putInt("isfirst", 1);

						intent.setClass(GuideActivity.this,WelcomeActivity.class);
						startActivity(intent);
						finish();
					}
				});
			}

			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same view instantiateItem added, keeping the container in step with the
			// pages ViewPager keeps alive.
			container.removeView((View) object);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		imageList.clear();
        finish();
	}
}
