// Stand-in for SMSSDK (sign-in by SMS code). No SMS is sent: getVerificationCode issues a
// random 4-digit code per phone number and writes it to the log ("SMSSDK stand-in: code for
// <phone> is <code>"); submitVerificationCode accepts only that code. Each registered
// EventHandler hears afterEvent(event, result, data) on the main thread: event 2 = code sent,
// event 3 = code verified; result -1 = complete, 0 = error with a Throwable as data.
package cn.smssdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SMSSDK {

    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;
    private static final String TAG = "SMSSDK";

    private static final List<EventHandler> HANDLERS = new CopyOnWriteArrayList<EventHandler>();
    private static final Map<String, String> CODES = new ConcurrentHashMap<String, String>();
    private static final SecureRandom RANDOM = new SecureRandom();

    private SMSSDK() {
    }

    public static void initSDK(Context context, String appKey, String appSecret) {
    }

    public static void registerEventHandler(EventHandler handler) {
        if (handler != null && !HANDLERS.contains(handler)) {
            HANDLERS.add(handler);
        }
    }

    public static void unregisterEventHandler(EventHandler handler) {
        HANDLERS.remove(handler);
    }

    public static void getVerificationCode(String country, String phone) {
        if (phone == null || phone.trim().length() == 0) {
            report(EVENT_GET_VERIFICATION_CODE, RESULT_ERROR, new IllegalArgumentException("no phone number"));
            return;
        }
        String code = String.valueOf(1000 + RANDOM.nextInt(9000));
        CODES.put(phone.trim(), code);
        String line = "SMSSDK stand-in: code for " + phone.trim() + " is " + code;
        Log.i(TAG, line);
        System.out.println(line);
        report(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, Boolean.TRUE);
    }

    public static void submitVerificationCode(String country, String phone, String code) {
        String key = phone == null ? "" : phone.trim();
        String issued = CODES.get(key);
        if (issued != null && code != null && issued.equals(code.trim())) {
            CODES.remove(key);
            report(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, key);
        } else {
            report(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR,
                    new IllegalArgumentException("wrong verification code for " + key));
        }
    }

    /** The code last issued for this phone number and not yet used, or null. */
    public static String lastCode(String phone) {
        return phone == null ? null : CODES.get(phone.trim());
    }

    private static void report(final int event, final int result, final Object data) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (EventHandler h : HANDLERS) {
                    h.afterEvent(event, result, data);
                }
            }
        });
    }
}
