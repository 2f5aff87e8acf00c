// Stand-in for the Google Maps GoogleMap: keeps its camera, zoom floor and tile overlays; nothing is drawn.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    private float minZoomPreference;
    private CameraPosition cameraPosition;
    private final List<TileOverlay> tileOverlays = new ArrayList<>();

    GoogleMap() {}

    public void setMinZoomPreference(float minZoomPreference) {
        this.minZoomPreference = minZoomPreference;
    }

    public void moveCamera(CameraUpdate update) {
        // The zoom floor is not applied here; the real map clamps the camera zoom to it.
        cameraPosition = update.cameraPosition;
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        TileOverlay tileOverlay = new TileOverlay(options.getTileProvider());
        tileOverlays.add(tileOverlay);
        return tileOverlay;
    }
}
