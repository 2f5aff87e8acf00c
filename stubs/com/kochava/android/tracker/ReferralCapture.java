// Stands in for Kochava's ReferralCapture receiver (com.kochava:kochava-android-tracker, old 2.x API): the install
// referrer goes to Logcat.
package com.kochava.android.tracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ReferralCapture extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("Kochava", "referrer " + intent.getStringExtra("referrer"));
    }
}
