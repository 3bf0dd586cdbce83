/*
 * Opens the categories tab and checks its list against the stub server's category answer. Row 0
 * joins the first group's title with that group's first category, and row 1 is the group's second
 * category on its own. Tapping row 1 opens the tag page. That page's fragment tag is the
 * category's id and name joined by a comma, and its toolbar and rows must match the category list
 * answer for page 0.
 */
package com.syralio.thebells.frag.wrapfrag;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syralio.thebells.R;
import com.syralio.thebells.act.Act_Main;
import com.syralio.thebells.act.MainScreen;
import com.syralio.thebells.frag.SortTagFrag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** S11: the categories, grouped under their titles; a category opens its ringtone list. */
@RunWith(RobolectricTestRunner.class)
public class SortFragTest {

    @Test
    public void categoryOpensItsRingtones() throws Exception {
        Act_Main main = MainScreen.start();
        MainScreen.tapText(main.findViewById(R.id.tab_main), "分类");
        JsonArray groups = MainScreen.json("http://api.bells.example/r/cat.do").getAsJsonArray("body");
        JsonObject group = groups.get(0).getAsJsonObject();
        JsonObject cat = group.getAsJsonArray("objects").get(1).getAsJsonObject();
        RecyclerView list = MainScreen.frag(main, SortFrag.class).getView().findViewById(R.id.recycler_Sort);
        // Only the arrival of rows is awaited here; the rows are then checked by their text, not
        // by their count.
        Host.until(() -> list.getAdapter().getItemCount() > 0);
        // The first row carries the group title, one space, then the group's first category name.
        assertEquals(group.get("title").getAsString() + " " + group.getAsJsonArray("objects").get(0).getAsJsonObject().get("name").getAsString(),
                MainScreen.rowText(list, 0));
        assertEquals(cat.get("name").getAsString(), MainScreen.rowText(list, 1));

        MainScreen.tapRow(list, 1);
        SortTagFrag tag = MainScreen.frag(main, SortTagFrag.class);
        // The tag packs id and name with a comma, so id 12 with name X gives "12,X".
        assertEquals(cat.get("id").getAsInt() + "," + cat.get("name").getAsString(), tag.getTag());
        View page = tag.getView();
        assertEquals(cat.get("name").getAsString(), ((Toolbar) page.findViewById(R.id.toolbar)).getTitle().toString());
        // The ringtone rows are compared with the answer for this category's id at page 0.
        JsonArray rings = MainScreen.json("http://service.example/r/catList/" + cat.get("id").getAsInt() + "/0.do").getAsJsonArray("body");
        RecyclerView tagList = page.findViewById(R.id.recycler_Tag);
        MainScreen.untilRows(tagList, rings.size());
        assertEquals(rings.size(), tagList.getAdapter().getItemCount());
        assertTrue(MainScreen.rowText(tagList, 0).startsWith(MainScreen.nameSinger(rings.get(0).getAsJsonObject())));
    }
}
