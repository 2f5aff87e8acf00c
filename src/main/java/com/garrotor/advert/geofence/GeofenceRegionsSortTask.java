package com.garrotor.advert.geofence;

import android.location.Location;
import android.os.AsyncTask;

import java.util.List;

/**
 * Raw AsyncTask with bridge methods that cast the params and the result. The sort runs in the
 * background and the listener is called on the main thread.
 */
class GeofenceRegionsSortTask extends AsyncTask
{
	private List<GeofenceRegion> regions;
	private Location location;
	private int limit;
	private Listener listener;
	
	/**
	 * Constructor for creating an instance of <code>GeofenceRegionsSortTask</code>.
	 * @param regions         list of geofence regions
	 * @param location        location to use for matching distance between geofence regions
	 * @param limit           maximum number of geofence regions to return (limited by nearest)
	 * @param listener        listener to invoke after sorting the geofence list by distance
	 */
	public GeofenceRegionsSortTask(List<GeofenceRegion> regions, Location location, int limit, Listener listener)
	{
		this.regions = regions;
		this.location = location;
		this.limit = limit;
		this.listener = listener;
	}

	/**
	 * Sort the list in the background.
	 * @return the list of regions sorted by distance
	 * @see <code>AsyncTask.doInBackground()</code>
	 */
	protected List<GeofenceRegion> sortInBackground(Void... params) 
	{
		// The sorter returns at most limit regions, nearest to location first.
		RegionSorter sorter = new RegionSorter(regions, location);
		return sorter.sort(limit);
	}
	
    /**
     * Deliver the results via the listener interface.
     * @see <code>AsyncTask.onPostExecute()</code>
     */
	protected void deliverResult(List<GeofenceRegion> result) 
	{
		// notify success!
		this.listener.onFinished(result);
	}

	@Override
	protected Object doInBackground(Object[] params)
	{
		// The caller passes new Void[0], so the cast holds; other array types would throw
		// ClassCastException.
		return sortInBackground((Void[])params);
	}
	
	@Override
	protected void onPostExecute(Object result)
	{
		// The cast holds because doInBackground only returns the sorter's region list.
		deliverResult((List<GeofenceRegion>)result);
	}

	public interface Listener
	{
		public void onFinished(List<GeofenceRegion> regions);
	}
}
