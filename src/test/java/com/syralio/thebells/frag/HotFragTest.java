/*
 * Opens the hot list from the ringtones tab and compares it with what the server answers. Pages 0
 * and 1 are read straight from the server as JSON. A finger drag at the end of the list must
 * append page 1 to page 0, in server order.
 */
package com.syralio.thebells.frag;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonArray;
import com.syralio.thebells.R;
import com.syralio.thebells.act.Act_Main;
import com.syralio.thebells.act.MainScreen;
import com.syralio.thebells.frag.wrapfrag.BellFrag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** S5: the hot list shows page 0; a pull up at its end appends page 1. */
@RunWith(RobolectricTestRunner.class)
public class HotFragTest {

    @Test
    public void hotListLoadsMoreOnPullUp() throws Exception {
        Act_Main main = MainScreen.start();
        // The "最热" tab in BellFrag brings up HotFrag.
        MainScreen.tapText(MainScreen.frag(main, BellFrag.class).getView(), "最热");
        // Both pages are read through the same server the app uses, so the expected counts and
        // names come from the live answers.
        JsonArray page0 = MainScreen.json("http://api.ring.example/r/hotTopic/0.do").getAsJsonArray("body");
        JsonArray page1 = MainScreen.json("http://api.ring.example/r/hotTopic/1.do").getAsJsonArray("body");
        View hot = MainScreen.frag(main, HotFrag.class).getView();
        RecyclerView list = hot.findViewById(R.id.recyclerView);
        // Waits until the list holds exactly the number of items on page 0.
        MainScreen.untilRows(list, page0.size());
        assertTrue(MainScreen.rowText(list, 0).startsWith(MainScreen.nameSinger(page0.get(0).getAsJsonObject())));

        // The pull only loads more at the end of the list, so the last row of page 0 is brought
        // into view first.
        list.scrollToPosition(page0.size() - 1);
        Host.run(300);
        // The drag goes upward, from 80% to 20% of the list's height, on the refresh layout that
        // wraps the list.
        MainScreen.drag(hot.findViewById(R.id.swiprefush), list.getHeight() * 0.8f, list.getHeight() * 0.2f);
        MainScreen.untilRows(list, page0.size() + page1.size());
        assertEquals(page0.size() + page1.size(), list.getAdapter().getItemCount());
        // The first appended row, at position page0.size(), must be page 1's first item.
        assertTrue(MainScreen.rowText(list, page0.size()).startsWith(MainScreen.nameSinger(page1.get(0).getAsJsonObject())));
    }
}
