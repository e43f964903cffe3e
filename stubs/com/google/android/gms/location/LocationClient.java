// Stand-in for the device's Play services geofencing: fires a geofence's PendingIntent as the position crosses it.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import com.google.android.gms.common.GooglePlayServicesClient.ConnectionCallbacks;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LocationClient {
	private static final Map<Geofence, PendingIntent> registered = new LinkedHashMap<>();
	private final Context context;
	private final ConnectionCallbacks callbacks;

	public interface OnAddGeofencesResultListener {
		void onAddGeofencesResult(int statusCode, String[] geofenceRequestIds);
	}

	public interface OnRemoveGeofencesResultListener {
		void onRemoveGeofencesByPendingIntentResult(int statusCode, PendingIntent pendingIntent);
	}

	public LocationClient(Context context, ConnectionCallbacks callbacks) {
		this.context = context;
		this.callbacks = callbacks;
	}

	/**
	 * Calls onConnected at once on the caller's thread, whereas Play services connects
	 * asynchronously.
	 */
	public void connect() { callbacks.onConnected(null); }

	public void disconnect() {}

	public void addGeofences(List<Geofence> geofences, PendingIntent pendingIntent, OnAddGeofencesResultListener listener) {
		List<String> ids = new ArrayList<>();
		for (Geofence geofence : geofences) {
			ids.add(geofence.requestId);
			registered.keySet().removeIf(g -> g.requestId.equals(geofence.requestId));
			registered.put(geofence, pendingIntent);
		}
		listener.onAddGeofencesResult(LocationStatusCodes.SUCCESS, ids.toArray(new String[0]));
	}

	public void removeGeofences(PendingIntent pendingIntent, OnRemoveGeofencesResultListener listener) {
		registered.values().removeIf(pendingIntent::equals);
		listener.onRemoveGeofencesByPendingIntentResult(LocationStatusCodes.SUCCESS, pendingIntent);
	}

	/**
	 * Fires each crossed geofence's intent within this call, whereas Play services detects
	 * transitions asynchronously.
	 */
	public void setMockLocation(Location location) {
		float[] distance = new float[1];
		for (Geofence g : new ArrayList<>(registered.keySet())) {
			Location.distanceBetween(location.getLatitude(), location.getLongitude(), g.latitude, g.longitude, distance);
			if (g.inside == distance[0] <= g.radius) continue;
			g.inside = !g.inside;
			int transition = g.inside ? Geofence.GEOFENCE_TRANSITION_ENTER : Geofence.GEOFENCE_TRANSITION_EXIT;
			if ((g.transitionTypes & transition) != 0) try {
				registered.get(g).send(context, 0, new Intent().putExtra("transition", transition).putExtra("id", g.requestId));
			} catch (PendingIntent.CanceledException e) {
				registered.remove(g);
			}
		}
	}

	public static int getGeofenceTransition(Intent intent) { return intent.getIntExtra("transition", -1); }

	/**
	 * Finds geofences by id in this stub's static registry; Play services reads them from the
	 * intent itself.
	 */
	public static List<Geofence> getTriggeringGeofences(Intent intent) {
		List<Geofence> found = new ArrayList<>();
		for (Geofence g : registered.keySet()) if (g.requestId.equals(intent.getStringExtra("id"))) found.add(g);
		return found;
	}
}
