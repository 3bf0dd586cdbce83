/*
 * The setters collect the share parameters into one ShareParams object, set up in the constructor
 * as a web-page share. show() initialises the SDK and opens a list dialog. The tapped row's index
 * picks the platform name at the same index, and that platform shares the collected parameters
 * with the SSO choice applied. The parameters are read only at tap time, so they can still be
 * changed until the user picks a platform.
 */
package com.example.thebells.sharedsdkonekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * 一键分享: 收集分享内容, show() 弹出平台列表, 选中的平台分享这些内容
 */
public class OnekeyShare {

	/**
	 * PLATFORMS and LABELS are parallel arrays. The dialog shows LABELS, and the tapped index
	 * selects the PLATFORMS entry at the same position, so both arrays must keep the same order
	 * and length.
	 */
	private static final String[] PLATFORMS = { WechatMoments.NAME, Wechat.NAME, QZone.NAME, QQ.NAME, SinaWeibo.NAME, ShortMessage.NAME };
	private static final String[] LABELS = { "微信朋友圈", "微信好友", "QQ空间", "QQ", "新浪微博", "短信" };

	private final Platform.ShareParams shareParams = new Platform.ShareParams();
	/**
	 * False by default. disableSSOWhenAuthorize sets it, and nothing here clears it again.
	 */
	private boolean disableSSO;

	public OnekeyShare() {
		shareParams.setShareType(Platform.SHARE_WEBPAGE);
	}

	/** 不使用客户端授权(SSO) */
	public void disableSSOWhenAuthorize() {
		disableSSO = true;
	}

	public void setTitle(String title) {
		shareParams.setTitle(title);
	}

	public void setTitleUrl(String titleUrl) {
		shareParams.setTitleUrl(titleUrl);
	}

	public void setText(String text) {
		shareParams.setText(text);
	}

	public void setImagePath(String imagePath) {
		shareParams.setImagePath(imagePath);
	}

	public void setUrl(String url) {
		shareParams.setUrl(url);
	}

	public void setSite(String site) {
		shareParams.setSite(site);
	}

	public void setSiteUrl(String siteUrl) {
		shareParams.setSiteUrl(siteUrl);
	}

	/** 弹出平台列表 */
	public void show(Context context) {
		// The SDK is initialised before the click handler calls getPlatform.
		ShareSDK.initSDK(context);
		new AlertDialog.Builder(context)
				.setTitle("分享到")
				.setItems(LABELS, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Platform platform = ShareSDK.getPlatform(PLATFORMS[which]);
						// 按设置启用或禁用SSO, 未安装客户端时由平台处理授权
						if (platform != null) {
							platform.SSOSetting(disableSSO);
							platform.share(shareParams);
						}
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}
}
