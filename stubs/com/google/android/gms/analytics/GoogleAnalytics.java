// Stand-in for Google Analytics v4: its trackers log their hits to Logcat.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static final GoogleAnalytics instance = new GoogleAnalytics();

    public static GoogleAnalytics getInstance(Context context) {
        return instance;
    }

    public Tracker newTracker(int configResId) {
        // The configuration resource is not read here.
        return new Tracker();
    }
}
