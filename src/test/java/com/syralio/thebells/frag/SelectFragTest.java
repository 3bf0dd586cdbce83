/*
 * Drives the home page against the stub back end. The first list must hold one header row, then
 * every ringtone, then every album, in the order of the home answer. The carousel in that header
 * shows one dot per showcase entry, each spaced one dot width from the last. A tap on the carousel
 * while it is at rest must open the special page tagged with the shown entry's id, and back must
 * remove that page again.
 */
package com.syralio.thebells.frag;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syralio.thebells.R;
import com.syralio.thebells.act.Act_Main;
import com.syralio.thebells.act.MainScreen;
import com.syralio.thebells.frag.secondFrag.OtherDetailFrag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** S4: the home page lists ringtones then albums under its carousel; a carousel tap opens the special. */
@RunWith(RobolectricTestRunner.class)
public class SelectFragTest {

    @Test
    public void homeListsRingtonesAlbumsAndCarouselOpensSpecial() throws Exception {
        Act_Main main = MainScreen.start();
        JsonObject body = MainScreen.json("http://api.ringtone.example/r/home.do").getAsJsonObject("body");
        JsonArray rings = body.getAsJsonObject("ringtones").getAsJsonArray("objects");
        JsonArray albums = body.getAsJsonObject("albums").getAsJsonArray("objects");
        JsonArray showcase = body.getAsJsonArray("showcase");

        SelectFrag select = MainScreen.frag(main, SelectFrag.class);
        RecyclerView list = select.getView().findViewById(R.id.recycle_First);
        // Position 0 is the header that holds the carousel. With 10 ringtones and 6 albums the
        // adapter must count 17, and the first album then sits at position 11.
        assertEquals(1 + rings.size() + albums.size(), list.getAdapter().getItemCount());
        assertTrue(MainScreen.rowText(list, 1).startsWith(MainScreen.nameSinger(rings.get(0).getAsJsonObject())));
        assertTrue(MainScreen.rowText(list, 1 + rings.size()).startsWith(MainScreen.nameSinger(albums.get(0).getAsJsonObject())));

        // The carousel lives in the header row, so the list scrolls back to position 0 and the
        // looper runs until that row is bound and findViewById can reach its pager and dots.
        list.scrollToPosition(0);
        Host.run(300);
        ViewPager carousel = list.findViewById(R.id.viewpager);
        LinearLayout dots = list.findViewById(R.id.linear_Container);
        assertEquals(showcase.size(), dots.getChildCount());
        // Every dot after the first must carry a left margin equal to its own width, while the
        // first has none.
        assertEquals(dots.getChildAt(1).getLayoutParams().width, ((LinearLayout.LayoutParams) dots.getChildAt(1).getLayoutParams()).leftMargin);
        assertEquals(0, ((LinearLayout.LayoutParams) dots.getChildAt(0).getLayoutParams()).leftMargin);

        // A one-element array lets the anonymous listener store the latest scroll state for the
        // loop below to read.
        int[] state = {ViewPager.SCROLL_STATE_IDLE};
        carousel.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int s) {
                state[0] = s;
            }
        });
        MainScreen.frames(main, 1200); // the carousel moves on its own every 2.5 s, for 1 s
        // A tap during a page change could be taken as part of the move, so the test waits in 100
        // ms steps until the pager reports idle.
        while (state[0] != ViewPager.SCROLL_STATE_IDLE) {
            MainScreen.frames(main, 100); // the tap lands between two moves
        }
        // The pager's current item can run past the number of entries, so the remainder picks the
        // entry on screen: with 4 entries, item 9 shows entry 1.
        int shown = carousel.getCurrentItem() % showcase.size();
        long t = SystemClock.uptimeMillis();
        float x = carousel.getWidth() / 2f, y = carousel.getHeight() / 2f;
        // A down and an up 50 ms apart at the same centre point form a tap with no movement.
        carousel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        carousel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Host.until(() -> MainScreen.frag(main, OtherDetailFrag.class) != null);
        OtherDetailFrag detail = MainScreen.frag(main, OtherDetailFrag.class);
        // The detail fragment must be tagged with the shown entry's spcialid, which ties the open
        // page to the entry that was tapped.
        assertEquals(showcase.get(shown).getAsJsonObject().get("spcialid").getAsString(), detail.getTag());

        // Back pops the detail page, and 500 ms of looper time lets the fragment transaction
        // finish before the lookup.
        main.onBackPressed();
        Host.run(500);
        assertNull(MainScreen.frag(main, OtherDetailFrag.class));
    }
}
