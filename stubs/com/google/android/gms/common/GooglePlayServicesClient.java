// Stand-in for Google Play services: a client's connection callback.
package com.google.android.gms.common;

import android.os.Bundle;

public interface GooglePlayServicesClient {
	/**
	 * No onDisconnected here.
	 */
	interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);
	}
}
