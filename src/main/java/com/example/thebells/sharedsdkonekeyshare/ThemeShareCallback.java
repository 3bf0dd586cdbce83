/*
 * Callback that receives share data per platform, each mapped to a name-to-value parameter map.
 */
package com.example.thebells.sharedsdkonekeyshare;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

/**
 * 因为同一个平台在经典布局跟普通布局时的分享参数不同,
 * 故添加此接口来调用平台分享
 */
public interface ThemeShareCallback {	
	
	public void doShare(HashMap<Platform, HashMap<String, Object>> shareData);
	
}
