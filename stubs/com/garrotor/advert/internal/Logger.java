// Stands in for the Verve ad SDK's internal Logger (relabelled com.garrotor.advert.internal): logs to Logcat.
package com.garrotor.advert.internal;

import android.util.Log;

public class Logger {
    private static final String TAG = "Verve ads";

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void log(String message, Throwable throwable) {
        Log.i(TAG, message, throwable);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
