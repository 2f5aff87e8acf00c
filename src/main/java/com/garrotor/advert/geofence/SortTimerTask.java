/*
 * Repeating timer task that starts a region load and sort each period; nothing happens while no
 * location is known.
 */
package com.garrotor.advert.geofence;

import java.util.TimerTask;

class SortTimerTask extends TimerTask
{
	final GeofenceBackgroundService service;
	
	SortTimerTask(GeofenceBackgroundService service)
	{
		this.service = service;
	}

	@Override
	public void run()
	{
		this.service.runSortTask();
	}
}
