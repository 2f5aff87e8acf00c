// Stands in for the Verve ad SDK's RegionsQueryTask (relabelled com.garrotor.advert.geofence), the query to the ad
// network's region service: no such service is reached, so it finds no regions near the location, and the stored
// regions become none.
package com.garrotor.advert.geofence;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;

import com.garrotor.advert.internal.Logger;

import java.util.ArrayList;
import java.util.List;

class RegionsQueryTask extends AsyncTask<String, Void, List<Object>> {
    private final RegionRepository repository;
    private final Location location;
    private final QueryListener listener;

    RegionsQueryTask(Context context, Location location, QueryListener listener) {
        this.repository = RegionRepository.getInstance(context);
        this.location = location;
        this.listener = listener;
    }

    @Override
    protected List<Object> doInBackground(String... params) {
        Logger.log("RegionsQueryTask - no regions near " + location.getLatitude() + "," + location.getLongitude());
        synchronized (repository) {
            repository.regions.clear();
        }
        return new ArrayList<>();
    }

    @Override
    protected void onPostExecute(List<Object> results) {
        listener.onSuccess(results);
    }
}
