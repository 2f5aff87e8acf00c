package com.garrotor.advert.geofence;

import android.content.Context;

import java.util.Locale;

/**
 * Enumeration type for possible activity geofence event types.
 */
public enum EventType
{
	/**
	 * Event for when the geofence functionality is enabled.
	 */
	ENABLE,

	/**
	 * Event for when the geofence functionality is disabled.
	 */
	DISABLE,

	/**
	 * Event for when a monitored item (region/beacon) starts being monitored.
	 */
	START,

	/**
	 * Event for when a monitored item (region/beacon) stops being monitored.
	 */
	END,

	/**
	 * Event for entering a monitored region/beacon.
	 */
	ENTER,

	/**
	 * Event for exiting a monitored region/beacon.
	 */
	EXIT,

	/**
	 * Event for diagnostic location data.
	 */
	DIAGLOC;

	/**
	 * Obtains the corresponding broadcast action for an event type.
	 * @param  context                       the context (not used)
	 * @return                               broadcast action for the event type
	 */
	public final String getBroadcastAction(Context context)
	{
		// Uses the upper-case constant name, so ENTER gives GEOFENCE_EVENT_ENTER; the context is
		// not used.
		return String.format("GEOFENCE_EVENT_%s", super.toString());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final String toString()
	{
		// Locale.ROOT keeps the result "enter" on any device locale, and stored type strings rely
		// on this form.
		return super.toString().toLowerCase(Locale.ROOT);
	}
}
