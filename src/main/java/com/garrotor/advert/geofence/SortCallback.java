/*
 * Receives the stored regions loaded for a sort cycle and passes them to updateGeofences. When
 * there are enough of them, it first trims them to the nearest SORT_BATCH_SIZE with a background
 * sort.
 */
package com.garrotor.advert.geofence;

import android.location.Location;

import java.util.List;

class SortCallback implements RegionsLoadListener
{
	final GeofenceBackgroundService service;
	final Location location;
	
	SortCallback(GeofenceBackgroundService service, Location location)
	{
		this.service = service;
		this.location = location;
	}

	@Override
	public void onRegionsLoaded(List<GeofenceRegion> regions)
	{
		// only sort when there are at least 100 regions, keeping the nearest 100
		if (regions.size() < GeofenceBackgroundService.SORT_BATCH_SIZE)
		{
			service.updateGeofences(regions);
		}
		else
		{
			// Distances are measured from the location captured when runSortTask started; with
			// exactly 100 regions the sort keeps all of them.
			GeofenceRegionsSortTask task = new GeofenceRegionsSortTask(regions, location, GeofenceBackgroundService.SORT_BATCH_SIZE, new SortResultListener(this));
			task.execute(new Void[0]);
		}
	}
}
