/*
 * Shows two choice rows inside SearchdetailActivity. A tap on one posts a Message to the
 * activity's mHandler: what 2 for linear_color_bell and what 3 for linear_Bell. The handler then
 * switches the search label and BaseApplication.flag. The button row hides after a choice and
 * becomes visible again on resume.
 */
package com.example.thebells.searchPager;

import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.example.thebells.base.BaseFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.syralio.thebells.R;

public class Search_fragment extends BaseFragment implements View.OnClickListener{
	private SearchdetailActivity mSearchAct;
	@ViewInject(R.id.linear_color_bell)
	private LinearLayout mLinear_ColorBell;	
	@ViewInject(R.id.linear_Bell)
	private LinearLayout mLinear_TheBell;	
	@ViewInject(R.id.linear_btn)
	private LinearLayout mLinear_Btn;	
	@Override
	public View initView() {
		View view = this.view;
		this.view = View.inflate(context, R.layout.search_text_item, null);
		ViewUtils.inject(this,this.view);
		return this.view;
	}

	@Override
	public void initData() {
		// The cast requires SearchdetailActivity as the host; any other host throws
		// ClassCastException. The listeners attached here rely on the injected fields already
		// being set.
		mSearchAct = (SearchdetailActivity) getActivity();
		mLinear_ColorBell.setOnClickListener(this);
		mLinear_TheBell.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Only the two rows registered in initData use this listener, so one of the two cases
		// always sets msg.
		Message msg = null;
		switch (v.getId()) {
			case R.id.linear_color_bell:
				msg = Message.obtain();
				msg.what = 2;
				break;
			case R.id.linear_Bell:
				msg = Message.obtain();
				msg.what = 3;
				break;
				
			default:
				break;
		}
		// The row hides after either choice, and onResume restores it.
		mLinear_Btn.setVisibility(View.GONE);
		mSearchAct.mHandler.sendMessage(msg);
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}
	@Override
	public void onResume() {
		mLinear_Btn.setVisibility(View.VISIBLE);
		super.onResume();
	}
}
