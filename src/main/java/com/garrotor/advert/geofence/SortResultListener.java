package com.garrotor.advert.geofence;

import java.util.List;

/**
 * Passes the nearest regions from the sort back to the service's add/remove diff.
 */
class SortResultListener implements GeofenceRegionsSortTask.Listener
{
	final SortCallback outer;
	
	SortResultListener(SortCallback outer)
	{
		this.outer = outer;
	}

	@Override
	public void onFinished(List<GeofenceRegion> regions)
	{
		outer.service.updateGeofences(regions);
	}
}
