// Stands in for Mapbox Maps SDK v9's RasterLayer (com.mapbox.mapboxsdk:mapbox-android-sdk): draws a raster source.
package com.mapbox.mapboxsdk.style.layers;

public class RasterLayer extends Layer {
    private final String sourceId;

    public RasterLayer(String layerId, String sourceId) {
        super(layerId);
        this.sourceId = sourceId;
    }
}
