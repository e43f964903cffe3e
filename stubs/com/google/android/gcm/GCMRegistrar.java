// Stand-in for Google's GCM client and push service: delivers a new registration id to the app's push service.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import java.util.UUID;

public final class GCMRegistrar {
	/**
	 * Ignores senderId, unlike the real registrar.
	 */
	public static void register(Context context, String senderId) {
		deliver(context, "registration_id", UUID.randomUUID().toString());
	}

	public static void unregister(Context context) { deliver(context, "unregistered", context.getPackageName()); }

	private static void deliver(Context context, String key, String value) {
		context.startService(new Intent("com.google.android.c2dm.intent.REGISTRATION").setPackage(context.getPackageName()).putExtra(key, value));
	}
}
