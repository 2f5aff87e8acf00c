/*
 * Runs on a worker thread for MainActivity: stores the advertising id when Play services answer,
 * logs any failure, then asks the activity for its public address.
 */
package com.midavia.weatherapps;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * The old main screen's start work off the main thread, where Google Play services must be asked: the device's
 * advertising id (MainActivity.advertisingId, which its user record takes), and the public address it caches.
 */
public class StartupTask implements Runnable {
    private final MainActivity activity;

    public StartupTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            activity.advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(activity).getId();
        } catch (Exception e) {
            // no Google Play services, or they failed to answer
            com.crashlytics.android.Crashlytics.logException(e);
        }
        // Reached after either outcome, so the address is still fetched without an id.
        activity.getPublicIp();
    }
}
