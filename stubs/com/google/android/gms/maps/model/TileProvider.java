// Stand-in for the Google Maps TileProvider (a map that draws nothing asks it for no tiles).
package com.google.android.gms.maps.model;

public interface TileProvider {
}
