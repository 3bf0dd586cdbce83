/*
 * Covers the favourites flow. Before each test, setUp starts a fresh main screen, plays the first
 * home ringtone, collects it from the player bar and moves to the favourites page of the my-bells
 * pager. The tests then check three things: the single row and the hint activity that shows only
 * the first time; the merge with three server favourites after sign-in, into both the list and the
 * local collection table; and removal from the manage screen, which leaves the empty panel whose
 * button returns to the first main tab.
 */
package com.syralio.thebells.frag.myBells;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.thebells.template.utils.SPUtils;
import com.syralio.thebells.R;
import com.syralio.thebells.act.Act_Delete_Collect;
import com.syralio.thebells.act.Act_Hint;
import com.syralio.thebells.act.Act_Main;
import com.syralio.thebells.act.MainScreen;
import com.syralio.thebells.database.dao.CollectionDao;

import host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** S15: favourites — collect from the player bar, the list and its first-time hint, cloud sync, delete. */
@RunWith(RobolectricTestRunner.class)
public class CollectionBellsFragTest {
    private Act_Main main;
    private RecyclerView list;

    @Before
    public void setUp() {
        // SPUtils keeps the preferences of the first test's application in a static
        Host.prepare();
        main = Robolectric.buildActivity(Act_Main.class).setup().get();
        RecyclerView home = (RecyclerView) main.findViewById(R.id.recycle_First);
        // Row 0 is the header, so at least two children must be laid out before row 1, the first
        // ringtone, can be clicked.
        Host.until(() -> home.getChildCount() >= 2);
        home.findViewHolderForAdapterPosition(1).itemView.performClick();
        main.findViewById(R.id.tv_collect).performClick();
        // The toast is read right after the click, so collecting must report success without
        // waiting on the looper.
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // 我的 → 铃声收藏
        ((ViewPager) main.findViewById(R.id.viewpager_main)).setCurrentItem(1);
        Host.run(500);
        ((ViewPager) main.findViewById(R.id.viewpager_myBell)).setCurrentItem(1);
        // The inner pager's page change gets a full second of looper time, so the favourites
        // fragment can load its rows before the list is read.
        Host.run(1000);
        list = (RecyclerView) main.findViewById(R.id.recycler_Collect);
    }

    @Test
    public void collectedShowsWithHintOnce() {
        assertEquals(1, list.getAdapter().getItemCount());
        TextView name = (TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.detail_singer_name);
        // The row shows the playing ringtone's name and singer joined by a hyphen.
        assertEquals(main.currentData.name + "-" + main.currentData.singer, name.getText().toString());
        // The first showing of the favourites page starts the hint activity; building it from the
        // same intent lets the test press close on it.
        Intent hint = shadowOf(main).getNextStartedActivity();
        assertEquals(Act_Hint.class.getName(), hint.getComponent().getClassName());
        Act_Hint act = Robolectric.buildActivity(Act_Hint.class, hint).setup().get();
        act.findViewById(R.id.relative_close).performClick();
        assertTrue(act.isFinishing());
        // the second time the page shows, no hint
        ((ViewPager) main.findViewById(R.id.viewpager_myBell)).setCurrentItem(0);
        ((ViewPager) main.findViewById(R.id.viewpager_myBell)).setCurrentItem(1);
        Host.run(500);
        // Switching away and back shows the page a second time, and this time no activity may
        // start.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void syncsWithCloudAfterSignIn() {
        MainScreen.signIn(main, "13900000001"); // 3 favourites on the server
        // One local favourite plus three from the server gives four, and both the adapter and the
        // collection table must reach that count.
        Host.until(() -> list.getAdapter().getItemCount() == 4 && new CollectionDao(main).getAllData().size() == 4);
    }

    @Test
    public void deletesFromManageScreen() {
        // A long press opens the manage screen. Other activities such as the hint may have started
        // first, so started intents are drained until the delete screen's intent comes up.
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        Intent intent;
        do {
            intent = shadowOf(main).getNextStartedActivity();
        } while (!Act_Delete_Collect.class.getName().equals(intent.getComponent().getClassName()));
        Act_Delete_Collect delete = Robolectric.buildActivity(Act_Delete_Collect.class, intent).setup().get();
        assertEquals("当前选中1个", ((TextView) delete.findViewById(R.id.select_Num)).getText().toString());
        delete.findViewById(R.id.cancle_Collect).performClick();
        assertTrue(delete.isFinishing());
        // Cancelling the one selected favourite must empty the collection table by the time that
        // screen finishes.
        assertEquals(0, new CollectionDao(main).getAllData().size());
        // The empty panel appears once the list refreshes, so the test waits for it rather than
        // reading it at once.
        Host.until(() -> main.findViewById(R.id.linear_Collect).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.tv_Go_Collect).performClick();
        // The panel's button must bring the main pager back to its first page.
        assertEquals(0, ((ViewPager) main.findViewById(R.id.viewpager_main)).getCurrentItem());
    }
}
