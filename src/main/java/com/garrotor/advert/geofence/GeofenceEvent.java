package com.garrotor.advert.geofence;

import android.content.ContentValues;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One event in one of three shapes: diagnostic location, monitored region or beacon, or external
 * region. Fields the shape does not use stay null, and unused coordinates are -999.
 */
class GeofenceEvent 
{
	// basic information
	public static final String KEY_ID = "id";
	/**
	 * These keys serve both as ContentValues column names and as EventAttributes lookup names.
	 */
	public static final String KEY_TYPE = "type";
	public static final String KEY_EVENT_TIME = "eventtime";  
	
	// monitored region columns
	public static final String KEY_MONITORED = "monitored";
	public static final String KEY_MONITORED_ID = "monitored_id";
	public static final String KEY_LATITUDE = "latitude";
	public static final String KEY_LONGITUDE = "longitude";
	
	// external region/beacon columns
	public static final String KEY_EXTERNAL_SOURCE = "external_source";
	public static final String KEY_EXTERNAL_ID = "external_id";
	public static final String KEY_EXTERNAL_NAME = "external_name";
	
	// additional monitored region information
	public static final String KEY_MONITORED_NAME = "monitored_name";
	public static final String KEY_MONITORED_SEGMENT_ID = "monitored_segment_id";
	
	// basic information (2 values required)
	private EventType eventType;
	private Date timestamp;
	
	// monitored region (2 values required)
	private MonitoredType monitoredType;
	private String monitoredId;
	
	// external region/beacon (3 values required)
	private String externalSource;
	private String externalId;
	private String externalName;
	
	// diagnostic-specific (2 values required)
	private double latitude;
	private double longitude;

	/**
	 * Create instance for a diagnostic-specific geofence event.
	 * @param type                      the type of diagnostic that the event applies to
	 * @param timestamp                 the time at which the event transpired
	 * @param latitude                  the latitude of diagnostic's last know position
	 * @param longitude                 the longitude of diagnostic's last know position
	 */
	public GeofenceEvent(EventType type, Date timestamp, double latitude, double longitude) 
	{
		this.eventType = type;
		this.timestamp = timestamp;
		// monitored region
		this.monitoredType = null;
		this.monitoredId = null;
		// external region/beacon
		this.externalSource = null;
		this.externalId = null;
		this.externalName = null;
		// diagnostic-specific
		this.latitude = latitude;
		this.longitude = longitude;
	}
	
	/**
	 * Create instance for a geofence region/beacon event.
	 * @param type                      the type of monitored item that the event applies to
	 * @param timestamp                 the time at which the event transpired
	 * @param monitoredType             the type of monitored item (region or beacon)
	 * @param monitoredId               the id of monitored item
	 */
	public GeofenceEvent(EventType type, Date timestamp, MonitoredType monitoredType, String monitoredId) 
	{
		this.eventType = type;
		this.timestamp = timestamp;
		// monitored region
		this.monitoredType = monitoredType;
		this.monitoredId = monitoredId;
		// external region/beacon
		this.externalSource = null;
		this.externalId = null;
		this.externalName = null;
		// diagnostic-specific
		this.latitude = -999;
		this.longitude = -999;
	}
	
	/**
	 * Create instance for an externally monitored geofence region.
	 * @param type                      the type of monitored region that the event applies to
	 * @param timestamp                 the time at which the event transpired
	 * @param externalSource            the source of the external region
	 * @param externalId                the id of the external region (for the source)
	 * @param externalName              the name of the external region
	 */
	public GeofenceEvent(EventType type, Date timestamp, String externalSource, String externalId, String externalName)
	{
		this.eventType = type;
		this.timestamp = timestamp;
		// monitored region
		this.monitoredType = null;
		this.monitoredId = null;
		// external region
		this.externalSource = externalSource;
		this.externalId = externalId;
		this.externalName = externalName;
		// diagnostic-specific
		this.latitude = -999;
		this.longitude = -999;
	}
	
	/**
	 * The literal 'Z' claims UTC, so the formatter's time zone must be UTC. The output carries
	 * milliseconds.
	 */
	private final static String DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
	private final static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(DATE_PATTERN);
	
