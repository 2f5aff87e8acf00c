/*
 * Timer task that makes the service dispatch recorded events; scheduleTasks runs it at once and
 * then repeats it at the dispatch period from settings.
 */
package com.garrotor.advert.geofence;

import java.util.TimerTask;

class DispatchTimerTask extends TimerTask
{
	final GeofenceBackgroundService service;
	
	DispatchTimerTask(GeofenceBackgroundService service)
	{
		this.service = service;
	}

	@Override
	public void run()
	{
		this.service.dispatchEvents();
	}
}
