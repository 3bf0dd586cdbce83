/*
 * Abstract base for the app's screens. The constructor builds shared tools: preferences, a Volley
 * queue with a byte-bounded memory image cache, the share SDK and the theme's fast-scroll thumb.
 * It then calls the subclass's initView and prepares a share image on a worker thread. Two contact
 * dialogs use a toggle-then-confirm flow: each toggle event flips one of three flags kept in
 * BaseApplication, and the confirm event maps the set of flags to setVoice calls. setVoice
 * registers the cached file with MediaStore and makes it the default ringtone, notification or
 * alarm sound, so showDialog or myringshowDialog must run first to reset the flags and pick the
 * file. Download helpers save tracks into three external-storage folders after checking that the
 * target stays inside its folder, and network helpers report connectivity and fetch a base URL for
 * later requests.
 */
package com.example.thebells.base;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.util.LruCache;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.example.thebells.application.BaseApplication;
import com.example.thebells.bean.GuideBaseUrlBean;
import com.example.thebells.fragment.HomeFragment;
import com.example.thebells.pager.SearchPager;
import com.example.thebells.settingBellDialog.ActivityAddFriends;
import com.example.thebells.sharedsdkonekeyshare.OnekeyShare;
import com.example.thebells.util.GsonUtils;
import com.example.thebells.util.HMApi;
import com.example.thebells.util.SharedPreferencesHelper;
import com.example.thebells.view.Myring_Set_conpact_people_Dialog;
import com.example.thebells.view.ProgressDialoginfo;
import com.example.thebells.view.Set_conpact_people_Dialog;
import com.example.thebells.view.SongSharkDialog;
import com.example.thebells.view.messageinfoDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mob.tools.utils.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 类描述:所有页面的基类
 * 主要是定义所有的页面显示的内容
 *
 */

public abstract class BasePager {
	/**
	 * Used for toasts, dialogs, system services and the content resolver; every helper here
	 * depends on it.
	 */
	public Context context;
	/**
	 * Built once by the subclass's initView during the constructor and handed out unchanged by
	 * getRootView.
	 */
	public View view;

	/** 描述：是否第一次初始化 */
	protected boolean isFirstInit = false;
	public String downloadPath;
	public TextView txt_title;
	public ImageButton imgbtn_text;
	/**
	 * Created in the constructor; the success callbacks of downMusic and CollectionMusic call its
	 * setviewbadge.
	 */
	public HomeFragment homeFragment;
	/**
	 * One queue per pager; imageLoader is built over it with a BitmapCache.
	 */
	public RequestQueue mQueue;
	public ProgressDialoginfo progressDialog;

	public ImageView small_iv1,small_iv2,small_iv3;
	public TextView small_tv1,small_tv2,small_tv3;
	public ImageView small_iv4,small_iv5,small_iv6;
	public TextView small_tv4,small_tv5,small_tv6;
	private SearchPager searchPager;
	
	Button btn;
	File music_filename;
	/**
	 * Names of the sound kinds ticked in a contact dialog; each toggle event adds or removes
	 * "ringTone", "notification" or "alarm" together with the matching BaseApplication flag.
	 */
	private List<String> list=new ArrayList<String>();
	//创建AlertDialog对象
	private AlertDialog dialog;


	private SharedPreferencesHelper sputils;
	/**
	 * Cached copy of the "FirstDialogInfo" preference; once it holds 1, the info dialog in the
	 * Mring_Rl_2MSG handler is no longer shown.
	 */
	private int FirstDialogInfo;

	/**
	 * All three callbacks are empty, so share results are ignored.
	 */
	private PlatformActionListener palistener;
	//定义全局变量
	private String  testImage;


