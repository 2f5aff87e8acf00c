package com.garrotor.advert.geofence;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;

import com.garrotor.advert.internal.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;

/**
 * Sticky service that keeps the platform's active geofences in step with the stored regions. Timer
 * tasks query, sort and dispatch events, and a stop action removes all geofences before the
 * service stops itself.
 */
public class GeofenceBackgroundService extends Service
{
	/**
	 * Static, so isRunning() reports the state without an instance. It is set by the first start
	 * action and cleared in onDestroy.
	 */
	private static boolean running = false;
	/**
	 * Once the stop action sets this, every later start or stop command is ignored and
	 * scheduleTasks does nothing.
	 */
	volatile boolean isFinishing = false;
	
	// maximum number of regions kept after sorting by distance
	final static short SORT_BATCH_SIZE = 100;
	
	// collection of regions that are currently being monitored
	List<GeofenceRegion> monitoredRegions = Collections.synchronizedList(new ArrayList<GeofenceRegion>());
	
	// timer for scheduling background tasks
	private Timer timer;
	
	/**
	 * The query task runs once after period ms, while sort and dispatch start at once and repeat
	 * at their configured periods. Any earlier timer is cancelled first, so only one set of tasks
	 * is ever live.
	 */
	private synchronized void scheduleTasks(long period)
	{
		if (!isFinishing)
		{
			// remove any existing timer
			cancelTasks();
		
			// create new timer for scheduling tasks
			Logger.log("GeofenceBackgroundService - schedule tasks");
			timer = new Timer();
			timer.schedule(new QueryTimerTask(this), period);
			timer.schedule(new SortTimerTask(this), 0, GeofenceSettings.getPeriodForSortTask(getApplicationContext()));
			timer.schedule(new DispatchTimerTask(this), 0, GeofenceSettings.getPeriodForDispatchEventsTask(getApplicationContext()));
		}
	}
	
	/**
	 * Diffs the wanted regions against the monitored ones. Removals go first, and their callback
	 * then adds the new regions. With nothing to remove it adds directly. A null or empty list
	 * removes every geofence.
	 */
	void updateGeofences(List<GeofenceRegion> regions)
	{		
		if (regions != null && !regions.isEmpty())
		{
			// evaluate the regions to add/remove
			List<GeofenceRegion> addGeofences = new ArrayList<GeofenceRegion>();
			List<GeofenceRegion> removeGeofences = new ArrayList<GeofenceRegion>();
			// Iterating a synchronized list needs its lock held by hand; the per-call locking does
			// not cover the loops.
			synchronized (monitoredRegions)
			{
				// create list of regions to add
				for (GeofenceRegion region: regions) if (!monitoredRegions.contains(region)) addGeofences.add(region);
				// create list of regions to remove (regions no longer in the list)
				for (GeofenceRegion region: monitoredRegions) if (!regions.contains(region)) removeGeofences.add(region);
			}
			
			if (!removeGeofences.isEmpty())
			{
				// remove geofences first, if any, before adding
				GeofenceUtils.removeGeofences(
						getApplicationContext(),
						GeofenceUtils.toGeofences(removeGeofences),
						new RegionUpdateCallback(this, removeGeofences, addGeofences));
			}
			else if (!addGeofences.isEmpty())
			{
				// add geofences; further checks will be done on callback
				GeofenceUtils.addGeofences(
						getApplicationContext(),
						GeofenceUtils.toGeofences(addGeofences),
						new RegionUpdateCallback(this, null, addGeofences));
			}
			else
			{
				Logger.log("GeofenceBackgroundService - 0 geofences to add/remove");
			}
		}
		else
		{
			// remove all geofences
			GeofenceUtils.removeAllGeofences(getApplicationContext(), new RegionUpdateCallback(this));
		}
	}
	
	private void removeAllGeofences()
	{
		// remove all existing timers
		cancelTasks();			
			
		// remove all geofences
		GeofenceUtils.removeAllGeofences(getApplicationContext(), new RegionUpdateCallback(this));
	}
	
	/**
	 * Dispatch is started before stopSelf, so pending events get a last send attempt.
	 */
	final void finishService()
	{
		// dispatch pending events
		dispatchEvents();
		// stop service
		stopSelf();
	}
	
	/**
	 * The null guard lets this run when no timer exists. Cancel drops every scheduled task and
	 * purge clears them from the queue.
	 */
	private synchronized void cancelTasks()
	{
		if (timer != null)
		{
			// cancel timer
			Logger.log("GeofenceBackgroundService - cancel tasks");
			timer.cancel();
			timer.purge();
			timer = null;
		}
	}
	
	final void scheduleQueryTask()
	{
		scheduleTasks(GeofenceSettings.getPeriodForQueryTask(this.getApplicationContext()));
	}
	
