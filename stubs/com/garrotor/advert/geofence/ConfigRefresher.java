// Stands in for the Verve ad SDK's ConfigRefresher (relabelled com.garrotor.advert.geofence), the geofence service's
// location provider: the platform LocationManager's last known location.
package com.garrotor.advert.geofence;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.garrotor.advert.internal.Logger;

class ConfigRefresher {
    private final LocationManager locationManager;

    ConfigRefresher(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    static void onDiagnosticModeChanged() {
        Logger.debug("ConfigRefresher - diagnostic mode changed");
    }

    void start() {
    }

    void stop() {
    }

    /** The newest last known location of any provider, or null without one (or without the permission). */
    Location getLocation() {
        Location newest = null;
        try {
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
        } catch (SecurityException e) {
            Logger.log("ConfigRefresher - no location permission", e);
        }
        return newest;
    }
}
