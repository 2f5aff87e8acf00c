/*
 * Reports Gimbal beacon activity through the geofence event pipeline. ENTER and EXIT sightings
 * check their arguments, are recorded as single GeofenceEvent objects and may raise a diagnostic
 * notification. START and END only raise a notification. broadcastGimbalAction turns the geofence
 * service enabled and disabled actions into Gimbal start and stop local broadcasts.
 */
package com.garrotor.advert.geofence;

import android.content.Context;
import android.content.Intent;

import com.garrotor.advert.geofence.EventType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GimbalEventHandler
{
	public static final String ACTION_GIMBAL_START = "GIMBAL_START";

	public static final String ACTION_GIMBAL_STOP = "GIMBAL_STOP";

	/**
	 * Used both in message text and as the type field of recorded beacon events.
	 */
	private static final String BEACON_TYPE = "gimbal";

	/**
	 * START and END ignore id; ENTER with id "s1" gives "Entered gimbal beacon: s1". Returns null
	 * for any other type.
	 */
	private static String buildBeaconMessage(EventType type, String id)
	{
		String message = null;

		switch (type)
		{
			case START:
			{
				message = String.format("Start monitoring %1$s beacons", BEACON_TYPE);
				break;
			}
			case END:
			{
				message = String.format("End monitoring %1$s beacons", BEACON_TYPE);
				break;
			}
			case ENTER:
			{
				message = String.format("Entered %1$s beacon: %2$s", BEACON_TYPE, id);
				break;
			}
			case EXIT:
			{
				message = String.format("Exited %1$s beacon: %2$s", BEACON_TYPE, id);
				break;
			}
		}

		return message;
	}

	/**
	 * Throws IllegalArgumentException for a null or empty sighting id or beacon name before
	 * anything is recorded. The notification still depends on diagnostic mode in showNotification.
	 */
	private static void recordBeaconEvent(Context context, EventType type, String sightingId, String beaconName)
	{
		// validate semantic identifier (= sighting id)
		if (sightingId == null || sightingId.length() == 0) { throw new IllegalArgumentException("invalid id"); }

		// validate beacon name
		if (beaconName == null || beaconName.length() == 0) { throw new IllegalArgumentException("invalid name"); }

		Context appContext = context.getApplicationContext();

		// create a beacon event
		List<GeofenceEvent> events = new ArrayList<GeofenceEvent>(1);
		events.add(new GeofenceEvent(type, new Date(), BEACON_TYPE, sightingId, beaconName));

		// send the beacon event immediately
		new GeofenceEventRecorder(appContext, events).execute();

		// show notification (if appropriate)
		String message = buildBeaconMessage(type, sightingId);
		GeofenceUtils.showNotification(appContext, message);
	}

	/**
	 * Any action other than the two service actions, including null, sends nothing.
	 * GeofenceUtils.broadcastEvent calls this before its diagnostic check, so these broadcasts do
	 * not depend on diagnostic mode.
	 */
	static void broadcastGimbalAction(Context context, String geofenceAction)
	{
		// map geofence action to gimbal action
		String gimbalAction = null;

		if (GeofenceUtils.ACTION_SERVICE_ENABLED.equals(geofenceAction))
		{
			gimbalAction = ACTION_GIMBAL_START;
		}
		else if (GeofenceUtils.ACTION_SERVICE_DISABLED.equals(geofenceAction))
		{
			gimbalAction = ACTION_GIMBAL_STOP;
		}

		// send gimbal action, if applicable
		if (gimbalAction != null)
		{
			androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(gimbalAction));
		}
	}

	/**
	 * Records no event, so the result is only a notification, shown in diagnostic mode.
	 */
	public static void reportEndEvent(Context context)
	{
		Context appContext = context.getApplicationContext();
		GeofenceUtils.showNotification(appContext, buildBeaconMessage(EventType.END, null));
	}

	public static void reportEnterEvent(Context context, String sightingId, String beaconName)
	{
		recordBeaconEvent(context, EventType.ENTER, sightingId, beaconName);
	}

	public static void reportExitEvent(Context context, String sightingId, String beaconName)
	{
		recordBeaconEvent(context, EventType.EXIT, sightingId, beaconName);
	}

	public static void reportStartEvent(Context context)
	{
		Context appContext = context.getApplicationContext();
		GeofenceUtils.showNotification(appContext, buildBeaconMessage(EventType.START, null));
	}
}
