/*
 * Mirrors the collection test for the download list, which MyRing.open already shows, so no
 * sub-tab tap is needed. Two files in the download folder are listed, and one is played, collected
 * into the collection folder and deleted. After the delete the player must be stopped and the tab
 * badge must read 1.
 */
package com.example.thebells.MyRingPagerActivity;

import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.example.thebells.MainActivity;
import com.example.thebells.application.BaseApplication;
import com.example.thebells.pager.Hall;
import com.syralio.thebells.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** E20: my downloads — the files of /sdcard/meijieer55 are listed, a row plays, collects, and is deleted (the tab badge counts down). */
@RunWith(RobolectricTestRunner.class)
public class MyRingPager_DownLoadTest {

    @Test
    public void listPlayCollectDelete() throws Exception {
        File first = MyRing.saved("meijieer55", 101, "晨光口哨", "林小舟");
        File second = MyRing.saved("meijieer55", 102, "雨后的街角", "苏晴");
        MainActivity main = MyRing.open();

        ListView list = (ListView) main.findViewById(R.id.lv_item_myringpager_download);
        assertEquals(2, list.getAdapter().getCount());
        String rows = Hall.dataTexts(list).toString();
        assertTrue(rows, rows.contains("晨光口哨 - 林小舟") && rows.contains("雨后的街角 - 苏晴"));
        // The row text is built from fields of the file name: for the name MyRing.saved writes,
        // the duration 00:18, the size 0.39M and the count 8.7万次 come out in that order, joined by
        // spaces and bars.
        assertTrue(rows, rows.contains("00:18  |  0.39M  |  8.7万次"));

        int row = Hall.dataTexts(list).indexOf("晨光口哨 - 林小舟") == 0 ? 0 : 1;
        MyRing.tapRow(list, row);
        assertTrue(BaseApplication.mPlayer.isPlaying());
        assertEquals(View.VISIBLE, list.getChildAt(row).findViewById(R.id.expandable).getVisibility());

        MyRing.tapInRow(list, row, R.id.bt_collection);
        File collected = new File(new File(Environment.getExternalStorageDirectory(), "meijieer55Collection"), first.getName());
        // The collected copy keeps the downloaded file's name; the wait for a non-empty file
        // covers a copy that is still running.
        Host.until(() -> collected.length() > 0);
        assertTrue(collected.isFile());

        MyRing.tapInRow(list, row, R.id.bt_delete);
        MyRing.confirmDelete();
        assertFalse(first.exists());
        assertTrue(second.exists());
        assertEquals(1, list.getAdapter().getCount());
        assertFalse(BaseApplication.mPlayer.isPlaying());
        // Two files minus the deleted one leaves 1, the number the badge is expected to show.
        assertEquals("1", BaseApplication.badge.getText().toString());
    }
}
