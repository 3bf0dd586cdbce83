/*
 * Offers a share button that opens a dialog of six share targets and sends a fixed title, text,
 * links and an optional icon to the chosen platform through ShareSDK. onCreate initializes the SDK
 * and sets up a result listener that ignores every outcome. It also starts a background thread
 * that writes the bundled logo to a JPEG in the SDK cache folder. That file's path, or null if
 * writing failed, is attached to each share. One onClick serves the button and all twelve icon and
 * label views, dispatching on view id.
 */
package com.example.thebells.sharedsdkonekeyshare;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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

import com.example.thebells.MainActivity;
import com.syralio.thebells.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class ShareActivity extends Activity implements View.OnClickListener {
	Button btn;
	/**
	 * Reassigned each time the dialog is opened, since every call inflates a fresh layout.
	 */
	ImageView small_iv1, small_iv2, small_iv3, small_iv4, small_iv5,
			small_iv6;
	TextView small_tv1, small_tv2, small_tv3, small_tv4, small_tv5,
			small_tv6;
	private PlatformActionListener palistener;
	private AlertDialog dialog;
	/**
	 * Appended directly to the cache directory path, so it starts with a slash.
	 */
	private static final String FILE_NAME="/share_icon.jpg"; // 图标用的名字
	/**
	 * Full path of the share icon, set by the background thread; null when the icon could not be
	 * written.
	 */
	private String testImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sharedsdk_share_activity);
		ShareSDK.initSDK(this);
		MainActivity.initSystemBar(this);
		// Every callback is empty, so success, failure and cancel give the user no feedback.
		palistener = new PlatformActionListener() {

			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
			}

			@Override
			public void onComplete(Platform arg0, int arg1,
					HashMap<String, Object> arg2) {
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {
			}
		};
		btn = (Button) findViewById(R.id.button1);
		btn.setOnClickListener(this);
		// Writing the icon runs off the main thread because it decodes and compresses a bitmap and
		// writes a file.
		new Thread(){
			@Override
			public void run() {
				initImagePath(); // 生成分享用的图标文件
			}
		}.start();
	}

	public void showShareDialg() {
		View share_view = LayoutInflater.from(this).inflate(
				R.layout.morepager_share, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		dialog = builder.setView(share_view).create();

		// The positive slot carries a cancel label; its only action is to close the dialog.
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, "取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.More_mystyle); // 设置窗口弹出动画
		// The views are looked up after show, but they already exist because share_view was
		// inflated above.
		dialog.show(); // 显示对话框

		//找到图片的资源
		small_iv1 = (ImageView) share_view.findViewById(R.id.small_iv1);
		small_iv2 = (ImageView) share_view.findViewById(R.id.small_iv2);
		small_iv3 = (ImageView) share_view.findViewById(R.id.small_iv3);
		small_iv4 = (ImageView) share_view.findViewById(R.id.small_iv4);
		small_iv5 = (ImageView) share_view.findViewById(R.id.small_iv5);
		small_iv6 = (ImageView) share_view.findViewById(R.id.small_iv6);

		// Icons and labels all route to this activity's onClick, which tells them apart by id.
		small_iv1.setOnClickListener(this);
		small_iv2.setOnClickListener(this);
		small_iv3.setOnClickListener(this);
		small_iv4.setOnClickListener(this);
		small_iv5.setOnClickListener(this);
		small_iv6.setOnClickListener(this);

		//找到文字的资源
		small_tv1 = (TextView) share_view.findViewById(R.id.small_tv1);
		small_tv2 = (TextView) share_view.findViewById(R.id.small_tv2);
		small_tv3 = (TextView) share_view.findViewById(R.id.small_tv3);
		small_tv4 = (TextView) share_view.findViewById(R.id.small_tv4);
		small_tv5 = (TextView) share_view.findViewById(R.id.small_tv5);
		small_tv6 = (TextView) share_view.findViewById(R.id.small_tv6);

		//TextView进行OnClickListener监听事件的注册
		small_tv1.setOnClickListener(this);
		small_tv2.setOnClickListener(this);
		small_tv3.setOnClickListener(this);
		small_tv4.setOnClickListener(this);
		small_tv5.setOnClickListener(this);
		small_tv6.setOnClickListener(this);
	}

	private void initImagePath() {
		try {
			String dirPath = com.mob.tools.utils.R.getCachePath(this, null);
			testImage = dirPath + FILE_NAME;
			File file = new File(testImage);
			// An existing file is reused, so the logo is encoded only once per cache directory.
			if (!file.exists()) {
				// Writing to a .tmp file first and renaming it means the final name only ever
				// appears for a fully written image.
				File tmp = new File(testImage + ".tmp");
				tmp.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(getResources(), R.drawable.logo_180x180_share);
				FileOutputStream fos = new FileOutputStream(tmp);
				boolean written = pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
				// If compression reports failure or the rename fails, the temp file is removed and
				// the catch below clears testImage.
				if (!written || !tmp.renameTo(file)) {
					tmp.delete();
					throw new IOException("icon file not written");
				}
			}
		} catch(Throwable t) {
			t.printStackTrace();
			// After any failure there is no image path, so shares are built with a null image path
			// and carry text and links only.
			testImage = null;
		}
	}

	@Override
	public void onClick(View v) {
		// Common share parameters are built on every click, including the one that only opens the
		// dialog.
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle("51铃声馆");
		sp.setText("极佳的视觉体验，专一、简单的铃声功能，赶紧来体验一下吧！"+ "http://www.ringbell-app.example/");
		sp.setImagePath(testImage);
		sp.setTitleUrl("http://www.ringbell-app.example/"); // 标题的超链接
		sp.setUrl("http://www.ringbell-app.example/");
		sp.setSite("51铃声馆");
		sp.setSiteUrl("http://www.ringbell-app.example/");

		Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
		Platform qzone = ShareSDK.getPlatform(QZone.NAME);
		Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
		Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
		Platform qq = ShareSDK.getPlatform(QQ.NAME);
		Platform shortMessage = ShareSDK.getPlatform(ShortMessage.NAME);
		switch (v.getId()) {
		case R.id.button1:
			showShareDialg();
			break;

		// Icon and label both share to WeChat Moments with the common parameters; the icon also
		// shows a short toast first.
		case R.id.small_iv1:
			Toast.makeText(this, "jinle", Toast.LENGTH_SHORT).show();
			wechatMoments.setPlatformActionListener(palistener);
			wechatMoments.share(sp);
			break;

		case R.id.small_tv1:// 微信朋友圈
			wechatMoments.setPlatformActionListener(palistener);
			wechatMoments.share(sp);
			break;

		case R.id.small_iv2:
			Toast.makeText(this, "jinle", Toast.LENGTH_SHORT).show();
			// The WeChat icon uses its own parameters marked as a web page share and sets no
			// listener, while the WeChat label shares the common parameters with the listener.
			Platform.ShareParams weiXinSp=new Platform.ShareParams();
			
			weiXinSp.setTitle("51铃声馆");
			weiXinSp.setText("极佳的视觉体验，专一、简单的铃声功能，赶紧来体验一下吧！"
					+ "http://www.ringbell-app.example/");
			weiXinSp.setUrl("http://www.ringbell-app.example/");
			weiXinSp.setShareType(Platform.SHARE_WEBPAGE);
			weiXinSp.setImagePath(testImage);
			wechat.share(weiXinSp);
			break;

		case R.id.small_tv2:// 微信好友
			wechat.setPlatformActionListener(palistener);
			wechat.share(sp);
			break;

		// The remaining targets pair each label with its icon through fall-through, so both views
		// do the same share.
		case R.id.small_tv3://　ｑｑ空间
		case R.id.small_iv3:
			qzone.setPlatformActionListener(palistener);
			qzone.share(sp);
			break;

		case R.id.small_tv4: //ＱＱ好友
		case R.id.small_iv4:
			qq.setPlatformActionListener(palistener);
			qq.share(sp);
			break;

		case R.id.small_tv5: //新浪微博
		case R.id.small_iv5:
			weibo.setPlatformActionListener(palistener);
			weibo.share(sp);
			break;

		case R.id.small_tv6: // 通过短信分享
		case R.id.small_iv6: 
			shortMessage.setPlatformActionListener(palistener);
			shortMessage.share(sp);
			break;
		}
	}
	
}
