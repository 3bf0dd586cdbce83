/*
 * Tests the welcome screen: the ad image and countdown, skip, the tap through to the ad page, and
 * the startup calls that set the base address and report the device. The stub server returned by
 * Host.prepare keeps the device requests, so the test can count the pings and read their fields.
 * The welcomeUrl preference serves as the signal that the server's ad reply has arrived.
 */
package com.example.thebells;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.thebells.application.BaseApplication;
import com.example.thebells.template.utils.SPUtils;
import com.syralio.thebells.R;
import com.syralio.thebells.act.Act_Ad;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import host.Host;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** E2: the welcome screen (ad image, countdown, skip, ad page); E3: base address and device ping. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    private StubServer server;
    private Application app;

    @Before
    public void setUp() {
        // Host.prepare returns the stub server. It is kept so that its request records can be read
        // later.
        server = Host.prepare();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void countdownAndSkipOpenTheMainScreen() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // A non-empty welcomeUrl shows the ad reply has been handled. Only then is the countdown
        // text checked.
        Host.until(() -> SPUtils.getString(app, "welcomeUrl", "").length() > 0);
        TextView skip = (TextView) welcome.findViewById(R.id.time_text);
        // The label must show the countdown while it still runs, with a value from 1 to 3. The
        // actual text is given as the failure message.
        assertTrue(skip.getText().toString(), skip.getText().toString().matches("跳过\\([1-3]\\)"));
        // the ad image address the server gave is kept for the next start
        assertEquals("http://media.ring.example/img/guide/welcome.png", SPUtils.getString(app, "welcomeUrl", ""));

        skip.performClick();
        // getNextStartedActivity removes the intent from the queue. Each intent can be checked
        // only once.
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void tapOnTheImageOpensTheAdPage() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Host.until(() -> SPUtils.getString(app, "welcomeUrl", "").length() > 0); // the ad has arrived
        welcome.findViewById(R.id.welcome_img).performClick();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(Act_Ad.class.getName(), next.getComponent().getClassName());
        // The ad page address arrives as the adUrl extra.
        assertEquals("http://www.ring.example/ad/1.html", next.getStringExtra("adUrl"));

        // The ad screen is built with the same intent, so it reads the same extra.
        Act_Ad ad = Robolectric.buildActivity(Act_Ad.class, next).setup().get();
        assertEquals("http://www.ring.example/ad/1.html", shadowOf(findWebView(ad)).getLastLoadedUrl());
    }

    @Test
    public void baseAddressAndDevicePingGoToTheServer() {
        // The server may already hold device records. Counting first lets the test expect exactly
        // one new ping.
        int pings = server.records("device").size();
        // Before the welcome screen runs, the base address still holds its initial value.
        assertEquals("jiejiedeshuo", BaseApplication.Base51bellUrl);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // The condition waits for both results, because the base address and the ping may arrive
        // in either order.
        Host.until(() -> !"jiejiedeshuo".equals(BaseApplication.Base51bellUrl) && server.records("device").size() > pings);
        assertEquals("http://api.ring.example/r/", BaseApplication.Base51bellUrl);
        List<Map<String, String>> device = server.records("device");
        assertEquals(pings + 1, device.size());
        // The newest record is the ping this test caused.
        Map<String, String> ping = device.get(device.size() - 1);
        assertEquals("20", ping.get("adevice.cid"));          // channel 小米 from the manifest
        assertEquals("4.0.2", ping.get("adevice.version"));
        assertEquals("1", ping.get("adevice.type"));
    }

    /**
     * Takes the first child of the content frame. The cast only works if the ad screen's content
     * view is the WebView itself.
     */
    private static WebView findWebView(Act_Ad ad) {
        return (WebView) ((android.view.ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0);
    }
}
