// Stand-in for the Google Maps TileOverlay: keeps its tile provider and transparency; nothing is drawn.
package com.google.android.gms.maps.model;

public class TileOverlay {
    private final TileProvider tileProvider;
    private float transparency;

    public TileOverlay(TileProvider tileProvider) {
        this.tileProvider = tileProvider;
    }

    public void setTransparency(float transparency) {
        this.transparency = transparency;
    }
}
