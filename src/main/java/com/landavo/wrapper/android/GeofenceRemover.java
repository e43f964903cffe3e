/*
 * Removes from Location Services the geofences added with a given PendingIntent, then answers the
 * page's call. removeGeofencesByIntent keeps the intent and callback in fields and connects.
 * onConnected asks for the removal, and the result reports DELETED or ERROR through
 * GeofenceReceiver, answers the callback and disconnects. A second request made before the first's
 * result replaces the stored intent and callback.
 */
package com.landavo.wrapper.android;

import android.app.Activity;
import android.app.PendingIntent;
import android.os.Bundle;

import com.google.android.gms.common.GooglePlayServicesClient.ConnectionCallbacks;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationStatusCodes;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.PluginResult;

/** Removes the geofences added with a PendingIntent from Location Services, and answers the page. */
public class GeofenceRemover implements ConnectionCallbacks, LocationClient.OnRemoveGeofencesResultListener {
	private final Activity activity;
	private final LocationClient locationClient;
	private PendingIntent pendingIntent;
	private CallbackContext callbackContext;

	public GeofenceRemover(Activity activity) {
		this.activity = activity;
		locationClient = new LocationClient(activity, this);
	}

	public void removeGeofencesByIntent(PendingIntent pendingIntent, CallbackContext callbackContext) {
		this.pendingIntent = pendingIntent;
		this.callbackContext = callbackContext;
		locationClient.connect();
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		locationClient.removeGeofences(pendingIntent, this);
	}

	@Override
	public void onRemoveGeofencesByPendingIntentResult(int statusCode, PendingIntent pendingIntent) {
		boolean removed = statusCode == LocationStatusCodes.SUCCESS;
		GeofenceReceiver.report(activity, removed ? GeofenceReceiver.ACTION_GEOFENCES_DELETED : GeofenceReceiver.ACTION_GEOFENCES_ERROR, "remove " + statusCode);
		// Success (status 0) reaches the page as OK with 0, which AppTest reads as OK(0); any
		// other code comes back as ERROR with that code.
		callbackContext.sendPluginResult(new PluginResult(removed ? PluginResult.Status.OK : PluginResult.Status.ERROR, statusCode));
		locationClient.disconnect();
	}
}
