/*
 * Checks the buttons of one expanded song row in the featured list. Each test starts the hall and
 * taps the row showing SONG, which expands it and starts its preview, then presses one button:
 * download, collect, set as call ringtone, set for a contact, or share. Results are checked where
 * they land: files on external storage, rows of TableProvider's media and contact tables, the
 * system default ringtone, and started activities. The static helpers tapRow, rowView, cache, tap
 * and find, along with SONG and AUDIO, are also used by SelectedPagerPreviewTest.
 */
package com.example.thebells.pager;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.thebells.MainActivity;
import com.example.thebells.RingLogin;
import com.example.thebells.application.BaseApplication;
import com.example.thebells.settingBellDialog.ActivityAddFriends;
import com.example.thebells.template.act.DialogActivity;
import com.example.thebells.view.Set_conpact_people_Dialog;
import com.syralio.thebells.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.List;


import host.Host;
import host.TableProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** E15-E19: what the buttons of an expanded song row of the featured list (精选) do. */
@RunWith(RobolectricTestRunner.class)
public class SelectedPagerRowTest {
    /**
     * SONG is the row's full title text in the form "name - singer"; find compares it exactly.
     * AUDIO is the URL that the download file name and the preview's data source are compared
     * against.
     */
    static final String SONG = "雨后的街角 - 苏晴";
    static final String AUDIO = "http://media.ring.example/audio/102.wav";

    private MainActivity main;
    private ListView list;
    /**
     * An adapter position returned by tapRow, not a child index; rowView converts it.
     */
    private int row;

    @Before
    public void setUp() throws Exception {
        main = Hall.start();
        list = main.findViewById(R.id.lv_item_selected);
        row = tapRow(list, SONG);
    }

    @Test
    public void downloadLandsInTheFolderAndTheBadgeCountsIt() {
        // The info text is split on "|" and its third field trimmed; for a text "a | b | 12" this
        // gives "12", the count the download file name must carry.
        String count = info(list, row).split("\\|")[2].trim();
        rowView(list, row).findViewById(R.id.bt_download).performClick();
        File folder = new File(Environment.getExternalStorageDirectory(), "meijieer55");
        Host.until(() -> "1".equals(BaseApplication.badge.getText().toString()));
        File[] files = folder.listFiles();
        assertEquals(1, files.length);
        // The file name stores "//" as "@" and "/" as "&", and separates its fields with "=".
        // Undoing the replacements in this order turns
        // "x=http:@media.ring.example&audio&102.wav=…" back into AUDIO at index 1. Index 2 is the
        // count and index 4 the song name.
        String[] fields = files[0].getName().replace("@", "//").replace("&", "/").split("=");
        assertEquals(AUDIO, fields[1]);
        assertEquals(count, fields[2]);
        assertEquals("雨后的街角", fields[4]);
        assertTrue(files[0].length() > 0);
        assertEquals("1", BaseApplication.badge.getText().toString());
    }

