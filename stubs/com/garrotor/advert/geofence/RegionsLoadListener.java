// Stands in for the Verve ad SDK's RegionsLoadListener (relabelled com.garrotor.advert.geofence): stored regions,
// once loaded.
package com.garrotor.advert.geofence;

import java.util.List;

interface RegionsLoadListener {
    void onRegionsLoaded(List<GeofenceRegion> regions);
}
