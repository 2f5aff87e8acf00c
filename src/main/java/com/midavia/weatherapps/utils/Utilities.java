/*
 * Static helpers with no state of their own beyond the preferences and the log file. Each log call
 * writes to Logcat and, when given a context, appends a timestamped line to logs/logV2.txt under
 * the app's files directory. The support id is created once and then reused as the log identifier,
 * the purchases user id and part of the support email subject. getCityName runs the platform
 * Geocoder on a new thread and answers on the UI thread, and refreshWeatherForLocation wraps that
 * answer in a TaskState.
 */
package com.midavia.weatherapps.utils;

import app.core.AppKeys;
import app.core.UserSettings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.midavia.weatherapps.AppConstants;
import com.midavia.weatherapps.R;

import data.model.TaskState;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Static helpers shared by the screens, widgets and workers: logging to Logcat and to the log file
 * that LogUploadWorker sends, sizes, ids, region checks, short messages and the reverse geocoder.
 */
public abstract class Utilities {

    public interface RefreshWeatherResultListener {
        void onRefreshResult(TaskState taskState);
    }

    public interface CityNameListener {
        void onResult(CityNameResult result);
    }

    /**
     * Status 1 means a city was found; any other status carries the error.
     */
    public static class CityNameResult {
        private final int status;
        private final String cityName;
        private final Exception error;

        CityNameResult(int status, String cityName, Exception error) {
            this.status = status;
            this.cityName = cityName;
            this.error = error;
        }

        public int getStatus() {
            return status;
        }

        public String getCityName() {
            return cityName;
        }

        public Exception getError() {
            return error;
        }
    }

    // Every log call goes to Logcat at its level and adds one line to logV2.txt; a call without a
    // context (a page that has left its activity) goes to Logcat only.
    private static synchronized void logToFile(Context context, int priority, String tag, String message) {
        // String.valueOf turns a null message into "null", because Log.println rejects a null
        // message.
        Log.println(priority, tag, String.valueOf(message));
        if (context == null) {
            return;
        }
        // The file is opened in append mode and closed by try-with-resources on every call.
        // Because the method is static synchronized, it holds the class lock, so lines from two
        // threads never interleave.
        try (FileWriter writer = new FileWriter(new File(getLogDirectory(context), "logV2.txt"), true)) {
            // %<tT reuses the same Date argument, so the date and time come from one instant.
            // Locale.US keeps the digits ASCII.
            writer.write(String.format(Locale.US, "%tF %<tT %s: %s%n", new Date(), tag, message));
        } catch (IOException e) {
            // A failed write is only reported to Logcat; the caller never sees it.
            Log.e("Utilities", "log file not written", e);
        }
    }

    /**
     * The six public log methods differ only in level: log and logDebug use DEBUG, and the other
     * four use INFO.
     */
    public static void log(Context context, String tag, String message) {
        logToFile(context, Log.DEBUG, tag, message);
    }

    public static void logDebug(Context context, String tag, String message) {
        logToFile(context, Log.DEBUG, tag, message);
    }

    public static void logInfo(Context context, String tag, String message) {
        logToFile(context, Log.INFO, tag, message);
    }

    public static void logMessage(Context context, String tag, String message) {
        logToFile(context, Log.INFO, tag, message);
    }

    public static void logEvent(Context context, String tag, String message) {
        logToFile(context, Log.INFO, tag, message);
    }

    public static void writeLog(Context context, String tag, String message) {
        logToFile(context, Log.INFO, tag, message);
    }

    public static File getLogDirectory(Context context) {
        // mkdirs runs on every call and its result is ignored; it does nothing when the directory
        // already exists.
        File dir = new File(context.getFilesDir(), "logs");
        dir.mkdirs();
        return dir;
    }

    /**
     * The support id, so an uploaded log can be found from the support email's subject.
     */
    public static String getLogIdentifier(Context context) {
        return getSupportId(context);
    }

    /**
     * Made once per install and kept in the app preferences.
     */
    public static String getSupportId(Context context) {
        // An empty default means no id has been created yet.
        String id = UserSettings.getStringByKey(context, "support_id", "");
        if (id.isEmpty()) {
            // The first eight characters of a random UUID, upper-cased. For example, a UUID
            // beginning 3f2a9c1e- gives 3F2A9C1E.
            id = UUID.randomUUID().toString().substring(0, 8).toUpperCase(Locale.US);
            UserSettings.setStringValue(context, "support_id", id);
        }
        return id;
    }

    /**
     * The purchases user id is the support id (GlobalV configures purchases with it).
     */
    public static String getUserId(Context context) {
        return getSupportId(context);
    }

    public static String getDeviceInfo(Context context) {
        return String.format(Locale.US, "%s %s\nAndroid %s (API %d)\nLocale: %s\nSupport id: %s",
                Build.MANUFACTURER, Build.MODEL, Build.VERSION.RELEASE, Build.VERSION.SDK_INT,
                Locale.getDefault(), getSupportId(context));
    }

