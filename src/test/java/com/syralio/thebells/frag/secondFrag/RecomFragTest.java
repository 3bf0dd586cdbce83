/*
 * Plays a home ringtone so the bottom menu shows, then opens the recommended grid. The grid's
 * cells must follow the specials of the home answer, and opening it must hide that menu. Tapping
 * the first album opens its ringtone page, checked against the specialList answer for the album's
 * id. Two backs pop the album page and then the grid, after which the menu must show again.
 */
package com.syralio.thebells.frag.secondFrag;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syralio.thebells.R;
import com.syralio.thebells.act.Act_Main;
import com.syralio.thebells.act.MainScreen;
import com.syralio.thebells.frag.SelectFrag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** S9: "精选推荐" shows the home's albums in a grid; an album opens its ringtones; back returns. */
@RunWith(RobolectricTestRunner.class)
public class RecomFragTest {

    @Test
    public void recommendGridOpensAlbum() throws Exception {
        Act_Main main = MainScreen.start();
        MainScreen.tapRow((RecyclerView) MainScreen.frag(main, SelectFrag.class).getView().findViewById(R.id.recycle_First), 1);
        assertEquals(View.VISIBLE, main.findViewById(R.id.linear_menu).getVisibility()); // something plays

        MainScreen.tapText(MainScreen.frag(main, SelectFrag.class).getView(), "精选推荐");
        JsonArray specials = MainScreen.json("http://api.ringtone.example/r/home.do").getAsJsonObject("body")
                .getAsJsonObject("specials").getAsJsonArray("objects");
        RecyclerView grid = MainScreen.frag(main, RecomFrag.class).getView().findViewById(R.id.recyclerView);
        MainScreen.untilRows(grid, specials.size());
        JsonObject album = specials.get(0).getAsJsonObject();
        assertEquals(album.get("name").getAsString(), MainScreen.rowText(grid, 0));
        // The grid page hides the menu even though a ringtone is still loaded.
        assertEquals(View.GONE, main.findViewById(R.id.linear_menu).getVisibility());

        MainScreen.tapRow(grid, 0);
        JsonObject detail = MainScreen.json("http://api.example/r/specialList/" + album.get("id").getAsInt() + ".do").getAsJsonObject("body");
        View page = MainScreen.frag(main, RecomSecondFrag.class).getView();
        RecyclerView list = page.findViewById(R.id.recycle_View);
        // The album page fills from a second request, so the wait uses the detail answer's
        // ringtone count.
        MainScreen.untilRows(list, detail.getAsJsonArray("ringtones").size());
        assertEquals(detail.get("title").getAsString(), ((Toolbar) page.findViewById(R.id.toolbar)).getTitle().toString());
        assertTrue(MainScreen.rowText(list, 0).startsWith(MainScreen.nameSinger(detail.getAsJsonArray("ringtones").get(0).getAsJsonObject())));

        // Each back pops one fragment, first the album page and then the grid; 500 ms of looper
        // time lets each transaction finish before the lookup.
        main.onBackPressed();
        Host.run(500);
        assertNull(MainScreen.frag(main, RecomSecondFrag.class));
        main.onBackPressed();
        Host.run(500);
        assertNull(MainScreen.frag(main, RecomFrag.class));
        // With both pages gone, the menu must return, because the ringtone from the start still
        // plays.
        assertEquals(View.VISIBLE, main.findViewById(R.id.linear_menu).getVisibility());
    }
}
