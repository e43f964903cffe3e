/*
 * Turns push-service events into JSON objects for the page. Registrations and errors go straight
 * to the page script through GCMPlugin. Messages, with each intent extra copied in, pass through
 * deliver(), which sends them to the page when GCMPlugin.isInFront() holds and shows a
 * notification otherwise. GeofenceTransitionService reuses json() and deliver().
 */
package com.landavo.wrapper.android;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.plugin.GCM.GCMPlugin;

import org.json.JSONException;
import org.json.JSONObject;

/** The app's push service: hands registrations and messages to the page through GCMPlugin. */
public class GCMIntentService extends GCMBaseIntentService {

	@Override
	protected void onRegistered(Context context, String regId) {
		GCMPlugin.sendJavascript(json("event", "registered", "regid", regId));
	}

	@Override
	protected void onUnregistered(Context context, String regId) {
		Log.v("GCMIntentService", "unregistered " + regId);
	}

	@Override
	protected void onError(Context context, String errorId) {
		GCMPlugin.sendJavascript(json("event", "error", "msg", errorId));
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		try {
			JSONObject json = new JSONObject().put("event", "message");
			// Extras are read as strings, so one of another type reads as null, and put() with a
			// null value drops that key.
			for (String key : intent.getExtras().keySet()) json.put(key, intent.getStringExtra(key));
			deliver(context, json);
		} catch (JSONException e) {
			Log.e("GCMIntentService", e.getMessage());
		}
	}

	static JSONObject json(String... namesAndValues) {
		JSONObject json = new JSONObject();
		try {
			// Names and values alternate: json("event","error","msg","x") gives
			// {"event":"error","msg":"x"}.
			for (int i = 0; i < namesAndValues.length; i += 2) json.put(namesAndValues[i], namesAndValues[i + 1]);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return json;
	}

	static void deliver(Context context, JSONObject json) {
		if (GCMPlugin.isInFront()) GCMPlugin.sendJavascript(json);
		else GCMPlugin.showPushNotification(context, json);
	}
}
