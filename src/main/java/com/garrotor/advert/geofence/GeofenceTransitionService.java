package com.garrotor.advert.geofence;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.garrotor.advert.geofence.EventType;
import com.garrotor.advert.geofence.MonitoredType;
import com.garrotor.advert.internal.Logger;

import java.util.List;

/**
 * A subclass of IntentService created to record geofence transition events and to show
 * notifications if diagnostic mode is enabled.
 */
public class GeofenceTransitionService extends IntentService
{
	/**
	 * IntentService needs a public no-argument constructor so the system can create it. The name
	 * labels its worker thread.
	 */
	public GeofenceTransitionService()
	{
		super("GeofenceTransitionService");
	}

	@Override
	public void onCreate()
	{
		super.onCreate();

		Logger.debug("GeofenceTransitionService - created");
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		Logger.debug("GeofenceTransitionService - destroyed");
	}

	/**
	 * Runs on the IntentService worker thread, one intent at a time. Every error path logs and
	 * returns without recording anything.
	 */
	@Override
	protected void onHandleIntent(Intent intent)
	{
		// extract geofence transition event data
		GeofencingEvent event = GeofencingEvent.fromIntent(intent);
		if (event == null)
		{
			Logger.error("GeofenceTransitionService - transition error, event is null");
			return;
		}

		// Check for errors
		if (event.hasError())
		{
			Logger.error("GeofenceTransitionService - transition error, code: " + event.getErrorCode());
			return;
		}

		// get the Geofence IDs that triggered the transition
		List<Geofence> triggeringGeofences = event.getTriggeringGeofences();
		if (triggeringGeofences == null || triggeringGeofences.isEmpty())
		{
			Logger.error("GeofenceTransitionService - transition error, list of geofences is empty");
			return;
		}
		
		// Request ids are collected once, so recordEvent stores one event per triggering geofence.
		String[] triggeringRequestIds = new String[triggeringGeofences.size()];
		
		for (int i = 0; i < triggeringGeofences.size(); i++)
		{
			triggeringRequestIds[i] = triggeringGeofences.get(i).getRequestId();
		}

		// get the transition type
		int transition = event.getGeofenceTransition();

		// test that the reported transition was of interest
		switch (transition)
		{
			case Geofence.GEOFENCE_TRANSITION_ENTER:
			{
				// record a geofence transition event
				GeofenceUtils.recordEvent(getApplicationContext(), EventType.ENTER, MonitoredType.REGION, triggeringRequestIds, null);
				
				// log the geofence transition: entered
				Logger.debug("GeofenceTransitionService - entered " + triggeringRequestIds.length + " geofence(s)");

				break;
			}
			case Geofence.GEOFENCE_TRANSITION_EXIT:
			{
				// record a geofence transition event
				GeofenceUtils.recordEvent(getApplicationContext(), EventType.EXIT, MonitoredType.REGION, triggeringRequestIds, null);

				// log the geofence transition: exited
				Logger.debug("GeofenceTransitionService - exited " + triggeringRequestIds.length + " geofence(s)");

				break;
			}
			// Any transition other than enter or exit, such as dwell, is logged as an error and
			// not recorded.
			default:
			{
				Logger.error("GeofenceTransitionService - transition error, invalid type: " + transition);
			}
		}
	}
}
