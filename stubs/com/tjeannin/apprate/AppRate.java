// Stands in for AppRate (com.tjeannin.apprate, served by no registry): counts the app's launches and the days since
// the first one, and shows the given rating dialog once both minimums are reached. Its buttons rate (the app's store
// page, then never again), refuse (never again) or put it off (the counts start over); the app's listener hears each.
package com.tjeannin.apprate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Button;

public class AppRate {
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private final Activity activity;
    private final SharedPreferences prefs;
    private AlertDialog.Builder dialog;
    private DialogInterface.OnClickListener clickListener;
    private long minDays;
    private long minLaunches;
    private boolean showIfAppHasCrashed = true;

    public AppRate(Activity activity) {
        this.activity = activity;
        prefs = activity.getSharedPreferences("apprate_prefs", Context.MODE_PRIVATE);
    }

    public AppRate setCustomDialog(AlertDialog.Builder dialog) {
        this.dialog = dialog;
        return this;
    }

    public AppRate setMinDaysUntilPrompt(long days) {
        minDays = days;
        return this;
    }

    public AppRate setMinLaunchesUntilPrompt(long launches) {
        minLaunches = launches;
        return this;
    }

    public AppRate setShowIfAppHasCrashed(boolean show) {
        showIfAppHasCrashed = show;
        return this;
    }

    public AppRate setOnClickListener(DialogInterface.OnClickListener listener) {
        clickListener = listener;
        return this;
    }

    /** Counts this launch and shows the dialog when it is due. */
    public void init() {
        if (!showIfAppHasCrashed) {
            Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
                prefs.edit().putBoolean("app_has_crashed", true).commit();
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            });
        }
        if (prefs.getBoolean("dont_show_again", false) || (!showIfAppHasCrashed && prefs.getBoolean("app_has_crashed", false))) {
            return;
        }
        long now = System.currentTimeMillis();
        long launches = prefs.getLong("launch_count", 0) + 1;
        long firstLaunch = prefs.getLong("first_launch", now);
        prefs.edit().putLong("launch_count", launches).putLong("first_launch", firstLaunch).apply();
        if (launches >= minLaunches && now - firstLaunch >= minDays * DAY) {
            // A dialog must be set with setCustomDialog first: with none, this line throws,
            // whereas the library's AppRate falls back to its own default rating dialog.
            AlertDialog shown = dialog.show();
            for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL}) {
                Button button = shown.getButton(which);
                if (button != null) {
                    button.setOnClickListener(v -> answer(shown, which));
                }
            }
        }
    }

    private void answer(AlertDialog shown, int which) {
        if (which == DialogInterface.BUTTON_NEUTRAL) {
            prefs.edit().remove("launch_count").remove("first_launch").apply();
        } else {
            prefs.edit().putBoolean("dont_show_again", true).apply();
        }
        if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        }
        shown.dismiss();
        if (clickListener != null) {
            clickListener.onClick(shown, which);
        }
    }
}
