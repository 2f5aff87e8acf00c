package com.garrotor.advert.geofence;

import java.util.Locale;

/**
 * Enumeration type for monitored region types.
 */
public enum MonitoredType
{
	/**
	 * Geofence region.
	 */
	REGION,

	/**
	 * Beacon.
	 */
	BEACON;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final String toString()
	{
		// REGION becomes "region" on any device locale, the form stored in event rows.
		return super.toString().toLowerCase(Locale.ROOT);
	}
}
