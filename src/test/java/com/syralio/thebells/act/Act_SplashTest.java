/*
 * Checks the splash screen against the stub server that Host.prepare returns. In the first test,
 * starting the splash sends one device statistics record and fetches the ad and the words; the
 * countdown then ends in Act_Main. In the second test, tapping the loaded ad opens Act_Ad with its
 * URL and finishes the splash. Preferences set by the splash ("guideUrl", "colorRingUrl") serve as
 * signals that the fetches have arrived.
 */
package com.syralio.thebells.act;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.example.thebells.template.utils.SPUtils;
import com.syralio.thebells.R;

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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** S2: the splash fetches the ad and the words, pings the device statistics, counts down to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class Act_SplashTest {

    @Test
    public void countsDownToMainAfterAdAndPing() {
        StubServer server = Host.prepare();
        // The record count is taken before the splash starts because the server may already hold
        // device records. Only one more is expected.
        int pings = server.records("device").size();
        Application app = RuntimeEnvironment.getApplication();
        // setup() runs the activity through create, start and resume, so the splash begins its
        // requests at once.
        Act_Splash splash = Robolectric.buildActivity(Act_Splash.class).setup().get();
        // The test waits for two things: a new device record, and the words, which "colorRingUrl"
        // being non-empty signals.
        Host.until(() -> server.records("device").size() > pings // the ping and the words have arrived
                && !SPUtils.getString(app, "colorRingUrl", "").isEmpty());
        // While counting down, the label reads "跳过(n)" with a single digit.
        assertTrue(((TextView) splash.findViewById(R.id.time_text)).getText().toString().matches("跳过\\(\\d\\)"));
        assertEquals("http://media.ring.example/img/guide/welcome.png", SPUtils.getString(app, "guideUrl", ""));
        assertFalse(SPUtils.getString(app, "colorRingUrl", "").isEmpty());
        List<Map<String, String>> device = server.records("device");
        assertEquals(pings + 1, device.size());
        // The newest record is this launch's ping, so its "adevice.cid" field is checked.
        assertEquals("20", device.get(device.size() - 1).get("adevice.cid")); // channel 小米

        // When the countdown ends the splash finishes itself, after starting Act_Main.
        Host.until(splash::isFinishing);
        assertEquals(Act_Main.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tapOnAdOpensAdPage() {
        Host.prepare();
        Application app = RuntimeEnvironment.getApplication();
        Act_Splash splash = Robolectric.buildActivity(Act_Splash.class).setup().get();
        // The tap waits for "guideUrl" to be set, so the ad and its link are loaded before the
        // image is clicked.
        Host.until(() -> !SPUtils.getString(app, "guideUrl", "").isEmpty()); // the ad has arrived
        splash.findViewById(R.id.welcome_img).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(Act_Ad.class.getName(), next.getComponent().getClassName());
        assertEquals("http://www.ring.example/ad/1.html", next.getStringExtra("adUrl"));
        // Opening the ad also finishes the splash, so the user does not come back to it.
        assertTrue(splash.isFinishing());
    }
}
