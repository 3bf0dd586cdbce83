/*
 * Shows a translucent, title-less dialog with four tappable rows and two buttons, and turns each
 * action into an empty marker event on the default EventBus. Rows one to three flip their own
 * check image between visible and invisible, then post their row's message type. Row four only
 * posts. The positive button posts a fifth message and then closes the dialog; the negative button
 * only closes it. Subscribers can only tell events apart by class, because the messages carry no
 * data.
 */
package com.example.thebells.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syralio.thebells.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class Specialdetail_Set_conpact_people_Dialog extends Dialog implements android.view.View.OnClickListener {
	protected static final String tag = "Specialdetail_Set_conpact_people_Dialog";
	private Context context;
	private ImageView music_settinh_compact_iv1, music_settinh_compact_iv2,
	music_settinh_compact_iv3;
	
	private RelativeLayout rl_contact1, rl_contact2, rl_contact3, rl_contact4;
	private List<String> list = new ArrayList<String>();
	
	/**
	 * Empty marker types. Each row or button posts its own class, so a subscriber's parameter type
	 * selects which action it hears.
	 */
	public class Specialdetail_Rl_1MSG {
	}
	
	public class Specialdetail_Rl_2MSG {
	}
	
	public class Specialdetail_Rl_3MSG {
	}
	
	public class Specialdetail_Rl_4MSG {
	}
	
	public class Specialdetail_Rl_5MSG {
	}
	
	public Specialdetail_Set_conpact_people_Dialog(Context context) {
		// The platform translucent theme lets the screen behind show through the dialog window.
		super(context, android.R.style.Theme_Translucent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this has to stay ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setsortconpat_dialog_message);
		
		// These views exist only after setContentView has inflated the layout, so every lookup
		// must follow it.
		music_settinh_compact_iv1 = (ImageView) findViewById(R.id.music_settinh_compact_iv1);
		music_settinh_compact_iv2 = (ImageView) findViewById(R.id.music_settinh_compact_iv2);
		music_settinh_compact_iv3 = (ImageView) findViewById(R.id.music_settinh_compact_iv3);
		
		rl_contact1 = (RelativeLayout) findViewById(R.id.rl_contact1);
		rl_contact2 = (RelativeLayout) findViewById(R.id.rl_contact2);
		rl_contact3 = (RelativeLayout) findViewById(R.id.rl_contact3);
		rl_contact4 = (RelativeLayout) findViewById(R.id.rl_contact4);

			// The listener fires on each touch event it receives, not once per click, and it
			// toggles and posts each time.
			rl_contact1.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// This flip is the only place the check mark changes, so the image visibility
				// itself holds the row's selected state.
				if (music_settinh_compact_iv1.getVisibility() == View.VISIBLE) {
					music_settinh_compact_iv1.setVisibility(View.INVISIBLE);
				} else {
					music_settinh_compact_iv1.setVisibility(View.VISIBLE);
				}
				Specialdetail_Rl_1MSG msg1 = new Specialdetail_Rl_1MSG();
				EventBus.getDefault().post(msg1);
				// Returning false leaves the event unconsumed, so the row's own touch handling
				// still runs.
				return false;
			}
		});
		rl_contact2.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (music_settinh_compact_iv2.getVisibility() == View.VISIBLE) {
					music_settinh_compact_iv2.setVisibility(View.INVISIBLE);
				} else {
					music_settinh_compact_iv2.setVisibility(View.VISIBLE);
				}
				Specialdetail_Rl_2MSG msg2 = new Specialdetail_Rl_2MSG();
				EventBus.getDefault().post(msg2);
				return false;
			}
		});
		rl_contact3.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (music_settinh_compact_iv3.getVisibility() == View.VISIBLE) {
					music_settinh_compact_iv3.setVisibility(View.INVISIBLE);
				} else {
					music_settinh_compact_iv3.setVisibility(View.VISIBLE);
				}
				Specialdetail_Rl_3MSG msg3 = new Specialdetail_Rl_3MSG();
				EventBus.getDefault().post(msg3);
				return false;
			}
		});
		rl_contact4.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Unlike rows one to three, this row has no check image to flip and only posts its
				// message.
				Specialdetail_Rl_4MSG msg4 = new Specialdetail_Rl_4MSG();
				EventBus.getDefault().post(msg4);
				return false;
			}
		});
		
		Button bt_buttonNegative = (Button) findViewById(R.id.buttonNegative);
		Button bt_buttonPositive = (Button) findViewById(R.id.buttonPositive);
		
		bt_buttonNegative.setOnClickListener(this);
		bt_buttonPositive.setOnClickListener(this);
		
	}
	
	// 点击按钮后所要执行的操作
	@Override
	public void onClick(View v) {
		// Both buttons share this single listener and are told apart by their layout id.
		switch (v.getId()) {
		case R.id.buttonNegative:
			dismiss();
			break;
		case R.id.buttonPositive:
			// The event is posted before dismiss(), so the positive action is announced before the
			// dialog closes.
			Specialdetail_Rl_5MSG msg5 = new Specialdetail_Rl_5MSG();
			EventBus.getDefault().post(msg5);
			dismiss();
			break;
		default:
			break;
		}
	}
	
	
}
