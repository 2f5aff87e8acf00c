// Stands in for the Verve ad SDK's EventsDispatchTask (relabelled com.garrotor.advert.geofence), the upload of recorded
// events to the ad network: no such service is reached, so each event's upload JSON goes to Logcat and the
// recorded rows are cleared.
package com.garrotor.advert.geofence;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;

import com.garrotor.advert.internal.Logger;

import java.util.ArrayList;
import java.util.List;

class EventsDispatchTask extends AsyncTask<Void, Void, Void> {
    private final RegionRepository repository;

    EventsDispatchTask(Context context) {
        this.repository = RegionRepository.getInstance(context);
    }

    @Override
    protected Void doInBackground(Void... params) {
        List<ContentValues> rows;
        synchronized (repository) {
            rows = new ArrayList<>(repository.events);
            repository.events.clear();
        }
        for (ContentValues row : rows) {
            Logger.log("EventsDispatchTask - event " + GeofenceEvent.toJson(new EventAttributes(row)));
        }
        return null;
    }
}
