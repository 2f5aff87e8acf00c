// Stands in for the Verve ad SDK's geofence RequestType (relabelled com.garrotor.advert.geofence): the kinds of
// platform geofence request.
package com.garrotor.advert.geofence;

public enum RequestType {
    ADD_LIST, REMOVE_LIST, REMOVE_ALL
}
