/*
 * Shows the same contact-type picker layout as Set_conpact_people_Dialog but posts its own Shark_
 * event classes, so a subscriber to one dialog's events does not receive the other's. Touching one
 * of the first three rows flips its check image and posts Shark_Rl_1MSG, Shark_Rl_2MSG or
 * Shark_Rl_3MSG. The fourth row only posts Shark_Rl_4MSG. Confirm posts Shark_Rl_5MSG before
 * closing, and cancel only closes.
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

public class Sharkfragment_Set_conpact_people_Dialog extends Dialog implements android.view.View.OnClickListener {
	protected static final String tag = "Specialdetail_Set_conpact_people_Dialog";
	private	RelativeLayout  rl_contact1,rl_contact2,rl_contact3,rl_contact4;//4种联系人
	private Context context;
	private ImageView music_settinh_compact_iv1,music_settinh_compact_iv2,music_settinh_compact_iv3;
	private List<String> list = new ArrayList<String>();
	public Sharkfragment_Set_conpact_people_Dialog(Context context) {
		// The translucent theme makes the dialog fill the window with a see-through background.
		super(context, android.R.style.Theme_Translucent);
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		// Has to come before setContentView; a window feature requested once content exists throws
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setsortconpat_dialog_message);
		
		music_settinh_compact_iv1=(ImageView) findViewById(R.id.music_settinh_compact_iv1);
		music_settinh_compact_iv2=(ImageView) findViewById(R.id.music_settinh_compact_iv2);
		music_settinh_compact_iv3=(ImageView) findViewById(R.id.music_settinh_compact_iv3);
		
		 rl_contact1=(RelativeLayout) findViewById(R.id.rl_contact1);
		 rl_contact2=(RelativeLayout) findViewById(R.id.rl_contact2);
		 rl_contact3=(RelativeLayout) findViewById(R.id.rl_contact3);
		 rl_contact4=(RelativeLayout) findViewById(R.id.rl_contact4);
		 
		// Fires for every touch event handed to the row, not just a completed tap. Returning false
		// leaves the event unconsumed for the row's default handling.
		rl_contact1.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (music_settinh_compact_iv1.getVisibility() == View.VISIBLE) {
					music_settinh_compact_iv1.setVisibility(View.INVISIBLE);
				
				} else {
					music_settinh_compact_iv1.setVisibility(View.VISIBLE);
					
				}
				
				// Sent on each touch regardless of whether the image was just shown or hidden, so
				// receivers know only that row 1 was touched.
				Shark_Rl_1MSG shark_msg1 = new Shark_Rl_1MSG();
				EventBus.getDefault().post(shark_msg1);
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
				
				Shark_Rl_2MSG shark_msg2 = new Shark_Rl_2MSG();
				EventBus.getDefault().post(shark_msg2);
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
				
				Shark_Rl_3MSG shark_msg3 = new Shark_Rl_3MSG();
				EventBus.getDefault().post(shark_msg3);
				return false;
			} 
		});
		
		
		rl_contact4.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The fourth row has no check image to flip and only announces itself.
				Shark_Rl_4MSG shark_msg4 = new Shark_Rl_4MSG();
				EventBus.getDefault().post(shark_msg4);
				return false;
			} 
		});
		
		 Button bt_buttonNegative = (Button) findViewById(R.id.buttonNegative);
		 Button bt_buttonPositive = (Button) findViewById(R.id.buttonPositive);

		
		bt_buttonNegative.setOnClickListener(this);
		bt_buttonPositive.setOnClickListener(this);
	}
	
	

	@Override
	public void onClick(View v) {
		// Only buttonPositive and buttonNegative are registered here; any other id falls through
		// the switch with no effect.
		switch (v.getId()) {
		case R.id.buttonPositive:
			Shark_Rl_5MSG shark_msg5 = new Shark_Rl_5MSG();
			EventBus.getDefault().post(shark_msg5);	
			// falls through: confirming also closes the dialog
		case R.id.buttonNegative:
			dismiss();
			break;
		
		}
	}

	
	 /**
	  * Data-free marker classes that EventBus routes by type. As non-static inner classes, each
	  * instance keeps a reference to the enclosing dialog.
	  */
	 public class Shark_Rl_1MSG{
		 
	 }
	 public class Shark_Rl_2MSG{
		 
	 }
	 public class Shark_Rl_3MSG{
		 
	 }
	 public class Shark_Rl_4MSG{
		 
	 }
	 public class Shark_Rl_5MSG{
		 
	 }
}
