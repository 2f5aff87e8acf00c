// Stands in for the Verve ad SDK's EventAttributes (relabelled com.garrotor.advert.geofence): the columns of one
// recorded event row, with defaults for missing ones.
package com.garrotor.advert.geofence;

import android.content.ContentValues;

class EventAttributes {
    private final ContentValues values;

    EventAttributes(ContentValues values) {
        this.values = values;
    }

    String getString(String key, String defaultValue) {
        return values.containsKey(key) ? values.getAsString(key) : defaultValue;
    }

    Integer getInteger(String key, Integer defaultValue) {
        return values.containsKey(key) ? values.getAsInteger(key) : defaultValue;
    }

    double getDouble(String key, double defaultValue) {
        return values.containsKey(key) ? values.getAsDouble(key) : defaultValue;
    }
}
