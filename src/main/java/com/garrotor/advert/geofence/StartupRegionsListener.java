package com.garrotor.advert.geofence;

import java.util.List;

/**
 * Resumes monitoring the stored regions on start. When none are stored, it queries at once instead
 * of waiting for the timer.
 */
class StartupRegionsListener implements RegionsLoadListener
{
	final GeofenceBackgroundService service;
	
	StartupRegionsListener(GeofenceBackgroundService parent)
	{
		service = parent;
	}

	@Override
	public void onRegionsLoaded(List<GeofenceRegion> regions)
	{
    	// monitor the loaded regions
    	if (regions != null && !regions.isEmpty())
    	{
			// observe regions
        	GeofenceUtils.addGeofences(
        			service.getApplicationContext(),
        			GeofenceUtils.toGeofences(regions),
        			new RegionAddCallback(service, regions));
    	}
    	else
    	{
    		// no regions loaded, run the query right away
    		service.runQueryTask();
    	}
	}
}
