/*
 * Covers the colour-ring part of the 我的铃声 tab. The first test starts logged out, follows the login
 * panel's button to RingPhoneActivity, signs in through RingLogin, and then waits for the box
 * query to fill the list before tapping set-default on a row. The second test serves the box-query
 * path with an HTML page and expects an empty list once the user is logged in.
 */
package com.example.thebells.MyRingPagerActivity;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.example.thebells.MainActivity;
import com.example.thebells.RingLogin;
import com.example.thebells.RingOkActivity;
import com.example.thebells.pager.Hall;
import com.example.thebells.RingPhoneActivity;
import com.sun.net.httpserver.HttpContext;
import com.syralio.thebells.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** E22: my colour ring — login panel, box query, set default. */
@RunWith(RobolectricTestRunner.class)
public class MyRingPager_ColorTest {

    @Test
    public void loginThenBoxThenSetDefault() {
        MainActivity main = Hall.start();
        Application app = RuntimeEnvironment.getApplication();
        main.findViewById(R.id.ll_MyringPager).performClick();
        Host.run(500);
        main.findViewById(R.id.linear_color).performClick();
        Host.run(500);

        // logged out: the login panel
        assertEquals(View.VISIBLE, main.findViewById(R.id.linear_unLogin).getVisibility());
        while (shadowOf(app).getNextStartedActivity() != null) ; // screens opened on the way
        main.findViewById(R.id.login_new).performClick();
        // The loop above emptied the queue of started activities, so this returns the intent of
        // the login tap itself.
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(RingPhoneActivity.class.getName(), login.getComponent().getClassName());
        RingLogin.login(Robolectric.buildActivity(RingPhoneActivity.class, login).setup().get(), "13900000001", true);
        final ListView list = (ListView) main.findViewById(R.id.autoListView);
        // Waits for the query's answer to be on screen: three rows and the 当前默认 text.
        Host.until(() -> list.getAdapter().getCount() == 3 && Host.texts(main).contains("当前默认"));
        Host.settle(); // each login broadcast queries the box again

        // logged in: the box query lists the tones, the default one first
        assertEquals(View.GONE, main.findViewById(R.id.linear_unLogin).getVisibility());
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(Host.texts(main).toString(), Host.texts(main).contains("设为默认"));

        // The default tone is listed first, so row 1 is not the default; its set-default button
        // starts the order, and the test expects RingOkActivity next.
        list.getChildAt(1).findViewById(R.id.btn_setDefault).performClick();
        // peek leaves the intent queued, so the wait does not consume it and the next line still
        // gets it.
        Host.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent ok = shadowOf(app).getNextStartedActivity();
        assertEquals(RingOkActivity.class.getName(), ok.getComponent().getClassName());
    }

    /** A box answer that is no JSON (an error page) leaves the list empty; the app goes on. */
    @Test
    public void boxAnswerThatIsNoJsonListsNothing() {
        // The handler runs on the HTTP server's thread, so the count of answers is kept in an
        // AtomicInteger that the test thread can read.
        AtomicInteger answered = new AtomicInteger();
        HttpContext busy = Host.prepare().http().createContext("/crt/crbtboxQuery/", ex -> {
            byte[] b = "<html>busy</html>".getBytes(StandardCharsets.UTF_8);
            // The length given here matches the body bytes, so the client reads exactly the HTML
            // page with a 200 status.
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
            answered.incrementAndGet();
        });
        try {
            MainActivity main = Hall.start();
            main.findViewById(R.id.ll_MyringPager).performClick();
            main.findViewById(R.id.linear_color).performClick();
            RingLogin.login(RingLogin.open(), "13900000001", true);
            Host.until(() -> answered.get() >= 1);
            Host.settle();
            assertEquals(View.GONE, main.findViewById(R.id.linear_unLogin).getVisibility());
            assertEquals(0, ((ListView) main.findViewById(R.id.autoListView)).getAdapter().getCount());
        } finally {
            // Removed in finally, so the server has no such handler after this test even when an
            // assertion fails.
            Host.prepare().http().removeContext(busy);
        }
    }
}
