/*
 * Registers geofences with Location Services so that their transitions start
 * GeofenceTransitionService. addGeofences keeps the list in a field and connects, and onConnected
 * adds the list with getRequestPendingIntent(). The result reports ADDED or ERROR through
 * GeofenceReceiver, with the status and request ids, and then disconnects; nothing answers the
 * page.
 */
package com.landavo.wrapper.android;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.GooglePlayServicesClient.ConnectionCallbacks;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationStatusCodes;

import java.util.Arrays;
import java.util.List;

/** Adds geofences to Location Services, with the PendingIntent that their transitions reach. */
public class GeofenceRequester implements ConnectionCallbacks, LocationClient.OnAddGeofencesResultListener {
	private final Activity activity;
	private final LocationClient locationClient;
	private List<Geofence> geofences;

	public GeofenceRequester(Activity activity) {
		this.activity = activity;
		locationClient = new LocationClient(activity, this);
	}

	public PendingIntent getRequestPendingIntent() {
		Intent intent = new Intent(activity, GeofenceTransitionService.class);
		// The same component and request code 0 make each call return an equal PendingIntent, so a
		// removal by intent can match the one added here.
		return PendingIntent.getService(activity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public void addGeofences(List<Geofence> geofences) {
		this.geofences = geofences;
		locationClient.connect();
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		locationClient.addGeofences(geofences, getRequestPendingIntent(), this);
	}

	@Override
	public void onAddGeofencesResult(int statusCode, String[] geofenceRequestIds) {
		boolean added = statusCode == LocationStatusCodes.SUCCESS;
		// For one fence with id home and status 0, the status string reads "0 [home]", which
		// AppTest looks for.
		GeofenceReceiver.report(activity, added ? GeofenceReceiver.ACTION_GEOFENCES_ADDED : GeofenceReceiver.ACTION_GEOFENCES_ERROR,
				statusCode + " " + Arrays.toString(geofenceRequestIds));
		locationClient.disconnect();
	}
}
