/*
 * Shows the progress message as a short toast, asks WallpaperDB to refresh the named theme, then
 * reports success to the callback, all in that order on the calling thread.
 */
package com.midavia.weatherapps;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.midavia.weatherapps.backend.wallpaperdb.WallpaperDB;

/**
 * Brings an installed theme's images up to date after an upgrade of the app: the wallpaper database refreshes the
 * theme where its server copy is newer (WallpaperDB.refreshThemeUpdates, which reports its own failures).
 */
public class ThemeUpdater {
    private final Context context;
    private final Activity activity;
    private final ThemeUpdaterCallback callback;

    public ThemeUpdater(Context context, Activity activity, ThemeUpdaterCallback callback) {
        this.context = context;
        this.activity = activity;
        this.callback = callback;
    }

    /** imageCount is the theme's number of images, which the database knows itself. */
    public void start(String theme, int imageCount, String progressMessage) {
        // The toast uses the activity, while the refresh receives the separate context.
        Toast.makeText(activity, progressMessage, Toast.LENGTH_SHORT).show();
        WallpaperDB.refreshThemeUpdates(theme, context);
        // Reported as soon as refreshThemeUpdates returns; this method never calls onError.
        callback.onSuccess();
    }
}
