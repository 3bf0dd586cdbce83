/*
 * Translucent, untitled confirmation dialog asking whether to set the incoming-call ringtone for
 * the contact named in BaseApplication.Contact_person. Confirming posts a ContactpersonMSG on the
 * default EventBus and closes the dialog; cancelling only closes it.
 */
package com.example.thebells.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.sharesdk.framework.PlatformActionListener;

import com.example.thebells.application.BaseApplication;
import com.syralio.thebells.R;

import de.greenrobot.event.EventBus;

public class ContactpersonDialog extends Dialog implements android.view.View.OnClickListener {

	Context gcontext;
	Button btn;
	Button buttonNegative;
	private PlatformActionListener palistener;

	public ContactpersonDialog(Context context) {
		super(context, android.R.style.Theme_Translucent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// no title
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// super.onCreate and setContentView come after the no-title request, because Android
		// rejects window feature requests once content has been added.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_person_message);
		TextView tv_infomessage = (TextView) findViewById(R.id.tv_infomessage);
		// The name is read from the static field when the dialog is created, so changes made while
		// it is open are not shown.
		tv_infomessage.setText("确定给"+BaseApplication.Contact_person+"设置来电铃声吗?");
		Button bt_buttonNegative = (Button) findViewById(R.id.buttonNegative);
		Button bt_buttonPositive = (Button) findViewById(R.id.buttonPositive);
		bt_buttonNegative.setOnClickListener(this);
		bt_buttonPositive.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonNegative:// 取消
			dismiss();
			break;
		case R.id.buttonPositive:// 确定
			ContactpersonMSG mes=new ContactpersonMSG();
			EventBus.getDefault().post(mes);
			dismiss();
			break;
		default:
			break;
		}
	}
	/**
	 * Carries no data; subscribers react to the event type alone.
	 */
	public class ContactpersonMSG {

		public ContactpersonMSG(){
		}
	}

}