    @Test
    public void collectLandsInTheCollectionFolder() {
        rowView(list, row).findViewById(R.id.bt_collection).performClick();
        File folder = new File(Environment.getExternalStorageDirectory(), "meijieer55Collection");
        // listFiles is null until the folder exists, and the file may appear before it has
        // content, so the wait needs all three conditions.
        Host.until(() -> folder.listFiles() != null && folder.listFiles().length > 0 && folder.listFiles()[0].length() > 0);
        File[] files = folder.listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().contains("=雨后的街角=苏晴="));
        assertTrue(files[0].length() > 0);
    }

    @Test
    public void setAsCallRingtoneUpdatesTheSystemDefault() {
        // The list is taken before the click and read after it, so the assertions rely on it
        // showing rows inserted later.
        List<ContentValues> media = TableProvider.rowsOf(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
        // The ringtone must point at the cached stream, so the test waits until the preview has
        // written that file before pressing bt_ring.
        Host.until(() -> cache().length() > 0); // the preview's stream is cached
        rowView(list, row).findViewById(R.id.bt_ring).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof Set_conpact_people_Dialog);
        // A touch through the dialog's window selects the first option, which must show its check
        // mark music_settinh_compact_iv1.
        tap(dialog, R.id.rl_contact1);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.music_settinh_compact_iv1).getVisibility());
        dialog.findViewById(R.id.buttonPositive).performClick();

        ContentValues song = media.get(0);
        assertEquals(cache().getAbsolutePath(), song.getAsString("_data"));
        assertEquals(Boolean.TRUE, song.getAsBoolean("is_ringtone"));
        Uri call = RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_RINGTONE);
        // The expected URI is the media content URI for the cached file's path plus "/1", the id
        // of the media row. Only the call ringtone changes; the notification default stays null.
        assertEquals(MediaStore.Audio.Media.getContentUriForPath(song.getAsString("_data")) + "/1", String.valueOf(call));
        assertEquals(null, RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_NOTIFICATION));
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void aContactGetsTheRingtone() throws Exception {
        // The contacts are inserted in order, so 妈妈 is row 0 and 小王 is row 1. The item click at
        // position 1 must therefore set the ringtone on contacts.get(1) only.
        for (String name : new String[] {"妈妈", "小王"}) {
            ContentValues c = new ContentValues();
            c.put(ContactsContract.Contacts.DISPLAY_NAME, name);
            main.getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, c);
        }
        List<ContentValues> media = TableProvider.rowsOf(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
        List<ContentValues> contacts = TableProvider.rowsOf(ContactsContract.Contacts.CONTENT_URI);

        rowView(list, row).findViewById(R.id.bt_ring).performClick();
        tap(ShadowDialog.getLatestDialog(), R.id.rl_contact4);
        Activity pick = Hall.next(main);
        assertTrue(pick instanceof ActivityAddFriends);
        assertTrue(Host.texts(pick).containsAll(Arrays.asList("妈妈", "小王")));
        ListView names = pick.findViewById(R.id.lv_add_friends);
        shadowOf(names).performItemClick(1);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定给小王设置来电铃声吗?", ((TextView) confirm.findViewById(R.id.tv_infomessage)).getText().toString());
        confirm.findViewById(R.id.buttonPositive).performClick();

        assertEquals(null, contacts.get(0).getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE));
        Uri ringtone = Uri.parse(contacts.get(1).getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE));
        assertEquals(cache().getAbsolutePath(), media.get(0).getAsString("_data"));
        // The contact's ringtone URI must end in the _id of the media row that holds the cached
        // file.
        assertEquals(media.get(0).getAsLong("_id").longValue(), ContentUris.parseId(ringtone));
        assertTrue(pick.isFinishing());
    }

    @Test
    public void shareCompletesAndTheRewardDialogOpens() throws Exception {
        RingLogin.login(RingLogin.open(), "13912340019", true);
        rowView(list, row).findViewById(R.id.bt_share).performClick();
        // The share targets are shown some time after the click, so the test waits for 朋友圈 before
        // searching the relative layout for it.
        Host.until(() -> Host.texts(main).contains("朋友圈"));
        find(main.findViewById(R.id.relative), "朋友圈").performClick();
        // peek leaves the intent for Hall.next, which builds the reward screen from it.
        Host.until(() -> shadowOf(main).peekNextStartedActivity() != null);
        Activity reward = Hall.next(main);
        assertTrue(reward instanceof DialogActivity);
        assertTrue(Host.texts(reward).toString(), Host.texts(reward).get(0).startsWith("分享成功！恭喜获得"));
    }

    /** Taps the row showing the given text (it opens and plays); returns its list position. */
    static int tapRow(ListView list, String text) {
        // Each row's view is built fresh from the adapter to search for the text. setSelection
        // scrolls the match on screen, and Host.run(300) lets the list lay it out so rowView finds
        // a child for it. The click uses that on-screen child, and the method returns only once
        // the shared player is playing. If no row shows the text, it throws.
        for (int p = 0; p < list.getAdapter().getCount(); p++) {
            View v = list.getAdapter().getView(p, null, list);
            if (find(v, text) != null) {
                list.setSelection(p);
                Host.run(300);
                list.performItemClick(rowView(list, p), p, p);
                Host.until(() -> BaseApplication.mPlayer.isPlaying());
                return p;
            }
        }
        throw new AssertionError(text + " not in the list");
    }

    /** The preview's stream, cached for the next time. */
    static File cache() {
        // The cache file is named after the song name alone, without the singer, inside
        // meijieer55Cache.
        return new File(Environment.getExternalStorageDirectory(), "meijieer55Cache/雨后的街角.aac");
    }

    static View rowView(ListView list, int p) {
        // The child index is the position minus the first visible position. It is null if the row
        // has scrolled off screen.
        return list.getChildAt(p - list.getFirstVisiblePosition());
    }

    private static String info(ListView list, int p) {
        return ((TextView) rowView(list, p).findViewById(R.id.tv_Song_information)).getText().toString();
    }

    /** A finger tap on a view of a dialog, delivered through the dialog's window as the screen does. */
    public static void tap(Dialog dialog, int id) {
        // The first run lets the dialog lay out so the view has a location; the second lets the
        // click's handlers run. The event lands at the view's centre in window coordinates, with
        // DOWN at time 0 and UP at 50 ms.
        Host.run(300);
        View v = dialog.findViewById(id);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        View decor = dialog.getWindow().getDecorView();
        decor.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        Host.run(300);
    }

    static View find(View v, String text) {
        // A depth-first search that returns the first TextView whose text equals the given text
        // exactly, or null if none matches.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View r = find(g.getChildAt(i), text);
                if (r != null) return r;
            }
        }
        return null;
    }
}
