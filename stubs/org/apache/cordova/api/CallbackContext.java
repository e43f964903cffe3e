// Stand-in for Cordova 2.x's CallbackContext: a plug-in's answer reaches the page under the callback id.
package org.apache.cordova.api;

import org.apache.cordova.CordovaWebView;

public class CallbackContext {
	private final String callbackId;
	private final CordovaWebView webView;

	public CallbackContext(String callbackId, CordovaWebView webView) {
		this.callbackId = callbackId;
		this.webView = webView;
	}

	public void sendPluginResult(PluginResult result) {
		webView.sendJavascript("cordova.callbackFromNative('" + callbackId + "','" + result.status + "'," + result.message + ")");
	}
}
