// Stands in for Kochava's Feature tracker (com.kochava:kochava-android-tracker, old 2.x API), an attribution
// service: events and identities go to Logcat, and no attribution ever arrives.
package com.kochava.android.tracker;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Feature {
    private static Handler attributionHandler;

    /**
     * The settings are ignored here, and nothing is sent anywhere.
     */
    public Feature(Context context, HashMap<String, Object> settings) {
        Log.i("Kochava", "tracker started");
    }

    /** The handler would get a message once attribution data arrives. */
    public static void setAttributionHandler(Handler handler) {
        attributionHandler = handler;
    }

    /** "" while no attribution data has arrived. */
    public static String getAttributionData() {
        return "";
    }

    public void event(String eventName, String eventData) {
        Log.i("Kochava", eventName + ": " + eventData);
    }

    public void linkIdentity(Map<String, String> identities) {
        Log.i("Kochava", "identity " + identities);
    }
}
