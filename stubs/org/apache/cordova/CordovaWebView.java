// Stand-in for Cordova 2.x's CordovaWebView: page events go to the DroidGap, scripts run in the page.
package org.apache.cordova;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class CordovaWebView extends WebView {
	public final PluginManager pluginManager;
	boolean paused;

	public CordovaWebView(final DroidGap cordova) {
		super(cordova);
		pluginManager = new PluginManager(cordova, this);
		setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) { cordova.onMessage("onPageFinished", url); }

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				cordova.onReceivedError(errorCode, description, failingUrl);
			}
		});
	}

	/**
	 * Evaluates the statement directly, whereas Cordova queues it for the page's bridge to fetch.
	 */
	public void sendJavascript(String statement) { post(() -> evaluateJavascript(statement, null)); }

	public boolean isPaused() { return paused; }
}
