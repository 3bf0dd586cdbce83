/*
 * A row view that inflates item_relative into itself and offers setters for its name and
 * description text. The description colour and whether the bottom divider is hidden are fixed
 * once, during construction; the XML constructor keeps the defaults of black text and a visible
 * divider.
 */
package com.syralio.thebells.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syralio.thebells.R;

public class MyRelative extends RelativeLayout{
	private TextView mTv_name;
	private TextView mTv_desc;
	private View mLine;
	private String defaultColor = "#000000";
	private boolean isShow = false;
	public MyRelative(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public MyRelative(Context context,String color,boolean isShow) {
		super(context);
		// Both fields are assigned before initView, which reads them; reversing the order would
		// apply the defaults instead.
		this.isShow= isShow;
		defaultColor = color;
		initView(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}



	private void initView(Context context){
		View.inflate(context, R.layout.item_relative, this);
		mTv_name = (TextView) findViewById(R.id.name);
		mTv_desc = (TextView) findViewById(R.id.desc);
		mLine = findViewById(R.id.line_bottom);
		if(isShow){
			mLine.setVisibility(GONE);
		}else{
			mLine.setVisibility(VISIBLE);
		}
		mTv_desc.setTextColor(Color.parseColor(defaultColor));
	}

	public void setTv_name(String name) {
		this.mTv_name.setText(name);
	}
	
	public void setTv_desc(String desc) {
		this.mTv_desc.setText(desc);
	}

}
