/*
 * Stores a call ring name in preferences before the app starts, then checks that the 我的 tab shows
 * it. The 来电铃声 card must open a page with the same title, whose rows match the stub server's
 * answer for ring type 1.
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
import com.syralio.thebells.frag.myBells.SetBellFrag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** S10: "我的" shows the ring now set for calls; its card opens the call ringtones. */
@RunWith(RobolectricTestRunner.class)
public class RecomRingStatueFragTest {

    @Test
    public void callCardOpensCallRingtones() throws Exception {
        // The preference is written before start, so the settings page can read it when it first
        // shows.
        SPUtils.setString(RuntimeEnvironment.getApplication(), "callRing", "晨光口哨");
        Act_Main main = MainScreen.start();
        MainScreen.tapText(main.findViewById(R.id.tab_main), "我的");
        View settings = MainScreen.frag(main, SetBellFrag.class).getView();
        // The failure message lists every visible text on the page, so a miss shows what the page
        // did display.
        assertTrue(MainScreen.texts(settings).toString(), MainScreen.texts(settings).contains("晨光口哨"));

        MainScreen.tapText(settings, "来电铃声");
        JsonArray rings = MainScreen.json("http://api.bells.example/r/ringType/1.do").getAsJsonArray("body");
        View page = MainScreen.frag(main, RecomRingStatueFrag.class).getView();
        assertEquals("来电铃声", ((Toolbar) page.findViewById(R.id.toolbar)).getTitle().toString());
        RecyclerView list = page.findViewById(R.id.recycler_Tag);
        // The rows come from a network answer, so the list is awaited up to the answer's size
        // before it is counted.
        MainScreen.untilRows(list, rings.size());
        assertEquals(rings.size(), list.getAdapter().getItemCount());
        assertTrue(MainScreen.rowText(list, 0).startsWith(MainScreen.nameSinger(rings.get(0).getAsJsonObject())));
    }
}
