package com.example.thebells.newactionbargradient;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;

import com.example.thebells.MainActivity;
import com.example.thebells.actionbargradient.specialdetail.SpecialJoeyYungFragment;
import com.example.thebells.application.BaseApplication;
import com.example.thebells.util.HMApi;
import com.syralio.thebells.R;

import de.greenrobot.event.EventBus;

/**
 * Detail screen of the featured page and the topics: the album list or the featured ringtones
 * when BaseApplication.currentUrl is that list's address, otherwise the topic
 * (BaseApplication.Specialpager). The "listen to all" button plays the first song of the list.
 */
public class newactionbargradientMainActivity extends FragmentActivity {

	/** Posted by the "listen to all" button; the hosted list plays its first song. */
	public static class ListenToAllMSG {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.newactionbargradient_activity_main);
		MainActivity.initSystemBar(this);

		Fragment fragment;
		String tag;
		if (BaseApplication.currentUrl.equals(HMApi.Selected_ALBUM)) {
			fragment = new SelectedAlbumFragment();
			tag = "SelectedAlbumFragment";
		} else if (BaseApplication.currentUrl.equals(HMApi.Selected_RINGTONE)) {
			fragment = new SelectedRingtoneFragment();
			tag = "SelectedRingtoneFragment";
		} else {
			fragment = new SpecialJoeyYungFragment();
			tag = "SpecialJoeyYungFragment";
		}
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, tag).commit();
		}

		findViewById(R.id.bt_listen_to_all).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseApplication.Listentoall = "true";
				EventBus.getDefault().post(new ListenToAllMSG());
			}
		});
	}
}
