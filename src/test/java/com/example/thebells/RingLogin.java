package com.example.thebells;

import android.content.Context;
import android.widget.EditText;

import com.syralio.thebells.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import host.Host;

/** Test helper for the colour-ring screens: signs a number in through RingPhoneActivity, as a user does. */
public final class RingLogin {
    private RingLogin() {
    }

    /** Lets the app run until the condition holds, for at most 15 s of app time. */
    public static void until(BooleanSupplier done) {
        for (int i = 0; i < 75 && !done.getAsBoolean(); i++) {
            Host.run(200);
        }
    }

    public static String pref(String file, String key) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
    }

    /** Waits for the SMS code the stub carrier issues after `before`. */
    public static String newCode(final String phone, final String before) {
        until(() -> Host.prepare().issuedCode(phone) != null && !Host.prepare().issuedCode(phone).equals(before));
        return Host.prepare().issuedCode(phone);
    }

    public static RingPhoneActivity open() {
        return Robolectric.buildActivity(RingPhoneActivity.class).setup().get();
    }

    /** Types the number, asks for the code, types the issued code (or a wrong one) and logs in. */
    public static RingPhoneActivity login(final RingPhoneActivity a, String phone, boolean rightCode) {
        String before = Host.prepare().issuedCode(phone);
        ((EditText) a.findViewById(R.id.phone_num_edit)).setText(phone);
        a.findViewById(R.id.btngetcode).performClick();
        String code = newCode(phone, before);
        ((EditText) a.findViewById(R.id.password_num_edit)).setText(rightCode ? code : wrong(code));
        a.findViewById(R.id.btn_ring_ok).performClick();
        if (rightCode) {
            until(() -> a.isFinishing() && pref("userName", "userName").length() > 0);
        } else {
            Host.run(2000);
        }
        return a;
    }

    private static String wrong(String code) {
        return code.equals("000000") ? "111111" : "000000";
    }
}
