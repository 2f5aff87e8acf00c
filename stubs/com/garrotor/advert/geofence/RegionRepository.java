// Stands in for the Verve ad SDK's RegionRepository (relabelled com.garrotor.advert.geofence), its local store: the
// queried regions, the ids of those being monitored and the recorded events, kept in memory for the process.
package com.garrotor.advert.geofence;

import android.content.ContentValues;
import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class RegionRepository {
    private static RegionRepository instance;
    final List<GeofenceRegion> regions = new ArrayList<>();
    final Set<String> monitoredIds = new HashSet<>();
    final List<ContentValues> events = new ArrayList<>();

    static synchronized RegionRepository getInstance(Context context) {
        if (instance == null) {
            instance = new RegionRepository();
        }
        return instance;
    }

    synchronized List<GeofenceRegion> getMonitoredRegions() {
        List<GeofenceRegion> monitored = new ArrayList<>();
        for (GeofenceRegion region : regions) {
            if (monitoredIds.contains(region.getId())) {
                monitored.add(region);
            }
        }
        return monitored;
    }

    synchronized List<GeofenceRegion> getInactiveRegions() {
        List<GeofenceRegion> inactive = new ArrayList<>(regions);
        inactive.removeAll(getMonitoredRegions());
        return inactive;
    }

    synchronized void setMonitoredIds(String[] ids) {
        monitoredIds.clear();
        monitoredIds.addAll(Arrays.asList(ids));
    }
}
