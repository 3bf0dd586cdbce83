/*
 * Sets a search result as the alarm tone from the search screen. It opens the shake tab, moves to
 * the search screen, searches, previews the first result and confirms the set-ring dialog there.
 * It then checks the media table row and the alarm tone setting. The main screen is paused by
 * reflection, the way the system would pause a covered screen.
 */
package com.example.thebells.fragment;

import android.app.Dialog;
import android.content.ContentValues;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;

import com.example.thebells.MainActivity;
import com.example.thebells.application.BaseApplication;
import com.example.thebells.searchPager.SearchdetailActivity;
import com.example.thebells.view.Specialdetail_Set_conpact_people_Dialog;
import com.syralio.thebells.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import host.Host;
import host.TableProvider;

import static com.example.thebells.pager.SelectedPagerRowTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** E17 from the search results: their set-ring dialog is confirmed on the search screen itself. */
@RunWith(RobolectricTestRunner.class)
public class SearchcurrentpostFragmentRingTest {

    @Test
    public void searchResultSetsTheAlarm() throws Exception {
        // The media rows are read at the end. Their first entry must be the file that setting the
        // ring adds.
        List<ContentValues> media = TableProvider.rowsOf(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
        MainActivity main = Search.open();
        SearchdetailActivity search = Search.searchScreen(main);
        // the search screen covers the main screen, which the system pauses
        ReflectionHelpers.callInstanceMethod(main, "performPause");
        Search.search(search, "风");
        ListView list = search.findViewById(R.id.lv_item_search_current_postresult);
        // The row view comes from getView(0, null, list), so the click does not depend on the list
        // having laid out its children.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The preview must be playing before the ring button is used.
        Host.until(() -> BaseApplication.mPlayer.isPlaying());

        list.getChildAt(0).findViewById(R.id.bt_ring).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof Specialdetail_Set_conpact_people_Dialog);
        // This choice in the dialog must end with the alarm tone, as the last assertion checks.
        tap(dialog, R.id.rl_contact3);
        dialog.findViewById(R.id.buttonPositive).performClick();

        // The audio file is stored under the cache folder, named after the song.
        assertTrue(media.get(0).getAsString("_data").endsWith("/meijieer55Cache/港湾晚风.aac"));
        Uri alarm = RingtoneManager.getActualDefaultRingtoneUri(search, RingtoneManager.TYPE_ALARM);
        // The alarm setting points at the media row the app inserted. The last path segment of its
        // URI is that row's _id.
        assertEquals(media.get(0).getAsLong("_id").longValue(), Long.parseLong(alarm.getLastPathSegment()));
    }
}
