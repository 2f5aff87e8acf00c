// Stands in for the Verve ad SDK's GeofenceRequestCallback (relabelled com.garrotor.advert.geofence): the outcome of
// a platform geofence request.
package com.garrotor.advert.geofence;

interface GeofenceRequestCallback {
    void onRequestSucceeded(RequestType type);

    void onRequestFailed(RequestType type, Exception e);
}
