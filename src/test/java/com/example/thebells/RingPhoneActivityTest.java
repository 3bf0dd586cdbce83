/*
 * Signs numbers in through RingPhoneActivity and checks what a login leaves behind: the stored
 * token, phone number and user name, and the com.ring.smslogin broadcast. The first two tests go
 * through RingLogin, one with the carrier's code and one with a wrong code. The third number takes
 * the SMSSDK path, where the test reads the code from SMSSDK itself and the stored user name is
 * the number.
 */
package com.example.thebells;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.syralio.thebells.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cn.smssdk.SMSSDK;
import host.Host;

import static com.example.thebells.RingLogin.pref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** E25: phone login with an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class RingPhoneActivityTest {
    private Application app;

    @Before
    public void setUp() {
        Host.prepare();
        app = RuntimeEnvironment.getApplication();
    }

    /** A test ends with its app's work, as a process does: no late answer of it reaches the next test. */
    @After
    public void settle() {
        // Runs after every test, so work the app still has pending finishes before the next test
        // starts.
        Host.settle();
    }

    /**
     * Scans every broadcast sent so far in the test for the login action; any match counts, so one
     * login is enough.
     */
    private boolean loginBroadcast() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (Intent i : sent) {
            if ("com.ring.smslogin".equals(i.getAction())) return true;
        }
        return false;
    }

    @Test
    public void chinaMobileLoginStoresTokenAndUserName() {
        RingPhoneActivity a = RingLogin.login(RingLogin.open(), "13900000001", true);
        assertTrue(a.isFinishing());
        assertTrue(pref("ringToken", "token").length() > 5);
        assertEquals("13900000001", pref("phoneNum", "phoneNum"));
        assertEquals("小铃铛", pref("userName", "userName"));
        assertTrue(loginBroadcast());
    }

    @Test
    public void wrongSmsCodeIsRefused() {
        RingPhoneActivity a = RingLogin.login(RingLogin.open(), "13900000001", false);
        assertFalse(a.isFinishing());
        // The preference helper returns an empty string for a missing key, so an empty token means
        // none was stored.
        assertEquals("", pref("ringToken", "token"));
        assertFalse(loginBroadcast());
    }

    @Test
    public void otherCarrierLogsInThroughSmsSdk() {
        RingPhoneActivity a = RingLogin.open();
        ((EditText) a.findViewById(R.id.phone_num_edit)).setText("13012345678");
        a.findViewById(R.id.btngetcode).performClick();
        Host.until(() -> SMSSDK.lastCode("13012345678") != null);
        ((EditText) a.findViewById(R.id.password_num_edit)).setText(SMSSDK.lastCode("13012345678"));
        a.findViewById(R.id.btn_ring_ok).performClick();
        // This path is waited on through the stored user name, which is set only once the login
        // has gone through; the activity's finish is checked afterwards.
        Host.until(() -> pref("userName", "userName").length() > 0);
        assertTrue(a.isFinishing());
        assertTrue(pref("ringToken", "token").length() > 5);
        assertEquals("13012345678", pref("userName", "userName"));
        assertTrue(loginBroadcast());
    }
}
