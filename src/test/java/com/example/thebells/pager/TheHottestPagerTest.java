/*
 * Drives the hottest list on MainActivity through the Hall helpers, with requests served by the
 * Host HTTP server. The first test checks the first page and then a load-more scroll. The second
 * test swaps /r/hotTopic/ for a handler that answers 500, checks the retry panel, then restores
 * the normal handler and taps the panel to reload. Each context a test adds is removed in a
 * finally block, so later steps and tests reach the normal handler again.
 */
package com.example.thebells.pager;

import android.view.View;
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

/** E8: the hottest list (最热): first page, load-more, and the retry panel on a server error. */
@RunWith(RobolectricTestRunner.class)
public class TheHottestPagerTest {

    @Test
    public void showsHottestFirstAndLoadsTheNextPage() {
        MainActivity a = Hall.start();
        // The click returns only once the hottest list holds data rows, so the reads below see the
        // first page rather than an empty list.
        Hall.click(a, R.id.ll_thehottest, () -> Hall.dataRows(hottest(a)) > 0);
        ListView list = Hall.find(a, R.id.refresh_hottest_view, R.id.lv_item_hottest);
        List<String> rows = Hall.rows(list);
        // Index 1 is checked for the leading song; the next line fails if the game-start row
        // appears anywhere in the list.
        assertTrue(rows.toString(), rows.get(1).startsWith("港湾晚风 - "));
        assertTrue(rows.toString(), rows.indexOf("游戏开场") < 0);

        // Hall.slow registers a context on the page path with 300 as its argument and keeps it
        // only for the scroll; the finally removes it even when the scroll throws.
        HttpContext slow = Hall.slow("/r/hotTopic/", 300);
        try {
            Hall.scrollToEnd(list);
        } finally {
            Host.prepare().http().removeContext(slow);
        }
        rows = Hall.rows(list);
        // page 2 follows page 1, and one scroll adds each page once
        assertTrue(rows.toString(), indexOfSong(rows, "雨后的街角") > indexOfSong(rows, "摇滚心跳"));
        // Equal row count and distinct count means no row was appended twice; a page added a
        // second time would give more rows than distinct values.
        assertEquals(rows.toString(), rows.size(), rows.stream().distinct().count());
    }

    @Test
    public void serverErrorShowsTheRetryPanel() {
        // Installed before Hall.start, so the very first request to the path gets status 500 with
        // no body, which is what -1 as the length means.
        HttpContext broken = Host.prepare().http().createContext("/r/hotTopic/", ex -> {
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        MainActivity a;
        try {
            a = Hall.start();
            // Effectively final copy for the lambda, since a is assigned inside the try and cannot
            // be captured.
            MainActivity main = a;
            Hall.click(a, R.id.ll_thehottest, () -> Hall.find(main, R.id.refresh_hottest_view, R.id.rl_hottest_show_noresult)
                    .getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, Hall.find(a, R.id.refresh_hottest_view, R.id.rl_hottest_show_noresult).getVisibility());
            assertEquals(View.GONE, Hall.find(a, R.id.refresh_hottest_view, R.id.lv_item_hottest).getVisibility());
        } finally {
            // Once this context is removed the normal handler answers again, so the retry tap
            // below can load data.
            Host.prepare().http().removeContext(broken);
        }
        // the server answers again: tapping the panel reloads the list
        Hall.find(a, R.id.refresh_hottest_view, R.id.iv_hottestshow_noresult).performClick();
        MainActivity main = a;
        // Waits on data rows rather than on visibility, so the reloaded content is what gets
        // checked.
        Host.until(() -> Hall.dataRows(hottest(main)) > 0);
        assertEquals(View.VISIBLE, Hall.find(a, R.id.refresh_hottest_view, R.id.lv_item_hottest).getVisibility());
        assertTrue(Hall.rows((ListView) Hall.find(a, R.id.refresh_hottest_view, R.id.lv_item_hottest)).get(1).startsWith("港湾晚风 - "));
    }

    private static ListView hottest(MainActivity a) {
        return Hall.find(a, R.id.refresh_hottest_view, R.id.lv_item_hottest);
    }

    /**
     * Returns the index of the first row starting with name plus " - ", or -1. In the page-order
     * check, a missing later song gives -1, which is never greater, so the check fails.
     */
    static int indexOfSong(List<String> rows, String name) {
        for (int i = 0; i < rows.size(); i++) if (rows.get(i).startsWith(name + " - ")) return i;
        return -1;
    }
}
