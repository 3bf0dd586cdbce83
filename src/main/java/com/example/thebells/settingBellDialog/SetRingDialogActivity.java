/*
 * Shows, on creation, a non-cancelable dialog listing four sound targets, and sets one local audio
 * file as the system default sound for each target the user ticks. Tapping rows 0 to 2 toggles a
 * tick image and adds or removes a matching key in the shared list; row 3 opens a separate contact
 * screen instead. Pressing the confirm button walks that list and calls setVoice once per key.
 * setVoice registers the file in MediaStore with the matching flags, then points RingtoneManager's
 * default for that type at the stored row.
 */
package com.example.thebells.settingBellDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.syralio.thebells.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SetRingDialogActivity extends Activity {
	String path = "http://res.ringbell-app.example/20150413/1/dc705274e31d4661b6253d7e80eaf67a.aac";
	File file1;
	/**
	 * Keys of the targets currently ticked; row taps fill and empty it, and it is read only when
	 * the confirm button is pressed.
	 */
	List<String> list = new ArrayList<String>();
	String downloadPath;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.settingbell_activity_main);

		showDialog();

		// Assigned after showDialog returns, but read only from the confirm handler, which cannot
		// run until the user presses the button, so the file is set by then.
		file1 = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/music/爱如空气.mp3");
		
	}

	public void showDialog() {
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		LayoutInflater inflater=LayoutInflater.from(this);
		View view=inflater.inflate(R.layout.settingbell_music_type_list,null);
		ListView lv=(ListView) view.findViewById(R.id.music_type_listView1);
		List<Map<String, Object>> data=new ArrayList<Map<String,Object>>();
		// Row order here fixes the positions the click listener tests: 0 ring tone, 1 message, 2
		// alarm, 3 contact ring tone.
		data.add(init(R.drawable.icon_ring_tone_2x,R.drawable.icon_tick_2x,"来电铃声"));
		data.add(init(R.drawable.icon_messagering_2x,R.drawable.icon_tick_2x,"短信铃声"));
		data.add(init(R.drawable.icon_alarms_2x,R.drawable.icon_tick_2x,"闹铃铃声"));
		data.add(init(R.drawable.icon_contacts__2x,R.drawable.icon_tick_2x,"联系人个性铃声"));
		// The from and to arrays pair each map key from init with a view id in the row layout, so
		// iv1 becomes the leading icon, tv1 the label and iv2 the tick.
		SimpleAdapter adapter=new SimpleAdapter(this, data,  R.layout.settingbell_music_item_type_list, new String[]{"iv1","tv1","iv2"}, new int[]{R.id.music_type_iv1,R.id.music_type_tv1,R.id.music_type_iv2});
		lv.setAdapter(adapter);
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tick image's visibility is the only record of whether a row is selected; its
				// current state decides whether this tap adds or removes the key.
				ImageView iv = (ImageView) view.findViewById(R.id.music_type_iv2);
				
				if(position == 3){
					Intent intent = new Intent(SetRingDialogActivity.this,ActivityAddFriends.class);
					startActivity(intent);
				}else if (position == 0) {
					// Example: a first tap on row 0 shows the tick and adds "ringTone"; a second
					// tap hides it, removes the key and returns early so the key is not added
					// again.
					if (iv.getVisibility() == View.VISIBLE) {
						iv.setVisibility(View.INVISIBLE);
						list.remove("ringTone");
						return;
					}
					iv.setVisibility(View.VISIBLE);
					list.add("ringTone");
				} else if (position == 1) {
					if (iv.getVisibility() == View.VISIBLE) {
						iv.setVisibility(View.INVISIBLE);
						list.remove("notification");
						return;
					}
					iv.setVisibility(View.VISIBLE);
					list.add("notification");
				} else if (position == 2) {
					if (iv.getVisibility() == View.VISIBLE) {
						iv.setVisibility(View.INVISIBLE);
						list.remove("alarm");
						return;
					}
					iv.setVisibility(View.VISIBLE);
					list.add("alarm");
				}
		
			}
		});
		adb.setView(view);
		adb.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Copying to an array gives a fixed snapshot of the ticked keys; with nothing
				// ticked the loop does nothing and no sound changes.
				String[] strs=list.toArray(new String[list.size()]);
				
				for (int i = 0; i < strs.length; i++) {
					 String s=strs[i];
					 if(s.equals("ringTone")){
						 setVoice(file1, 0);
						 Toast.makeText(SetRingDialogActivity.this, "设置来电铃声成功", Toast.LENGTH_SHORT).show();
					 }else if(s.equals("notification")){
						 setVoice(file1, 1);
						 Toast.makeText(SetRingDialogActivity.this, "设置通知声成功", Toast.LENGTH_SHORT).show();	 
					 }else{
						 setVoice(file1, 2);
						 Toast.makeText(SetRingDialogActivity.this, "设置闹钟成功", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		adb.setNegativeButton("取消", null);
		// Non-cancelable, so the dialog closes only through one of its two buttons.
		adb.setCancelable(false);
		adb.show();
	}
	
	/**
	 * Builds one row's data map; the keys must match the from array given to the SimpleAdapter.
	 */
	public Map<String, Object> init(int mIcon1 ,int mIcon2, String mString){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("iv1", mIcon1);
		map.put("iv2",mIcon2);
		map.put("tv1", mString);
		return map;
	}

	/**
	 * Registers the file in the media store with flags for one sound type and makes it the default
	 * for that type; param 0 means ring tone, 1 notification, 2 alarm.
	 */
	private void setVoice(File file, int param) {
		// 更改数据库中的信息
		ContentValues cv = new ContentValues();
		// Chooses the MediaStore audio table that covers the file's path; the insert, query and
		// update below all use this same URI.
		Uri uri = MediaStore.Audio.Media.getContentUriForPath(file
				.getAbsolutePath());
		int type = 0;
		
		cv.put(MediaStore.MediaColumns.TITLE, file.getName());
		cv.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
		switch (param) {
		case 0:
			// 设置来电铃声
			cv.put(MediaStore.Audio.Media.IS_RINGTONE, true);
			cv.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
			cv.put(MediaStore.Audio.Media.IS_ALARM, false);
			cv.put(MediaStore.Audio.Media.IS_MUSIC, false);
			type = RingtoneManager.TYPE_RINGTONE;
			break;
		case 1:
			// 设置消息提示铃
			cv.put(MediaStore.Audio.Media.IS_RINGTONE, false);
			cv.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
			cv.put(MediaStore.Audio.Media.IS_ALARM, false);
			cv.put(MediaStore.Audio.Media.IS_MUSIC, false);
			type = RingtoneManager.TYPE_NOTIFICATION;
			break;
		case 2:
			// 设置闹钟铃
			cv.put(MediaStore.Audio.Media.IS_RINGTONE, false);
			cv.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
			cv.put(MediaStore.Audio.Media.IS_ALARM, true);
			cv.put(MediaStore.Audio.Media.IS_MUSIC, false);
			type = RingtoneManager.TYPE_ALARM;
			break;
		}
		// The absolute path is stored as DATA and is later the key used to find the row again.
		cv.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
		getContentResolver().insert(uri, cv);

		// 查询新插入的内容的id
		ContentResolver resolver3 = getContentResolver();
		String selection = MediaStore.Audio.AudioColumns.DATA + "=?";
		String[] selectionArgs = new String[] { file.getAbsolutePath() };
		// Looks the row up by path rather than using the insert result, so any row already stored
		// for this path is found as well.
		Cursor cursor = resolver3.query(uri, null, selection, selectionArgs, null);
		if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
			// The first column of the first matching row is parsed below as the numeric row id.
			String _id = cursor.getString(0);

			// 更新已经插入的内容
			String srtselect = MediaStore.Audio.AudioColumns.DATA + "=?";
			String[] strselectargs = new String[] { file.getAbsolutePath() };
			ContentResolver resolver2 = getContentResolver();
			// Reapplies the same values to every row with this path, so an existing entry also
			// gets the chosen flags.
			resolver2.update(uri, cv, srtselect, strselectargs);
			// 设置对应类型的默认铃声
			Uri uri1 = ContentUris.withAppendedId(uri, Long.valueOf(_id));
			RingtoneManager.setActualDefaultRingtoneUri(this, type, uri1);

			System.err.println("uri1:" + uri1.toString());

		}
		// Closed outside the if so that a cursor with no rows is also released.
		if (cursor != null) {
			cursor.close();
		}

	}
}
