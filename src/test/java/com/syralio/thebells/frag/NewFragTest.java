/*
 * Checks that the newest list recovers from a failed first page. A temporary server context
 * answers the first page with 502, and the test expects the retry panel shown and the list hidden.
 * Once that context is removed, "点击重试" must fetch page 0 again, hide the panel and show the
 * server's items in order.
 */
package com.syralio.thebells.frag;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonArray;
import com.sun.net.httpserver.HttpContext;
import com.syralio.thebells.R;
import com.syralio.thebells.act.Act_Main;
import com.syralio.thebells.act.MainScreen;
import com.syralio.thebells.frag.wrapfrag.BellFrag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import host.Host;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** S6: the newest list, newest first; when its first page fails, the retry panel loads it again. */
@RunWith(RobolectricTestRunner.class)
public class NewFragTest {

    @Test
    public void failedFirstPageShowsRetryPanelThenNewestList() throws Exception {
        StubServer server = Host.prepare();
        // This context matches the exact path of the first page. The built-in HttpServer routes
        // each request to the longest matching context, so it overrides the normal handler for
        // this path only.
        HttpContext down = server.http().createContext("/r/newest/0.do", ex -> {
            byte[] b = "<h1>502 Bad Gateway</h1>".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(502, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        Act_Main main;
        View news;
        // The finally block removes the failing context even if an assertion fails, so the retry
        // and later tests get the normal answer.
        try {
            main = MainScreen.start();
            MainScreen.tapText(MainScreen.frag(main, BellFrag.class).getView(), "最新");
            news = MainScreen.frag(main, NewFrag.class).getView();
            View panel = news.findViewById(R.id.linear_NoNet);
            Host.until(() -> panel.getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, news.findViewById(R.id.linear_NoNet).getVisibility());
            // While the retry panel shows, the list's refresh layout is hidden.
            assertEquals(View.GONE, news.findViewById(R.id.swiprefush).getVisibility());
        } finally {
            server.http().removeContext(down);
        }

        // Tapping "点击重试" reaches the panel's clickable parent through tapText.
        MainScreen.tapText(news, "点击重试");
        // The page is read after the failing context has been removed, so it is the real first
        // page the retry should load.
        JsonArray page0 = MainScreen.json("http://api.ring.example/r/newest/0.do").getAsJsonArray("body");
        RecyclerView list = news.findViewById(R.id.recyclerView);
        // Waits until the list shows exactly the rows of page 0.
        MainScreen.untilRows(list, page0.size());
        assertEquals(View.GONE, news.findViewById(R.id.linear_NoNet).getVisibility());
        assertEquals(View.VISIBLE, news.findViewById(R.id.swiprefush).getVisibility());
        assertEquals(page0.size(), list.getAdapter().getItemCount());
        assertTrue(MainScreen.rowText(list, 0).startsWith(MainScreen.nameSinger(page0.get(0).getAsJsonObject())));
    }
}
