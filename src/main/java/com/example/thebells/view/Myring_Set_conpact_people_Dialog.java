/*
 * Translucent, untitled dialog for picking contact rows, which reports every interaction through
 * the default EventBus. Touching any of the first three rows flips the visibility of that row's
 * mark image and posts that row's message type. The fourth row only posts its message, the
 * positive button posts Mring_Rl_5MSG and closes, and the negative button only closes. The dialog
 * keeps no record of the selection, so subscribers have to track it from the messages.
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

public class Myring_Set_conpact_people_Dialog extends Dialog implements View.OnClickListener {

	private Context context;
	protected static final String tag = "Specialdetail_Set_conpact_people_Dialog";
	private List<String> list = new ArrayList<String>();
	private RelativeLayout rl_contact1;
	private RelativeLayout rl_contact2;
	private RelativeLayout rl_contact3;
	private RelativeLayout rl_contact4;
	private ImageView music_settinh_compact_iv1;
	private ImageView music_settinh_compact_iv2;
	private ImageView music_settinh_compact_iv3;


	public Myring_Set_conpact_people_Dialog(Context context) {
		super(context, android.R.style.Theme_Translucent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// no title
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Called after the no-title request, because Android rejects window feature requests once
		// content exists.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setsortconpat_dialog_message);

		music_settinh_compact_iv1 = (ImageView) findViewById(R.id.music_settinh_compact_iv1);
		music_settinh_compact_iv2 = (ImageView) findViewById(R.id.music_settinh_compact_iv2);
		music_settinh_compact_iv3 = (ImageView) findViewById(R.id.music_settinh_compact_iv3);
		

		rl_contact1 = (RelativeLayout) findViewById(R.id.rl_contact1);
		rl_contact2 = (RelativeLayout) findViewById(R.id.rl_contact2);
		rl_contact3 = (RelativeLayout) findViewById(R.id.rl_contact3);
		rl_contact4 = (RelativeLayout) findViewById(R.id.rl_contact4);
		
		// The listener does not check the event's action, so it acts on whichever touch event is
		// delivered to it.
		rl_contact1.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
						// Visibility 0 is View.VISIBLE, so a shown mark becomes INVISIBLE and an
						// invisible or gone one becomes VISIBLE.
						if(music_settinh_compact_iv1.getVisibility()==0){
							music_settinh_compact_iv1.setVisibility(View.INVISIBLE);
						}else{
							music_settinh_compact_iv1.setVisibility(View.VISIBLE);
						}
						Mring_Rl_1MSG shark_msg1 = new Mring_Rl_1MSG();
						EventBus.getDefault().post(shark_msg1);
				
				// Returning false leaves the event unconsumed, so the row's own touch handling
				// still runs.
				return false;
			}
		});
		rl_contact2.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
					if(music_settinh_compact_iv2.getVisibility()==0){
						music_settinh_compact_iv2.setVisibility(View.INVISIBLE);
					}else{
						music_settinh_compact_iv2.setVisibility(View.VISIBLE);
					}
						Mring_Rl_2MSG shark_msg2 = new Mring_Rl_2MSG();
						EventBus.getDefault().post(shark_msg2);
				return false;
			}
		});
		
		rl_contact3.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
					if(music_settinh_compact_iv3.getVisibility()==0){
						music_settinh_compact_iv3.setVisibility(View.INVISIBLE);
					}else{
						music_settinh_compact_iv3.setVisibility(View.VISIBLE);
					}
						Mring_Rl_3MSG shark_msg3 = new Mring_Rl_3MSG();
						EventBus.getDefault().post(shark_msg3);

				return false;
			}
		});
		
		// This row has no mark image, so it only announces the touch.
		rl_contact4.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				Mring_Rl_4MSG shark_msg4 = new Mring_Rl_4MSG();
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
		switch (v.getId()) {
		case R.id.buttonNegative:
			dismiss();
			break;
		case R.id.buttonPositive:
			// Serves as the confirm signal; the individual row messages were already posted as the
			// rows were touched.
			Mring_Rl_5MSG shark_msg5 = new Mring_Rl_5MSG();
			EventBus.getDefault().post(shark_msg5);
			dismiss();
			break;
		default:
			break;
		}
	}
	
	/**
	 * The five message classes carry no data and are non-static inner classes; subscribers tell
	 * them apart by type alone.
	 */
	public  class Mring_Rl_5MSG{
		
	}
	public  class Mring_Rl_4MSG{
		
	}
	public  class Mring_Rl_3MSG{
		
	}
	public  class Mring_Rl_2MSG{
		
	}
	public  class Mring_Rl_1MSG{
		
	}

}
