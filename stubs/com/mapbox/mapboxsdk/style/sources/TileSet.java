// Stands in for Mapbox Maps SDK v9's TileSet (com.mapbox.mapboxsdk:mapbox-android-sdk): TileJSON version and tile URLs.
package com.mapbox.mapboxsdk.style.sources;

public class TileSet {
    private final String tilejson;
    private final String[] tiles;

    public TileSet(String tilejson, String... tiles) {
        this.tilejson = tilejson;
        this.tiles = tiles;
    }
}
