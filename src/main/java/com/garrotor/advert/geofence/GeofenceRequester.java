package com.garrotor.advert.geofence;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs one geofence add or remove at a time. Each request connects a client, issues the call on
 * connect, reports to the callback at most once, then disconnects and drops the client. A request
 * made while one is pending fails at once with IllegalStateException.
 */
class GeofenceRequester implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ResultCallback
{
	// local context
	private Context context;
	
	// api client for requesting geofence changes
	private GoogleApiClient apiClient;

	// geofences to apply when the client connects (or perform after connection)
	private List<Geofence> geofences;
	
	// callback that is invoked when geofences are added/removed
	private GeofenceRequestCallback callback;
	
	// flag for a pending request
	private boolean inProgress;
	
	// request type
	private RequestType requestType;
	
	/**
	 * Create instance for requesting changes to active geofencing.
	 * @param context                   context for querying the location provider
	 */
	public GeofenceRequester(Context context)
	{
		this.apiClient = null;
		
		this.context = context;
		this.geofences = null;
		this.callback = null;
		this.inProgress = false;
	}
	
	/**
	 * Builds an api client for interacting with google api services.
	 */
	private GoogleApiClient buildApiClient()
	{
		// Reuses the client until a disconnect or connection failure sets it to null.
		if (this.apiClient == null)
		{
			this.apiClient = new GoogleApiClient.Builder(this.context)
								.addApi(LocationServices.API)
			                    .addConnectionCallbacks(this)
			                    .addOnConnectionFailedListener(this)
			                    .build();			
		}
		return this.apiClient;
	}

	private void connectClient()
	{
		// connect to the api client
		buildApiClient().connect();
	}
	
	/**
	 * Runs only after connection. REMOVE_ALL removes by the same transition PendingIntent used
	 * when adding, so it clears every geofence registered with that intent.
	 */
	private void issueRequest()
	{
		// create request based on request type
		switch (this.requestType)
		{
			case ADD_LIST:
			{
				// the geofencing request
				GeofencingRequest request = new GeofencingRequest.Builder().addGeofences(geofences).build();
				// pending intent that will be triggered when geofence state changes
				PendingIntent callback = GeofenceUtils.getTransitionPendingIntent(this.context);
				LocationServices.GeofencingApi.addGeofences(apiClient, request, callback).setResultCallback(this);
				break;
			}
			case REMOVE_LIST:
			{
				// extract geofence request ids
				List<String> ids = new ArrayList<String>(geofences.size());
				for (Geofence geofence: geofences) ids.add(geofence.getRequestId());
				// remove geofences
				LocationServices.GeofencingApi.removeGeofences(apiClient, ids).setResultCallback(this);
				break;
			}
			case REMOVE_ALL:
			{
				// remove all geofences
				PendingIntent callback = GeofenceUtils.getTransitionPendingIntent(this.context);
				LocationServices.GeofencingApi.removeGeofences(apiClient, callback).setResultCallback(this);
				break;
			}
		}		
	}

	/**
	 * Resets the state so the next request can start. The transition PendingIntent is cancelled
	 * only after remove-all, because added geofences still deliver through it.
	 */
	private void disconnectClient()
	{
		// disconnect from client
		buildApiClient().disconnect();
		inProgress = false;
		apiClient = null;

		// cancel pending intent for remove all geofence requests
		if (requestType == RequestType.REMOVE_ALL) GeofenceUtils.getTransitionPendingIntent(context).cancel();
	}

	@Override
	public void onResult(Result result)
	{
		// Results registered here come from GeofencingApi calls, which report a Status.
		handleStatus((Status)result);
	}
	
	/**
	 * The callback is nulled after its first notification. The client is disconnected after both
	 * success and failure.
	 */
	public void handleStatus(Status status)
	{
		// interpret status code in the context of the requested operation.
		int statusCode = status.getStatus().getStatusCode();
		if (statusCode == GeofenceStatusCodes.SUCCESS)
		{
			// notify success!
			if (this.callback != null)
			{
				this.callback.onRequestSucceeded(this.requestType);
				this.callback = null;
			}
		}
		else
		{
			// notify failure!
			if (this.callback != null)
			{
				this.callback.onRequestFailed(this.requestType, new IllegalStateException("request operation failed, status code:" + statusCode));
				this.callback = null;
			}
		}
		
		// disconnect after issuing request
		disconnectClient();
	}
	
	/**
	 * When busy, the failure is reported synchronously, so callback must be non-null.
	 */
	public void removeAllGeofences(GeofenceRequestCallback callback)
	{
		// cannot perform request when one is already in progress
		if (this.inProgress == false)
		{
			// remove all geofences after connected to client
			this.inProgress = true;
			this.requestType = RequestType.REMOVE_ALL;
			this.geofences = null;
			this.callback = callback;
			connectClient();
		}
		else
		{
			// request callback that request is already in progress
			callback.onRequestFailed(RequestType.REMOVE_ALL, new IllegalStateException("request operation already in progress"));
		}
	}
	
	/**
	 * A null or empty list fails at once with IllegalArgumentException without connecting. When
	 * busy it fails with IllegalStateException.
	 */
	public void addGeofences(List<Geofence> geofences, GeofenceRequestCallback callback)
	{
		// make sure there are geofences to add before continuing
		if (geofences != null && geofences.size() != 0)
		{
			// cannot perform request when one is already in progress
			if (this.inProgress == false)
			{
				this.inProgress = true;
				this.requestType = RequestType.ADD_LIST;
				this.geofences = geofences;
				this.callback = callback;
				connectClient();
			}
			else
			{
				// request callback that request is already in progress and return immediately
				callback.onRequestFailed(RequestType.ADD_LIST, new IllegalStateException("request operation already in progress"));
			}
		}
		else
		{
			// notify of input error
			callback.onRequestFailed(RequestType.ADD_LIST, new IllegalArgumentException("list of geofences is empty"));
		}
	}

	/**
	 * Same rules as addGeofences: empty input gives IllegalArgumentException, and busy gives
	 * IllegalStateException.
	 */
	public void removeGeofences(List<Geofence> geofences, GeofenceRequestCallback callback)
	{
		// make sure there are geofences to remove before continuing
		if (geofences != null && geofences.size() != 0)
		{
			// cannot perform request when one is already in progress
			if (this.inProgress == false)
			{
				this.inProgress = true;
				this.requestType = RequestType.REMOVE_LIST;
				this.geofences = geofences;
				this.callback = callback;
				connectClient();
			}
			else
			{
				// request callback that request is already in progress and return immediately
				callback.onRequestFailed(RequestType.REMOVE_LIST, new IllegalStateException("request operation already in progress"));
			}
		}
		else
		{
			// notify of input error
			callback.onRequestFailed(RequestType.REMOVE_LIST, new IllegalArgumentException("list of geofences is empty"));
		}
	}
	
	/**
	 * The request is issued only here, because GeofencingApi calls need a connected client.
	 */
	@Override
	public void onConnected(Bundle dataBundle)
	{
		// connected to location services
		issueRequest();
	}

	/**
	 * Nothing is reset here, so inProgress stays set.
	 */
	@Override
	public void onConnectionSuspended(int cause)
	{		
		// ignore
	}	
	
	/**
	 * Clears the state so a later request builds a new client. The callback hears about the
	 * failure once.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult result)
	{
		// failed to connect to location service instance

		// reset request state
		inProgress = false;
		apiClient = null;

		// notify the callback of the failure
		if (this.callback != null)
		{
			// notify failure!
			callback.onRequestFailed(this.requestType, new IllegalStateException("request operation failed"));
			callback = null;
		}
	}
}
