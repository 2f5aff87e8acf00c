// Stands in for Mapbox Maps SDK v9's Style (com.mapbox.mapboxsdk:mapbox-android-sdk): the sources and layers of a
// loaded map style, layers in drawing order.
package com.mapbox.mapboxsdk.maps;

import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.sources.Source;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Style {
    public interface OnStyleLoaded {
        void onStyleLoaded(Style style);
    }

    private final String uri;
    private final Map<String, Source> sources = new LinkedHashMap<>();
    private final List<Layer> layers = new ArrayList<>();

    Style(String uri) {
        this.uri = uri;
    }

    public List<Layer> getLayers() {
        return new ArrayList<>(layers);
    }

    public Source getSource(String id) {
        return sources.get(id);
    }

    public void addSource(Source source) {
        // A repeated id replaces the source here; Mapbox throws CannotAddSourceException.
        sources.put(source.getId(), source);
    }

    /** Puts layer just below the layer named below, or on top when the style has no such layer. */
    public void addLayerBelow(Layer layer, String below) {
        // A repeated layer id is added again here; Mapbox throws CannotAddLayerException.
        for (int i = 0; i < layers.size(); i++) {
            if (layers.get(i).getId().equals(below)) {
                layers.add(i, layer);
                return;
            }
        }
        layers.add(layer);
    }
}
