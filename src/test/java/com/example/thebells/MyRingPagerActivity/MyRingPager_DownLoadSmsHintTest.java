/*
 * Opens the set-ring dialog of the first download row twice and ticks the SMS-ring entry each
 * time. The first tick must bring up a messageinfoDialog, which is closed with its OK button. The
 * second tick must open no dialog at all, which the test checks by the latest dialog still being
 * the set-ring dialog.
 */
package com.example.thebells.MyRingPagerActivity;

import android.app.Dialog;
import android.widget.ListView;

import com.example.thebells.MainActivity;
import com.example.thebells.view.Myring_Set_conpact_people_Dialog;
import com.example.thebells.view.messageinfoDialog;
import com.syralio.thebells.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.example.thebells.pager.SelectedPagerRowTest.tap;
import static org.junit.Assert.assertTrue;

/** E17: the first time the SMS ringtone is ticked in the set-ring dialog, a hint explains it; later ticks don't. */
@RunWith(RobolectricTestRunner.class)
public class MyRingPager_DownLoadSmsHintTest {

    @Test
    public void smsHintOnlyTheFirstTime() throws Exception {
        MyRing.saved("meijieer55", 102, "雨后的街角", "苏晴");
        MainActivity main = MyRing.open();
        ListView list = (ListView) main.findViewById(R.id.lv_item_myringpager_download);
        // Opening the row first makes its buttons reachable, including the one openRingDialog
        // taps.
        MyRing.tapRow(list, 0);

        Dialog ring = openRingDialog(list);
        tap(ring, R.id.rl_contact2);
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(hint instanceof messageinfoDialog);
        assertTrue(hint.isShowing());
        hint.findViewById(R.id.bt_messageinfo_ok).performClick();
        assertTrue(!hint.isShowing());
        // The first set-ring dialog is closed with its negative button, so the second open starts
        // from a new dialog.
        ring.findViewById(R.id.buttonNegative).performClick();

        Dialog again = openRingDialog(list);
        tap(again, R.id.rl_contact2);
        assertTrue(ShadowDialog.getLatestDialog() == again);
    }

    private static Dialog openRingDialog(ListView list) {
        MyRing.tapInRow(list, 0, R.id.bt_ring);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof Myring_Set_conpact_people_Dialog);
        return d;
    }
}
