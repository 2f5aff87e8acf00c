// Stands in for Mapbox Maps SDK v9's PropertyValue (com.mapbox.mapboxsdk:mapbox-android-sdk): a named layer property.
package com.mapbox.mapboxsdk.style.layers;

public class PropertyValue<T> {
    public final String name;
    public final T value;

    PropertyValue(String name, T value) {
        this.name = name;
        this.value = value;
    }
}
