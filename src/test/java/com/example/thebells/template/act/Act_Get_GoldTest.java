/*
 * Checks the gold screen reached from the More tab. openGold logs a phone in, drains the
 * activities started so far, taps the sign entry and builds Act_Get_Gold from the intent that tap
 * starts; Act_Product_DetailsTest reuses it. The test follows the sign-in dialog's counter up to
 * the balance, which is also kept in SPUtils. It then pulls up twice: the first pull loads a
 * second commodity page and the second reaches the end of the data.
 */
package com.example.thebells.template.act;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.example.thebells.MainActivity;
import com.example.thebells.MoreTab;
import com.example.thebells.RingLogin;
import com.example.thebells.template.dialog.GoldDialog;
import com.example.thebells.template.utils.SPUtils;
import com.syralio.thebells.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** E31: gold from the More tab: the daily sign-in dialog, the balance and the commodity list. */
@RunWith(RobolectricTestRunner.class)
public class Act_Get_GoldTest {

    /** Logs the phone in and opens the gold screen from the More tab, as a user does. */
    static Act_Get_Gold openGold(String phone) {
        MainActivity main = MoreTab.open();
        Application app = RuntimeEnvironment.getApplication();
        RingLogin.login(RingLogin.open(), phone, true);
        MoreTab.loggedIn(main);
        while (shadowOf(app).getNextStartedActivity() != null) ;
        main.findViewById(R.id.linear_sign).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Act_Get_Gold.class.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(Act_Get_Gold.class, intent).setup().get();
    }

    /** A drag upwards over the list: the refresh layout's load-more gesture. */
    static void pullUp(View v) {
        // A down, a move and an up at the same x, with y falling from 300 to 200 to 100, make a
        // 200-pixel upward drag over 100 ms.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    @Test
    public void signsInShowsBalanceAndListsCommodities() {
        Act_Get_Gold gold = openGold("13600006011");
        // The dialog opens without a tap, so the test waits for it before reading its texts.
        Host.until(() -> ShadowDialog.getLatestDialog() instanceof GoldDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("恭喜你获取10个金币", ((TextView) dialog.findViewById(R.id.tv_goldNumber)).getText().toString());
        TextView counter = (TextView) dialog.findViewById(R.id.mTvBig);
        // The dialog's counter runs up to the new balance of 60; the test then waits for the
        // dialog to close without touching it.
        Host.until(() -> "60".equals(counter.getText().toString()));
        Host.until(() -> !dialog.isShowing());

        assertEquals("60", ((TextView) gold.findViewById(R.id.number)).getText().toString());
        assertEquals("明日可领取15个", ((TextView) gold.findViewById(R.id.tomorrow_Gold)).getText().toString());
        // The same balance is stored under goldNumber; 0 is the default for a missing key, so a
        // stored 60 must come from the screen.
        assertEquals(60, SPUtils.getInt(gold, "goldNumber", 0));

        RecyclerView list = (RecyclerView) gold.findViewById(R.id.recyclerView);
        // The first commodity page holds 10 items.
        Host.until(() -> list.getAdapter().getItemCount() == 10);
        assertTrue(Host.texts(gold).contains("手机话费充值卡10元"));

        View swipe = gold.findViewById(R.id.swiprefush);
        // The list is moved to its last row, 9 of 10 here and 13 of 14 below, before each pull, so
        // the gesture happens at the end of the list.
        list.scrollToPosition(9);
        Host.run(300);
        pullUp(swipe);
        Host.until(() -> list.getAdapter().getItemCount() == 14);
        list.scrollToPosition(13);
        Host.run(300);
        pullUp(swipe);
        // The second pull finds no more items: only the toast appears, and the count stays at 14.
        Host.until(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(14, list.getAdapter().getItemCount());
    }
}
