/*
 * Covers RingSendActivity, which orders a ring for another number. The first test logs in, fills
 * in the friend's number and taps send, then waits both for the next activity and for two new
 * giveOrderCrt records. The started RingDialogActivity must show the failed-gift text, and both
 * records must carry the friend's number in giveCall. The second test only checks how a validity
 * outside the yyyyMMdd form is labelled.
 */
package com.example.thebells;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.syralio.thebells.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import host.Host;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** E27: sending a colour ring to a friend; the billing stand-in answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class RingSendActivityTest {

    @Test
    public void presentIsRefusedAsUnpaid() {
        StubServer server = Host.prepare();
        Application app = RuntimeEnvironment.getApplication();
        RingLogin.login(RingLogin.open(), "13900000001", true);
        // Records from the login and from earlier tests are skipped by starting the sublist at
        // this count.
        int logged = server.records("giveOrderCrt").size();
        Intent intent = new Intent(app, RingSendActivity.class)
                .putExtra("musicId", "6009070000101")
                .putExtra("songName", "春日来信")
                .putExtra("crbtValidity", "20271231")
                .putExtra("originalPrice", "2.0");
        RingSendActivity a = Robolectric.buildActivity(RingSendActivity.class, intent).setup().get();
        ((EditText) a.findViewById(R.id.phone_num_edit)).setText("13800000000");
        a.findViewById(R.id.btn_ring_ok).performClick();
        // Both conditions are waited on together, so neither the dialog intent nor the second
        // record is missed, whichever arrives first.
        Host.until(() -> shadowOf(app).peekNextStartedActivity() != null
                && server.records("giveOrderCrt").size() >= logged + 2);

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(RingDialogActivity.class.getName(), next.getComponent().getClassName());
        RingDialogActivity dialog = Robolectric.buildActivity(RingDialogActivity.class, next).setup().get();
        String shown = ((TextView) dialog.findViewById(R.id.title_text)).getText().toString();
        assertTrue(shown, shown.contains("赠送未成功"));
        List<String> states = new ArrayList<>();
        for (Map<String, String> m : server.records("giveOrderCrt").subList(logged, logged + 2)) {
            assertEquals("13800000000", m.get("giveCall"));
            states.add(m.get("state"));
        }
        // One record must be in state 1 and the other in state 301001; their order is not checked.
        assertTrue(states.toString(), states.contains("1") && states.contains("301001"));
    }

    /** A validity that is no date in the yyyyMMdd form is shown as it comes. */
    @Test
    public void validityOutsideTheDateFormIsShownAsGiven() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RingSendActivity.class)
                .putExtra("musicId", "6009070000101")
                .putExtra("crbtValidity", "长期");
        // The screen is built without a login and only its label is read: 长期 is not eight digits,
        // so it follows the prefix unchanged.
        RingSendActivity a = Robolectric.buildActivity(RingSendActivity.class, intent).setup().get();
        assertEquals("有效期至：长期", ((TextView) a.findViewById(R.id.label_text)).getText().toString());
    }
}
