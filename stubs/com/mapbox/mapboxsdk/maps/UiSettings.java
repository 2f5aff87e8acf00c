// Stands in for Mapbox Maps SDK v9's UiSettings (com.mapbox.mapboxsdk:mapbox-android-sdk): gestures and ornaments
// of a map that takes no touches and draws nothing.
package com.mapbox.mapboxsdk.maps;

public class UiSettings {
    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setTiltGesturesEnabled(boolean enabled) {
    }

    public void setScrollGesturesEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }

    public void setLogoEnabled(boolean enabled) {
    }

    public void setAttributionGravity(int gravity) {
    }
}
