// Stands in for the Verve ad SDK's GeofenceEventRecorder (relabelled com.garrotor.advert.geofence): stores events as
// rows until EventsDispatchTask sends them.
package com.garrotor.advert.geofence;

import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

class GeofenceEventRecorder extends AsyncTask<Void, Void, Void> {
    private final RegionRepository repository;
    private final List<GeofenceEvent> events;

    GeofenceEventRecorder(Context context, List<GeofenceEvent> events) {
        this.repository = RegionRepository.getInstance(context);
        this.events = events;
    }

    @Override
    protected Void doInBackground(Void... params) {
        synchronized (repository) {
            for (GeofenceEvent event : events) {
                repository.events.add(event.toContentValues());
            }
        }
        return null;
    }
}
