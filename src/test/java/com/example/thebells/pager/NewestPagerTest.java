/*
 * Opens the hall, switches to the 最新 tab and checks that its first page has been loaded. It then
 * scrolls to the end four times while the stub server answers /r/newest/ 300 ms late, so each page
 * arrives after a delay. Finally it checks the order of two songs, the "no more" footer, and that
 * no row text appears twice.
 */
package com.example.thebells.pager;

import android.widget.ListView;

import com.example.thebells.MainActivity;
import com.sun.net.httpserver.HttpContext;
import com.syralio.thebells.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** E9: the newest list (最新): first page, load-more until nothing is left. */
@RunWith(RobolectricTestRunner.class)
public class NewestPagerTest {

    @Test
    public void showsNewestFirstAndLoadsUntilTheEnd() {
        MainActivity a = Hall.start();
        Hall.click(a, R.id.ll_newest, () -> Hall.dataRows(Hall.find(a, R.id.refresh_newest_view, R.id.lv_item_newest)) > 0);
        ListView list = Hall.find(a, R.id.refresh_newest_view, R.id.lv_item_newest);
        List<String> rows = Hall.rows(list);
        assertTrue(rows.toString(), rows.get(1).startsWith("摇滚心跳 - "));

        // The delaying context must be removed in finally; otherwise the stub server would keep
        // answering /r/newest/ slowly after a failed scroll.
        HttpContext slow = Hall.slow("/r/newest/", 300);
        try {
            // Four scrolls are enough to reach the end; scrollToEnd also returns when only the
            // 没有更多数据了 footer appears.
            for (int i = 0; i < 4; i++) Hall.scrollToEnd(list);
        } finally {
            Host.prepare().http().removeContext(slow);
        }
        rows = Hall.rows(list);
        assertTrue(rows.toString(), TheHottestPagerTest.indexOfSong(rows, "樱花飘落")
                > TheHottestPagerTest.indexOfSong(rows, "游戏开场"));
        assertTrue(rows.toString(), rows.contains("没有更多数据了"));
        // each page once
        assertEquals(rows.toString(), rows.size(), rows.stream().distinct().count());
    }
}
