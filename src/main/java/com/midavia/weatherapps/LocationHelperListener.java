/*
 * The two outcomes of one request; at most one of them is called per request.
 */
package com.midavia.weatherapps;

import android.location.Location;

/**
 * Hears whether LocationHelper's request found the device's location.
 */
public interface LocationHelperListener {
    void locationAvailable(Location location);

    void locationNotAvailable();
}
