/*
 * Tests the search screen reached from the shake tab. It covers ringtone search with paging,
 * colour-ring search after a mode switch, an empty query, and a query with no matches. Each test
 * opens the screen through the Search helpers, types a query and then checks the list rows, the
 * footer, toast text, panel visibility or which fragment is showing.
 */
package com.example.thebells.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.thebells.MainActivity;
import com.example.thebells.pager.Hall;
import com.example.thebells.searchPager.SearchdetailActivity;
import com.syralio.thebells.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** E24: the search screen opened from the 搜索铃声 tab: ringtones (search.do, paging) and colour rings (crt/query.do). */
@RunWith(RobolectricTestRunner.class)
public class SearchcurrentpostFragmentTest {

    @Test
    public void searchListsMatchesAndLoadsNextPage() {
        SearchdetailActivity search = Search.searchScreen(Search.open());
        // The search screen opens in ringtone mode.
        assertEquals("搜索铃音", ((TextView) search.findViewById(R.id.senor_search)).getText().toString());

        Search.search(search, "小");
        ListView list = (ListView) search.findViewById(R.id.lv_item_search_current_postresult);
        // The first page returns six matches.
        assertEquals(6, Hall.dataRows(list));
        String rows = Hall.dataTexts(list).toString();
        assertTrue(rows, rows.contains("钢琴小夜曲 - 顾念") && rows.contains("晨光口哨 - 林小舟"));

        // the next page: scrolling to the footer asks for page 1, which holds no more matches
        Hall.scrollToEnd(list);
        assertTrue(Hall.footer(list).toString(), Hall.footer(list).contains("没有更多数据了"));
        // The toast repeats the footer text, and the row count stays at six.
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        assertEquals(6, Hall.dataRows(list));

        // the colour-ring search
        search.findViewById(R.id.imgClean).performClick();
        Host.run(500);
        search.findViewById(R.id.linear_color_bell).performClick();
        Host.run(500);
        // The title switches to show colour-ring search mode.
        assertEquals("搜索彩铃", ((TextView) search.findViewById(R.id.senor_search)).getText().toString());
        Search.search(search, "电");
        ListView bells = (ListView) search.findViewById(R.id.listView_colorBell);
        // The colour-ring results container becomes visible, and its list holds six rows.
        assertEquals(View.VISIBLE, search.findViewById(R.id.linear_bell).getVisibility());
        assertEquals(6, Hall.dataRows(bells));
        assertTrue(Hall.dataTexts(bells).toString(), Hall.dataTexts(bells).toString().contains("来电"));
    }

    @Test
    public void emptyTextStartsNoSearch() {
        SearchdetailActivity search = Search.searchScreen(Search.open());
        Search.search(search, "");
        // An empty query leaves the choices fragment, tagged "chooes", in the search container.
        Fragment shown = search.getSupportFragmentManager().findFragmentById(R.id.search_fragment);
        assertEquals("chooes", shown.getTag());
        // No result page is inflated, so the result list view does not exist.
        assertNull(search.findViewById(R.id.lv_item_search_current_postresult));
    }

    @Test
    public void noMatchShowsTheNoResultPanel() {
        SearchdetailActivity search = Search.searchScreen(Search.open());
        Search.search(search, "没有这首歌");
        // With no match, only the ringtone no-result panel shows. Both the result block and the
        // colour-ring no-result panel stay hidden.
        assertEquals(View.VISIBLE, search.findViewById(R.id.rl_searchresult_show_noresult).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.ll_searchresult_show).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.rl_searchcurrent_show_noresult).getVisibility());
    }
}
