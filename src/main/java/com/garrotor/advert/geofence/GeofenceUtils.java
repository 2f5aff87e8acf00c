/*
 * Turns geofence and region activity into recorded events, local broadcasts and diagnostic
 * notifications, and sends add and remove requests for geofences to Google Play Services.
 * recordEvent builds GeofenceEvent objects, hands them to GeofenceEventRecorder, then calls
 * broadcastEvent and showNotification, and both of those do nothing unless GeofenceSettings
 * reports diagnostic mode. The add and remove helpers first check that Play Services is available,
 * and on failure they report to the callback instead of calling GeofenceRequester.
 * startOrStopGeofenceBackgroundService compares the active-geofencing setting with
 * GeofenceBackgroundService.isRunning() and sends a start or stop intent to that service.
 */
package com.garrotor.advert.geofence;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import androidx.core.app.NotificationCompat;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.Geofence;
import com.garrotor.advert.geofence.EventType;
import com.garrotor.advert.geofence.MonitoredType;
import com.garrotor.advert.geofence.RequestType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Utilities for geofencing.
 */
public class GeofenceUtils
{
	/**
	 * Local broadcast action strings; GimbalEventHandler.broadcastGimbalAction maps the enabled
	 * and disabled actions to its own start and stop actions.
	 */
	final static String ACTION_SERVICE_ENABLED = "GEOFENCE_SERVICE_ENABLED";
	final static String ACTION_SERVICE_DISABLED = "GEOFENCE_SERVICE_DISABLED";
	final static String ACTION_DB_UPDATED = "GEOFENCE_DB_UPDATED";
	
    /**
     * Request code 0 with FLAG_UPDATE_CURRENT means every call yields the same PendingIntent for
     * GeofenceTransitionService, so repeated registrations share one target.
     */
    static PendingIntent getTransitionPendingIntent(Context context)
    {
    	Context appContext = context.getApplicationContext();
        Intent intent = new Intent(appContext, GeofenceTransitionService.class);
        return PendingIntent.getService(appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
	
    /**
     * Returns null when monitor or ids is null, or when the type is not one of the four cases
     * below. For example, ENTER with REGION and ids {"a","b"} gives "Entered " plus the region
     * text plus "(s): a,b".
     */
    private static String buildEventMessage(EventType type, MonitoredType monitor, String[] ids)
    {
    	String message = null;

    	// verify params
    	if (monitor == null || ids == null)
    	{
    		return null;
    	}
    	
    	switch (type)
    	{
    		case START:
    		{
    			message = String.format("Start monitoring %1$s(s): %2$s", monitor.toString(), TextUtils.join(",", ids));
    			break;
    		}
    		case END:
    		{
    			message = String.format("End monitoring %1$s(s): %2$s", monitor.toString(), TextUtils.join(",", ids));
    			break;
    		}
    		case ENTER:
    		{
    			message = String.format("Entered %1$s(s): %2$s", monitor.toString(), TextUtils.join(",", ids));
    			break;
    		}
    		case EXIT:
    		{
    			message = String.format("Exited %1$s(s): %2$s", monitor.toString(), TextUtils.join(",", ids));
    			break;
    		}
    	}

    	return message;
    }

	/**
	 * Keeps the input order and returns null for a null list, so callers must handle null as well
	 * as an empty list.
	 */
	static List<Geofence> toGeofences(List<GeofenceRegion> regions)
	{
		if (regions == null)
		{
			return null;
		}

		List<Geofence> geofences = new ArrayList<Geofence>(regions.size());

		for (GeofenceRegion region : regions)
		{
			geofences.add(region.toGeofence());
		}

		return geofences;
	}
	
	/**
	 * A non-empty ids array yields one event per id, all with the same type and monitored value,
	 * so ids {"a","b"} give two events. Otherwise a single event carries the location's latitude
	 * and longitude, or nulls if there is no location. Callers that pass null ids, such as enable
	 * and disable, get no notification because buildEventMessage returns null.
	 */
	static void recordEvent(Context context, EventType type, MonitoredType monitored, String[] ids, Location location)
	{
		context = context.getApplicationContext();
		
		List<GeofenceEvent> events;
		
		if (ids != null && ids.length > 0)
		{
			// create a list of geofence transition events
			events = new ArrayList<GeofenceEvent>(ids.length);
			
			for (String id : ids)
			{
				events.add(new GeofenceEvent(type, new Date(), monitored, id));
			}
		
		}
		else
		{
			// create single geofence transition event
			events = new ArrayList<GeofenceEvent>(1);
			
			if (location != null)
			{
				events.add(new GeofenceEvent(type, new Date(), location.getLatitude(), location.getLongitude()));
			}
			else
			{
				events.add(new GeofenceEvent(type, new Date(), null, null));
			}
		}
		
		// record the events
		new GeofenceEventRecorder(context, events).execute();
		
		// broadcast event if appropriate
		broadcastEvent(context, type.getBroadcastAction(context));
		
		// show notification if appropriate
		String message = buildEventMessage(type, monitored, ids);
		showNotification(context, message);
	}

	/**
	 * If Play Services is missing, the callback gets REMOVE_ALL and an IllegalStateException and
	 * no request is made, so callback must not be null.
	 */
	static void removeAllGeofences(Context context, final GeofenceRequestCallback callback)
	{
		if (!isGooglePlayServicesAvailable(context))
		{
			callback.onRequestFailed(RequestType.REMOVE_ALL, new IllegalStateException("Google Play Services not available"));
			return;
		}
		
		Context appContext = context.getApplicationContext();
		GeofenceRequester requester = new GeofenceRequester(appContext);
		requester.removeAllGeofences(callback);
	}
	
	/**
	 * The Gimbal mapping runs before the diagnostic check, so Gimbal start and stop broadcasts go
	 * out even when diagnostic mode is off; the action itself is broadcast only in diagnostic mode
	 * and only if it is non-empty.
	 */
	static void broadcastEvent(Context context, String action)
	{
		// verify GIMBAL functionality
		GimbalEventHandler.broadcastGimbalAction(context, action);
		
		// Verify geofence diagnostic mode
		if (!GeofenceSettings.isDiagnosticModeEnabled(context))
		{
			return;
		}
			
		// Verify action
		if (action == null || action.length() <= 0)
		{
			return;
		}
		
		// Send a local broadcast with the action
		androidx.localbroadcastmanager.content.LocalBroadcastManager broadcastManager = androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context);
		Intent intent = new Intent(action);
		broadcastManager.sendBroadcast(intent);
	}

	/**
	 * Each call builds a new GeofenceRequester on the application context; on failure the callback
	 * receives ADD_LIST.
	 */
	static void addGeofences(Context context, List<Geofence> geofences, final GeofenceRequestCallback callback)
	{
		if (!isGooglePlayServicesAvailable(context))
		{
			callback.onRequestFailed(RequestType.ADD_LIST, new IllegalStateException("Google Play Services not available"));
			return;
		}
		
		Context appContext = context.getApplicationContext();
		GeofenceRequester requester = new GeofenceRequester(appContext);
		requester.addGeofences(geofences, callback);
	}

	/**
	 * Returns silently unless diagnostic mode is on, the message is non-null and the app declares
	 * both a label and an icon resource.
	 */
	static void showNotification(Context context, String message)
	{
		// Verify geofence diagnostic mode
		if (!GeofenceSettings.isDiagnosticModeEnabled(context))
		{
			return;
		}

		// Verify app is setup to show a notification
		if (message == null || context.getApplicationInfo().labelRes <= 0 || context.getApplicationInfo().icon <= 0)
		{
			return;
		}

		// Create a builder for the notification
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setContentTitle(context.getString(context.getApplicationInfo().labelRes)).setContentText(message)
				.setSmallIcon(context.getApplicationInfo().icon);

		// Get notification manager
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		// Attach an empty content intent
		builder.setContentIntent(PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));

		// Get notification requester ID
		long notificationId = new Date().getTime();
		// Folds the high and low 32 bits of the current time in milliseconds into an int ID, so
		// notifications sent at different times do not replace each other. For example,
		// 0x0000000100000005 gives 5 ^ 1 = 4.
		int notificationRequesterId = (int) (notificationId ^ (notificationId >>> 32));

		// Send notification
		notificationManager.notify(notificationRequesterId, builder.build());
	}
	
