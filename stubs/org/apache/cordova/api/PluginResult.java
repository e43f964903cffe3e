// Stand-in for Cordova 2.x's PluginResult: a status and a message as JSON.
package org.apache.cordova.api;

import org.json.JSONObject;

public class PluginResult {
	/**
	 * Only two statuses; Cordova's enum has more.
	 */
	public enum Status { OK, ERROR }

	final Status status;
	final String message;

	public PluginResult(Status status, String message) {
		this.status = status;
		this.message = JSONObject.quote(message);
	}

	public PluginResult(Status status, int message) {
		this.status = status;
		this.message = String.valueOf(message);
	}
}