	/**
	 * The shared formatter gets its zone set again on every call.
	 */
	private static String formatTimestamp(Date timestamp)
	{
		DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
		return DATE_FORMAT.format(timestamp);
	}
	
	/**
	 * Builds the upload JSON from stored attributes; put with a null value leaves the key out. The
	 * monitored block needs type and id, and the external block needs all three. Both write "id"
	 * and "name", so external values win when both are present.
	 */
	public static JSONObject toJson(EventAttributes attribs)
	{
		JSONObject json = new JSONObject();

		// get event type
		String type = attribs.getString(KEY_TYPE, null);
		
		// common geofence event details
		String eventtime = attribs.getString(KEY_EVENT_TIME, null);
		
		// monitored region specific
		String monitored_type = attribs.getString(KEY_MONITORED, null);
		String monitored_id = attribs.getString(KEY_MONITORED_ID, null);
		
		// external region/beacon specific
		String external_src = attribs.getString(KEY_EXTERNAL_SOURCE, null);
		String external_id = attribs.getString(KEY_EXTERNAL_ID, null);
		String external_name = attribs.getString(KEY_EXTERNAL_NAME, null);
		
		// A JSONException is swallowed, so the object built so far is returned.
		try
		{
			// event type information
			json.put("type", type);
			json.put("eventtime", eventtime);
			
			// attempt to get monitored type
			if (monitored_type != null && monitored_id != null)
			{
				json.put("monitored", monitored_type);
				json.put("id", monitored_id);
				json.put("name", attribs.getString(KEY_MONITORED_NAME, null));
				// segment_id defaults to null, so the key is left out when it is absent.
				json.put("segment_id", attribs.getInteger(KEY_MONITORED_SEGMENT_ID, null));
			}
			
			// attempt to get external type
			if (external_src != null && external_id != null && external_name != null)
			{
				json.put("source", external_src);
				json.put("id", external_id);
				json.put("name", external_name);
			}
			
			// The stored type is the lowercase enum string, which is what toString gives.
			if (EventType.DIAGLOC.toString().equals(type))
			{
				// latitude/longitude
				json.put("latitude", attribs.getDouble(KEY_LATITUDE, -999));
				json.put("longitude", attribs.getDouble(KEY_LONGITUDE, -999));
			}
		}
		catch (JSONException e)
		{
			// ignore
		}
		
		return json;
	}

	public EventType getEventType()
	{
		return eventType;
	}

	public Date getTimestamp()
	{
		return timestamp;
	}

	public MonitoredType getMonitoredType()
	{
		return monitoredType;
	}
	
	public String getMonitoredId()
	{
		return monitoredId;
	}

	public double getLatitude()
	{
		return latitude;
	}

	public double getLongitude()
	{
		return longitude;
	}
	
	public String getExternalSource()
	{
		return externalSource;
	}
	
	public String getExternalId()
	{
		return externalId;
	}
	
	public String getExternalName()
	{
		return externalName;
	}
	
	/**
	 * Builds a storage row. Type and time are always present. Region, external and coordinate
	 * columns appear only when their shape is filled in.
	 */
	public ContentValues toContentValues()
	{
		ContentValues values = new ContentValues();
		// event type information
		values.put(KEY_TYPE, eventType.toString());
		// Timestamp must be non-null, since SimpleDateFormat.format throws on null.
		values.put(KEY_EVENT_TIME, formatTimestamp(timestamp));
		
		// geofence monitored region data (if present)
		if (monitoredType != null && monitoredId != null)
		{
			values.put(KEY_MONITORED, monitoredType.toString());
			values.put(KEY_MONITORED_ID, monitoredId);
		}		

		// geofence exteral region/beacon data (if present)
		if (externalSource != null && externalId != null && externalName != null)
		{
			values.put(KEY_EXTERNAL_SOURCE, externalSource);
			values.put(KEY_EXTERNAL_ID, externalId);
			values.put(KEY_EXTERNAL_NAME, externalName);
		}

		// diagnostic data (if present)
		if (eventType == EventType.DIAGLOC)
		{
			values.put(KEY_LATITUDE, latitude);
			values.put(KEY_LONGITUDE, longitude);
		}
		
		return values;
	}
}
