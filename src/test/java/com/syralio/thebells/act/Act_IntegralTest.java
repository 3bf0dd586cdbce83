/*
 * Walks the gold mall opened from Act_Main after MainScreen.signIn. openMall stores the mall and
 * its RecyclerView in fields and checks a balance of 60; openProduct opens a row's details once
 * they load, so openMall must run first. One test swipes until a second page gives 14 items, then
 * exchanges a 30-gold product through Act_SetAddress and Act_Conver_Ok, leaving 30 under userGold.
 * The other test opens a 1000-gold product and gets only a toast.
 */
package com.syralio.thebells.act;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.thebells.template.utils.SPUtils;
import com.syralio.thebells.R;

import host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** S17: gold mall → product details → address → exchange done; and an exchange with too little gold. */
@RunWith(RobolectricTestRunner.class)
public class Act_IntegralTest {
    /**
     * Set by openMall and read by openProduct and the tests.
     */
    private Act_Integral mall;
    private RecyclerView list;

    /** Signs in as a new user (50 gold on registering, 10 for the day's sign-in) and opens the mall. */
    private void openMall(String phone) {
        Host.prepare();
        Act_Main main = Robolectric.buildActivity(Act_Main.class).setup().get();
        MainScreen.signIn(main, phone);
        main.findViewById(R.id.tv_gold).performClick();
        mall = Robolectric.buildActivity(Act_Integral.class, shadowOf(main).getNextStartedActivity()).setup().get();
        list = (RecyclerView) mall.findViewById(R.id.recyclerView);
        // Waits for items before checking the balance, so the screen has finished loading.
        Host.until(() -> list.getAdapter().getItemCount() > 0);
        assertEquals("60", ((TextView) mall.findViewById(R.id.number)).getText().toString());
    }

    private Act_Product_Details openProduct(int position) {
        // Scroll and run first, so the view holder at the position exists before the click.
        list.scrollToPosition(position);
        Host.run(300);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent intent = shadowOf(mall).getNextStartedActivity();
        Act_Product_Details details = Robolectric.buildActivity(Act_Product_Details.class, intent).setup().get();
        // Children in the title container show that the details have loaded.
        Host.until(() -> ((LinearLayout) details.findViewById(R.id.container_title)).getChildCount() > 0);
        return details;
    }

    private static void swipeUp(View v) {
        long t = SystemClock.uptimeMillis();
        // Starts 10 pixels above the bottom and ends 10 below the top at mid-width; for example, a
        // height of 500 gives from = 490 and to = 10.
        float x = v.getWidth() / 2f, from = v.getHeight() - 10, to = 10;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves 10 ms apart, each i/10 of the way along; with from = 490 and to = 10, i =
            // 5 gives y = 490 - 240 = 250.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10, 0));
        }
        // The up event comes 110 ms after the down, at the top of the drag.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, to, 0));
    }

    @Test
    public void exchangesAProduct() {
        openMall("13812340017");
        assertEquals(10, list.getAdapter().getItemCount());
        // scrolling to the end of the first page loads the next one
        for (int i = 0; i < 10 && list.getAdapter().getItemCount() < 14; i++) {
            swipeUp(list);
            Host.run(1000);
        }
        Host.until(() -> list.getAdapter().getItemCount() == 14);

        Act_Product_Details details = openProduct(8); // 萌趣贴纸套装, 30 gold
        assertEquals("萌趣贴纸套装", ((TextView) details.findViewById(R.id.product_name)).getText().toString());
        details.findViewById(R.id.btn_exchange).performClick();
        Intent toAddress = shadowOf(details).getNextStartedActivityForResult().intent;
        Activity address = Robolectric.buildActivity(Act_SetAddress.class, toAddress).setup().get();
        ((EditText) address.findViewById(R.id.et_name)).setText("张三");
        ((EditText) address.findViewById(R.id.et_address)).setText("北京市海淀区1号");
        address.findViewById(R.id.btn_commit).performClick();
        Host.until(address::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(address).getResultCode());

        // Passes the address screen's RESULT_OK back to the details screen, which then starts the
        // success screen.
        shadowOf(details).receiveResult(toAddress, Activity.RESULT_OK, null);
        Intent ok = shadowOf(details).getNextStartedActivity();
        assertEquals(Act_Conver_Ok.class.getName(), ok.getComponent().getClassName());
        // 60 gold minus the 30-gold price leaves 30 stored under userGold.
        assertEquals(30, SPUtils.getInt(details, "userGold", 0));
        Activity done = Robolectric.buildActivity(Act_Conver_Ok.class, ok).setup().get();
        done.findViewById(R.id.close).performClick();
        assertTrue(done.isFinishing());
    }

    @Test
    public void refusesWithTooLittleGold() {
        openMall("13812340018");
        Act_Product_Details details = openProduct(0); // 1000 gold
        details.findViewById(R.id.btn_exchange).performClick();
        // With 60 gold against 1000, only the toast appears.
        assertEquals("亲,您的金币数量不够了~", ShadowToast.getTextOfLatestToast());
        // No screen is started, so the address step is never reached.
        assertNull(shadowOf(details).getNextStartedActivity());
    }
}
