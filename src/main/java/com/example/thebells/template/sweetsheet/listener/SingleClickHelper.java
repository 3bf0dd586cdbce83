/*
 * Lets a click through only when more than 400 ms of elapsed realtime have passed since the last
 * accepted click.
 */
package com.example.thebells.template.sweetsheet.listener;

import android.os.SystemClock;

public class SingleClickHelper {
    private static long L_CLICK_INTERVAL = 400;
    private long mPreviousClickTime;

    public boolean clickEnable() {
        long curClickTime = SystemClock.elapsedRealtime();
        boolean enable = false;
        // A rejected click does not move the timestamp, so with clicks at 1000, 1300 and 1450 ms
        // the results are true, false, true.
        if ((curClickTime - mPreviousClickTime) > L_CLICK_INTERVAL) {
            mPreviousClickTime = curClickTime;
            enable = true;
        }
        return enable;
    }
}
