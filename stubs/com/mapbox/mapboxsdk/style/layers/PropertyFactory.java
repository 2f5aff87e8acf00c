// Stands in for Mapbox Maps SDK v9's PropertyFactory (com.mapbox.mapboxsdk:mapbox-android-sdk).
package com.mapbox.mapboxsdk.style.layers;

public class PropertyFactory {
    public static PropertyValue<Float> rasterOpacity(Float value) {
        return new PropertyValue<>("raster-opacity", value);
    }

    public static PropertyValue<String> visibility(String value) {
        return new PropertyValue<>("visibility", value);
    }
}
