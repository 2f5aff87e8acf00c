package com.garrotor.advert.geofence;

import android.content.Context;
import android.content.SharedPreferences;

import com.garrotor.advert.internal.Logger;

/**
 * All settings live in one private preferences file. Every read passes its own default, so a
 * missing key behaves as the documented default. Writes use commit(), which stores the value
 * before returning.
 */
public class GeofenceSettings
{
	/**
	 * 15 * 60 * 1000 = 900,000 ms. This is returned while no dispatch period has been stored.
	 */
	private static final long DISPATCH_PERIOD_DEFAULT = 15 * 60 * 1000;

	/**
	 * 12 * 60 * 60 * 1000 = 43,200,000 ms. The product is computed in int and still fits below
	 * Integer.MAX_VALUE.
	 */
	private static final long QUERY_PERIOD_DEFAULT = 12 * 60 * 60 * 1000;

	/**
	 * 4 * 60 * 60 * 1000 = 14,400,000 ms.
	 */
	private static final long SORT_PERIOD_DEFAULT = 4 * 60 * 60 * 1000;

	/**
	 * Changing this name leaves earlier stored values behind, and every getter falls back to its
	 * default.
	 */
	private static final String PREFS_NAME = "verveapi_geofence";
	
	/**
	 * Stores whether active geofencing is on its first launch.
	 */
	static void setActiveGeofencingFirstLaunch(Context context, boolean value)
	{
		SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		preferences.edit().putBoolean("activeGeofencingFirstLaunch", value).commit();
	}
	
	/**
	 * Returns true until setActiveGeofencingFirstLaunch has stored a value.
	 */
	static boolean isActiveGeofencingFirstLaunch(Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return preferences.getBoolean("activeGeofencingFirstLaunch", true);
	}
	
	/**
	 * Raw stored flag, false by default. While it is true, isActiveGeofencingEnabled returns false
	 * whatever the enabled flag holds.
	 */
	public final static boolean getActiveGeofencingLAT(Context context)
	{
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean("activeGeofencingLAT", false);
	}
	
	/**
	 * Get the period length for the dispatch events background task (milliseconds). By default,
	 * the tasks run once every 15 minutes.
	 */
	public static long getPeriodForDispatchEventsTask(Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return preferences.getLong("geofencePeriodForDispatchEventsTask", DISPATCH_PERIOD_DEFAULT);
	}

	/**
	 * Get the period length for the query geofences background task (milliseconds). By default, the
	 * tasks run once every 12 hours.
	 */
	public static long getPeriodForQueryTask(Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return preferences.getLong("geofencePeriodForQueryTask", QUERY_PERIOD_DEFAULT);
	}

	/**
	 * Get the period length for the sort geofences background task (milliseconds). By default, the
	 * tasks run once every 4 hours.
	 */
	public static long getPeriodForSortTask(Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return preferences.getLong("geofencePeriodForSortTask", SORT_PERIOD_DEFAULT);
	}

	/**
	 * Is active geofencing enabled (and not blocked by the LAT flag)? By default, active
	 * geofencing is disabled.
	 */
	public static boolean isActiveGeofencingEnabled(Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

		// Effective state needs the enabled flag set and the LAT flag clear. Example: enabled =
		// true and LAT = true gives false.
		boolean enabled = preferences.getBoolean("activeGeofencingEnabled", false) && !preferences.getBoolean("activeGeofencingLAT", false);

		return enabled;
	}

	/**
	 * Should geofencing diagnostic mode be enabled? By default, diagnostic mode is disabled.
	 */
	public static boolean isDiagnosticModeEnabled(Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

		boolean enabled = preferences.getBoolean("geofenceDiagnosticModeEnabled", false);

		return enabled;
	}

	/**
	 * Called when active geofencing state has changed (enabled/disabled)
	 */
	public static void onActiveGeofencingEnabledStateChanged(Context context)
	{
		// report the "state changed" event
		boolean enabled = isActiveGeofencingEnabled(context);
		Logger.debug("GeofenceSettings - active geofencing state: " + (enabled ? "ENABLED" : "DISABLED"));
		// No ids or location are passed, so recordEvent builds a single event with null
		// coordinates and no notification message.
		GeofenceUtils.recordEvent(context, enabled ? EventType.ENABLE : EventType.DISABLE, null, null, null);

		// start/stop the geofence background service
		GeofenceUtils.startOrStopGeofenceBackgroundService(context);
	}

