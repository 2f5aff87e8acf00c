/*
 * Shows an app-open ad or skips it each time the observed lifecycle owner starts, and uses local
 * broadcasts to tell the UI to cover and uncover the screen around it. onStop sends
 * "show_app_open_loading_screen" when AppOpenAdManager finds the user eligible. Each branch of
 * onStart then sends "hide_app_open_loading_screen", either directly or from the ad listener, so
 * the cover raised on stop comes down on the next start.
 */
package com.midavia.weatherapps.utils.ads;

import android.content.Intent;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.midavia.weatherapps.GlobalV;

public class AppLifecycleObserver implements DefaultLifecycleObserver {
    private final AppOpenAdManager adManager;
    private final GlobalV app;

    public AppLifecycleObserver(GlobalV app, AppOpenAdManager adManager) {
        this.app = app;
        this.adManager = adManager;
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        if(null == app.currentActivity) {
            // No activity is tracked, so the application context is used for the broadcast
            LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("hide_app_open_loading_screen"));
            return;
        }

        // shouldShowAd adds the 30 second gap and the remote show window on top of the eligibility
        // check that onStop uses. The cover can therefore be up with no ad due, and the else
        // branch removes it at once.
        if(adManager.shouldShowAd(app.currentActivity)) {
            adManager.showAdIfAvailable(app.currentActivity, error -> {
                if (error != null) {
                    error.getMessage();
                }

                LocalBroadcastManager.getInstance(app.currentActivity).sendBroadcast(new Intent("hide_app_open_loading_screen"));
            });
        } else {
            LocalBroadcastManager.getInstance(app.currentActivity).sendBroadcast(new Intent("hide_app_open_loading_screen"));
        }
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        if(null != app.currentActivity && adManager.isEligibleToShow(app.currentActivity)) {
            LocalBroadcastManager.getInstance(app.currentActivity).sendBroadcast(new Intent("show_app_open_loading_screen"));
        }
    }
}
