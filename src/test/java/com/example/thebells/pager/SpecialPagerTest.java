/*
 * Opens the hall and switches to the 专题 tab, waiting until its list has data rows, then checks one
 * topic's title and description. It clicks list position 3, builds the topic screen that click
 * starts, and waits for its songs. It then checks the title and two songs, presses 全部试听 and waits
 * until the shared player plays.
 */
package com.example.thebells.pager;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.example.thebells.MainActivity;
import com.example.thebells.application.BaseApplication;
import com.syralio.thebells.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** E10: the topics (专题) → a topic's detail, "listen to all". */
@RunWith(RobolectricTestRunner.class)
public class SpecialPagerTest {

    @Test
    public void topicOpensItsSongsAndListenToAllPlays() throws Exception {
        MainActivity a = Hall.start();
        // Hall.click returns only once the topic list has data rows, so the rows read below are
        // already loaded.
        Hall.click(a, R.id.ll_special, () -> Hall.dataRows(a.findViewById(R.id.lv_item_special)) > 0);
        ListView list = a.findViewById(R.id.lv_item_special);
        List<String> rows = Hall.rows(list);
        assertTrue(rows.toString(), rows.contains("海风与旅途") && rows.contains("适合旅行途中的清新铃声"));

        // the third topic, 自然之声 (row 0 is the refresh header)
        list.performItemClick(list.getChildAt(3), 3, 3);
        Activity topic = Hall.next(a);
        ListView songs = topic.findViewById(R.id.listView);
        // The topic's songs come from the stub server after the screen is built, so the title is
        // read only once rows exist.
        Host.until(() -> Hall.dataRows(songs) > 0);
        assertEquals("自然之声", ((TextView) topic.findViewById(R.id.textView)).getText().toString());
        List<String> songRows = Hall.rows(songs);
        assertTrue(songRows.toString(), TheHottestPagerTest.indexOfSong(songRows, "夏夜蝉鸣") >= 0
                && TheHottestPagerTest.indexOfSong(songRows, "樱花飘落") >= 0);

        topic.findViewById(R.id.bt_listen_to_all).performClick();
        // mPlayer is checked for null first, since it may not exist until something has played.
        Host.until(() -> BaseApplication.mPlayer != null && BaseApplication.mPlayer.isPlaying());
    }
}
