// Stand-in for the Google Maps MapView: an empty view whose map keeps camera and overlays but draws nothing.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final GoogleMap map = new GoogleMap();

    /**
     * The options are ignored here.
     */
    public MapView(Context context, GoogleMapOptions options) {
        super(context);
    }

    public void onCreate(Bundle savedInstanceState) {}

    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    public void onResume() {}

    public void onPause() {}

    public void onDestroy() {}

    public void onLowMemory() {}
}
