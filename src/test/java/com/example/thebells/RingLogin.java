package com.example.thebells;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;

import com.example.thebells.template.utils.ImageUtil;
import com.syralio.thebells.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import host.Host;

/** Test helper for the colour-ring screens: signs a number in through RingPhoneActivity, as a user does. */
public final class RingLogin {
    private RingLogin() {
    }

    public static String pref(String file, String key) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
    }

    /**
     * Right after the tap that asks for a code: waits for the SMS code the stub carrier issues after
     * `before` and for the app's answer to its request (the loading dialog it opened closes).
     */
    public static String newCode(final String phone, final String before) {
        final Dialog loading = ShadowDialog.getLatestDialog();
        Host.until(() -> Host.prepare().issuedCode(phone) != null && !Host.prepare().issuedCode(phone).equals(before)
                && !loading.isShowing());
        return Host.prepare().issuedCode(phone);
    }

    public static RingPhoneActivity open() {
        return Robolectric.buildActivity(RingPhoneActivity.class).setup().get();
    }

    /** Types the number, asks for the code, types the issued code (or a wrong one) and logs in; returns when the app has the answer. */
    public static RingPhoneActivity login(final RingPhoneActivity a, String phone, boolean rightCode) {
        String before = Host.prepare().issuedCode(phone);
        ((EditText) a.findViewById(R.id.phone_num_edit)).setText(phone);
        a.findViewById(R.id.btngetcode).performClick();
        final Dialog loading = ShadowDialog.getLatestDialog();
        String code = newCode(phone, before);
        ((EditText) a.findViewById(R.id.password_num_edit)).setText(rightCode ? code : wrong(code));
        a.findViewById(R.id.btn_ring_ok).performClick();
        if (rightCode) {
            // the avatar is kept too: its load would otherwise end inside the next test
            Host.until(() -> a.isFinishing() && pref("userName", "userName").length() > 0
                    && new File(a.getFilesDir(), ImageUtil.USER_HEAD).exists());
        } else {
            Host.until(() -> !loading.isShowing());
        }
        return a;
    }

    private static String wrong(String code) {
        return code.equals("000000") ? "111111" : "000000";
    }
}
