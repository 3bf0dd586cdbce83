/*
 * A base for the app's fragments. Lifecycle callbacks hand off to the abstract initView and
 * initData, and each instance gets its own Volley request queue with an in-memory bitmap cache. It
 * offers helpers for HTTP requests, for downloading audio into folders under external storage, and
 * for setting a cached audio file as the system ringtone, notification sound or alarm. To set a
 * file, a show method first resets the three static selection flags on BaseApplication and records
 * the target file. Row clicks or dialog messages then toggle those flags, and a confirm step turns
 * the flag combination into one to three setVoice calls.
 */
package com.example.thebells.base;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.example.thebells.HuzAlertDialog;
import com.example.thebells.application.BaseApplication;
import com.example.thebells.bean.GuideBaseUrlBean;
import com.example.thebells.fragment.HomeFragment;
import com.example.thebells.interfaces.BackHandledInterface;
import com.example.thebells.settingBellDialog.ActivityAddFriends;
import com.example.thebells.util.GsonUtils;
import com.example.thebells.util.HMApi;
import com.example.thebells.util.SharedPreferencesHelper;
import com.example.thebells.view.ProgressDialoginfo;
import com.example.thebells.view.Sharkfragment_Set_conpact_people_Dialog;
import com.example.thebells.view.SongSharkDialog;
import com.example.thebells.view.Specialdetail_Set_conpact_people_Dialog;
import com.example.thebells.view.messageinfoDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.syralio.thebells.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseFragment extends Fragment {
	/**
	 * Set to the host activity in onCreate. Every helper below depends on it, so none of them
	 * works before onCreate has run.
	 */
	public Context context;
	/**
	 * Root view returned by the subclass's initView and handed to the framework in onCreateView.
	 */
	public View view;

	public int SearchPagerTag;

	/**
	 * Subclasses build and return their root view here. It is called once per onCreateView, and
	 * the result is stored in view.
	 */
	public abstract View initView();
	/**
	 * 当activity创建完成时调用
	 */
	public abstract void initData();


	/**
	 * Shared player taken from BaseApplication.mPlayer, so every fragment that extends this class
	 * controls the same instance.
	 */
	public MediaPlayer mp;
	/**
	 * A fresh HomeFragment created per fragment in onCreate. The download callbacks only call
	 * setviewbadge on it.
	 */
	public HomeFragment homeFragment;
	protected BackHandledInterface mBackHandledInterface;
	/**
	 * Mirrors the persisted int "FirstDialogInfo". Once it reads 1, the notification hint dialog
	 * is no longer shown by the two notification-row handlers.
	 */
	private int FirstDialogInfo; // 标示dialog消息是否是第一次弹出

	public ProgressDialoginfo progressDialog;

	public String getBaseurl;
	private GuideBaseUrlBean guideBaseUrlBean;

	private SharedPreferencesHelper sputils;

	// Volley 实例对象
	public RequestQueue mQueue;
	/**
	 * Image loader that shares mQueue and uses a FragmentBitmapCache of its own, so stopping the
	 * queue in onDestroy also ends its loads.
	 */
	public ImageLoader imageLoader;

	// 用list集合存放用户选中的铃声铃声
	private List<String> list = new ArrayList<String>();

	// 分享图片
	private String testImage;
	/**
	 * Appended to the cache directory path in initImagePath to name the share image file.
	 */
	private static final String FILE_NAME = "/share_icon.jpg";

	File file1, music_filename;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getBaseurl = "http://api.ring.example/r/enter2/1.do";
		// Context is assigned before the preference helper and the Volley queue are created,
		// because both are built from it.
		context = getActivity();
		sputils = new SharedPreferencesHelper(context);
		// Loads the stored hint flag so the one-time notification hint survives restarts.
		FirstDialogInfo = sputils.getInt("FirstDialogInfo");

		mp = BaseApplication.mPlayer;
		homeFragment = new HomeFragment();

		// One queue per fragment instance; it is stopped again in onDestroy.
		mQueue = Volley.newRequestQueue(context);
		imageLoader = new ImageLoader(mQueue, new FragmentBitmapCache());
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = initView();
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// initData runs after onCreateView, so subclasses can rely on view being set when they
		// fill it with data.
		initData();
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public void onDestroy() {
		// Stops the fragment's own Volley queue so its requests and image loads are not dispatched
		// after the fragment is gone.
		mQueue.stop();
		super.onDestroy();
	}
	// 返回false表示当前fragment没有做任何处理，其外层的activity会处理返回事件
	public abstract boolean onBackPressed();

	/**
	 * 把初始化请求的方法集中管理
	 */
	public void fragmentrequestData(HttpRequest.HttpMethod method, String url,
								RequestParams params, RequestCallBack<String> callback) {
		// A new HttpUtils is created per call, and method, url, params and callback are passed
		// through unchanged, so the result arrives only through the callback.
		HttpUtils fragmenthttpUtils = new HttpUtils();
		fragmenthttpUtils.send(method, url, params, callback);
		fragmenthttpUtils.configDefaultHttpCacheExpiry(500L);
	}

	/*
	* 设置铃声类型
	* 封装item的数据
	*/
	public Map<String, Object> init(int iv1int, int iv2int, String tv1) {
		// Keys match the from-array of the SimpleAdapter in beforeshowDialog: "iv1" is the type
		// icon, "tv1" the label and "iv2" the tick image.
		Map<String, Object> item = new HashMap<String, Object>();
		item.put("iv1", iv1int);
		item.put("iv2", iv2int);
		item.put("tv1", tv1);
		return item;
	}

	/**
	 * Resets all three selection flags to 0, points setcompact_filepath at the cached copy and
	 * shows the Shark dialog. For singname "bell" the file is <external
	 * storage>/meijieer55Cache/bell.aac; the path argument is not read.
	 */
	public void showDialogSharkFragment(String path, final String singname) {
		// 设置初始值状态,铃声选中的状态 传进来的path
		BaseApplication.set_compact_iv1 = 0;
		BaseApplication.set_compact_iv2 = 0;
		BaseApplication.set_compact_iv3 = 0;

		BaseApplication.setcompact_filepath = new File(Environment
				.getExternalStorageDirectory().getAbsoluteFile()
				+ "/meijieer55Cache" + "/" + singname + ".aac");

		Sharkfragment_Set_conpact_people_Dialog sharkfragment_Set_conpact_people_Dialog = new Sharkfragment_Set_conpact_people_Dialog(
				context);
		sharkfragment_Set_conpact_people_Dialog.show();

	}

	/**
	 * Ringtone row toggle from the Specialdetail dialog: 0 becomes 1 and adds "ringTone" to list,
	 * 1 becomes 0 and removes it.
	 */
	public void onEvent(
			Specialdetail_Set_conpact_people_Dialog.Specialdetail_Rl_1MSG msg1) {
		if (BaseApplication.set_compact_iv1 == 0) {
			BaseApplication.set_compact_iv1 = 1;
			list.add("ringTone");
		} else {
			BaseApplication.set_compact_iv1 = 0;
			list.remove("ringTone");
		}
	}
	public void onEvent(
			Specialdetail_Set_conpact_people_Dialog.Specialdetail_Rl_2MSG msg2) {

		// The hint is shown once; 1 is written and read back so the field and the stored value
		// agree.
		if (FirstDialogInfo != 1) {
			messageinfoDialog messagedialog = new messageinfoDialog(context);
			messagedialog.show();
			sputils.putInt("FirstDialogInfo", 1);
			FirstDialogInfo = sputils.getInt("FirstDialogInfo");
		}
		// Toggles the notification flag and keeps list in step with it.
		if (BaseApplication.set_compact_iv2 == 0) {
			BaseApplication.set_compact_iv2 = 1;
			list.add("notification");
		} else {
			BaseApplication.set_compact_iv2 = 0;
			list.remove("notification");
		}
	}

	public void onEvent(
			Specialdetail_Set_conpact_people_Dialog.Specialdetail_Rl_3MSG msg3) {
		// Alarm row toggle from the Specialdetail dialog; only the flag changes here.
		if (BaseApplication.set_compact_iv3 == 0) {
			BaseApplication.set_compact_iv3 = 1;
		} else {
			BaseApplication.set_compact_iv3 = 0;
		}
	}
	public void onEvent(
			Specialdetail_Set_conpact_people_Dialog.Specialdetail_Rl_4MSG msg) {
		// 添加联系人
		Intent intent = new Intent(context, ActivityAddFriends.class);
		// The contacts row just opens ActivityAddFriends and leaves the selection flags untouched.
		context.startActivity(intent);
	}
	public void onEvent(
			Specialdetail_Set_conpact_people_Dialog.Specialdetail_Rl_5MSG msg5) {
		// Maps the three 0/1 flags to a code covering every non-empty combination: 100→1, 010→2,
		// 001→3, 110→4, 101→5, 011→6, 111→7. For example, iv1=1, iv2=0, iv3=1 gives 5, which sets
		// the file as ringtone and then as alarm. With nothing selected, flag stays 0 and the
		// default branch does nothing, with no toast.
		int flag = 0;
		if (BaseApplication.set_compact_iv1 == 1 && BaseApplication.set_compact_iv2 == 0
				&& BaseApplication.set_compact_iv3 == 0) {
			flag = 1;
		} else if (BaseApplication.set_compact_iv2 == 1
				&& BaseApplication.set_compact_iv1 == 0 && BaseApplication.set_compact_iv3 == 0) {
			flag = 2;
		} else if (BaseApplication.set_compact_iv3 == 1
				&& BaseApplication.set_compact_iv1 == 0 && BaseApplication.set_compact_iv2 == 0) {
			flag = 3;
		} else if (BaseApplication.set_compact_iv1 == 1
				&& BaseApplication.set_compact_iv2 == 1 && BaseApplication.set_compact_iv3 == 0) {
			flag = 4;
		} else if (BaseApplication.set_compact_iv1 == 1
				&& BaseApplication.set_compact_iv2 == 0 && BaseApplication.set_compact_iv3 == 1) {
			flag = 5;
		} else if (BaseApplication.set_compact_iv1 == 0
				&& BaseApplication.set_compact_iv2 == 1 && BaseApplication.set_compact_iv3 == 1) {
			flag = 6;
		} else if (BaseApplication.set_compact_iv1 == 1
				&& BaseApplication.set_compact_iv2 == 1 && BaseApplication.set_compact_iv3 == 1) {
			flag = 7;
		}
		// Types are always applied in the order ringtone (0), notification (1), alarm (2), with
		// one toast after each setVoice call.
		switch (flag) {
			case 1:
			setVoice(BaseApplication.setcompact_filepath, 0);
			Toast.makeText(context, "设置来电铃声成功", Toast.LENGTH_SHORT)
					.show();
			break;
			case 2:
			setVoice(BaseApplication.setcompact_filepath, 1);
			Toast.makeText(context, "设置短信通知铃声成功", Toast.LENGTH_SHORT)
					.show();
			break;
			case 3:
			setVoice(BaseApplication.setcompact_filepath, 2);
			Toast.makeText(context, "设置闹钟成功", Toast.LENGTH_SHORT).show();
			break;
			case 4:
			setVoice(BaseApplication.setcompact_filepath, 0);
			Toast.makeText(context, "设置来电铃声成功", Toast.LENGTH_SHORT)
					.show();
			setVoice(BaseApplication.setcompact_filepath, 1);
			Toast.makeText(context, "设置短信通知铃声成功", Toast.LENGTH_SHORT)
					.show();
			break;
			case 5:
			setVoice(BaseApplication.setcompact_filepath, 0);
			Toast.makeText(context, "设置来电铃声成功", Toast.LENGTH_SHORT)
					.show();
			setVoice(BaseApplication.setcompact_filepath, 2);
			Toast.makeText(context, "设置闹钟成功", Toast.LENGTH_SHORT).show();
			break;
			case 6:
			setVoice(BaseApplication.setcompact_filepath, 1);
			Toast.makeText(context, "设置短信通知铃声成功", Toast.LENGTH_SHORT)
					.show();
			setVoice(BaseApplication.setcompact_filepath, 2);
			Toast.makeText(context, "设置闹钟成功", Toast.LENGTH_SHORT).show();
			break;
			case 7:
			setVoice(BaseApplication.setcompact_filepath, 0);
			Toast.makeText(context, "设置来电铃声成功", Toast.LENGTH_SHORT)
					.show();
			setVoice(BaseApplication.setcompact_filepath, 1);
			Toast.makeText(context, "设置短信通知铃声成功", Toast.LENGTH_SHORT)
					.show();
			setVoice(BaseApplication.setcompact_filepath, 2);
			Toast.makeText(context, "设置闹钟成功", Toast.LENGTH_SHORT).show();
			break;

			default:
			break;
		}

	}
	// 设置不同的对话框
	public void showDialog(String path, final String singname) {
		// 设置初始值状态,铃声选中的状态 传进来的path

		BaseApplication.set_compact_iv1 = 0;
		// Same preparation as showDialogSharkFragment: the flags are cleared so an earlier
		// selection does not carry over, and the target becomes meijieer55Cache/<singname>.aac.
		BaseApplication.set_compact_iv2 = 0;
		BaseApplication.set_compact_iv3 = 0;


		BaseApplication.setcompact_filepath = new File(Environment
				.getExternalStorageDirectory().getAbsoluteFile()
				+ "/meijieer55Cache" + "/" + singname + ".aac");


		// This dialog reports its row clicks and confirm through the Specialdetail_Rl_1MSG to
		// Rl_5MSG handlers above.
		Specialdetail_Set_conpact_people_Dialog special_conpact_people_Dialog = new Specialdetail_Set_conpact_people_Dialog(
				context);
		special_conpact_people_Dialog.show();

	}

	/**
	 * An in-place alternative to the event-driven dialogs. It shows a four-row list whose clicks
	 * toggle the same static flags, and its confirm button applies them with the same 1–7 mapping.
	 */
	public void beforeshowDialog(String path, final String singname) {
		// 设置初始值状态,铃声选中的状态 传进来的path
		BaseApplication.set_compact_iv1 = 0;
		BaseApplication.set_compact_iv2 = 0;
		BaseApplication.set_compact_iv3 = 0;

		//设置要设置的铃声的铃声路径
		BaseApplication.setcompact_filepath = new File(Environment
				.getExternalStorageDirectory().getAbsoluteFile()
				+ "/meijieer55Cache" + "/" + singname + ".aac");

		// HuzAlertDialog.Builder is held through the AlertDialog.Builder type, so the standard
		// builder calls below configure it.
		AlertDialog.Builder builder = new HuzAlertDialog.Builder(context);
		View view = LayoutInflater.from(context).inflate(
				R.layout.settingbell_music_type_list,
				null);
		ListView lv = (ListView) view.findViewById(R.id.music_type_listView1);

		// 用list集合封装数据
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		// Row order is what the click handler relies on: position 0 is ringtone, 1 is
		// notification, 2 is alarm and 3 is contacts. Reordering these lines changes which flag a
		// tap toggles.
		data.add(init(R.drawable.icon_ring_tone_2x, R.drawable.icon_tick_2x,
				"来电铃声"));
		data.add(init(R.drawable.icon_messagering_2x, R.drawable.icon_tick_2x,
				"短信通知铃声"));
		data.add(init(R.drawable.icon_alarms_2x, R.drawable.icon_tick_2x, "闹铃铃声"));
		data.add(init(R.drawable.icon_contacts__2x, R.drawable.icon_tick_2x, "联系人个性铃声"));
		// 填充适配器
		SimpleAdapter adapter = new SimpleAdapter(context, data,
				R.layout.settingbell_music_item_type_list, new String[] {
				"iv1", "tv1", "iv2" }, new int[] {
				R.id.music_type_iv1, R.id.music_type_tv1, R.id.music_type_iv2 });
		lv.setAdapter(adapter);
		// 添加监听事件
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The tick image in the tapped row is the visible check state. The handler reads
				// its visibility to decide the direction of the toggle, then flips the tick and
				// the flag together.
				ImageView iv = (ImageView) view.findViewById(R.id.music_type_iv2); // 图片显示的状态
				// The contacts row opens ActivityAddFriends and changes no flag.
				if (position == 3) {
					Intent intent = new Intent(context, ActivityAddFriends.class);
					context.startActivity(intent);

				} else if(position == 0){
					if (iv.getVisibility() == View.VISIBLE) {
						iv.setVisibility(View.INVISIBLE);
						BaseApplication.set_compact_iv1 = 0;
						list.remove("ringTone");
					} else {
						iv.setVisibility(View.VISIBLE);
						BaseApplication.set_compact_iv1 = 1;
						list.add("ringTone");
					}
				}else if (position == 1) {
					// This list uses the in-memory BaseApplication.dialog_info string as its
					// one-time hint marker rather than the persisted FirstDialogInfo. After the
					// first show, the value changes and the hint is skipped.
					if (BaseApplication.dialog_info.equals("提示")) {
						messageinfoDialog messagedialog = new messageinfoDialog(
								context); // 第一次点击消息通知铃声用户提示
						messagedialog.show();
						BaseApplication.dialog_info = "提示完了";
					}
					if (iv.getVisibility() == View.VISIBLE) {
						iv.setVisibility(View.INVISIBLE);
						BaseApplication.set_compact_iv2 = 0;
						list.remove("notification");
					} else {
						iv.setVisibility(View.VISIBLE);
						BaseApplication.set_compact_iv2 = 1;
						list.add("notification");
					}
				} else if(position == 2) {
					if (iv.getVisibility() == View.VISIBLE) {
						iv.setVisibility(View.INVISIBLE);
						BaseApplication.set_compact_iv3 = 0;
						list.remove("alarm");
					} else {
						iv.setVisibility(View.VISIBLE);
						BaseApplication.set_compact_iv3 = 1;
						list.add("alarm");
					}
				}
			}
		});
		builder.setView(view);
		// The confirm action is on the negative button, labelled "确定", and the positive button
		// "取消" only closes the dialog.
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// Same flag-to-code mapping as the onEvent confirm handlers; an empty selection
				// leaves flag at 0 and nothing is written.
				int flag = 0;
				if (BaseApplication.set_compact_iv1 == 1 && BaseApplication.set_compact_iv2 == 0
						&& BaseApplication.set_compact_iv3 == 0) {
					flag = 1;
				} else if (BaseApplication.set_compact_iv2 == 1
						&& BaseApplication.set_compact_iv1 == 0 && BaseApplication.set_compact_iv3 == 0) {
					flag = 2;
				} else if (BaseApplication.set_compact_iv3 == 1
						&& BaseApplication.set_compact_iv1 == 0 && BaseApplication.set_compact_iv2 == 0) {
					flag = 3;
				} else if (BaseApplication.set_compact_iv1 == 1
						&& BaseApplication.set_compact_iv2 == 1 && BaseApplication.set_compact_iv3 == 0) {
					flag = 4;
				} else if (BaseApplication.set_compact_iv1 == 1
						&& BaseApplication.set_compact_iv2 == 0 && BaseApplication.set_compact_iv3 == 1) {
					flag = 5;
				} else if (BaseApplication.set_compact_iv1 == 0
						&& BaseApplication.set_compact_iv2 == 1 && BaseApplication.set_compact_iv3 == 1) {
					flag = 6;
				} else if (BaseApplication.set_compact_iv1 == 1
						&& BaseApplication.set_compact_iv2 == 1 && BaseApplication.set_compact_iv3 == 1) {
					flag = 7;
				}
				switch (flag) {
					case 1:
						setVoice(BaseApplication.setcompact_filepath, 0);
						Toast.makeText(context, "设置来电铃声成功", Toast.LENGTH_SHORT)
								.show();
						break;
					case 2:
						setVoice(BaseApplication.setcompact_filepath, 1);
						Toast.makeText(context, "设置短信通知铃声成功", Toast.LENGTH_SHORT)
								.show();
						break;
					case 3:
						setVoice(BaseApplication.setcompact_filepath, 2);
						Toast.makeText(context, "设置闹钟成功", Toast.LENGTH_SHORT).show();
						break;
					case 4:
						setVoice(BaseApplication.setcompact_filepath, 0);
						Toast.makeText(context, "设置来电铃声成功", Toast.LENGTH_SHORT)
								.show();
						setVoice(BaseApplication.setcompact_filepath, 1);
						Toast.makeText(context, "设置短信通知铃声成功", Toast.LENGTH_SHORT)
								.show();
						break;
					case 5:
						setVoice(BaseApplication.setcompact_filepath, 0);
						Toast.makeText(context, "设置来电铃声成功", Toast.LENGTH_SHORT)
								.show();
						setVoice(BaseApplication.setcompact_filepath, 2);
						Toast.makeText(context, "设置闹钟成功", Toast.LENGTH_SHORT).show();
						break;
					case 6:
						setVoice(BaseApplication.setcompact_filepath, 1);
						Toast.makeText(context, "设置短信通知铃声成功", Toast.LENGTH_SHORT)
								.show();
						setVoice(BaseApplication.setcompact_filepath, 2);
						Toast.makeText(context, "设置闹钟成功", Toast.LENGTH_SHORT).show();
						break;
					case 7:
						setVoice(BaseApplication.setcompact_filepath, 0);
						Toast.makeText(context, "设置来电铃声成功", Toast.LENGTH_SHORT)
								.show();
						setVoice(BaseApplication.setcompact_filepath, 1);
						Toast.makeText(context, "设置短信通知铃声成功", Toast.LENGTH_SHORT)
								.show();
						setVoice(BaseApplication.setcompact_filepath, 2);
						Toast.makeText(context, "设置闹钟成功", Toast.LENGTH_SHORT).show();
						break;
					default:
						break;
				}

			}
		});
		builder.setPositiveButton("取消", null);
		// Not cancelable, so the dialog can be closed only through one of its two buttons.
		builder.setCancelable(false);
		builder.show();

	}
	/**
	 * Shark dialog counterpart of the Specialdetail ringtone toggle, with the same flag and list
	 * updates.
	 */
	public void onEvent(
			Sharkfragment_Set_conpact_people_Dialog.Shark_Rl_1MSG shark_msg1) {
		if (BaseApplication.set_compact_iv1 == 0) {
			BaseApplication.set_compact_iv1 = 1;
			list.add("ringTone");
		} else {
			BaseApplication.set_compact_iv1 = 0;
			list.remove("ringTone");
		}
	}
	public void onEvent(
			Sharkfragment_Set_conpact_people_Dialog.Shark_Rl_2MSG shark_msg2) {
		// Shares the persisted FirstDialogInfo marker with the Specialdetail handler, so the hint
		// appears once across both dialogs.
		if (FirstDialogInfo != 1) {
			messageinfoDialog messagedialog = new messageinfoDialog(context);
			messagedialog.show();
			sputils.putInt("FirstDialogInfo", 1);
			FirstDialogInfo = sputils.getInt("FirstDialogInfo");
		}
		if (BaseApplication.set_compact_iv2 == 0) {
			BaseApplication.set_compact_iv2 = 1;
			list.add("notification");
		} else {
			BaseApplication.set_compact_iv2 = 0;
			list.remove("notification");
		}
	}

	public void onEvent(
			Sharkfragment_Set_conpact_people_Dialog.Shark_Rl_3MSG shark_msg3) {
		// Unlike the Specialdetail alarm handler, this one also records "alarm" in list.
		if (BaseApplication.set_compact_iv3 == 0) {
			BaseApplication.set_compact_iv3 = 1;
			list.add("alarm");
		} else {
			BaseApplication.set_compact_iv3 = 0;
			list.remove("alarm");
		}
	}

	public void onEvent(
			Sharkfragment_Set_conpact_people_Dialog.Shark_Rl_4MSG shark_msg44) {

		// Opens ActivityAddFriends without touching the selection flags.
		Intent intent = new Intent(context, ActivityAddFriends.class);
		context.startActivity(intent);
	}

	public void onEvent(
			Sharkfragment_Set_conpact_people_Dialog.Shark_Rl_5MSG shark_msg55) {
		// Same 1–7 combination mapping as the Specialdetail confirm handler, applied to the file
		// recorded by showDialogSharkFragment.
		int flag = 0;
		if (BaseApplication.set_compact_iv1 == 1 && BaseApplication.set_compact_iv2 == 0
				&& BaseApplication.set_compact_iv3 == 0) {
			flag = 1;
		} else if (BaseApplication.set_compact_iv2 == 1
				&& BaseApplication.set_compact_iv1 == 0 && BaseApplication.set_compact_iv3 == 0) {
			flag = 2;
		} else if (BaseApplication.set_compact_iv3 == 1
				&& BaseApplication.set_compact_iv1 == 0 && BaseApplication.set_compact_iv2 == 0) {
			flag = 3;
		} else if (BaseApplication.set_compact_iv1 == 1
				&& BaseApplication.set_compact_iv2 == 1 && BaseApplication.set_compact_iv3 == 0) {
			flag = 4;
		} else if (BaseApplication.set_compact_iv1 == 1
				&& BaseApplication.set_compact_iv2 == 0 && BaseApplication.set_compact_iv3 == 1) {
			flag = 5;
		} else if (BaseApplication.set_compact_iv1 == 0
				&& BaseApplication.set_compact_iv2 == 1 && BaseApplication.set_compact_iv3 == 1) {
			flag = 6;
		} else if (BaseApplication.set_compact_iv1 == 1
				&& BaseApplication.set_compact_iv2 == 1 && BaseApplication.set_compact_iv3 == 1) {
			flag = 7;
		}
		switch (flag) {
			case 1:
			setVoice(BaseApplication.setcompact_filepath, 0);
			Toast.makeText(context, "设置来电铃声成功", Toast.LENGTH_SHORT)
					.show();
			break;
			case 2:
			setVoice(BaseApplication.setcompact_filepath, 1);
			Toast.makeText(context, "设置短信通知铃声成功", Toast.LENGTH_SHORT)
					.show();
			break;
			case 3:
			setVoice(BaseApplication.setcompact_filepath, 2);
			Toast.makeText(context, "设置闹钟成功", Toast.LENGTH_SHORT).show();
			break;
			case 4:
			setVoice(BaseApplication.setcompact_filepath, 0);
			Toast.makeText(context, "设置来电铃声成功", Toast.LENGTH_SHORT)
					.show();
			setVoice(BaseApplication.setcompact_filepath, 1);
			Toast.makeText(context, "设置短信通知铃声成功", Toast.LENGTH_SHORT)
					.show();
			break;
			case 5:
			setVoice(BaseApplication.setcompact_filepath, 0);
			Toast.makeText(context, "设置来电铃声成功", Toast.LENGTH_SHORT)
					.show();
			setVoice(BaseApplication.setcompact_filepath, 2);
			Toast.makeText(context, "设置闹钟成功", Toast.LENGTH_SHORT).show();
			break;
			case 6:
			setVoice(BaseApplication.setcompact_filepath, 1);
			Toast.makeText(context, "设置短信通知铃声成功", Toast.LENGTH_SHORT)
					.show();
			setVoice(BaseApplication.setcompact_filepath, 2);
			Toast.makeText(context, "设置闹钟成功", Toast.LENGTH_SHORT).show();
			break;
			case 7:
			setVoice(BaseApplication.setcompact_filepath, 0);
			Toast.makeText(context, "设置来电铃声成功", Toast.LENGTH_SHORT)
					.show();
			setVoice(BaseApplication.setcompact_filepath, 1);
			Toast.makeText(context, "设置短信通知铃声成功", Toast.LENGTH_SHORT)
					.show();
			setVoice(BaseApplication.setcompact_filepath, 2);
			Toast.makeText(context, "设置闹钟成功", Toast.LENGTH_SHORT).show();
			break;
			default:
			break;
		}

	}
	/**
	 * 点击设置铃声后的响应事件
	 * file 路径 type 0:来电铃声 1:短信通知铃声 2:闹钟
	 */
	private void setVoice(File file, int type) {

		// Registers the file in MediaStore as one sound type and makes it the system default for
		// that type. Type 0 is ringtone, 1 notification and 2 alarm. The steps are: insert a row,
		// look it up by DATA path, update it with the same values, and pass its id URI to
		// RingtoneManager.
		ContentValues values = new ContentValues();
		// Picks the MediaStore audio table that matches the file's location. The insert, query and
		// update below all use this URI.
		Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());

		values.put(MediaStore.Audio.Media.TITLE, file.getName());
		values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/*");

		// A type other than 0–2 leaves ringtoneType at 0 and puts none of the IS_* flags, so only
		// title, MIME type and path are written.
		int ringtoneType = 0;
		// 设置铃声类型
		switch (type) {
			case 0:
			// Exactly one of IS_RINGTONE, IS_NOTIFICATION and IS_ALARM is true per type, and
			// IS_MUSIC is always false.
			values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
			values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
			values.put(MediaStore.Audio.Media.IS_ALARM, false);
			values.put(MediaStore.Audio.Media.IS_MUSIC, false);
			ringtoneType = RingtoneManager.TYPE_RINGTONE;
			break;
			case 1:
			values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
			values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
			values.put(MediaStore.Audio.Media.IS_ALARM, false);
			values.put(MediaStore.Audio.Media.IS_MUSIC, false);
			ringtoneType = RingtoneManager.TYPE_NOTIFICATION;
			break;
			case 2:
			values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
			values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
			values.put(MediaStore.Audio.Media.IS_ALARM, true);
			values.put(MediaStore.Audio.Media.IS_MUSIC, false);
			ringtoneType = RingtoneManager.TYPE_ALARM;
			break;
			default:
			break;
		}

		// The absolute path stored in DATA is the key that the following query and update match
		// on.
		values.put(MediaStore.Audio.Media.DATA, file.getAbsolutePath());

		// The URI returned by insert is not used. The row is found by path instead, so the same
		// steps also reach a row left by an earlier call for this file.
		context.getContentResolver().insert(uri, values);

		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(uri, null, MediaStore.Audio.Media.DATA + "=?", new String[] { file.getAbsolutePath() }, null);

		// Only when a row matches is the default changed; with no match the method just closes the
		// cursor.
		if (cursor.moveToFirst() && cursor.getCount() > 0) {
			// Column 0 of the first matching row is read as the numeric id that is appended to the
			// table URI.
			String _id = cursor.getString(0);

			ContentResolver resolver02 = context.getContentResolver();
			// Rewrites the row with the current values, so a row registered earlier under a
			// different type is switched to this one.
			resolver02.update(uri, values, MediaStore.Audio.Media.DATA + "=?", new String[] { file.getAbsolutePath()});

			Uri newUri = ContentUris.withAppendedId(uri, Long.valueOf(_id));

			// Sets the id URI, e.g. <table uri>/42, as the default sound for the chosen type.
			RingtoneManager.setActualDefaultRingtoneUri(context, ringtoneType, newUri);
			System.err.println("uri1:" + newUri.toString());
		}
		cursor.close();
	}
	/* 将音频文件下载到我们的文件夹里,用于设置铃声 */
	public void downMusic(String Musicurl, String musicinfo) {
		// Target is <external storage>/meijieer55/<musicinfo>, and musicinfo may contain path
		// parts.
		File file = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/meijieer55/" + musicinfo);
		// A name that resolves outside meijieer55, such as "../x.aac", gets the failure toast and
		// no request is made.
		if (!isInsideFolder(new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/meijieer55"), file)) {
			Toast.makeText(context, "铃声下载失败~", Toast.LENGTH_SHORT).show();
			return;
		}
		// An existing file is treated as already downloaded, so no new request is made for it.
		if (file.exists()) {
			Toast.makeText(context, "该铃声已下载了~", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context, "已添加至下载了~", Toast.LENGTH_SHORT).show();
			HttpUtils http = new HttpUtils();
			http.download(Musicurl, Environment
					.getExternalStorageDirectory().getAbsolutePath()
					+ "/meijieer55" + "/" + musicinfo, true, // 如果目标文件存在，接着未完成的部分继续下载。服务器不支持RANGE时将从新下载。
					true, // 如果从请求返回信息中获取到文件名，下载完成后自动重命名。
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
							// After a successful download, the home fragment instance refreshes
							// its badge.
							homeFragment.setviewbadge();
						}
						@Override
						public void onFailure(HttpException error, String msg) {
							// A failure whose message reports the file as already complete is not
							// shown as an error; any other failure gets the toast.
							if (!msg.equals("maybe the file has downloaded completely")) {
								Toast.makeText(context, "铃声下载失败~",
										Toast.LENGTH_SHORT).show();
							}
						}
					});
		}
	}
	/* 将音频文件下载到我们的文件夹里,用于收藏列表显示 */
	public void CollectionMusic(String Musicurl, String musicinfo) {
		// Same flow as downMusic, but targets meijieer55Collection with collection toasts. The
		// success toast is shown when the request starts, not when it completes.
		File file = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/meijieer55Collection/" + musicinfo);
		if (!isInsideFolder(new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/meijieer55Collection"), file)) {
			Toast.makeText(context, "铃声收藏失败~", Toast.LENGTH_SHORT).show();
			return;
		}
		if (file.exists()) {
			Toast.makeText(context, "该铃声已收藏了~", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context, "铃声收藏成功", Toast.LENGTH_SHORT).show();
			// 讲文件下载到我们的文件目录中
			HttpUtils http = new HttpUtils(3000);// 连接超时 3000 毫秒
			http.download(Musicurl, Environment
					.getExternalStorageDirectory().getAbsolutePath()
					+ "/meijieer55Collection" + "/" + musicinfo, true, // 如果目标文件存在，接着未完成的部分继续下载。服务器不支持RANGE时将从新下载。
					true, // 如果从请求返回信息中获取到文件名，下载完成后自动重命名。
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
							homeFragment.setviewbadge();
						}
						@Override
						public void onFailure(HttpException error, String msg) {
							if (!msg.equals("maybe the file has downloaded completely")) {
								Toast.makeText(context, "铃声收藏失败~",
										Toast.LENGTH_SHORT).show();
							}
						}
					});
		}
	}
	/*
	 * 初始化图片的地址
	 */
	private void initImagePath() {
		// Writes the bundled share logo as JPEG quality 100 to <cache path>/share_icon.jpg, only
		// if that file does not exist yet. Any error sets testImage to null.
		try {
			String cachePath = com.mob.tools.utils.R
					.getCachePath(context, null);
			testImage = cachePath + FILE_NAME;
			File file = new File(testImage);
			if (!file.exists()) {
				file.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.logo_180x180_share);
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
	public void shared_music() {
		// Shows the song share dialog; no state of this fragment is passed to it.
		SongSharkDialog songSharkDialog = new SongSharkDialog(context);
		songSharkDialog.show();
	}
	/*
	 * 音乐本地暂存
	 */
	public void downCache(String Musicurl, String musicinfo) {
		// Silent download into meijieer55Cache, the folder the dialog methods use to build the
		// file they set as a ringtone. Names that resolve outside the folder are dropped without a
		// message, and every callback is empty.
		File cacheFolder = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/meijieer55Cache");
		if (!isInsideFolder(cacheFolder, new File(cacheFolder.getAbsolutePath() + "/" + musicinfo))) {
			return;
		}
		HttpUtils http = new HttpUtils();
		// Resume and auto-rename are both off, so the file keeps exactly the name passed in, which
		// the setcompact_filepath built from singname + ".aac" relies on.
		http.download(
				Musicurl,
				Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/meijieer55Cache" + "/"
						+ musicinfo, false,
				false, // 服务器不支持RANGE时将从新下载。有时分块下载会失败，井不是所有的服务器都支持，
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
	 * Compares canonical paths, which resolves ".." and symbolic links. The trailing separator
	 * stops a sibling such as meijieer55Cache2/x from passing a meijieer55Cache prefix check. The
	 * folder itself does not count as inside, and an IOException counts as outside.
	 */
	private static boolean isInsideFolder(File folder, File file) {
		try {
			String base = folder.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
	/**
	 * True only when an active network exists and reports connected; having no active network
	 * gives false.
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			return true;
		}
		return false;
	}
	/*
	 判断网络状态 返回0 表示无网络 1 表示手机流量 2：表示wifi上网
	 */
	public int checkWork() {
		// Returns 0 whenever no network is connected, whatever the Wi-Fi radio state. It returns 1
		// when Wi-Fi is disabled but a network is connected, and 2 when Wi-Fi is enabled and some
		// network is connected.
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		if (!wifiManager.isWifiEnabled() && !isNetworkConnected(context)) {
			return 0;
		} else if (wifiManager.isWifiEnabled() && !isNetworkConnected(context)) {
			return 0;
		} else if (!wifiManager.isWifiEnabled() && isNetworkConnected(context)) {
			return 1;
		} else {
			return 2;
		}
	}

	/**
	 * Parses the JSON response into GuideBaseUrlBean and copies body.url into both
	 * BaseApplication.Base51bellUrl and HMApi.BASE_URL, so the two static copies hold the same
	 * value.
	 */
	public void WelcomeprocessData(String result) {
		guideBaseUrlBean = GsonUtils.json2Bean(result, GuideBaseUrlBean.class);
		BaseApplication.Base51bellUrl = guideBaseUrlBean.body.url;
		HMApi.BASE_URL = BaseApplication.Base51bellUrl;
	}
	/**
	 * Plain GET with no params. On failure nothing happens, so the base URL fields keep their
	 * previous values.
	 */
	public void guidegetBaseUrl(String url) {

		fragmentrequestData(HttpRequest.HttpMethod.GET, url, null,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						WelcomeprocessData(responseInfo.result);
					}
					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
	}
	/*
	* 缓存
	* */
	public static class FragmentBitmapCache implements ImageLoader.ImageCache {
		/**
		 * Image cache for imageLoader, with its capacity counted in bytes of bitmap memory rather
		 * than number of entries.
		 */
		private LruCache<String, Bitmap> mCache;
		public FragmentBitmapCache() {
			// 10 × 1024 × 1024 = 10,485,760 bytes per cache, and each fragment instance creates
			// its own.
			int maxSize = 10 * 1024 * 1024;
			mCache = new LruCache<String, Bitmap>(maxSize) {
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					// The byte size of a bitmap's pixel rows. For example, a 100×100 ARGB_8888
					// image has 400 row bytes × 100 = 40,000 bytes, so about 262 such images fit
					// before the least recently used are evicted.
					return bitmap.getRowBytes() * bitmap.getHeight();
				}
			};
		}
		@Override
		public Bitmap getBitmap(String url) {
			// Keyed by the request URL; a miss returns null, and the loader then fetches the image
			// over the network.
			return mCache.get(url);
		}
		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			mCache.put(url, bitmap);
		}
	}
}
