/*
 * Receives the outcome of an add, remove-list or remove-all geofence request and mirrors it into
 * the service's monitored region list. It then hands the current ids to a sync task and records
 * START or END events. A remove-list success sends the pending additions through this same
 * instance, so one callback drives both steps of an update. After any outcome, success or failure,
 * it finishes the service when a stop is under way, or otherwise reruns the query if refreshAfter
 * is set.
 */
package com.garrotor.advert.geofence;

import com.garrotor.advert.internal.Logger;

import java.util.List;

class RegionUpdateCallback implements GeofenceRequestCallback
{
	final GeofenceBackgroundService service;
	
	/**
	 * Both constructors set this to false; when true, a success reruns the query and ADD_LIST
	 * skips recording START events.
	 */
	protected boolean refreshAfter;
	protected List<GeofenceRegion> removals;
	protected List<GeofenceRegion> additions;
	
	public RegionUpdateCallback(GeofenceBackgroundService service)
	{
		this.service = service;
		
		refreshAfter = false;
		removals = null;
		additions = null;
	}
	
	/**
	 * A null removals list marks a direct add request, while additions wait until the removal
	 * succeeds.
	 */
	public RegionUpdateCallback(GeofenceBackgroundService service, List<GeofenceRegion> removals, List<GeofenceRegion> additions)
	{
		this.service = service;
		
		refreshAfter = false;
		this.removals = removals;
		this.additions = additions;
	}
	
	/**
	 * Continue logic after geofence request operation either succeeds or fails.
	 */
	private void continueAfterRequest()
	{
		// During a stop, every request outcome ends by dispatching pending events and stopping the
		// service.
		if (service.isFinishing)
		{
			service.finishService();
		}
		else
		{
			// continue operation
			if (refreshAfter) service.runQueryTask();
		}
	}
	
	@Override
	public void onRequestSucceeded(RequestType type)
	{
		switch (type)
		{
			case ADD_LIST:
			{
				String[] regionIds = (additions != null) ? GeofenceUtils.toRequestIds(additions) : new String[0];
				
				// log geofence addition
				Logger.log("GeofenceBackgroundService - added " + regionIds.length + " geofence(s)");
				service.monitoredRegions.addAll(additions);
				service.syncMonitoredRegions();
				if (!refreshAfter && regionIds.length > 0) GeofenceUtils.recordEvent(service.getApplicationContext(), EventType.START, MonitoredType.REGION, regionIds, null);
				break;
			}
			case REMOVE_ALL:
			{
				String[] regionIds;
				// Ids are captured under the list lock before clearing, so the END events name
				// exactly the regions that were being monitored.
				synchronized (service.monitoredRegions)
				{
					regionIds = GeofenceUtils.toRequestIds(service.monitoredRegions);
				}
				
				// log geofence removal
				Logger.log("GeofenceBackgroundService - removed all monitored geofences");
				service.monitoredRegions.clear();
				service.syncMonitoredRegions();
				if (regionIds != null && regionIds.length > 0) GeofenceUtils.recordEvent(service.getApplicationContext(), EventType.END, MonitoredType.REGION, regionIds, null);
				break;
			}
			case REMOVE_LIST:
			{
				String[] regionIds = (removals != null) ? GeofenceUtils.toRequestIds(removals) : new String[0];
				
				// log geofence removal
				Logger.log("GeofenceBackgroundService - removed " + regionIds.length + " geofence(s)");
				service.monitoredRegions.removeAll(removals);
				service.syncMonitoredRegions();
				if (regionIds.length > 0) GeofenceUtils.recordEvent(service.getApplicationContext(), EventType.END, MonitoredType.REGION, regionIds, null);

				// This add reuses the callback, so its ADD_LIST success updates the list later;
				// continueAfterRequest below still runs now, before that add completes.
				if (additions != null && !additions.isEmpty())
				{
					// add geofences; further checks will be done on callback
					GeofenceUtils.addGeofences(
							service.getApplicationContext(),
							GeofenceUtils.toGeofences(additions),
							this);
				}
				
				break;
			}
		}
		
		// continue operation
		this.continueAfterRequest();
	}
	
	/**
	 * A failure leaves monitoredRegions unchanged, so a later updateGeofences call computes the
	 * same add/remove difference again.
	 */
	@Override
	public void onRequestFailed(RequestType type, Exception e)
	{
		// log the failure
		switch (type)
		{
			case ADD_LIST:
				Logger.log("GeofenceBackgroundService - failed to add geofence(s)", e); break;
			case REMOVE_ALL:
				Logger.log("GeofenceBackgroundService - failed to remove all monitored geofences", e); break;
			case REMOVE_LIST:
				Logger.log("GeofenceBackgroundService - failed to remove geofence(s)", e); break;
		}
		
		// continue operation
		this.continueAfterRequest();
	}
}
