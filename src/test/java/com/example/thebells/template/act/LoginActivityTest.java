/*
 * Signs in on LoginActivity. The login button starts disabled. The test enters a phone, asks for a
 * code, derives the newly issued code with RingLogin.newCode from the one issued before the
 * request, and submits it. It then checks the token and user name the screen stores in shared
 * preferences.
 */
package com.example.thebells.template.act;

import android.app.Application;
import android.content.Context;
import android.widget.EditText;

import com.example.thebells.RingLogin;
import com.syralio.thebells.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** E29: the More tab's login screen signs in with the SMS code the carrier issued. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void logsInWithIssuedCode() {
        Host.prepare();
        Application app = RuntimeEnvironment.getApplication();
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertFalse(a.findViewById(R.id.login).isEnabled());
        ((EditText) a.findViewById(R.id.et_phoneNumber)).setText("18800000003");
        // The code issued before the tap is read so that RingLogin.newCode can be given both the
        // phone and that earlier code.
        String before = Host.prepare().issuedCode("18800000003");
        a.findViewById(R.id.getTestCode).performClick();
        ((EditText) a.findViewById(R.id.et_testCode)).setText(RingLogin.newCode("18800000003", before));
        a.findViewById(R.id.login).performClick();
        // Waits for both the finish and the stored user name, since the assertions below need
        // both.
        Host.until(() -> a.isFinishing() && RingLogin.pref("userName", "userName").length() > 0);

        assertTrue(a.isFinishing());
        // A token longer than five characters is taken as a real one rather than the empty
        // default.
        assertTrue(app.getSharedPreferences("ringToken", Context.MODE_PRIVATE).getString("token", "").length() > 5);
        assertEquals("18800000003", app.getSharedPreferences("userName", Context.MODE_PRIVATE).getString("userName", ""));
    }
}
