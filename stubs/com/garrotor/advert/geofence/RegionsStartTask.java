// Stands in for the Verve ad SDK's RegionsStartTask (relabelled com.garrotor.advert.geofence): loads the regions that
// were being monitored, to resume them when the service starts.
package com.garrotor.advert.geofence;

import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

class RegionsStartTask extends AsyncTask<String, Void, List<GeofenceRegion>> {
    private final RegionRepository repository;
    private final RegionsLoadListener listener;

    RegionsStartTask(Context context, RegionsLoadListener listener) {
        this.repository = RegionRepository.getInstance(context);
        this.listener = listener;
    }

    @Override
    protected List<GeofenceRegion> doInBackground(String... params) {
        return repository.getMonitoredRegions();
    }

    @Override
    protected void onPostExecute(List<GeofenceRegion> regions) {
        listener.onRegionsLoaded(regions);
    }
}
