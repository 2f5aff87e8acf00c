package com.garrotor.advert.geofence;

import android.location.Location;
import android.os.AsyncTask;

import java.util.List;

/**
 * The sort runs in the background and the listener is called on the main thread.
 */
class GeofenceRegionsSortTask extends AsyncTask<Void, Void, List<GeofenceRegion>>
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
	@Override
	protected List<GeofenceRegion> doInBackground(Void... params) 
	{
		// The sorter returns at most limit regions, nearest to location first.
		RegionSorter sorter = new RegionSorter(regions, location);
		return sorter.sort(limit);
	}
	
    /**
     * Deliver the results via the listener interface.
     * @see <code>AsyncTask.onPostExecute()</code>
     */
	@Override
	protected void onPostExecute(List<GeofenceRegion> result) 
	{
		// notify success!
		this.listener.onFinished(result);
	}

	public interface Listener
	{
		public void onFinished(List<GeofenceRegion> regions);
	}
}
