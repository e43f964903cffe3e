/*
 * Carries geofencing results as broadcasts. report() sends the action with a status string through
 * LocalBroadcastManager, tagged with the location-services category. onReceive logs an action and
 * its status under the GeofenceReceiver tag, at ERROR for the error action and at VERBOSE
 * otherwise. GeofenceRequester and GeofenceRemover call report(), and AppTest reads the log.
 */
package com.landavo.wrapper.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

/** Logs the geofences added or deleted, and errors. */
public class GeofenceReceiver extends BroadcastReceiver {
	static final String ACTION_GEOFENCES_ADDED = "com.landavo.wrapper.android.ACTION_GEOFENCES_ADDED";
	static final String ACTION_GEOFENCES_DELETED = "com.landavo.wrapper.android.ACTION_GEOFENCES_DELETED";
	static final String ACTION_GEOFENCES_ERROR = "com.landavo.wrapper.android.ACTION_GEOFENCES_ERROR";

	@Override
	public void onReceive(Context context, Intent intent) {
		int priority = ACTION_GEOFENCES_ERROR.equals(intent.getAction()) ? Log.ERROR : Log.VERBOSE;
		Log.println(priority, "GeofenceReceiver", intent.getAction() + " " + intent.getStringExtra("status"));
	}

	static void report(Context context, String action, String status) {
		Intent intent = new Intent(action).addCategory("com.landavo.wrapper.android.CATEGORY_LOCATION_SERVICES");
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent.putExtra("status", status));
	}
}
