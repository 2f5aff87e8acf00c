// Stands in for the Verve ad SDK's MonitoredRegionsSyncTask (relabelled com.garrotor.advert.geofence): stores which
// regions are being monitored.
package com.garrotor.advert.geofence;

import android.content.Context;
import android.os.AsyncTask;

class MonitoredRegionsSyncTask extends AsyncTask<String, Void, Void> {
    private final RegionRepository repository;
    private final String[] monitoredIds;

    MonitoredRegionsSyncTask(Context context, String[] monitoredIds) {
        this.repository = RegionRepository.getInstance(context);
        this.monitoredIds = monitoredIds;
    }

    @Override
    protected Void doInBackground(String... params) {
        repository.setMonitoredIds(monitoredIds);
        return null;
    }
}
