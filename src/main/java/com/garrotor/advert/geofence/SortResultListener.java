/*
 * Hands the nearest regions from the background sort to updateGeofences, which diffs them against
 * the monitored regions.
 */
package com.garrotor.advert.geofence;

import java.util.List;

class SortResultListener implements GeofenceRegionsSortTask.Listener
{
	final SortCallback sortCallback;
	
	SortResultListener(SortCallback sortCallback)
	{
		this.sortCallback = sortCallback;
	}

	@Override
	public void onFinished(List<GeofenceRegion> regions)
	{
		sortCallback.service.updateGeofences(regions);
	}
}
