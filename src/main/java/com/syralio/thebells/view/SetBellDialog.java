/*
 * A dialog that applies one audio file as the incoming-call, notification and/or alarm sound, or
 * hands it to a contact-assignment screen. Checkbox changes are mirrored into three flags; confirm
 * reads them and, for each one set, registers the file in the MediaStore, makes it the system
 * default of that type and stores the name through SPUtils. setFile must be called before confirm
 * or the contacts row can use the file.
 */
package com.syralio.thebells.view;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.syralio.thebells.R;
import com.example.thebells.settingBellDialog.ActivityAddFriends;
import com.example.thebells.template.utils.SPUtils;
import com.syralio.thebells.view.checkBox.AnimCheckBox;

import java.io.File;

public class SetBellDialog extends Dialog implements View.OnClickListener,AnimCheckBox.OnCheckedChangeListener{

	private File mFile;
	private AnimCheckBox mCheckBox_setCall;
	private AnimCheckBox mCheckBox_msg;
	private AnimCheckBox mCheckBox_alarm;
	private RelativeLayout mRelative_contacts;
	private Context mContext;
	private boolean isSetCall;
	private boolean isSetMsg;
	private boolean isSetAlarms;
	private Toast toast;
	private String name;


	/**
	 * Only this constructor stores the context and name that the click handlers use.
	 */
	public SetBellDialog(Context context,String name) {
		super(context);
		mContext = context;
		this.name = name;
	}

	public SetBellDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	public void setFile(File file){
		this.mFile = file;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this precedes
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_setbells);
		mCheckBox_setCall = (AnimCheckBox) findViewById(R.id.checkBox_setCall);
		mCheckBox_msg = (AnimCheckBox) findViewById(R.id.checkBox_msg);
		mCheckBox_alarm = (AnimCheckBox) findViewById(R.id.checkBox_alarm);
		mRelative_contacts = (RelativeLayout) findViewById(R.id.relative_Contacts);
		Button btn_Cancle = (Button) findViewById(R.id.btn_cancle);
		Button btn_Sure = (Button) findViewById(R.id.btn_sure);
		// Set before the listeners are attached, so these calls leave the flags alone; the flags
		// also start false.
		mCheckBox_setCall.setChecked(false);
		mCheckBox_msg.setChecked(false);
		mCheckBox_alarm.setChecked(false);
		btn_Cancle.setOnClickListener(this);
		btn_Sure.setOnClickListener(this);
		mRelative_contacts.setOnClickListener(this);
		mCheckBox_setCall.setOnCheckedChangeListener(this);
		mCheckBox_msg.setOnCheckedChangeListener(this);
		mCheckBox_alarm.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancle:
			dismiss();
			break;

		case R.id.btn_sure:
			// Without a file confirm does nothing. Each checked type is applied on its own, so one
			// tap can set all three; with none checked nothing is applied and the dialog stays
			// open.
			if(mFile != null){
				if(isSetCall){
					setbells(mFile, 0);
					showToast("设置来电铃声成功");
					SPUtils.setString(mContext, "callRing",name);
					dismiss();
				}

				if(isSetMsg){
					setbells(mFile, 1);
					showToast("设置短信通知铃声成功");
					SPUtils.setString(mContext, "msgRing", name);
					dismiss();
				}

				if(isSetAlarms){
					setbells(mFile, 2);
					showToast("设置闹钟成功");
					SPUtils.setString(mContext, "alaramRIng",name);
					dismiss();
				}
			}
			break;

		case R.id.relative_Contacts:
			Intent intent = new Intent(mContext, ActivityAddFriends.class);
			// The path is read without a null check, so setFile must have been called first.
			intent.putExtra("FilePath", mFile.getAbsolutePath());
			mContext.startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	public void onChange(boolean isChecked, View buttonView) {
		// Keeps each flag in step with its checkbox; the flags are read only on confirm.
		switch (buttonView.getId()) {
		case R.id.checkBox_setCall:
			if(isChecked){
				isSetCall = true;
			}else {
				isSetCall = false;
			}
			break;

		case R.id.checkBox_msg:
			if(isChecked){
				isSetMsg = true;
			}else {
				isSetMsg = false;
			}
			break;

		case R.id.checkBox_alarm:
			if(isChecked){
				isSetAlarms = true;
			}else {
				isSetAlarms = false;
			}
			break;

		default:
			break;
		}
	}


	/**
	 * 设置铃声
	 *
	 * file 铃声文件
	 *
	 * type  设置铃声类型
	 * */
	private void setbells(File file, int type) {
		// getContentUriForPath picks the internal or external audio table from the file's path.
		ContentValues values = new ContentValues();
		Uri newUri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());

		values.put(MediaStore.MediaColumns.TITLE,file.getName());
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
		// Stays 0 for a type outside 0 to 2, and no IS_* flags are written in that case.
		int ringType = 0;
		switch (type) {
		case 0:// 来电铃声
			values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
			values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, false);
			values.put(MediaStore.Audio.AudioColumns.IS_ALARM, false);
			values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);
			ringType = RingtoneManager.TYPE_RINGTONE;

			break;
		case 1:// 短信铃声
			values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, false);
			values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, true);
			values.put(MediaStore.Audio.AudioColumns.IS_ALARM, false);
			values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);
			ringType = RingtoneManager.TYPE_NOTIFICATION;

			break;
		case 2:// 闹钟铃声
			values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, false);
			values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, false);
			values.put(MediaStore.Audio.AudioColumns.IS_ALARM, true);
			values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);
			ringType = RingtoneManager.TYPE_ALARM;
			break;

		default:
			break;
		}

		values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());

		// Insert, then query by the DATA path to find the row for this file; column 0 of the first
		// match is taken as its id, so if several rows share the path, the first one wins.
		mContext.getContentResolver().insert(newUri, values);
		ContentResolver resolver = mContext.getContentResolver();
		String[] selectionArgs = new String[]{file.getAbsolutePath()};
		Cursor cursor = resolver.query(newUri, null, MediaStore.MediaColumns.DATA + "=?", selectionArgs, null);
		if(cursor.moveToFirst() && cursor.getCount() > 0){
			String id = cursor.getString(0);

			ContentResolver cr2 = mContext.getContentResolver();
			String[] selectionArgs2 = new String[]{file.getAbsolutePath()};
			// Rewrites the type flags on every row with this path, so a file already registered
			// gets the flags of the type now chosen.
			cr2.update(newUri, values, MediaStore.MediaColumns.DATA + "=?" , selectionArgs2);

			// For example, an id of 42 appends /42 to newUri, and that row URI becomes the default
			// for ringType.
			Uri uri = ContentUris.withAppendedId(newUri,Long.valueOf(id));

			RingtoneManager.setActualDefaultRingtoneUri(mContext, ringType, uri);
		}
		cursor.close();

	}

	protected void showToast(String text) {
		// One Toast is reused, so each new message replaces the text of the last one instead of
		// creating another.
		if (toast == null) {

			toast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
		} else {
			toast.setText(text);
		}
		toast.show();
	}
}
