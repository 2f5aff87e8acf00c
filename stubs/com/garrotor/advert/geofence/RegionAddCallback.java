// Stands in for the Verve ad SDK's RegionAddCallback (relabelled com.garrotor.advert.geofence): after adding the
// given regions (or after removing all, with none), the service runs its region query again.
package com.garrotor.advert.geofence;

import java.util.List;

class RegionAddCallback extends RegionUpdateCallback {
    RegionAddCallback(GeofenceBackgroundService service, List<GeofenceRegion> additions) {
        super(service, null, additions);
        refreshAfter = true;
    }
}
