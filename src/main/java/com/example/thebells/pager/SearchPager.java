/*
 * Shows a single search fragment inside a ViewPager, using a FragmentPagerAdapter bound to the
 * application-wide fragment manager. The constructor only stores the context and prepares fields,
 * initView inflates and injects the pager, and initData attaches or refreshes the adapter.
 */
package com.example.thebells.pager;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.example.thebells.application.BaseApplication;
import com.example.thebells.base.BasePager;
import com.example.thebells.factory.FragmentFactory;
import com.example.thebells.fragment.SharkFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.syralio.thebells.R;

import java.util.ArrayList;
import java.util.List;

public class SearchPager extends BasePager {

	private MyPagerAdapter myPagerAdapter;
	@ViewInject(R.id.pager)
	private ViewPager viewpager;
	public static boolean isBoy = true;
	String title = "";
	private List<BasePager> pageList;
	private Fragment searchFragment;

	public SearchPager(Context context, FragmentManager fm, MediaPlayer mp) {
		super(context);

		this.context = context;
		pageList = new ArrayList<BasePager>();
		// This instance is replaced whenever the adapter's getItem runs.
		searchFragment = new SharkFragment();

	}

	@Override
	public View initView() {
		view = View.inflate(context, R.layout.searchpager_content, null);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void initData() {
		if (myPagerAdapter == null) {
			myPagerAdapter = new MyPagerAdapter(
					BaseApplication.baseFragmentManager);
			viewpager.setAdapter(myPagerAdapter);
		} else {
			myPagerAdapter.notifyDataSetChanged();
		}
		// The adapter is set again on every call, so the pager rebuilds its page from it each time
		// initData runs.
		viewpager.setAdapter(myPagerAdapter);
	}

	class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);

		}

		@Override
		public Fragment getItem(int arg0) {
			// FragmentPagerAdapter calls getItem only when the manager holds no fragment for this
			// position, and each call gets a fresh fragment from the factory.
			searchFragment = FragmentFactory.createFragment(1);
			return searchFragment;
		}

		@Override
		public int getCount() {
			// Always one page, so getItem is only ever asked for position 0.
			return 1;
		}

	}

}
