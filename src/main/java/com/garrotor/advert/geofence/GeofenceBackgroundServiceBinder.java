/*
 * Binder that onBind returns only when the bind intent carries a true debugmode extra. It reads
 * the inactive and monitored region lists from the region repository, and forwards event posting
 * and region refresh calls to the service.
 */
package com.garrotor.advert.geofence;

import android.os.Binder;

import java.util.List;

public class GeofenceBackgroundServiceBinder extends Binder
{
	private GeofenceBackgroundService service;
	
	public GeofenceBackgroundServiceBinder(GeofenceBackgroundService service)
	{
		this.service = service;
	}

	public List<GeofenceRegion> getInactiveRegions()
	{
		return RegionRepository.getInstance(service.getApplicationContext()).getInactiveRegions();
	}
	
	public List<GeofenceRegion> getMonitoredRegions()
	{
		return RegionRepository.getInstance(service.getApplicationContext()).getMonitoredRegions();
	}
	
	public void postEventsToServer()
	{
		// send geofence events to server
		this.service.postEvents();
	}
	
	/**
	 * The refresh runs the query at once, which first cancels the service's current timer.
	 */
	public void update()
	{
		// query to check region validity and pickup new regions
		this.service.refreshRegions();
	}
}
