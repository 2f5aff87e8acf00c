// Stands in for the Verve ad SDK's QueryListener (relabelled com.garrotor.advert.geofence): the outcome of a region
// query.
package com.garrotor.advert.geofence;

import java.util.List;

interface QueryListener {
    void onError(Exception ex);

    void onSuccess(List<Object> results);
}
