// Stands in for Mapbox Maps SDK v9's OnMapReadyCallback (com.mapbox.mapboxsdk:mapbox-android-sdk).
package com.mapbox.mapboxsdk.maps;

public interface OnMapReadyCallback {
    void onMapReady(MapboxMap mapboxMap);
}
