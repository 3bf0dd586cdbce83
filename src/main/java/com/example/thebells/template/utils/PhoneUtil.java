package com.example.thebells.template.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Facts about the phone: the maker's name and the SIM's subscriber id (IMSI).
 */
public class PhoneUtil {

    private Context mContext;

    private PhoneUtil(Context context) {
        mContext = context.getApplicationContext();
    }

    public static PhoneUtil getInstance(Context context) {
        return new PhoneUtil(context);
    }

    /** The maker as the system reports it, e.g. "vivo" or "bbk". */
    public static String getMakerName() {
        return Build.MANUFACTURER;
    }

    /** The IMSI of the SIM, or "" when there is none or the system refuses it. */
    public String getIMSI() {
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            String imsi = tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (SecurityException e) {
            return "";
        }
    }
}