	/**
	 * Called from the timer thread or through the binder. It cancels the timer, so sort and
	 * dispatch pause until the query callback reschedules them.
	 */
	final void runQueryTask()
	{
		Logger.log("GeofenceBackgroundService - do query task...");
		
		// remove already existing timers
		cancelTasks();
		
		// must have a location before continuing; otherwise retry in 15 minutes
		Location location = locationProvider.getLocation();
		// 900000 ms is 15 minutes before the next attempt.
		if (location == null) scheduleTasks(900000L);
		else
		{
			RegionsQueryTask task = new RegionsQueryTask(getApplicationContext(), location, new QueryCallback(this));
			task.execute(new String[0]);
		}
	}
	
	/**
	 * Without a location this does nothing, and the repeating sort task tries again next period.
	 */
	final void runSortTask()
	{
		Logger.log("GeofenceBackgroundService - do sort task...");
		
		// must have a location before continuing
		Location location = locationProvider.getLocation();
		if (location != null)
		{
			RegionsLoadTask task = new RegionsLoadTask(getApplicationContext(), new SortCallback(this, location));
			task.execute(new String[0]);
		}
	}
	
	public static boolean isRunning()
	{
		return running;
	}
	
	// intent actions
	final static String ACTION_START = "start";
	final static String ACTION_STOP = "stop";
	
	final void dispatchEvents()
	{
		Logger.log("GeofenceBackgroundService - dispatch events...");
		EventsDispatchTask task = new EventsDispatchTask(this.getApplicationContext());
		task.execute(new Void[0]);
	}
	
	final void syncMonitoredRegions()
	{
		MonitoredRegionsSyncTask task = new MonitoredRegionsSyncTask(getApplicationContext(), monitoredRegionIds());
		task.execute(new String[0]);
	}
	
	void refreshRegions()
	{
		// query to check region validity and pickup new regions
		this.runQueryTask();
	}
	
	void postEvents()
	{
		// dispatch the recorded events
		this.dispatchEvents();
	}
	
	/**
	 * The lock is held during conversion, so the ids come from a single snapshot of the list.
	 */
	String[] monitoredRegionIds()
	{
		synchronized (monitoredRegions)
		{
			return GeofenceUtils.toRequestIds(monitoredRegions);
		}
	}

	/*
	 * META-APIs
	 */
	
	@Override
    public IBinder onBind(Intent intent)
	{
		// for debug mode or not
		boolean debugmode = intent.getBooleanExtra("debugmode", false);
		
		// return the binder which exposes the service
		return !debugmode ? null : new GeofenceBackgroundServiceBinder(this);
    }

	private ConfigRefresher locationProvider; 

	@Override
    public void onCreate()
	{
    	super.onCreate();
    	Logger.log("GeofenceBackgroundService - created");
    	
    	// start location provider
    	locationProvider = new ConfigRefresher(getApplicationContext());
    	locationProvider.start();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
    	Logger.log("GeofenceBackgroundService - destroyed");
		running = false;
		
		// stop the scheduled tasks and the location provider
		cancelTasks();
		locationProvider.stop();
		
		// broadcast service state event
        GeofenceUtils.broadcastEvent(GeofenceBackgroundService.this.getApplicationContext(), GeofenceUtils.ACTION_SERVICE_DISABLED);
	}
	
	/**
	 * The system restarts a sticky service with a null intent, so a null intent is treated as a
	 * start.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		if (intent == null) intent = new Intent(ACTION_START);
		if (isFinishing)
		{
			// ignore
			Logger.log("GeofenceBackgroundService - " + intent.getAction() + " action ignored" + " - isRunning:" + running + ", isFinishing:" + isFinishing);
    	}
    	else
    	{
			// Only the first start runs setup; repeated starts while running do nothing.
			if (!running && ACTION_START.equals(intent.getAction()))
			{
				running = true;
		    	Logger.log("GeofenceBackgroundService - started");
		    	
		    	// broadcast service state event
		        GeofenceUtils.broadcastEvent(this.getApplicationContext(), GeofenceUtils.ACTION_SERVICE_ENABLED);
		    	
				// check to see if this is the first launch
				if (GeofenceSettings.isActiveGeofencingFirstLaunch(this.getApplicationContext()))
				{
					// since this is the first launch, remove all geofences too
					GeofenceUtils.removeAllGeofences(getApplicationContext(), new RegionAddCallback(this, null));
					// The flag is cleared as soon as the removal is issued, not when it completes.
					GeofenceSettings.setActiveGeofencingFirstLaunch(this.getApplicationContext(), false);
				}
				else
				{
					// load the stored regions and resume monitoring them
					new RegionsStartTask(getApplicationContext(), new StartupRegionsListener(this)).execute(new String[0]);
				}
			}
	    	// This is checked apart from the start branch, and it only acts once the service is
	    	// running.
	    	if (running && ACTION_STOP.equals(intent.getAction()))
	    	{
	    		isFinishing = true;
	        	Logger.log("GeofenceBackgroundService - stopped");
				// isFinishing is set first, so the removal callback calls finishService instead of
				// continuing.
				removeAllGeofences();
			}
    	}
    	// START_STICKY asks the system to restart the service with a null intent after it is
    	// killed.
    	return START_STICKY;
	}
}
