/*
 * Supplies a ViewPager with a carousel that seems endless and turns a tap on an image into opening
 * the special-list screen. Pages are taken from imageList by position modulo its size, so the same
 * ImageView objects are reused as the pager scrolls. A tap picks a showcase slot, writes it into
 * the shared BaseApplication fields Specialpager and currentUrl, and starts
 * newactionbargradientMainActivity through Intent_Selected_Special.
 */
package com.example.thebells.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.thebells.application.BaseApplication;
import com.example.thebells.newactionbargradient.newactionbargradientMainActivity;
import com.example.thebells.util.HMApi;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;

public class RollViewPagerMyPagerAdapter extends PagerAdapter {
	private  ArrayList<ImageView> imageList;
	Context mycontext;

	/**
	 * Slot of the tapped showcase, set in the click handler just before Intent_Selected_Special
	 * reads it.
	 */
	private int selectedposition=0;
	protected static final String tag = "RollViewPagerMyPagerAdapter";

	public RollViewPagerMyPagerAdapter(ArrayList<ImageView> imageList,Context context) {
		this.imageList = imageList;
		mycontext=context;
	}

	@Override
	public int getCount() {
		// Integer.MAX_VALUE pages make the pager appear endless; every position is folded back
		// into imageList by modulo in instantiateItem.
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the ImageView itself as the page key, so comparing by identity
		// is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		
		// Several positions share one ImageView (with 3 images, positions 1, 4 and 7 all map to
		// index 1), so the view may still be attached from an earlier page. It is detached first
		// because addView throws IllegalStateException on a view that already has a parent. An
		// empty imageList makes the modulo throw ArithmeticException.
		ViewGroup vg = (ViewGroup) imageList.get(position%imageList.size()).getParent();
		if (vg != null) {
			vg.removeView(imageList.get(position%imageList.size()));
		}

		container.addView(imageList.get(position%imageList.size()));
		// A new listener replaces the previous one on the shared view, so a tap acts on the
		// position most recently instantiated for that image.
		imageList.get(position%imageList.size()).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("img", "图片位置" + position%5);
				TCAgent.onEvent(mycontext, "橱窗图片");

				// The slot is position%5 only when Base51bellUrl equals this fixed base URL, and
				// position%3 otherwise.
				if(BaseApplication.Base51bellUrl.equals("http://api.ring.example/r/"))
				{
					selectedposition=position%5;
				}
				else{
					selectedposition=position%3;
				}

			// The switch picks its case by position%5, whichever branch ran above. Each case then
			// calls Intent_Selected_Special, which sets Specialpager again from selectedposition.
			// Example: position 7 gives case 2, but with the other base URL selectedposition is 1,
			// so showcase1 is the value finally used.
			switch(position%5)
				{
					case 0:
					BaseApplication.Specialpager = BaseApplication.showcase0;
					Log.i("RollViewPagerMyPagerAdapter","djle0:"+BaseApplication.showcase0);
					Intent_Selected_Special();
					break;
					case 1:
						BaseApplication.Specialpager = BaseApplication.showcase1;
						Log.i("RollViewPagerMyPagerAdapter","djle1:"+BaseApplication.showcase1);
						Intent_Selected_Special();
						break;
					case 2:
						BaseApplication.Specialpager = BaseApplication.showcase2;
						Log.i("RollViewPagerMyPagerAdapter","djle2:"+BaseApplication.showcase2);
						Intent_Selected_Special();
						break;
					case 3:
						BaseApplication.Specialpager = BaseApplication.showcase3;
						Log.i("RollViewPagerMyPagerAdapter","djle3:"+BaseApplication.showcase3);
						Intent_Selected_Special();
						break;
					case 4:
						BaseApplication.Specialpager = BaseApplication.showcase4;
						Log.i("RollViewPagerMyPagerAdapter", "djle4:" + BaseApplication.showcase4);
						Intent_Selected_Special();

					default:
						break;
				}
						
						
			  
			}
		});	
		return imageList.get(position%imageList.size());
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the view that instantiateItem returned; the ImageView stays in imageList for
		// reuse.
		container.removeView((View) object);
	}
	
	/**
	 * Maps selectedposition 0 to 4 onto showcase0 to showcase4; for any other value Specialpager
	 * keeps what the caller set. It then builds currentUrl as Base51bellUrl + "specialList/" +
	 * Specialpager + ".do" and starts the activity from mycontext.
	 */
	public void Intent_Selected_Special() {
		 if(selectedposition==0)
			{ 
			  BaseApplication.Specialpager=BaseApplication.showcase0;}
		else if (selectedposition==1)
			{ 
			  BaseApplication.Specialpager=BaseApplication.showcase1;}
		else if(selectedposition==2)
			{
			  BaseApplication.Specialpager=BaseApplication.showcase2;
			 }
		else if(selectedposition==3)
			{
			  BaseApplication.Specialpager=BaseApplication.showcase3;
			}
		else if(selectedposition==4)
		{
			BaseApplication.Specialpager=BaseApplication.showcase4;
		}

		 BaseApplication.handle_time_baseFragmenttag = -999;
		 BaseApplication.currentUrl = BaseApplication.Base51bellUrl+"specialList/"+BaseApplication.Specialpager+".do";
		 Log.i(tag, "currentUrl:" + HMApi.SPECIALLIST + BaseApplication.Specialpager + ".do");
		 Intent intent2 = new Intent();
		 intent2.setClass(mycontext, newactionbargradientMainActivity.class);
		 mycontext.startActivity(intent2);
	 
	}
}