	/**
	 * Same Play Services guard as addGeofences, reporting REMOVE_LIST on failure.
	 */
	static void removeGeofences(Context context, List<Geofence> geofences, final GeofenceRequestCallback callback)
	{
		if (!isGooglePlayServicesAvailable(context))
		{
			callback.onRequestFailed(RequestType.REMOVE_LIST, new IllegalStateException("Google Play Services not available"));
			return;
		}

		Context appContext = context.getApplicationContext();
		GeofenceRequester requester = new GeofenceRequester(appContext);
		requester.removeGeofences(geofences, callback);
	}
    
	/**
	 * The returned array lines up index by index with regions; null in gives null out.
	 */
	static String[] toRequestIds(List<GeofenceRegion> regions)
	{
		if (regions == null)
		{
			return null;
		}

		String[] ids = new String[regions.size()];

		for (int i = 0; i < regions.size(); i++)
		{
			ids[i] = regions.get(i).getId();
		}

		return ids;
	}

    /**
     * Verify that Google Play services is available.
     */
    public static boolean isGooglePlayServicesAvailable(Context context)
    {
        return (GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS);
    }
    
    /**
     * Start or stop the geofence background service according to current state.
     *  
     * @param context The application context.
     */
    public static void startOrStopGeofenceBackgroundService(Context context)
    {
    	// Should the geofence background service be started?
    	if (!GeofenceBackgroundService.isRunning() && GeofenceSettings.isActiveGeofencingEnabled(context) && 
    			isGooglePlayServicesAvailable(context))
    	{
			// The start branch also needs Play Services, and only when the service is not already
			// running.
			Context appContext = context.getApplicationContext();
        	Intent intent = new Intent(appContext, GeofenceBackgroundService.class);
        	intent.setAction(GeofenceBackgroundService.ACTION_START);
        	appContext.startService(intent);
    	}

    	// Should the geofence background service be stopped?
    	if (GeofenceBackgroundService.isRunning() && !GeofenceSettings.isActiveGeofencingEnabled(context))
    	{
			// Stopping needs only that the service is running and active geofencing is disabled,
			// with no Play Services check.
			Context appContext = context.getApplicationContext();
        	Intent intent = new Intent(appContext, GeofenceBackgroundService.class);
        	intent.setAction(GeofenceBackgroundService.ACTION_STOP);
        	appContext.startService(intent);
    	}
    }

}
