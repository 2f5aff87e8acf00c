/*
 * One-shot timer task that runs the region query after the delay passed to scheduleTasks.
 */
package com.garrotor.advert.geofence;

import java.util.TimerTask;

class QueryTimerTask extends TimerTask
{
	final GeofenceBackgroundService service;
	
	QueryTimerTask(GeofenceBackgroundService service)
	{
		this.service = service;
	}

	@Override
	public void run()
	{
		// run the region query
		this.service.runQueryTask();
	}
}
