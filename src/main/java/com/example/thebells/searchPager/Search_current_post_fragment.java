/*
 * Inflates the search_current_post layout and binds it through xUtils injection. It also offers
 * two navigation helpers that write shared static fields on BaseApplication and then start another
 * activity. Its onClick switch has only a default branch, and onBackPressed returns false.
 */
package com.example.thebells.searchPager;

import android.content.Intent;
import android.view.View;

import com.example.thebells.ClassificationdetailPagerMainActivity;
import com.example.thebells.application.BaseApplication;
import com.example.thebells.base.BaseFragment;
import com.example.thebells.newactionbargradient.newactionbargradientMainActivity;
import com.example.thebells.util.HMApi;
import com.lidroid.xutils.ViewUtils;
import com.syralio.thebells.R;

public class Search_current_post_fragment extends BaseFragment implements View.OnClickListener{
       
	   @Override
	public View initView() {
				View view = this.view;
				// The freshly inflated layout becomes the fragment's view, and that same view is
				// returned below.
				this.view = View.inflate(context, R.layout.search_current_post, null);
				// Injection has to run after inflation so that annotated members are looked up in
				// the new layout.
				ViewUtils.inject(this,this.view);
		return this.view;
	}
	   /**
       * 跳到选彩铃界面
       */
	public void fillnewactionbargradient(){
			// The shared tag is written before the intent is sent.
			BaseApplication.handle_time_baseFragmenttag=-999;
			 Intent intent = new Intent();
				intent.setClass(context,
						newactionbargradientMainActivity.class);
				context.startActivity(intent);
	}
	   /**
       * 跳到选彩铃主题
       */
	public void fillClassificationdetatial(){
			// The URL is the classification base plus the current page value plus "/0.do"; with a
			// page value of 12 the tail is "12/0.do".
			BaseApplication.currentUrl = HMApi.ClassificationURL +  BaseApplication.Classificationpager + "/0.do";
			BaseApplication.handle_time_baseFragmenttag=-999;
			 Intent intent = new Intent();
				intent.setClass(context,ClassificationdetailPagerMainActivity.class);
				context.startActivity(intent);
				
	}
	  
	@Override
	public void initData() {
		
	}

	@Override
	public void onClick(View v) {
		   
		switch (v.getId()) {
		    
		default:
			break;
		}
		
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}
	
 
}
