// Stands in for Fabric's old Crashlytics kit (com.crashlytics.sdk.android:crashlytics): crash reports go to Logcat.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    public static void logException(Throwable throwable) {
        // Only logs; the real kit records the exception as a non-fatal report for upload.
        Log.e("Crashlytics", "non-fatal", throwable);
    }

    public static void setString(String key, String value) {
        Log.i("Crashlytics", key + " = " + value);
    }
}
