/*
 * Presents a share sheet anchored at the bottom and sends, through ShareSDK, a fixed promotional
 * message with the current ringtone link (BaseApplication.share_music_url) to the platform the
 * user taps. The constructor initialises ShareSDK, creates a listener whose callbacks do nothing,
 * and prepares a local JPEG of the app logo whose path is used as the share image. onCreate binds
 * six icons, six labels and the cancel button to the single onClick. onClick builds the share
 * parameters, picks the platform by view id and in most cases closes the dialog after handing off
 * the share.
 */
package com.example.thebells.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.example.thebells.application.BaseApplication;
import com.example.thebells.base.BasePager;
import com.syralio.thebells.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

/**
 * 分享对话框
 *
 */
public class SongSharkDialog extends Dialog implements android.view.View.OnClickListener{

	public ImageView small_iv1,small_iv2,small_iv3,small_iv4,small_iv5,small_iv6;
	public TextView small_tv1,small_tv2,small_tv3,small_tv4,small_tv5,small_tv6;
	Button buttonNegative,btn;
	/**
	 * Attached to most platforms before share; its three callbacks are empty, so success, failure
	 * and cancel are not reported anywhere.
	 */
	private PlatformActionListener palistener;
	Context gcontext;
	private static final String FILE_NAME = "share_icons.jpg";
	/**
	 * Full path of the cached logo JPEG, or null when preparing it threw.
	 */
	private String testImage;
	public SongSharkDialog(Context context) {
		super(context, android.R.style.Theme_Translucent);
		gcontext=context;
		// Initialised here so it has run before onClick asks ShareSDK for platforms.
		ShareSDK.initSDK(context);
		palistener =new PlatformActionListener() {
					@Override
					public void onError(Platform platform, int arg1, Throwable arg2) {
					}

					@Override
					public void onComplete(Platform platform, int arg1, HashMap<String, Object> arg2) {
					}

					@Override
					public void onCancel(Platform platform, int arg1) {
					}
				};
				// Runs in the constructor so the image path is ready before the first click.
				initImagePath();
	}
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.morepager_share);
		// Bottom gravity plus the More_mystyle window animations make this translucent dialog
		// appear as a sheet at the lower screen edge.
		Window window = this.getWindow();
		window.setGravity(Gravity.BOTTOM); //此处可以设置dialog显示的位置  
        window.setWindowAnimations(R.style.More_mystyle);
		small_iv1=(ImageView) findViewById(R.id.small_iv1);
		small_iv2=(ImageView) findViewById(R.id.small_iv2);
		small_iv3=(ImageView) findViewById(R.id.small_iv3);
		small_iv4=(ImageView) findViewById(R.id.small_iv4);
		small_iv5=(ImageView) findViewById(R.id.small_iv5);
		small_iv6=(ImageView) findViewById(R.id.small_iv6);

		// Icons and labels are both clickable; onClick handles them in pairs, with small_ivN and
		// small_tvN reaching the same platform.
		small_iv1.setOnClickListener(this);
		small_iv2.setOnClickListener(this);
		small_iv3.setOnClickListener(this);
		small_iv4.setOnClickListener(this);
		small_iv5.setOnClickListener(this);
		small_iv6.setOnClickListener(this);
		
		small_tv1=(TextView) findViewById(R.id.small_tv1);
		small_tv2=(TextView) findViewById(R.id.small_tv2);
		small_tv3=(TextView) findViewById(R.id.small_tv3);
		small_tv4=(TextView) findViewById(R.id.small_tv4);
		small_tv5=(TextView) findViewById(R.id.small_tv5);
		small_tv6=(TextView) findViewById(R.id.small_tv6);

		small_tv1.setOnClickListener(this);
		small_tv2.setOnClickListener(this);
		small_tv3.setOnClickListener(this);
		small_tv4.setOnClickListener(this);
		small_tv5.setOnClickListener(this);
		small_tv6.setOnClickListener(this);

		buttonNegative = (Button) findViewById(R.id.buttonNegative);
		buttonNegative.setOnClickListener(this);
	}

	public void initImagePath() {
		// Locks on BasePager.class, so this cannot run at the same time as any other code that
		// locks that class, such as another instance writing the same cache file.
		synchronized (BasePager.class) {
		try {
			String cachePath = com.mob.tools.utils.R.getCachePath(gcontext, null);
			// Because FILE_NAME is fixed, every instance points at the same file.
			testImage = cachePath + FILE_NAME;
			File file = new  File(testImage);
			// The logo is encoded only when the file is missing, so later dialogs reuse it;
			// quality 100 keeps JPEG loss as low as the format allows.
			if (!file.exists()) {
				file.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(gcontext.getResources(), com.syralio.thebells.R.drawable.logo_180x180_share);
				FileOutputStream fos = new FileOutputStream(file);
				pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			}
		} catch(Throwable t) {
			t.printStackTrace();
			testImage = null;
		}
		}
	}


	@Override
	public void onClick(View v) {

		// Built on every click, including cancel; the same sp serves every platform except the
		// WeChat-friends icon.
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle("乐音坊");
		sp.setText("#乐音坊#里这个铃声真心不错，" + BaseApplication.share_music_url + "(@乐音坊)");
		sp.setImagePath(testImage);
		sp.setTitleUrl("http://www.tones.example/");
		sp.setUrl("http://www.tones.example/");
		sp.setSite("乐音坊");
		sp.setSiteUrl("http://www.tones.example/");

		Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
		
		Platform qzone = ShareSDK.getPlatform(QZone.NAME);
		
		Platform wechat = ShareSDK.getPlatform(Wechat.NAME);

		Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
	
		Platform qq =  ShareSDK.getPlatform(QQ.NAME);
		
		Platform shortMessage = ShareSDK.getPlatform(ShortMessage.NAME);
		
		// Set on sp before the switch, so every case that uses sp shares it as a webpage.
		sp.setShareType(Platform.SHARE_WEBPAGE);
         
			switch (v.getId()) {
			case R.id.button1:
				shared_sdk();
				break;
			case R.id.buttonNegative:
				dismiss();
				break;
			case R.id.small_iv1:	//朋友圈	
				wechatMoments.setPlatformActionListener(palistener);
				wechatMoments.share(sp);
				dismiss();
				break;
			case R.id.small_iv2:	//微信好友
				// This icon builds its own params with only title, text, url, type and image, and
				// sets no listener on wechat, unlike its label small_tv2, which uses sp with
				// palistener.
				Platform.ShareParams weiXinSp = new Platform.ShareParams();

				weiXinSp.setTitle("乐音坊");
				weiXinSp.setText("#乐音坊#里这个铃声真心不错，" + BaseApplication.share_music_url+ "(@乐音坊)");
				weiXinSp.setUrl("http://www.tones.example/");
				weiXinSp.setShareType(Platform.SHARE_WEBPAGE);
				weiXinSp.setImagePath(testImage);
				wechat.share(weiXinSp);
				dismiss();
				break;
			case R.id.small_iv3:		//QQ空间
				qzone.setPlatformActionListener(palistener);
				qzone.share(sp);
				dismiss();
				break;
			case R.id.small_tv1:	//朋友圈	
				wechatMoments.setPlatformActionListener(palistener);
				wechatMoments.share(sp);
				dismiss();
				break;
			case R.id.small_tv2:	//微信好友
				wechat.setPlatformActionListener(palistener);
				wechat.share(sp);
				dismiss();
				break;
			case R.id.small_tv3:	//QQ空间
				qzone.setPlatformActionListener(palistener);
				qzone.share(sp);
				dismiss();
				break;
			case R.id.small_iv4:
				qq.setPlatformActionListener(palistener);
				qq.share(sp);
				dismiss();
				break;
			case R.id.small_iv5:
				// When the Weibo client is not installed, only a toast is shown and the dialog
				// stays open.
				if(!weibo.isClientValid()) {
					Toast.makeText(gcontext.getApplicationContext(), "未安装新浪微博客户端", Toast.LENGTH_SHORT).show();
				}
				else{
					weibo.setPlatformActionListener(palistener);
					weibo.share(sp);
					dismiss();
				}
				
				break;
			case R.id.small_iv6:
				shortMessage.setPlatformActionListener(palistener);
				shortMessage.share(sp);
				dismiss();
				break;
			case R.id.small_tv4:
				qq.setPlatformActionListener(palistener);
				qq.share(sp);
				dismiss();
				break;

			case R.id.small_tv5:
				if(!weibo.isClientValid()) {
					Toast.makeText(gcontext.getApplicationContext(), "未安装新浪微博客户端", Toast.LENGTH_SHORT).show();
				}
				else{
					weibo.setPlatformActionListener(palistener);
					weibo.share(sp);
					dismiss();
				}
				break;
			case R.id.small_tv6:
				shortMessage.setPlatformActionListener(palistener);
				shortMessage.share(sp);
				dismiss();
				break;
			// Any id without its own case, such as R.id.button1, opens another share dialog
			// through shared_sdk.
			default:
				shared_sdk();
				break;
			}
		}

	
	/**
	 * Re-runs initImagePath, which writes the file again only if it has disappeared, then shows a
	 * new SongSharkDialog on gcontext without dismissing this one.
	 */
	public void shared_sdk() {

		initImagePath();
		LayoutInflater.from(gcontext).inflate(R.layout.morepager_share, null);
	
		SongSharkDialog geiDialog = new SongSharkDialog(
				gcontext);
		geiDialog.show();
	}
}
