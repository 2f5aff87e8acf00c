// Stands in for Flurry's FlurryAgent (com.flurry.android:analytics): analytics events go to Logcat.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class FlurryAgent {
    private static String versionName;

    public static void setLogEnabled(boolean enabled) {
    }

    /**
     * Ignores the key and sends nothing; the real agent starts an analytics session with it.
     */
    public static void init(Context context, String apiKey) {
        Log.i("FlurryAgent", "session started");
    }

    public static void setVersionName(String name) {
        versionName = name;
    }

    public static void logEvent(String eventId) {
        Log.i("FlurryAgent", eventId + " (version " + versionName + ")");
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        Log.i("FlurryAgent", eventId + " " + parameters + " (version " + versionName + ")");
    }
}
