/*
 * Plain holder for one custom share icon: label, enabled and disabled bitmaps, click listener.
 */
package com.example.thebells.sharedsdkonekeyshare;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 自定义的图标
 */
public class CustomerLogo {
	
	public String label;// 显示文字	
	public Bitmap enableLogo;// 启用logo图标
	public Bitmap disableLogo;// 禁用logo图标
	public View.OnClickListener listener;// 单击事件
	
}