	/**
	 * Enables or disables active geofencing. By default, active geofencing is disabled.
	 */
	public static void setActiveGeofencingEnabled(Context context, boolean enabled)
	{
		// get the current enabled value (before the change)
		boolean enabledBefore = isActiveGeofencingEnabled(context);

		// get the preferences
		SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

		// if there is no change, we are done
		if (preferences.getBoolean("activeGeofencingEnabled", false) == enabled)
		{
			// This compares the raw stored flag, not the effective state. Storing the same value
			// again does nothing, even while LAT suppresses it.
			return;
		}

		// set the new enabled value (if changed)
		preferences.edit().putBoolean("activeGeofencingEnabled", enabled).commit();

		// check if the enabled value has changed
		boolean enabledAfter = isActiveGeofencingEnabled(context);
		// The raw flag can change while the effective state does not, for example when LAT is set.
		// The event and the service start or stop only follow a real effective change.
		if (enabledBefore != enabledAfter)
		{
			onActiveGeofencingEnabledStateChanged(context);
		}
	}
	
	/**
	 * Only stores the flag. It records no event and does not start or stop the background service,
	 * yet it changes what isActiveGeofencingEnabled returns.
	 */
	public final static void setActiveGeofencingLAT(Context context, boolean lat)
	{
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        preferences.edit().putBoolean("activeGeofencingLAT", lat).commit();
	}

	/**
	 * Sets the diagnostic mode.
	 * <ul>
	 * <li>Display a notification whenever a geofence event takes place in the host
	 * app/library (e.g. enter, exit).
	 * <li>Broadcast the event via a local intent in case the host app wants to display
	 * additional information.
	 * </ul>
	 * 
	 * @param context The context.
	 * @param enabled True to enable, false to disable.
	 */
	public static void setDiagnosticMode(Context context, boolean enabled)
	{
		// get the preferences
		SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

		// if there is no change, we are done
		if (preferences.getBoolean("geofenceDiagnosticModeEnabled", false) == enabled)
		{
			// ConfigRefresher is notified only when the stored value actually changes.
			return;
		}

		// set the new value
		preferences.edit().putBoolean("geofenceDiagnosticModeEnabled", enabled).commit();

		// notify that the diagnostic mode changed
		ConfigRefresher.onDiagnosticModeChanged();
	}

	/**
	 * Set the period length for the dispatch events background task. By default, the tasks run once
	 * every 15 minutes.
	 * 
	 * @param period New period (milliseconds).
	 */
	public static void setPeriodForDispatchEventsTask(Context context, long period)
	{
		// validate
		if (period <= 0)
		{
			// Zero or negative periods throw before anything is written, so the stored period
			// stays as it was. The other two period setters follow the same rule.
			throw new IllegalArgumentException("invalid period");
		}

		// set the new value
		SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		preferences.edit().putLong("geofencePeriodForDispatchEventsTask", period).commit();
	}

	/**
	 * Set the period length for the query geofences background task. By default, the task runs once
	 * every 12 hours.
	 * 
	 * @param period New period (milliseconds).
	 */
	public static void setPeriodForQueryTask(Context context, long period)
	{
		// validate
		if (period <= 0)
		{
			throw new IllegalArgumentException("invalid period");
		}

		// set the new period
		SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		preferences.edit().putLong("geofencePeriodForQueryTask", period).commit();
	}

	/**
	 * Set the period length for the sort geofences background task. By default, the task runs once
	 * every 4 hours.
	 * 
	 * @param period New period (milliseconds).
	 */
	public static void setPeriodForSortTask(Context context, long period)
	{
		// validate
		if (period <= 0)
		{
			throw new IllegalArgumentException("invalid period");
		}

		// set the new period
		SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		preferences.edit().putLong("geofencePeriodForSortTask", period).commit();
	}
}
