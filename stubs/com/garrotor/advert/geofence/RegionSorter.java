// Stands in for the Verve ad SDK's RegionSorter (relabelled com.garrotor.advert.geofence): regions nearest a location.
package com.garrotor.advert.geofence;

import android.location.Location;

import java.util.ArrayList;
import java.util.List;

class RegionSorter {
    private final List<GeofenceRegion> regions;
    private final Location location;

    RegionSorter(List<GeofenceRegion> regions, Location location) {
        this.regions = regions;
        this.location = location;
    }

    /** At most limit regions, nearest first. */
    List<GeofenceRegion> sort(int limit) {
        List<GeofenceRegion> sorted = new ArrayList<>(regions);
        sorted.sort((a, b) -> Float.compare(distance(a), distance(b)));
        return new ArrayList<>(sorted.subList(0, Math.min(limit, sorted.size())));
    }

    private float distance(GeofenceRegion region) {
        float[] result = new float[1];
        Location.distanceBetween(location.getLatitude(), location.getLongitude(), region.latitude, region.longitude, result);
        return result[0];
    }
}
