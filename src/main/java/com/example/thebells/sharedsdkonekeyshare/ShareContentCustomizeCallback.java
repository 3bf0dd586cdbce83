/*
 * Callback through which a caller can adjust one platform's share parameters before sharing.
 */
package com.example.thebells.sharedsdkonekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {

    /** 自定义对应平台的分享内容和分享参数，参数platform即要自定义的平台对象，
	 * 参数shareParams即要自定义的分享参数
	 */

	public abstract void onShare(Platform platform, Platform.ShareParams shareParams);
	
}
