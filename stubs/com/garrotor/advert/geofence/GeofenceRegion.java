// Stands in for the Verve ad SDK's GeofenceRegion (relabelled com.garrotor.advert.geofence): a circular region to
// monitor, the same region as any other with its id.
package com.garrotor.advert.geofence;

import com.google.android.gms.location.Geofence;

class GeofenceRegion {
    private final String id;
    final double latitude;
    final double longitude;

    GeofenceRegion(String id, double latitude, double longitude) {
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    String getId() {
        return id;
    }

    Geofence toGeofence() {
        return () -> id;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof GeofenceRegion && id.equals(((GeofenceRegion) other).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
