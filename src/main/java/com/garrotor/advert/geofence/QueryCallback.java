package com.garrotor.advert.geofence;

import java.util.List;

/**
 * Both outcomes reschedule, so the query loop keeps going after an error as well as after success.
 */
class QueryCallback implements QueryListener {
	final GeofenceBackgroundService service;
	
	QueryCallback(GeofenceBackgroundService parent)
	{ 
		service = parent; 
	}

	@Override
	public void onError(Exception ex)
	{
		// re-schedule the next query
		service.scheduleQueryTask();
	}

	@Override
	public void onSuccess(List<Object> results)
	{
		// schedule to check for a query update in the future
		service.scheduleQueryTask();
	}
}