	/**
	 * Sets the default guide address and loads the first-dialog preference, builds the subclass
	 * view, then creates the request queue, image loader and share SDK before starting image
	 * preparation.
	 */
	public BasePager(Context context){
		this.context = context;
		getBaseurl="http://api.ringtone-site.example/r/enter2/1.do";

		sputils = new SharedPreferencesHelper(context);
		FirstDialogInfo=sputils.getInt("FirstDialogInfo");

		// initView runs before homeFragment, mQueue and imageLoader are assigned, so a subclass's
		// initView sees them as null; the subclass's own field initialisers have not run yet
		// either.
		view = initView();
		homeFragment=new HomeFragment();
		mQueue = Volley.newRequestQueue(context);
		imageLoader = new ImageLoader(mQueue, new BitmapCache());
		// The SDK is initialised here and again in shared_sdk before each share.
		ShareSDK.initSDK(context);
		palistener=new PlatformActionListener() {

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

		// Decoding and JPEG compression run on a worker thread; shared_sdk calls the same method
		// again, and the class-level lock inside keeps the two from writing the file at once.
		new Thread(){
			@Override
			public void run() {
				initImagePath();
			};
		}.start();

		// 读取主题中的快速滚动滑块图片
		theme = context.getTheme();
		// ATTRS holds a single attribute, so index 0 is the theme's fast-scroll thumb; drawable is
		// null if the theme defines none.
		typedArray = theme.obtainStyledAttributes(ATTRS);
		drawable = typedArray.getDrawable(0);
	}

	/**
	 *  @param httpRequest
	 *            请求的对象 GET OR POST
	 * @param urlStr
	 *            请求的地址
	 * @param params
	 *            请求的数据
	 * @param callBack
	 *  请求返回的接口
	 */
	public void requestData(HttpRequest.HttpMethod httpRequest, String urlStr, RequestParams params, RequestCallBack<String> callBack) {
		// Each call replaces the static BaseApplication.httpUtils with a fresh instance and sends
		// through it, so code that reads that field afterwards sees the newest one.
		BaseApplication.httpUtils=new HttpUtils();
		BaseApplication.httpUtils.send(httpRequest, urlStr, params, callBack);
	}

	/**
	 * 初始化界面
	 */
	public abstract View initView();

	/**	 * 如果子页面需要绑定数据,服务器获取数据	 */
	public abstract void initData();

	public View getRootView(){
		return view;
	}


	/**	 * 加载联系人的对话框	 */
	public void myringshowDialog(String path,String singname){
		// Clearing all three flags means each opening of the dialog starts with nothing selected;
		// the confirm event reads these same statics.
		BaseApplication.set_compact_iv1=0;
		BaseApplication.set_compact_iv2=0;
		BaseApplication.set_compact_iv3=0;
		// The file that will be set is the copy named singname + ".aac" in the same cache folder
		// that downCache writes into.
		BaseApplication.setcompact_filepath = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/meijieer55Cache/"+singname+".aac");
		Myring_Set_conpact_people_Dialog set_conpact_people_Dialog=new Myring_Set_conpact_people_Dialog(context);
		set_conpact_people_Dialog.show();
	}

	//接收对话框的回调信息
	public void onEvent(Myring_Set_conpact_people_Dialog.Mring_Rl_1MSG rl_1MSG) {

		// Alternating events select and then deselect the incoming-call ringtone; the flag and the
		// list entry always change together.
		if (BaseApplication.set_compact_iv1==0){
			BaseApplication.set_compact_iv1=1;
			list.add("ringTone");
		}else {
			BaseApplication.set_compact_iv1=0;
			list.remove("ringTone");
		}
	}
	public void onEvent(Myring_Set_conpact_people_Dialog.Mring_Rl_2MSG rl_2MSG) {

		// Shown only while the preference is not 1; it is then stored as 1 and read back, so later
		// taps only toggle the notification flag.
		if (FirstDialogInfo!=1){
			messageinfoDialog messageinfoDialog=new messageinfoDialog(context);
			messageinfoDialog.show();
			sputils.putInt("FirstDialogInfo", 1);
			FirstDialogInfo=sputils.getInt("FirstDialogInfo");
		}

		if (BaseApplication.set_compact_iv2==0){
			BaseApplication.set_compact_iv2=1;
			list.add("notification");
		}else {
			BaseApplication.set_compact_iv2=0;
			list.remove("notification");
		}
	}
	public void onEvent(Myring_Set_conpact_people_Dialog.Mring_Rl_3MSG rl_3MSG) {
		if (BaseApplication.set_compact_iv3==0){
			BaseApplication.set_compact_iv3=1;
			list.add("alarm");
		}else {
			BaseApplication.set_compact_iv3=0;
			list.remove("alarm");
		}
	}
	public void onEvent(Myring_Set_conpact_people_Dialog.Mring_Rl_4MSG rl_4MSG) {
		Intent intent=new Intent(context,ActivityAddFriends.class);
		context.startActivity(intent);

	}
	public void onEvent(Myring_Set_conpact_people_Dialog.Mring_Rl_5MSG rl_5MSG) {
		int flag = 0;
		// Maps the three 0/1 flags to a case number. For example, ringtone and alarm ticked with
		// notification not (1,0,1) gives 5, which sets the file as ringtone and then as alarm.
		// With nothing ticked, flag stays 0, no case matches, and nothing is set or shown.
		if (BaseApplication.set_compact_iv1==1 && BaseApplication.set_compact_iv2==0&&BaseApplication.set_compact_iv3==0){
			flag=1;
		}else if(BaseApplication.set_compact_iv2==1 && BaseApplication.set_compact_iv1==0&&BaseApplication.set_compact_iv3==0){
			flag=2;
		}else if (BaseApplication.set_compact_iv3==1 && BaseApplication.set_compact_iv1==0&&BaseApplication.set_compact_iv2==0){
			flag=3;
		}else if (BaseApplication.set_compact_iv1==1 && BaseApplication.set_compact_iv2==1&&BaseApplication.set_compact_iv3==0){
			flag=4;
		}else if (BaseApplication.set_compact_iv1==1 && BaseApplication.set_compact_iv2==0&&BaseApplication.set_compact_iv3==1){
			flag=5;
		}else if (BaseApplication.set_compact_iv1==0 && BaseApplication.set_compact_iv2==1&&BaseApplication.set_compact_iv3==1){
			flag=6;
		}else if (BaseApplication.set_compact_iv1==1 && BaseApplication.set_compact_iv2==1&&BaseApplication.set_compact_iv3==1){
			flag=7;
		}
		// Combined cases call setVoice once per kind, in order. Each call rewrites the row's IS_*
		// columns, so after case 4 the row carries the notification flags while both defaults
		// point at it.
		switch (flag) {
			case 1:
				setVoice(BaseApplication.setcompact_filepath, 0);
				Toast.makeText(context, "设置来电铃声成功", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				setVoice(BaseApplication.setcompact_filepath, 1);
				Toast.makeText(context, "设置短信通知铃声成功", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				setVoice(BaseApplication.setcompact_filepath, 2);//闹钟
				Toast.makeText(context, "设置闹钟成功", Toast.LENGTH_SHORT).show();
				break;
			case 4:
				setVoice(BaseApplication.setcompact_filepath, 0);
				Toast.makeText(context, "设置来电铃声成功", Toast.LENGTH_SHORT).show();
				setVoice(BaseApplication.setcompact_filepath, 1);
				Toast.makeText(context, "设置短信通知铃声成功", Toast.LENGTH_SHORT).show();
				break;
			case 5:
				setVoice(BaseApplication.setcompact_filepath, 0);
				Toast.makeText(context, "设置来电铃声成功", Toast.LENGTH_SHORT).show();
				setVoice(BaseApplication.setcompact_filepath, 2);//闹钟
				Toast.makeText(context, "设置闹钟成功", Toast.LENGTH_SHORT).show();
				break;
			case 6:
				setVoice(BaseApplication.setcompact_filepath, 1);
				Toast.makeText(context, "设置短信通知铃声成功", Toast.LENGTH_SHORT).show();
				setVoice(BaseApplication.setcompact_filepath, 2);//闹钟
				Toast.makeText(context, "设置闹钟成功", Toast.LENGTH_SHORT).show();
				break;
			case 7:
				setVoice(BaseApplication.setcompact_filepath, 0);
				Toast.makeText(context, "设置来电铃声成功", Toast.LENGTH_SHORT).show();
				setVoice(BaseApplication.setcompact_filepath, 1);
				Toast.makeText(context, "设置短信通知铃声成功", Toast.LENGTH_SHORT).show();
				setVoice(BaseApplication.setcompact_filepath, 2);//闹钟
				Toast.makeText(context, "设置闹钟成功", Toast.LENGTH_SHORT).show();
				break;
		}
	}

	/**
	 * 加载联系人的对话框
	 */
	public void showDialog(String path,String singname){
		// Same preparation as myringshowDialog but opens Set_conpact_people_Dialog; both dialogs
		// share the same static flags, file path and list.
		BaseApplication.set_compact_iv1=0;
		BaseApplication.set_compact_iv2=0;
		BaseApplication.set_compact_iv3=0;
		BaseApplication.setcompact_filepath = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/meijieer55Cache/"+singname+".aac");
		Set_conpact_people_Dialog set_conpact_people_Dialog=new Set_conpact_people_Dialog(context);
		set_conpact_people_Dialog.show();
	}

	//接收对话框的回调信息
	public void onEvent(Set_conpact_people_Dialog.Rl_1MSG rl_1MSG) {
		if (BaseApplication.set_compact_iv1==0){
			BaseApplication.set_compact_iv1=1;
			list.add("ringTone");
		}else {
			BaseApplication.set_compact_iv1=0;
			list.remove("ringTone");
		}
	}
	public void onEvent(Set_conpact_people_Dialog.Rl_2MSG rl_2MSG) {
		if (BaseApplication.set_compact_iv2==0){
			BaseApplication.set_compact_iv2=1;
			list.add("notification");
		}else {
			BaseApplication.set_compact_iv2=0;
			list.remove("notification");
		}
	}
	public void onEvent(Set_conpact_people_Dialog.Rl_3MSG rl_3MSG) {
		if (BaseApplication.set_compact_iv3==0){
			BaseApplication.set_compact_iv3=1;
			list.add("alarm");
		}else {
			BaseApplication.set_compact_iv3=0;
			list.remove("alarm");
		}
	}
	public void onEvent(Set_conpact_people_Dialog.Rl_4MSG rl_4MSG) {
		Intent intent=new Intent(context,ActivityAddFriends.class);
		context.startActivity(intent);
	}
	public void onEvent(Set_conpact_people_Dialog.Rl_5MSG rl_5MSG) {
		// Same mapping as the Mring_Rl_5MSG handler: cases 1–3 are single kinds, 4–6 are pairs and
		// 7 is all three.
		int flag = 0;
		if (BaseApplication.set_compact_iv1==1 && BaseApplication.set_compact_iv2==0&&BaseApplication.set_compact_iv3==0){
			flag=1;
		}else if(BaseApplication.set_compact_iv2==1 && BaseApplication.set_compact_iv1==0&&BaseApplication.set_compact_iv3==0){
			flag=2;
		}else if (BaseApplication.set_compact_iv3==1 && BaseApplication.set_compact_iv1==0&&BaseApplication.set_compact_iv2==0){
			flag=3;
		}else if (BaseApplication.set_compact_iv1==1 && BaseApplication.set_compact_iv2==1&&BaseApplication.set_compact_iv3==0){
			flag=4;
		}else if (BaseApplication.set_compact_iv1==1 && BaseApplication.set_compact_iv2==0&&BaseApplication.set_compact_iv3==1){
			flag=5;
		}else if (BaseApplication.set_compact_iv1==0 && BaseApplication.set_compact_iv2==1&&BaseApplication.set_compact_iv3==1){
			flag=6;
		}else if (BaseApplication.set_compact_iv1==1 && BaseApplication.set_compact_iv2==1&&BaseApplication.set_compact_iv3==1){
			flag=7;
		}
	
		switch (flag) {
		case 1:
			setVoice(BaseApplication.setcompact_filepath, 0);
			Toast.makeText(context, "设置来电铃声成功", Toast.LENGTH_SHORT).show();
			break;
		case 2:
			setVoice(BaseApplication.setcompact_filepath, 1);
			Toast.makeText(context, "设置短信通知铃声成功", Toast.LENGTH_SHORT).show();
			break;
		case 3:
			setVoice(BaseApplication.setcompact_filepath, 2);//闹钟
			Toast.makeText(context, "设置闹钟成功", Toast.LENGTH_SHORT).show();
			break;
		case 4:
			setVoice(BaseApplication.setcompact_filepath, 0);
			Toast.makeText(context, "设置来电铃声成功", Toast.LENGTH_SHORT).show();
			setVoice(BaseApplication.setcompact_filepath, 1);
			Toast.makeText(context, "设置短信通知铃声成功", Toast.LENGTH_SHORT).show();
			break;
		case 5:
			setVoice(BaseApplication.setcompact_filepath, 0);
			Toast.makeText(context, "设置来电铃声成功", Toast.LENGTH_SHORT).show();
			setVoice(BaseApplication.setcompact_filepath, 2);//闹钟
			Toast.makeText(context, "设置闹钟成功", Toast.LENGTH_SHORT).show();
			break;
		case 6:
			setVoice(BaseApplication.setcompact_filepath, 1);
			Toast.makeText(context, "设置短信通知铃声成功", Toast.LENGTH_SHORT).show();
			setVoice(BaseApplication.setcompact_filepath, 2);//闹钟
			Toast.makeText(context, "设置闹钟成功", Toast.LENGTH_SHORT).show();
			break;
		case 7:
			setVoice(BaseApplication.setcompact_filepath, 0);
			Toast.makeText(context, "设置来电铃声成功", Toast.LENGTH_SHORT).show();
			setVoice(BaseApplication.setcompact_filepath, 1);
			Toast.makeText(context, "设置短信通知铃声成功", Toast.LENGTH_SHORT).show();
			setVoice(BaseApplication.setcompact_filepath, 2);//闹钟
			Toast.makeText(context, "设置闹钟成功", Toast.LENGTH_SHORT).show();
			break;
		}
	};
	
	
	
	

	/**
	 * 	设置铃声
	 *  @param file
	 *            需要设置的铃声文件
	 * @param type
	 *            描述：说明 0：来电铃声 1：短信 2：闹钟
	 */
	private void setVoice(File file, int type) {
		ContentValues val;

		val = new ContentValues();
		// getContentUriForPath chooses the external or internal audio table from the path, so a
		// file under external storage lands in the external table.
		Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath() );
		val.put(MediaStore.MediaColumns.TITLE, file.getName());// 文件名
		val.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
		// For a type outside 0–2, ringtoneType stays 0 and no IS_* flags are put.
		int ringtoneType = 0;
		switch (type) {
		case 0:
			val.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);// 来电铃声
			val.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, false);// 通知铃声
			val.put(MediaStore.Audio.AudioColumns.IS_ALARM, false);// 闹铃
			val.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);// 是否音乐
			ringtoneType = RingtoneManager.TYPE_RINGTONE;
			break;
		case 1:
			val.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, false);// 来电铃声
			val.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, true);// 通知铃声
			val.put(MediaStore.Audio.AudioColumns.IS_ALARM, false);// 闹铃
			val.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);// 是否音乐
			ringtoneType = RingtoneManager.TYPE_NOTIFICATION;
			break;
		case 2:
			val.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, false);// 来电铃声
			val.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, false);// 通知铃声
			val.put(MediaStore.Audio.AudioColumns.IS_ALARM, true);// 闹铃
			val.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);// 是否音乐
			ringtoneType = RingtoneManager.TYPE_ALARM;
			break;
		}
		// The query and update below find the row by this same absolute path.
		val.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
		// The insert's returned URI is not kept; the row is looked up again by path below.
		context.getContentResolver().insert(uri, val);

		ContentResolver cr = context.getContentResolver();
		// Matches the row created by the insert or one already there; a null projection returns
		// all columns.
		Cursor cursor = cr.query(uri, null, MediaStore.MediaColumns.DATA + "=?",new String[] { file.getAbsolutePath() }, null);
		try {
		// moveToFirst is false on an empty cursor, so the default changes only when a row for the
		// path exists.
		if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
			// The first column is read as the row id and appended to the table URI to form the
			// content URI for RingtoneManager.
			String _id = cursor.getString(0);

			// Re-applies the same values to every row with this path, so the kind flags match this
			// call even when the row existed before.
			cr.update(uri, val, MediaStore.MediaColumns.DATA + "=?", new String[] { file.getAbsolutePath() });

			Uri newUri = ContentUris.withAppendedId(uri, Long.valueOf(_id));

			// This writes a system setting, which on newer Android versions needs the
			// write-settings permission; without it the call throws.
			RingtoneManager.setActualDefaultRingtoneUri(context, ringtoneType, newUri);
			System.err.println("uri1:" + newUri.toString());
		}
		} finally {
			// Closed in finally, so the cursor is released even if the update or the default
			// change throws.
			if (cursor != null) {
				cursor.close();
			}
		}

	}

	// 下载音乐
	public void downMusic(String Musicurl, String musicinfo) {
		// musicinfo becomes part of the path; isInsideDir rejects names that resolve outside the
		// download folder, such as "../x.mp3".
		File file = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/meijieer55/" + musicinfo);
		if (!isInsideDir(new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/meijieer55/"), file)) {
			Toast.makeText(context, "铃声下载失败~", Toast.LENGTH_SHORT).show();
			return;
		}
		// An existing file counts as already downloaded: no request is made and only a toast
		// shows.
		if (file.exists()) {
			Toast.makeText(context, "该铃声已下载了~", Toast.LENGTH_SHORT).show();
		} else {
			// This toast appears before the request starts, so it reports queuing, not completion.
			Toast.makeText(context, "已添加至下载了~", Toast.LENGTH_SHORT).show();
			// 下载音乐
			HttpUtils http = new HttpUtils();
			http.download(
					Musicurl,
					Environment.getExternalStorageDirectory()
							.getAbsolutePath()
							+ "/meijieer55/" + musicinfo, false, false,
					new RequestCallBack<File>() {

						@Override
						public void onStart() {
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {

						}

						@Override
						public void onSuccess(ResponseInfo<File> responseInfo) {

							// The badge is refreshed only when the download succeeds.
							homeFragment.setviewbadge();

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// This one message is treated as an already-complete download and not
							// reported; every other failure shows the toast.
							if (!msg.equals("maybe the file has downloaded completely")) {
								Toast.makeText(context,
										"铃声下载失败~", Toast.LENGTH_SHORT)
										.show();
							}

						}
					});
		}
	}

	// 收藏音乐
	public void CollectionMusic(String Musicurl, String musicinfo) {
		// Same flow as downMusic but into the collection folder; the success toast appears before
		// the download starts.
		File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/meijieer55Collection/" + musicinfo);
		if (!isInsideDir(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/meijieer55Collection/"), file)) {
			Toast.makeText(context, "铃声收藏失败~", Toast.LENGTH_SHORT).show();
			return;
		}
		if (file.exists()) {
			Toast.makeText(context, "该铃声已收藏了~", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context, "铃声收藏成功", Toast.LENGTH_SHORT).show();
			// 下载音乐
			HttpUtils http = new HttpUtils();
			http.download(Musicurl,Environment.getExternalStorageDirectory().getAbsolutePath()+ "/meijieer55Collection/" + musicinfo, false, false,new RequestCallBack<File>() {

						@Override
						public void onStart() {
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {

						}

						@Override
						public void onSuccess(ResponseInfo<File> responseInfo) {

							// As in downMusic, only a successful download refreshes the badge.
							homeFragment.setviewbadge();

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							if (!msg.equals("maybe the file has downloaded completely")) {
								Toast.makeText(context,
										"铃声收藏失败~", Toast.LENGTH_SHORT)
										.show();
							}

						}
					});
		}
	}

	// 下载缓存
	public void downCache(String Musicurl, String musicinfo) {
		// Reports nothing: a name that escapes the folder returns silently, and all callbacks are
		// empty, so callers cannot tell success from failure.
		File cacheDir = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/meijieer55Cache/");
		if (!isInsideDir(cacheDir, new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/meijieer55Cache/" + musicinfo))) {
			return;
		}
		HttpUtils http = new HttpUtils(3000);
		http.download(
				Musicurl,
				Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/meijieer55Cache/"+musicinfo, false, false,
				new RequestCallBack<File>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {

					}

					@Override
					public void onFailure(HttpException error, String msg) {

					}
				});
	}

	/**
	 * Compares canonical paths, which resolve ".." and links. The appended separator stops a
	 * sibling folder whose name starts with the same text from passing. Example: dir /s/a and file
	 * /s/a/../b.mp3 give /s/b.mp3, which does not start with "/s/a/", so the result is false. The
	 * folder itself also fails, and an IOException returns false.
	 */
	private static boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	public void initImagePath() {
		// The lock is on the class, so the worker threads of all pagers and every shared_sdk call
		// take turns writing the image.
		synchronized (BasePager.class) {
		try {
			String cachePath = R.getCachePath(context, null);
			testImage = cachePath + FILE_NAME;
			File file = new File(testImage);
			// An existing file is reused without checking its content.
			if (!file.exists()) {
				file.createNewFile();
				// The resource is decoded and written as a JPEG at quality 100 into the file just
				// created.
				Bitmap pic = BitmapFactory.decodeResource(context.getResources(), com.syralio.thebells.R.drawable.logo_180x180_share);
				FileOutputStream fos = new FileOutputStream(file);
				pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			}
		} catch (Throwable t) {
			t.printStackTrace();
			testImage = null;
		}
		}
	}


	/**
	 * Appended directly to the string returned by R.getCachePath to form testImage.
	 */
	private static final String FILE_NAME = "share_icons.jpg";

	private static final int INIT_SDK = 1;


	/**	 * 分享利器的手段	 */
	public void shared_sdk() {
		// Prepares the image on the calling thread first, so testImage is already set, or null,
		// when it is handed to the share sheet.
		initImagePath();
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize();

		// title标题
		oks.setTitle(context.getString(com.syralio.thebells.R.string.share));
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://www.ringtone-site.example/");
		// text是分享文本
		oks.setText("极佳的视觉体验，专一、简单的铃声功能，赶紧来体验一下吧！http://www.ringtone-site.example/");

		// imagePath是图片的本地路径
		oks.setImagePath(testImage);

		oks.setUrl("http://www.ringtone-site.example/");
		// site是分享此内容的网站名称
		oks.setSite(context.getString(tyrantgit.widget.R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://www.ringtone-site.example/");

		// 启动分享GUI
		oks.show(context);
	}

	public void shared_music() {
		SongSharkDialog songSharkDialog = new SongSharkDialog(context);
		songSharkDialog.show();
	}

	/**
	 * With no active network, getActiveNetworkInfo gives null and the result is false.
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = cm.getActiveNetworkInfo();
		if (mNetworkInfo != null) {
			return mNetworkInfo.isConnected();
		}
		return false;
	}

	/**
	 * 网络状态
	 * @return 0：未联网 1：联网且wifi未开启 2：联网且wifi开启
	 */
	public int checkWork() {
		int state=0;
		WifiManager wifiMgr = (WifiManager) context. getSystemService(Context.WIFI_SERVICE);
			// Without a connection the result is 0 whatever the wifi state; connected with wifi
			// off gives 1, and connected with wifi on gives 2. A 2 only says the wifi radio is
			// enabled, not that traffic goes over it.
			if(!wifiMgr.isWifiEnabled()&&!isNetworkConnected(context)||wifiMgr.isWifiEnabled()&&!isNetworkConnected(context)){
				state = 0;
			}else if(isNetworkConnected(context)&&!wifiMgr.isWifiEnabled()){//wifi未开启，联网状态下
				state = 1;
			}else {
				state = 2;
			}
			return state;
		}
	private GuideBaseUrlBean guideBaseUrlBean;

	/**
	 * 解析json数据
	 */
	public void WelcomeprocessData(String result) {
		// 解析json数据
		guideBaseUrlBean = GsonUtils.json2Bean(result, GuideBaseUrlBean.class);
		// The body URL is copied into BaseApplication and HMApi.BASE_URL, so requests built after
		// this point use the new address.
		BaseApplication.Base51bellUrl=guideBaseUrlBean.body.url;
		HMApi.BASE_URL=BaseApplication.Base51bellUrl;
	}

	/**
	 * 获取网络上的基础地址
	 *
	 * @param url
	 */
	public void guidegetBaseUrl(String url) {
		// GET with no parameters; a failure is ignored, leaving both base URL fields unchanged.
		requestData(HttpRequest.HttpMethod.GET, url, null, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				WelcomeprocessData(result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {

			}
		});
	}


	/**
	 * Set in the constructor; guidegetBaseUrl takes its URL as an argument and does not read this
	 * field.
	 */
	public String getBaseurl;
	/** 判断加载的是那个子页面 */
	protected int currentPager;





	private Resources.Theme theme;
	private TypedArray typedArray;
	public Drawable drawable;

	/**
	 * 检查当前页面是否被初始化过
	 *
	 * @return true代表初始化过 false 代表没有初始化
	 */
	public boolean getIsFirst() {
		// isFirstInit starts false, and nothing in this class sets it.
		return isFirstInit;
	}

	/** 制作切换界面的接口 */
	public interface PagerChangeListener {
		void pagerChange();
	}

	/** 切换页面调用 */
	public void setChangePager(int position) {
		// The position is only stored; nothing in this class reacts to the change.
		currentPager = position;

	}

	private static final int ATTRS[] = {android.R.attr.fastScrollThumbDrawable} ;

	public ImageLoader imageLoader;
	/**
	 * Memory cache for Volley's ImageLoader, keyed by the string the loader passes and bounded by
	 * bitmap bytes rather than by entry count.
	 */
	public class BitmapCache implements ImageLoader.ImageCache {
		private LruCache<String, Bitmap> mCache;
		public BitmapCache() {
			// The limit is 10 MiB = 10,485,760 bytes. A 100×100 ARGB_8888 bitmap counts 400 × 100
			// = 40,000 bytes, so about 262 of them fit before least-recently-used entries are
			// evicted.
			int maxSize = 10 * 1024 * 1024;
			mCache = new LruCache<String, Bitmap>(maxSize) {
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					// Must measure in the same unit as maxSize (bytes); otherwise the limit would
					// count entries instead.
					return bitmap.getRowBytes() * bitmap.getHeight();
				}
			};
		}
		@Override
		public Bitmap getBitmap(String url) {
			// Returns null on a miss, which makes ImageLoader fetch the image from the network.
			return mCache.get(url);
		}
		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			mCache.put(url, bitmap);
		}
	}



}
