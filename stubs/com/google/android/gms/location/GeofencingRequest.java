// Stand-in for the Google Play services GeofencingRequest (no geofencing device here takes it).
package com.google.android.gms.location;

import java.util.List;

public class GeofencingRequest {
    public static class Builder {
        public Builder addGeofences(List<Geofence> geofences) {
            // The geofences are discarded here.
            return this;
        }

        public GeofencingRequest build() {
            return new GeofencingRequest();
        }
    }
}
