/*
 * Checks the collection sub-tab end to end: two files are written into the collection folder
 * before MainActivity starts, the sub-tab is opened, and one row is played, downloaded and
 * deleted. The download is checked on disk in the download folder under the same file name, and
 * the delete is checked both on disk and in the adapter's count.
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

/** E21: my collection — the files of /sdcard/meijieer55Collection are listed, a row plays, downloads, and is deleted. */
@RunWith(RobolectricTestRunner.class)
public class MyRingPager_CollectionTest {

    @Test
    public void listPlayDownloadDelete() throws Exception {
        File first = MyRing.saved("meijieer55Collection", 103, "夏夜蝉鸣", "陈默");
        File second = MyRing.saved("meijieer55Collection", 104, "起床号角", "闹钟乐团");
        MainActivity main = MyRing.open();
        main.findViewById(R.id.ll_collection).performClick();
        Host.run(1000);

        ListView list = (ListView) main.findViewById(R.id.lv_item_myringpager_collection);
        assertEquals(2, list.getAdapter().getCount());
        String rows = Hall.dataTexts(list).toString();
        assertTrue(rows, rows.contains("夏夜蝉鸣 - 陈默") && rows.contains("起床号角 - 闹钟乐团"));

        // The test does not rely on the listing order: row 0 is used when the first file's text
        // comes first in Hall.dataTexts, otherwise row 1.
        int row = Hall.dataTexts(list).indexOf("夏夜蝉鸣 - 陈默") == 0 ? 0 : 1;
        MyRing.tapRow(list, row);
        assertTrue(BaseApplication.mPlayer.isPlaying());
        assertEquals(View.VISIBLE, list.getChildAt(row).findViewById(R.id.expandable).getVisibility());

        MyRing.tapInRow(list, row, R.id.bt_download);
        File downloaded = new File(new File(Environment.getExternalStorageDirectory(), "meijieer55"), first.getName());
        // The copy can still be under way when the tap returns, so the test waits for a non-empty
        // file rather than checking that it exists at once.
        Host.until(() -> downloaded.length() > 0);
        assertTrue(downloaded.isFile());

        MyRing.tapInRow(list, row, R.id.bt_delete);
        MyRing.confirmDelete();
        assertFalse(first.exists());
        assertTrue(second.exists());
        assertEquals(1, list.getAdapter().getCount());
    }
}
