/*
 * Drives RingBuyActivity with the extras a colour-ring row puts and checks three outcomes of an
 * order. setUp logs a number in before each test. openOrder opens the screen, checks the validity
 * label and taps the order button, returning once some activity start is queued. The tests differ
 * only in the order endpoint's answer: the server's default, a handler that reports success in
 * XML, and a 500 with no body. Handlers that a test adds are removed in finally.
 */
package com.example.thebells;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.sun.net.httpserver.HttpContext;
import com.syralio.thebells.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import host.Host;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** E26: ordering a colour ring-back tone; the billing stand-in answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class RingBuyActivityTest {
    /**
     * Kept from setUp so a test can read the request records and register handlers on the same
     * server.
     */
    private StubServer server;
    private Application app;

    @Before
    public void setUp() {
        server = Host.prepare();
        app = RuntimeEnvironment.getApplication();
        RingLogin.login(RingLogin.open(), "13900000001", true);
    }

    private RingBuyActivity openOrder() {
        // the extras the colour-ring rows put (FashionFragment and the others)
        Intent intent = new Intent(app, RingBuyActivity.class)
                .putExtra("musicId", "6009070000104")
                .putExtra("songName", "测试彩铃")
                .putExtra("crbtValidity", "20271231")
                .putExtra("originalPrice", "2.0");
        RingBuyActivity a = Robolectric.buildActivity(RingBuyActivity.class, intent).setup().get();
        // The validity comes in as yyyyMMdd and is shown split into year, month and day: 20271231
        // becomes 2027年12月31日.
        assertEquals("有效期至：2027年12月31日", ((TextView) a.findViewById(R.id.label_text)).getText().toString());
        a.findViewById(R.id.btn_ring_ok).performClick();
        Host.until(() -> shadowOf(app).peekNextStartedActivity() != null); // the order's answer
        return a;
    }

    @Test
    public void orderIsRefusedAsUnpaid() {
        // Counting the records before the order lets the test take only the two this order adds,
        // at positions logged and logged + 1.
        int logged = server.records("giveOrderCrt").size();
        openOrder();
        // openOrder waits only for the started activity, so both records are waited for separately
        // before the test reads them.
        Host.until(() -> server.records("giveOrderCrt").size() >= logged + 2);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(RingDialogActivity.class.getName(), next.getComponent().getClassName());
        RingDialogActivity dialog = Robolectric.buildActivity(RingDialogActivity.class, next).setup().get();
        String shown = ((TextView) dialog.findViewById(R.id.title_text)).getText().toString();
        assertTrue(shown, shown.contains("未完成支付"));
        // the attempt (state 1) and the carrier's answer are both logged
        List<String> states = new ArrayList<>();
        for (Map<String, String> m : server.records("giveOrderCrt").subList(logged, logged + 2)) {
            assertEquals("6009070000104", m.get("musicId"));
            states.add(m.get("state"));
        }
        assertTrue(states.toString(), states.contains("1") && states.contains("301001"));
    }

    @Test
    public void paidOrderReachesRingOkActivity() {
        HttpContext paid = server.http().createContext("/wapServer/1.0/crbt/order", ex -> {
            byte[] b = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><resCode>000000</resCode>"
                    + "<resMsg>订购成功</resMsg></response>").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        try {
            RingBuyActivity a = openOrder();
            Intent next = shadowOf(app).getNextStartedActivity();
            assertNotNull(next);
            assertEquals(RingOkActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("测试彩铃", next.getStringExtra("songName"));
            // On success the order screen is finishing, and the song name is passed on to
            // RingOkActivity.
            assertTrue(a.isFinishing());
        } finally {
            server.http().removeContext(paid);
        }
    }

    @Test
    public void orderWithNoAnswerIsToldAsFailed() {
        HttpContext down = server.http().createContext("/wapServer/1.0/crbt/order", ex -> {
            // A length of -1 sends the 500 status with no body; the app then reports the network
            // error text in the errorMsg extra.
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        try {
            openOrder();
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(RingDialogActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("网络不给力,请稍后再试", next.getStringExtra("errorMsg"));
        } finally {
            server.http().removeContext(down);
        }
    }
}
