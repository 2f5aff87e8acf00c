/*
 * Fetches a single device location through the fused location provider and reports it, or a
 * timeout, to a caller's GpsListener. startTracking stores the listener, requests updates
 * delivered on the main looper, and posts a 7-second timeout task. The callback passes on the
 * first location of a result, removes the updates and cancels that timeout, while the timeout task
 * removes the updates and calls onTimeout. Both share the listener, handler and timeoutTask fields
 * and run on the main thread. Helpers also check whether a location provider is on and offer a
 * dialog that opens the system location settings.
 */
package com.midavia.weatherapps;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import app.core.CrashLogger;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class GPSTracker {
    /**
     * Shared instance built by getInstance; volatile so the unlocked first check in the
     * double-checked locking sees a fully built object.
     */
    private static volatile GPSTracker instance;
    private final FusedLocationProviderClient locationClient;
    private final LocationCallback locationCallback;

    /**
     * Set to each location the callback passes on, which may be null.
     */
    private volatile Location lastLocation;
    /**
     * Replaced on every startTracking call; the callback and the timeout task both read the
     * current value when they run, so an earlier caller is no longer notified.
     */
    private volatile GpsListener listener;

    /**
     * Both stay null until the first startTracking; afterwards they hold the latest call's handler
     * and task, which the callback uses to cancel the pending timeout.
     */
    private Handler handler = null;
    private Runnable timeoutTask = null;

    // Callback interface for when a new location is found
    public interface GpsListener {
        void onLocationFound(Location location);
        void onTimeout(); // Called when no location arrived before the timeout
    }

    public GPSTracker(Context context) {
        locationClient = LocationServices.getFusedLocationProviderClient(context);

        // 1. Initialize the callback
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                FirebaseCrashlytics.getInstance().log("GPS_TRACKER onLocationResult fired");

                if (locationResult == null) {
                    FirebaseCrashlytics.getInstance().log("GPS_TRACKER locationResult is null");
                } else {
                    FirebaseCrashlytics.getInstance().log("GPS_TRACKER locationResult returned location count:" + locationResult.getLocations().size());
                    locationResult.getLocations().size();
                }

                // Only the first location is handled
                for (Location location : locationResult.getLocations()) {
                    // A null entry is still stored and passed to the listener; this check only
                    // changes what is logged.
                    if (location == null) {
                        FirebaseCrashlytics.getInstance().log("GPS_TRACKER ->location is null");
                    } else {
                        FirebaseCrashlytics.getInstance().log("GPS_TRACKER -> location is good");
                    }
                    lastLocation = location;
                    if (listener != null) {
                        listener.onLocationFound(location);
                    }
                    FirebaseCrashlytics.getInstance().log("GPS_TRACKER onLocationSuccess called");

                    // Stop requesting further updates
                    stopLocationUpdates();

                    // A location was found, so cancel the timeout
                    if (handler != null && timeoutTask != null) {
                        handler.removeCallbacks(timeoutTask);
                    }

                    break;
                }
            }
        };
    }

    // Singleton Pattern (Thread-Safe Double-Checked Locking)
    public static GPSTracker getInstance(Context context) {
        if (instance == null) {
            synchronized (GPSTracker.class) {
                if (instance == null) {
                    // The provider client is built from the first caller's context; contexts
                    // passed in later calls are ignored.
                    instance = new GPSTracker(context);
                }
            }
        }
        return instance;
    }

    // Configure and start location updates
    private void startLocationUpdates() {
        // Results arrive on the main looper, the same thread the timeout handler uses, so the
        // callback and the timeout task never run at the same time.
        locationClient.requestLocationUpdates(
                createLocationRequest(),
                locationCallback,
                Looper.getMainLooper()
        );
    }

    protected LocationRequest createLocationRequest() {
        // Only the priority is set here; the request stays open until stopLocationUpdates removes
        // the callback.
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        return locationRequest;
    }

    // Start tracking and trigger listener on location found
    public void startTracking(GpsListener listener) {
        this.listener = listener;
        // An earlier call's timeout is removed, so it cannot end this request early.
        if (handler != null) {
            handler.removeCallbacks(timeoutTask);
        }
        startLocationUpdates();

        // Set a 7-second timeout: stop the updates and notify the listener.
        timeoutTask = new Runnable() {
            @Override
            public void run() {
                stopLocationUpdates();
                if (GPSTracker.this.listener != null) {
                    GPSTracker.this.listener.onTimeout();
                }
            }
        };

        // A new handler is made on each call; the earlier task was already removed above, so only
        // this call's timeout stays pending.
        handler = new Handler(Looper.getMainLooper());
        // If no location arrives within 7000 ms, the task runs and notifies whichever listener is
        // set at that moment.
        handler.postDelayed(timeoutTask, 7000); // 7000 milliseconds = 7 seconds
    }

    // Check if location services are enabled
    public boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Each provider is checked separately. An exception is logged and leaves that provider
        // counted as off, so the result is true when either provider reports enabled.
        boolean gps_enabled = false, network_enabled = false;
        try {
            gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) { CrashLogger.recordException(ex);}
        try {
            network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) { CrashLogger.recordException(ex); }
        return gps_enabled || network_enabled;
    }

    // Show dialog to prompt user to enable location
    public void showLocationSettingsDialog(Context context) {
        // The dialog is shown at once, so the context must be able to host a dialog, such as an
        // Activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(context.getString(R.string.location_not_enabled));
        builder.setPositiveButton(context.getString(R.string.settings), (dialog, which) ->
                context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)));
        builder.setNegativeButton(context.getString(R.string.cancel), (dialog, which) ->
                dialog.cancel());
        builder.show();
    }

    // Stop location updates
    public void stopLocationUpdates() {
        // Removing the same callback object ends the request made by startLocationUpdates; the
        // callback, the timeout task and outside callers all use this.
        locationClient.removeLocationUpdates(locationCallback);
    }
}
