/*
 * Bottom-anchored share sheet that sends a fixed app promotion through ShareSDK platforms. The
 * constructor initialises ShareSDK and starts a background thread that writes the app logo to a
 * cached JPEG. onClick reads that path under the same lock that initImagePath holds, builds share
 * parameters and passes them to the platform matching the tapped icon or label, then dismisses.
 * The share callbacks are empty, so results are not reported back.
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.example.thebells.MainActivity;
import com.syralio.thebells.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

public class GeiDialog extends Dialog implements android.view.View.OnClickListener {

	public ImageView small_iv1;
	public ImageView small_iv2;
	public ImageView small_iv3;
	public ImageView small_iv4;
	public ImageView small_iv5;
	public ImageView small_iv6;
	public TextView small_tv1;
	public TextView small_tv2;
	public TextView small_tv3;
	public TextView small_tv4;
	public TextView small_tv5;
	public TextView small_tv6;
	Context gcontext;
	Button btn;
	Button buttonNegative;
	private PlatformActionListener palistener;
	private static final String FILE_NAME = "share_pic.jpg";
	private String testImage;

	/**
	 * The context is kept for the cache lookup, for resource loading and, on cancel, for a cast to
	 * MainActivity.
	 */
	public GeiDialog(Context context) {
		super(context, android.R.style.Theme_Translucent);
		this.gcontext = context;
		ShareSDK.initSDK(gcontext);
		// All three callbacks are empty, so success, error and cancel from a platform are all
		// ignored.
		palistener = new PlatformActionListener() {
			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {

			}

			@Override
			public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {

			}
		};
		// 在子线程中初始化图片地址
		new Thread() {
			// Runs off the calling thread so the first-time bitmap decode and file write do not
			// hold up construction; until it finishes, testImage stays null.
			public void run() {
				initImagePath();
			};
		}.start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// no title
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.morepager_share);
		final Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.More_mystyle);
		small_iv1 = (ImageView) findViewById(R.id.small_iv1);
		small_iv2 = (ImageView) findViewById(R.id.small_iv2);
		small_iv3 = (ImageView) findViewById(R.id.small_iv3);
		small_iv4 = (ImageView) findViewById(R.id.small_iv4);
		small_iv5 = (ImageView) findViewById(R.id.small_iv5);
		small_iv6 = (ImageView) findViewById(R.id.small_iv6);
		// Each icon and its label below use this dialog as their click handler, and onClick maps
		// both ids to the same platform.
		small_iv1.setOnClickListener(this);
		small_iv2.setOnClickListener(this);
		small_iv3.setOnClickListener(this);
		small_iv4.setOnClickListener(this);
		small_iv5.setOnClickListener(this);
		small_iv6.setOnClickListener(this);
		small_tv1 = (TextView) findViewById(R.id.small_tv1);
		small_tv2 = (TextView) findViewById(R.id.small_tv2);
		small_tv3 = (TextView) findViewById(R.id.small_tv3);
		small_tv4 = (TextView) findViewById(R.id.small_tv4);
		small_tv5 = (TextView) findViewById(R.id.small_tv5);
		small_tv6 = (TextView) findViewById(R.id.small_tv6);
		small_tv1.setOnClickListener(this);
		small_tv2.setOnClickListener(this);
		small_tv3.setOnClickListener(this);
		small_tv4.setOnClickListener(this);
		small_tv5.setOnClickListener(this);
		small_tv6.setOnClickListener(this);
		buttonNegative = (Button) findViewById(R.id.buttonNegative);
		buttonNegative.setOnClickListener(this);
	}

	/**
	 * Synchronized on the dialog, the same monitor onClick uses to read testImage, so a click
	 * during the write waits and then sees the finished path. The logo is compressed at JPEG
	 * quality 100 only when the cached file does not exist yet; an existing file is reused as is.
	 * Any Throwable leaves testImage null, and shares then go out without an image.
	 */
	public synchronized void initImagePath() {
		try {
			String cachePath = com.mob.tools.utils.R.getCachePath(gcontext, null);
			String path = cachePath + FILE_NAME;
			File file = new File(path);
			if (!file.exists()) {
				file.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(gcontext.getResources(), R.drawable.logo_180x180_share);
				FileOutputStream fos = new FileOutputStream(file);
				pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			}
			testImage = path;
		} catch (Throwable t) {
			t.printStackTrace();
			testImage = null;
		}
	}

	@Override
	public void onClick(View v) {
		String imagePath;
		// Copied under the lock once, so every branch below uses one consistent value, which is
		// null if the background thread has not run yet.
		synchronized (this) {
			imagePath = testImage;
		}
		// These parameters serve every branch except the second icon, which builds its own.
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle("悦音坊");
		sp.setText("新歌热曲时时有，爱机铃声天天换，悦音坊，有你更精彩！http://www.ringtone-app.example/");
		sp.setImagePath(imagePath);
		sp.setTitleUrl("http://www.ringtone-app.example/");
		sp.setUrl("http://www.ringtone-app.example/");
		sp.setSite("悦音坊");
		sp.setSiteUrl("http://www.ringtone-app.example/");
		Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
		Platform qzone = ShareSDK.getPlatform(QZone.NAME);
		Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
		Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);

		Platform qq = ShareSDK.getPlatform(QQ.NAME);
		Platform shortMessage = ShareSDK.getPlatform(ShortMessage.NAME);
		// Share type 4 is applied here and again on the separate parameters of the second icon.
		sp.setShareType(4);
		switch (v.getId()) {
		case R.id.buttonNegative:// 取消分享
			dismiss();
			// Cancel restores full opacity on the host window; the cast requires that the dialog
			// was built with a MainActivity, and otherwise throws ClassCastException.
			MainActivity ga = (MainActivity) gcontext;
			WindowManager.LayoutParams params = ga.getWindow().getAttributes();
			params.alpha = 1f;
			ga.getWindow().setAttributes(params);
			break;
		case R.id.small_iv1:// 微信朋友圈分享
			wechatMoments.setPlatformActionListener(palistener);
			wechatMoments.share(sp);
			dismiss();
			break;
		case R.id.small_tv1:// 微信朋友圈分享
			wechatMoments.setPlatformActionListener(palistener);
			wechatMoments.share(sp);
			dismiss();
			break;
		case R.id.small_iv2:// 微信好友分享
			// Unlike its label, this icon shares its own title, text, link and image, and does not
			// first attach palistener.
			Platform.ShareParams wx_sp = new Platform.ShareParams();
			wx_sp.setTitle("悦音坊");
			wx_sp.setText("极佳的视觉体验，专一、简单的铃声功能，赶紧来体验一下吧！http://www.ringtone-app.example/");
			wx_sp.setUrl("http://www.ringtone-app.example/");
			wx_sp.setShareType(4);
			wx_sp.setImagePath(imagePath);
			wechat.share(wx_sp);
			dismiss();	
			break;
		case R.id.small_tv2:// 微信好友分享
			wechat.setPlatformActionListener(palistener);
			wechat.share(sp);
			dismiss();
			break;
		case R.id.small_iv3:// QQ空间分享
			qzone.setPlatformActionListener(palistener);
			qzone.share(sp);
			dismiss();
			break;
		case R.id.small_tv3:// QQ空间分享
			qzone.setPlatformActionListener(palistener);
			qzone.share(sp);
			dismiss();
			break;
		case R.id.small_iv4:// QQ分享
			qq.setPlatformActionListener(palistener);
			qq.share(sp);
			dismiss();
			break;
		case R.id.small_iv5:// 新浪微博分享
			weibo.setPlatformActionListener(palistener);
			weibo.share(sp);
			dismiss();
			break;
		case R.id.small_iv6:// 短信分享
			shortMessage.setPlatformActionListener(palistener);
			shortMessage.share(sp);
			dismiss();
			break;
		case R.id.small_tv4:// QQ分享
			qq.setPlatformActionListener(palistener);
			qq.share(sp);
			dismiss();
			break;
		case R.id.small_tv5:// 新浪微博分享
			weibo.setPlatformActionListener(palistener);
			weibo.share(sp);
			dismiss();
			break;
		case R.id.small_tv6:// 短信分享
			shortMessage.setPlatformActionListener(palistener);
			shortMessage.share(sp);
			dismiss();
			break;
		// Opens a fresh share sheet through shared_sdk instead of sharing directly.
		case R.id.button1:
			shared_sdk();
			break;
		default:

		}

	}

	/**
	 * Refreshes the image path on the calling thread, then shows a new GeiDialog over the same
	 * context, which also starts its own background path setup; this dialog stays open.
	 */
	public void shared_sdk() {
		initImagePath();
		LayoutInflater inflater = LayoutInflater.from(gcontext);
		View view = inflater.inflate(R.layout.morepager_share, null);
		GeiDialog dialog = new GeiDialog(gcontext);
		dialog.show();
	}

}
