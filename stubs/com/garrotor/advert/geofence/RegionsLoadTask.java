// Stands in for the Verve ad SDK's RegionsLoadTask (relabelled com.garrotor.advert.geofence): loads every stored region.
package com.garrotor.advert.geofence;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

class RegionsLoadTask extends AsyncTask<String, Void, List<GeofenceRegion>> {
    private final RegionRepository repository;
    private final RegionsLoadListener listener;

    RegionsLoadTask(Context context, RegionsLoadListener listener) {
        this.repository = RegionRepository.getInstance(context);
        this.listener = listener;
    }

    @Override
    protected List<GeofenceRegion> doInBackground(String... params) {
        synchronized (repository) {
            return new ArrayList<>(repository.regions);
        }
    }

    @Override
    protected void onPostExecute(List<GeofenceRegion> regions) {
        listener.onRegionsLoaded(regions);
    }
}
