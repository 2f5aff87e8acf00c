// Stands in for Mapbox Maps SDK v9's MapboxMap (com.mapbox.mapboxsdk:mapbox-android-sdk): keeps the camera and the
// style it was given. A style is its URL with the sources and layers added to it; the layers of the style document
// itself are not fetched. A URL that is not one fails the map load, as the renderer reports it.
package com.mapbox.mapboxsdk.maps;

import android.os.Handler;
import android.os.Looper;

import com.mapbox.mapboxsdk.camera.CameraPosition;

import java.util.ArrayList;
import java.util.List;

public class MapboxMap {
    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Style.OnStyleLoaded> styleRequests = new ArrayList<>();
    private CameraPosition cameraPosition;
    private Style style;

    MapboxMap(MapView mapView) {
        this.mapView = mapView;
    }

    public void setCameraPosition(CameraPosition cameraPosition) {
        this.cameraPosition = cameraPosition;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setStyle(String url, Style.OnStyleLoaded callback) {
        style = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (url == null || !url.matches("[a-z]+://.+")) {
                for (MapView.OnDidFailLoadingMapListener listener : mapView.failListeners) {
                    listener.onDidFailLoadingMap("Invalid style URL: " + url);
                }
                return;
            }
            style = new Style(url);
            for (MapView.OnDidFinishLoadingStyleListener listener : mapView.finishStyleListeners) {
                listener.onDidFinishLoadingStyle();
            }
            for (MapView.OnDidFinishLoadingMapListener listener : mapView.finishMapListeners) {
                listener.onDidFinishLoadingMap();
            }
            callback.onStyleLoaded(style);
            for (Style.OnStyleLoaded request : styleRequests) {
                request.onStyleLoaded(style);
            }
            styleRequests.clear();
        });
    }

    /** Calls back at once when the style is loaded, else once it is. */
    public void getStyle(Style.OnStyleLoaded callback) {
        if (style != null) {
            callback.onStyleLoaded(style);
        } else {
            styleRequests.add(callback);
        }
    }
}
