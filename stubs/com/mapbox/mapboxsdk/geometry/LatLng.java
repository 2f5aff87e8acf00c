// Stands in for Mapbox Maps SDK v9's LatLng (com.mapbox.mapboxsdk:mapbox-android-sdk).
package com.mapbox.mapboxsdk.geometry;

public class LatLng {
    private final double latitude;
    private final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
