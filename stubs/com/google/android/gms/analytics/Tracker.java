// Stand-in for the Google Analytics v4 Tracker: a hit is logged to Logcat.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    // no advertising id exists here to collect
    public void enableAdvertisingIdCollection(boolean enabled) {}

    public void send(Map<String, String> params) {
        Log.i("GoogleAnalytics", "hit " + params);
    }
}
