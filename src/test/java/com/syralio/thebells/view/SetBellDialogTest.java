/*
 * Tests the set-bell dialog on the playing ringtone. Before each test, setUp prepares the host,
 * keeps the audio media rows, starts the main screen and plays the first home ringtone. Opening
 * the dialog from the bottom bar waits until the download has finished. One test ticks call, SMS
 * and alarm, then checks the three system defaults, the downloaded file and the saved names. The
 * other picks a contact in the add-friends screen and checks that the contact's custom ringtone
 * points into the media store.
 */
package com.syralio.thebells.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.example.thebells.settingBellDialog.ActivityAddFriends;
import com.example.thebells.template.utils.SPUtils;
import com.syralio.thebells.R;
import com.syralio.thebells.act.Act_Main;

import host.Host;
import host.TableProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.content.ContentValues;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** S14: set the playing ringtone as call/SMS/alarm sound, and as a contact's ringtone. */
@RunWith(RobolectricTestRunner.class)
public class SetBellDialogTest {
    private List<ContentValues> media;
    private Act_Main main;

    @Before
    public void setUp() {
        // SPUtils keeps the preferences of the first test's application in a static
        Host.prepare();
        // The tests read row 0 of this list after the download, to find the media row the download
        // adds.
        media = TableProvider.rowsOf(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
        main = Robolectric.buildActivity(Act_Main.class).setup().get();
        // play the first ringtone of the home list, as a user taps it
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycle_First);
        Host.until(() -> list.getChildCount() >= 2);
        // Position 1 is the first ringtone, after the header row; 500 ms more lets playback start
        // before the tests reach the bottom bar.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Host.run(500);
    }

    /** Downloads the ringtone from the bottom bar, then the dialog sets it for call, SMS and alarm. */
    private Dialog openSetBellDialog() {
        main.findViewById(R.id.tv_setBell).performClick();
        // The dialog appears only after the download, so the latest dialog is polled until it is a
        // SetBellDialog.
        Host.until(() -> ShadowDialog.getLatestDialog() instanceof SetBellDialog); // after the download
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void setsSystemDefaults() {
        Dialog dialog = openSetBellDialog();
        dialog.findViewById(R.id.checkBox_setCall).performClick();
        dialog.findViewById(R.id.checkBox_msg).performClick();
        dialog.findViewById(R.id.checkBox_alarm).performClick();
        dialog.findViewById(R.id.btn_sure).performClick();

        ContentValues row = media.get(0);
        // The media row's _data path must point at a downloaded file that is not empty.
        assertTrue(new File(row.getAsString("_data")).length() > 0);
        // Ringtone, notification and alarm defaults must each be set and each end in id 1, so all
        // three point at the same media row.
        for (int type : new int[]{RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM}) {
            Uri uri = RingtoneManager.getActualDefaultRingtoneUri(main, type);
            assertNotNull(uri);
            assertEquals("1", uri.getLastPathSegment());
        }
        // The call and alarm names are saved under these keys as they stand; the SMS choice is
        // checked only through the system default.
        assertEquals(main.currentData.name, SPUtils.getString(main, "callRing", ""));
        assertEquals(main.currentData.name, SPUtils.getString(main, "alaramRIng", ""));
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void setsContactRingtone() {
        // The contacts provider starts empty, so the test inserts one contact for the picker to
        // list.
        ContentValues mum = new ContentValues();
        mum.put(ContactsContract.Contacts.DISPLAY_NAME, "妈妈");
        main.getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, mum);

        openSetBellDialog().findViewById(R.id.relative_Contacts).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityAddFriends.class.getName(), next.getComponent().getClassName());
        Activity pick = Robolectric.buildActivity(ActivityAddFriends.class, next).setup().get();
        ListView lv = (ListView) pick.findViewById(R.id.lv_add_friends);
        // Row 0 is the only contact; the confirm dialog that follows applies the ringtone to it.
        shadowOf(lv).performItemClick(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonPositive).performClick();

        String ringtone = TableProvider.rowsOf(ContactsContract.Contacts.CONTENT_URI).get(0).getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE);
        assertNotNull(ringtone);
        // The picker must have received the downloaded file's path as its FilePath extra.
        assertEquals(next.getStringExtra("FilePath"), media.get(0).getAsString("_data"));
        // The contact's ringtone must be stored as a media content URI rather than a file path,
        // and the picker must finish afterwards.
        assertTrue(ringtone.startsWith("content://media/"));
        assertTrue(pick.isFinishing());
    }
}
