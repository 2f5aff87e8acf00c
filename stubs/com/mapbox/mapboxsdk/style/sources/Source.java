// Stands in for Mapbox Maps SDK v9's Source (com.mapbox.mapboxsdk:mapbox-android-sdk): a data source of a style.
package com.mapbox.mapboxsdk.style.sources;

public abstract class Source {
    private final String id;

    Source(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
