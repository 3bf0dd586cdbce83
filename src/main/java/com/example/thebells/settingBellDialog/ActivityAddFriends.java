/*
 * onCreate reads every contact, sorted by display name, into two parallel lists and shows the
 * names. A tap remembers that contact's id and name, then opens the confirmation dialog. EventBus
 * registration, held between onCreate and onDestroy, lets onEvent receive ContactpersonMSG.
 * onEvent resolves the ringtone file to a media store URI, writes that URI into the chosen
 * contact's CUSTOM_RINGTONE and closes on success.
 */
package com.example.thebells.settingBellDialog;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.thebells.application.BaseApplication;
import com.example.thebells.view.ContactpersonDialog;
import com.syralio.thebells.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 联系人个性铃声: 列出联系人, 选中后确认(ContactpersonDialog)即把铃声设为该联系人的来电铃声。
 * 铃声文件为 BaseApplication.setcompact_filepath, 或 Intent 里的 "FilePath"。
 */
public class ActivityAddFriends extends Activity {

	/**
	 * contactIds and contactNames are filled in the same cursor order, so index i of each
	 * describes the same contact. The adapter shows contactNames, and the click handler reads both
	 * lists by position.
	 */
	private final List<Long> contactIds = new ArrayList<Long>();
	private final List<String> contactNames = new ArrayList<String>();
	/**
	 * -1 means no contact has been picked yet, and onEvent returns without changes while this is
	 * negative.
	 */
	private long selectedId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.settingbell_add_friends);
		findViewById(R.id.add_friends_goBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView lv = (ListView) findViewById(R.id.lv_add_friends);
		lv.setEmptyView(findViewById(R.id.tv_add_friends_empty));
		// Contacts have to be loaded before the adapter is built, because the ArrayAdapter is
		// handed contactNames and nothing notifies it later.
		loadContacts();
		lv.setAdapter(new ArrayAdapter<String>(this, R.layout.settingbell_add_friends_item, R.id.tv_friend_name, contactNames));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedId = contactIds.get(position);
				// The stored name is later put into the success toast.
				BaseApplication.Contact_person = contactNames.get(position);
				new ContactpersonDialog(ActivityAddFriends.this).show();
			}
		});
		// Registering lets EventBus deliver ContactpersonMSG to onEvent. Unregistering in
		// onDestroy stops events from reaching the finished activity.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	private void loadContacts() {
		// Column 0 is _ID and column 1 is DISPLAY_NAME, in the order of the projection, and rows
		// come back sorted by name.
		Cursor cursor = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
				new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME },
				null, null, ContactsContract.Contacts.DISPLAY_NAME);
		// A null cursor leaves both lists empty, so the empty view is shown.
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			contactIds.add(cursor.getLong(0));
			contactNames.add(cursor.getString(1));
		}
		cursor.close();
	}

	/** 确认给选中的联系人设置来电铃声 */
	public void onEvent(ContactpersonDialog.ContactpersonMSG msg) {
		String path = getIntent().getStringExtra("FilePath");
		// A FilePath extra in the Intent takes precedence over the shared application file.
		File file = path != null ? new File(path) : BaseApplication.setcompact_filepath;
		if (selectedId < 0 || file == null) {
			return;
		}
		ContentValues values = new ContentValues();
		// CUSTOM_RINGTONE takes a URI string, so the file is first resolved to a media store
		// entry.
		values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, ringtoneUri(file).toString());
		Uri contact = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, selectedId);
		// update returns the number of rows changed. Zero means the contact was not updated, and
		// the screen stays open for another try.
		if (getContentResolver().update(contact, values, null, null) > 0) {
			Toast.makeText(this, "设置" + BaseApplication.Contact_person + "的来电铃声成功", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			Toast.makeText(this, "设置联系人铃声失败", Toast.LENGTH_SHORT).show();
		}
	}

	/** 铃声文件在媒体库里的地址(没有就先加入媒体库) */
	private Uri ringtoneUri(File file) {
		ContentResolver cr = getContentResolver();
		// Picks the media table, internal or external, that matches the file's path.
		Uri table = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
		String[] args = new String[] { file.getAbsolutePath() };
		// Looks up an existing row whose DATA column equals the file's absolute path.
		Cursor cursor = cr.query(table, new String[] { MediaStore.MediaColumns._ID }, MediaStore.MediaColumns.DATA + "=?", args, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					return ContentUris.withAppendedId(table, cursor.getLong(0));
				}
			} finally {
				// finally also closes the cursor on the early return above.
				cursor.close();
			}
		}
		// With no matching row, a new one is inserted, marked as a ringtone and titled with the
		// file name.
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
		values.put(MediaStore.MediaColumns.TITLE, file.getName());
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
		values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
		Uri uri = cr.insert(table, values);
		// If the insert returns null, the plain file URI is used instead.
		return uri != null ? uri : Uri.fromFile(file);
	}
}
