/*
 * Thin static wrappers over the FirebaseCrashlytics singleton for breadcrumb logs, non-fatal
 * exceptions and custom keys; the class is abstract and holds no state.
 */
package app.core;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Locale;

public abstract class CrashLogger {
    /**
     * Locale.ENGLISH keeps the digits fixed; priority 6, tag "Net" and message "timeout" log
     * "6/Net: timeout".
     */
    public static void logFormatted(int priority, String tag, String message) {
        FirebaseCrashlytics.getInstance().log(String.format(Locale.ENGLISH, "%d/%s: %s", priority, tag, message));
    }

    public static void log(String message) {
        FirebaseCrashlytics.getInstance().log(message);
    }

    public static void recordException(Exception th) {
        FirebaseCrashlytics.getInstance().recordException(th);
    }

    public static void recordThrowable(Throwable th) {
        FirebaseCrashlytics.getInstance().recordException(th);
    }

    public static void setCrashKey(String key, String value) {
        FirebaseCrashlytics.getInstance().setCustomKey(key, value);
    }

}
