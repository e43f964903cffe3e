/*
 * Handles each geofence transition intent by pushing one object per triggering geofence through
 * GCMIntentService.deliver, with the fence's id as both identifier and alert. A crossing therefore
 * reaches the page, or a notification, the way a push message does.
 */
package com.landavo.wrapper.android;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationClient;

/** Receives the geofence transitions from Location Services and tells them as a push. */
public class GeofenceTransitionService extends IntentService {

	public GeofenceTransitionService() {
		super("GeofenceTransitionService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Any transition other than enter is reported as exit.
		String transition = LocationClient.getGeofenceTransition(intent) == Geofence.GEOFENCE_TRANSITION_ENTER ? "enter" : "exit";
		for (Geofence geofence : LocationClient.getTriggeringGeofences(intent)) {
			String id = geofence.getRequestId();
			GCMIntentService.deliver(this, GCMIntentService.json("identifier", id, "transition", transition, "alert", id));
		}
	}
}
