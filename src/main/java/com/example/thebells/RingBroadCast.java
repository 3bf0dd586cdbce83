/*
 * Receives any broadcast it is registered for and only writes a debug log line under the
 * "smslogin" tag.
 */
package com.example.thebells;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class RingBroadCast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("smslogin", "broadcast receive by ring");
    }
}
