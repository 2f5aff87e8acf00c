// Stand-in for the Google Maps GoogleMapOptions (a map that draws nothing has no use for them).
package com.google.android.gms.maps;

public class GoogleMapOptions {
    public GoogleMapOptions mapType(int mapType) {
        return this;
    }

    public GoogleMapOptions compassEnabled(boolean enabled) {
        return this;
    }

    public GoogleMapOptions rotateGesturesEnabled(boolean enabled) {
        return this;
    }

    public GoogleMapOptions tiltGesturesEnabled(boolean enabled) {
        return this;
    }
}
