/*
 * Opens Act_Wrap_Month for a logged-in phone and orders the monthly package from the second list
 * row. The server's orderCrbtBox records are counted before the screen starts, so only records
 * this test adds are read. Those records must include the states 1 and 301001. The screen must
 * start Act_Ring_Dialog with type boxfall, after the boxinfo hint shown on the first visit.
 */
package com.example.thebells.template.fragment.wrapmonth;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.example.thebells.RingLogin;
import com.example.thebells.template.act.Act_Ring_Dialog;
import com.example.thebells.template.act.Act_Wrap_Month;
import com.syralio.thebells.R;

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

/** E28: the monthly package order is answered unpaid and its dialog says so. */
@RunWith(RobolectricTestRunner.class)
public class WrapFragmentTest {

    @Test
    public void monthlyOrderAnsweredUnpaid() {
        StubServer server = Host.prepare();
        Application app = RuntimeEnvironment.getApplication();
        RingLogin.login(RingLogin.open(), "13900000001", true);
        // Baseline count; every later read skips the first logged records.
        int logged = server.records("orderCrbtBox").size();
        Intent intent = new Intent(app, Act_Wrap_Month.class)
                .putExtra("wrapUrl", "http://media.ring.example/img/res/wrap_month_header.png");
        Act_Wrap_Month a = Robolectric.buildActivity(Act_Wrap_Month.class, intent).setup().get();
        final ListView list = (ListView) a.findViewById(R.id.listView);
        // More than one item is needed so that row 1 exists for the click below.
        Host.until(() -> list.getAdapter().getCount() > 1);
        // the first visit shows the package hint
        Intent hint = shadowOf(app).getNextStartedActivity();
        assertEquals(Act_Ring_Dialog.class.getName(), hint.getComponent().getClassName());
        assertEquals("boxinfo", hint.getStringExtra("type"));

        assertTrue(list.getAdapter().getCount() > 1);
        // After row 1 is clicked and run for 300, getChildAt(1) is the visible child at index 1,
        // which matches position 1 only while the list is at its top.
        shadowOf(list).performItemClick(1);
        Host.run(300);
        list.getChildAt(1).findViewById(R.id.linear_setBell).performClick();
        // Needs a started activity and at least two new records; for example, a baseline of 4
        // needs 6 or more records.
        Host.until(() -> shadowOf(app).peekNextStartedActivity() != null
                && server.records("orderCrbtBox").size() >= logged + 2);

        Intent done = shadowOf(app).getNextStartedActivity();
        assertEquals(Act_Ring_Dialog.class.getName(), done.getComponent().getClassName());
        assertEquals("boxfall", done.getStringExtra("type"));
        List<String> states = new ArrayList<>();
        // subList from logged to the current size keeps only the records this test added.
        for (Map<String, String> m : server.records("orderCrbtBox").subList(logged, server.records("orderCrbtBox").size())) {
            states.add(m.get("state"));
        }
        assertTrue(states.toString(), states.contains("1") && states.contains("301001"));
    }
}
