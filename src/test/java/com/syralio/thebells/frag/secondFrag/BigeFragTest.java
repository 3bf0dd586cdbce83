/*
 * Opens the 有逼格 list from the home page and checks its toolbar title and rows against the stub
 * server's ringtone answer. It then taps row 1 and checks three results: that ringtone becomes the
 * playing data, pager number 5 is stored as currentPager in preferences, and the row shows its
 * view_silder marker.
 */
package com.syralio.thebells.frag.secondFrag;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.example.thebells.template.utils.SPUtils;
import com.google.gson.JsonArray;
import com.syralio.thebells.R;
import com.syralio.thebells.act.Act_Main;
import com.syralio.thebells.act.MainScreen;
import com.syralio.thebells.frag.SelectFrag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** S8: the home's "有逼格" entry opens its list; a row there plays as pager 5. */
@RunWith(RobolectricTestRunner.class)
public class BigeFragTest {

    @Test
    public void youbigeListPlays() throws Exception {
        Act_Main main = MainScreen.start();
        MainScreen.tapText(MainScreen.frag(main, SelectFrag.class).getView(), "有逼格");
        JsonArray objects = MainScreen.json("http://api.example/r/ringtone/0.do").getAsJsonObject("body").getAsJsonArray("objects");
        View page = MainScreen.frag(main, BigeFrag.class).getView();
        assertEquals("有逼格的铃声", ((Toolbar) page.findViewById(R.id.toolbar)).getTitle().toString());
        RecyclerView list = page.findViewById(R.id.recycle_View);
        MainScreen.untilRows(list, objects.size());
        assertEquals(objects.size(), list.getAdapter().getItemCount());
        // Row 1 is used both here and for the tap below, so the text check and the playing check
        // concern the same ringtone.
        assertTrue(MainScreen.rowText(list, 1).startsWith(MainScreen.nameSinger(objects.get(1).getAsJsonObject())));

        MainScreen.tapRow(list, 1);
        assertEquals(objects.get(1).getAsJsonObject().get("id").getAsInt(), main.currentData.id);
        // A default of -1 makes a missing currentPager key fail the check rather than match.
        assertEquals(5, SPUtils.getInt(main, "currentPager", -1));
        // The tapped row's view_silder must turn visible once its ringtone plays.
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.view_silder).getVisibility());
    }
}
