// Stands in for Mapbox Maps SDK v9's RasterSource (com.mapbox.mapboxsdk:mapbox-android-sdk): raster tiles of a TileSet.
package com.mapbox.mapboxsdk.style.sources;

public class RasterSource extends Source {
    private final TileSet tileSet;

    public RasterSource(String id, TileSet tileSet) {
        super(id);
        this.tileSet = tileSet;
    }
}
