/*
 * Wraps GPSTracker for one location request at a time. requestLocation starts tracking, and the
 * requesting flag makes sure the listener hears at most one answer per request: either the fix,
 * which is also stored in lastLocation, or the timeout. listener must be set before a request,
 * because both callbacks call it without a null check.
 */
package com.midavia.weatherapps;

import android.app.Activity;
import android.location.Location;

/**
 * The device's location for the old main screen, one fix a request, through the app's GPSTracker.
 */
public class LocationHelper {
    private final Activity activity;
    private boolean requesting;
    public LocationHelperListener listener;
    public Location lastLocation;

    public LocationHelper(Activity activity) {
        this.activity = activity;
    }

    public boolean isLocationEnabled() {
        return GPSTracker.getInstance(activity).isLocationEnabled(activity);
    }

    /** Starts looking for a fix when location is on; false when it is off. */
    public boolean requestLocation() {
        if (!isLocationEnabled()) {
            return false;
        }
        // Raised before startTracking, so an answer that arrives during that call is still
        // delivered.
        requesting = true;
        GPSTracker.getInstance(activity).startTracking(new GPSTracker.GpsListener() {
            @Override
            public void onLocationFound(Location location) {
                if (requesting) {
                    // Cleared before notifying, so a second fix from the same tracking is dropped.
                    requesting = false;
                    lastLocation = location;
                    listener.locationAvailable(location);
                }
            }

            @Override
            public void onTimeout() {
                if (requesting) {
                    requesting = false;
                    listener.locationNotAvailable();
                }
            }
        });
        return true;
    }

    /** Stops looking; a fix or a timeout that comes later is not told. */
    public void stopLocationUpdates() {
        // Clearing the flag is what silences any callbacks already on their way.
        requesting = false;
        GPSTracker.getInstance(activity).stopLocationUpdates();
    }

    public void showLocationSettings() {
        GPSTracker.getInstance(activity).showLocationSettingsDialog(activity);
    }
}
