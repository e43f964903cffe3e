/*
 * Fills a Geofence.Builder from the page's circle, expiry and transition types when constructed;
 * toGeofence() builds from that builder on each call.
 */
package com.landavo.wrapper.android;

import com.google.android.gms.location.Geofence;

/** A geofence as the page gives it. */
public class SimpleGeofence {
	private final Geofence.Builder builder;

	public SimpleGeofence(String id, double latitude, double longitude, float radius, long expiration, int transition) {
		builder = new Geofence.Builder().setRequestId(id).setCircularRegion(latitude, longitude, radius)
				.setExpirationDuration(expiration).setTransitionTypes(transition);
	}

	public Geofence toGeofence() {
		return builder.build();
	}
}