    public static int dpToPx(int dp) {
        // Uses the system display metrics and needs no context. For example, 16 dp at density 2.75
        // is 44.0, which rounds to 44 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int dpToPx(int dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static float pxToDp(Context context, int px) {
        // The result is a float and is not rounded: 44 px at density 2.75 gives 16.0 dp.
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static boolean isUsTerritory(String countryCode) {
        // An exact, case-sensitive match, so "us" does not count. A null code returns false.
        return Arrays.asList("US", "PR", "GU", "VI", "AS", "MP", "UM").contains(countryCode);
    }

    /**
     * The CCPA covers California; the locale only tells the country, so the whole US counts.
     */
    public static boolean isCcpaRegion(String countryCode) {
        // Calling equals on the constant means a null code returns false instead of throwing.
        return "US".equals(countryCode);
    }

    /**
     * The free widget is offered in the US and its territories.
     */
    public static boolean isSupportedCountry(String countryCode) {
        return isUsTerritory(countryCode);
    }

    public static void showMessage(Context context, String message, boolean longDuration) {
        // Toast needs a thread with a Looper, so callers should be on the main thread.
        Toast.makeText(context, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void showHint(String hint, Activity activity) {
        Toast.makeText(activity, hint, Toast.LENGTH_SHORT).show();
    }

    public static ProgressDialog showProgressDialog(Context context) {
        // The dialog cannot be cancelled by the user; the caller owns the returned dialog and must
        // dismiss it.
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /**
     * The theme already applied needs no new unlock.
     */
    public static boolean isThemeUnlocked(Activity activity, String themeName) {
        // Compares the name only with the applied background style; every other theme reads as
        // locked.
        return themeName.equals(UserSettings.getBackgroundStyle(activity));
    }

    /**
     * An old theme name that now stands for another theme would show that theme twice.
     */
    public static boolean isThemeExcluded(Activity activity, String themeKey) {
        // Only the alias table decides: any key present there is excluded.
        return AppConstants.lookupAliases.containsKey(themeKey);
    }

    /**
     * A billing period unit name such as MONTH, shown as "month".
     */
    public static String formatPeriodUnit(String unit) {
        return unit.toLowerCase(Locale.US);
    }

    /**
     * Epoch milliseconds of the radar frame framesBack ten-minute slots before the current one.
     */
    public static long getRadarFrameTime(int framesBack) {
        Calendar calendar = Calendar.getInstance();
        // Integer division rounds down to the ten-minute slot. For example, 14:37:25 becomes
        // 14:30:00 once the next two lines zero the seconds and milliseconds.
        calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE) / 10 * 10);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // The L suffix makes the product a long. Continuing the example, framesBack 2 subtracts
        // 1,200,000 ms, giving 14:10:00. A negative framesBack gives later slots.
        return calendar.getTimeInMillis() - framesBack * 600000L;
    }

    /**
     * Overnight is 22:00 to 06:00 local time.
     */
    public static boolean isNightTime() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Hours 22, 23 and 0 to 5 count as night; 6 does not.
        return hour >= 22 || hour < 6;
    }

    /**
     * Sends this device's log, named by its support id, before the support email goes out.
     */
    public static void handleSupportEmailClick(Activity activity) {
        log(activity, "SUPPORT", "support email " + getSupportId(activity));
        // The log line above is written before the upload is queued. WorkManager runs the upload
        // even after this screen has gone.
        WorkManager.getInstance(activity).enqueue(OneTimeWorkRequest.from(LogUploadWorker.class));
    }

    public static void contactSupport(String body, Activity activity) {
        handleSupportEmailClick(activity);
        // Adds a DEV tag to the subject when the development environment flag is on.
        String buildExt = UserSettings.getBooleanByKey(activity, AppKeys.devEnvironmentKey) ? "DEV" : "";
        // Only the body is encoded, so characters such as & or = inside it stay within the body
        // parameter.
        String sendTo = String.format(Locale.US, "mailto:%s?subject=%s Help! - %s (%s%s)&body=%s",
                "help@company.example", activity.getString(R.string.app_name), getSupportId(activity),
                buildExt, "6.1.0", Uri.encode(body));
        // ACTION_SENDTO with a mailto URI offers only email apps. Without one, the catch below
        // swallows the error and nothing is shown.
        try {
            activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(sendTo)));
        } catch (ActivityNotFoundException ignored) {
            // no mail app
        }
    }

    /**
     * Looks the city up off the main thread and answers on it.
     */
    public static void getCityName(Activity activity, double lat, double lng, CityNameListener listener) {
        // A new thread for each call, because Geocoder lookups block, often on the network.
        new Thread(() -> {
            CityNameResult result;
            try {
                List<Address> addresses = new Geocoder(activity, Locale.getDefault()).getFromLocation(lat, lng, 1);
                // A result with no locality is reported as a failure: status 0 with an IOException
                // naming the coordinates.
                if (addresses == null || addresses.isEmpty() || addresses.get(0).getLocality() == null) {
                    result = new CityNameResult(0, null, new IOException(String.format(Locale.US, "no city at %f,%f", lat, lng)));
                } else {
                    result = new CityNameResult(1, addresses.get(0).getLocality(), null);
                }
            } catch (IOException | IllegalArgumentException e) {
                // Geocoder throws IllegalArgumentException for a latitude outside -90 to 90 or a
                // longitude outside -180 to 180.
                result = new CityNameResult(0, null, e);
            }
            // A lambda can capture only an effectively final variable, and result is assigned on
            // several paths, so it is copied first.
            CityNameResult answer = result;
            activity.runOnUiThread(() -> listener.onResult(answer));
        }).start();
    }

    /**
     * Names the place at the location: progress 1 with the city as title, or the error. The GPS
     * page fetches the weather itself (WeatherAPIHelper.refreshWeather with GPS on).
     */
    public static void refreshWeatherForLocation(Activity activity, double lat, double lng, RefreshWeatherResultListener listener) {
        getCityName(activity, lat, lng, result -> {
            TaskState taskState = new TaskState();
            // Status 1 on success becomes progress 1. On failure the progress is 0, the title is
            // null and the error is set.
            taskState.setProgress(result.getStatus());
            taskState.setTitle(result.getCityName());
            taskState.setError(result.getError());
            listener.onRefreshResult(taskState);
        });
    }
}
