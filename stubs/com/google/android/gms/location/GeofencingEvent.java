// Stand-in for the Google Play services GeofencingEvent: no geofencing service runs on this host, so an intent carries no transition, only GEOFENCE_NOT_AVAILABLE.
package com.google.android.gms.location;

import android.content.Intent;

import java.util.List;

public class GeofencingEvent {
    public static GeofencingEvent fromIntent(Intent intent) {
        return new GeofencingEvent();
    }

    public boolean hasError() {
        return true;
    }

    public int getErrorCode() {
        return GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE;
    }

    public List<Geofence> getTriggeringGeofences() {
        return null;
    }

    public int getGeofenceTransition() {
        return -1;
    }
}
