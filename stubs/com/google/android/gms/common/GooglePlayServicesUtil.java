// Stand-in for Google Play services: reads the device's com.google.android.gms package.
package com.google.android.gms.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class GooglePlayServicesUtil {
	public static int isGooglePlayServicesAvailable(Context context) {
		try {
			PackageInfo gms = context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
			int required = context.getResources().getInteger(context.getResources().getIdentifier("google_play_services_version", "integer", context.getPackageName()));
			// Unlike Play services, this checks no package signature, so SERVICE_INVALID never
			// comes back.
			if (!gms.applicationInfo.enabled) return ConnectionResult.SERVICE_DISABLED;
			return gms.versionCode < required ? ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED : ConnectionResult.SUCCESS;
		} catch (PackageManager.NameNotFoundException e) {
			return ConnectionResult.SERVICE_MISSING;
		}
	}
}
