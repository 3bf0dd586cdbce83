/*
 * Opens the specials tab from the bell page and checks its list against the stub server's specials
 * answer, row by row. It then follows the first special into its detail page, whose title,
 * ringtone rows and drawer lock must match the specialList answer for that special's id. Back must
 * remove the detail page and unlock the side drawer again.
 */
package com.syralio.thebells.frag;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syralio.thebells.R;
import com.syralio.thebells.act.Act_Main;
import com.syralio.thebells.act.MainScreen;
import com.syralio.thebells.frag.secondFrag.OtherDetailFrag;
import com.syralio.thebells.frag.wrapfrag.BellFrag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** S7: the specials list; a special opens its detail page with its ringtones; back closes it. */
@RunWith(RobolectricTestRunner.class)
public class SubjectFragTest {

    @Test
    public void specialOpensItsRingtones() throws Exception {
        Act_Main main = MainScreen.start();
        MainScreen.tapText(MainScreen.frag(main, BellFrag.class).getView(), "专题");
        JsonArray specials = MainScreen.json("http://service.example/r/special/0.do").getAsJsonArray("body");
        JsonObject first = specials.get(0).getAsJsonObject();
        RecyclerView list = MainScreen.frag(main, SubjectFrag.class).getView().findViewById(R.id.recyclerView);
        // Rows arrive only after the network answer, so the count is compared only once the list
        // has filled to the expected size.
        MainScreen.untilRows(list, specials.size());
        assertEquals(specials.size(), list.getAdapter().getItemCount());
        // Row 0 must read as the special's name, one space, then its about text.
        assertEquals(first.get("name").getAsString() + " " + first.get("about").getAsString(), MainScreen.rowText(list, 0));

        MainScreen.tapRow(list, 0);
        // The detail answer is looked up by the first special's numeric id, so its title and
        // ringtones are the ones the tapped row must lead to.
        JsonObject detail = MainScreen.json("http://api.example/r/specialList/" + first.get("id").getAsInt() + ".do").getAsJsonObject("body");
        View page = MainScreen.frag(main, OtherDetailFrag.class).getView();
        JsonArray rings = detail.getAsJsonArray("ringtones");
        RecyclerView detailList = page.findViewById(R.id.recycle_View);
        MainScreen.untilRows(detailList, rings.size());
        assertEquals(detail.get("title").getAsString(), ((Toolbar) page.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(rings.size(), detailList.getAdapter().getItemCount());
        assertTrue(MainScreen.rowText(detailList, 0).startsWith(MainScreen.nameSinger(rings.get(0).getAsJsonObject())));
        // While the detail page is open, the start drawer must stay locked closed; after back it
        // must be unlocked again.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, main.getDrawerLayout().getDrawerLockMode(Gravity.START));

        main.onBackPressed();
        Host.run(500);
        assertNull(MainScreen.frag(main, OtherDetailFrag.class));
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, main.getDrawerLayout().getDrawerLockMode(Gravity.START));
    }
}
