package com.google.android.gms.location;

// Stand-in for the Google Play services Geofence.
public interface Geofence {
    int GEOFENCE_TRANSITION_ENTER = 1;
    int GEOFENCE_TRANSITION_EXIT = 2;

    String getRequestId();
}
