// Stand-in for Cordova 2.x's DroidGap: the activity that is the plug-ins' cordova.
package org.apache.cordova;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

public class DroidGap extends Activity {
	public CordovaWebView appView;
	protected int splashscreen;
	protected Dialog splashDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Config.init(this);
	}

	public void init() {
		appView = new CordovaWebView(this);
		setContentView(appView);
	}

	public void loadUrl(String url, int time) {
		if (appView == null) init();
		splashscreen = getIntegerProperty("splashscreen", 0);
		if (splashscreen != 0) showSplashScreen(time);
		appView.loadUrl(url);
	}

	/**
	 * Empty here; Cordova's DroidGap shows a full-screen splash dialog for the given time.
	 */
	protected void showSplashScreen(int time) {}

	public void removeSplashScreen() {
		if (splashDialog != null) splashDialog.dismiss();
		splashDialog = null;
	}

	public Object onMessage(String id, Object data) {
		if ("onPageFinished".equals(id)) removeSplashScreen();
		return null;
	}

	public void onReceivedError(int errorCode, String description, String failingUrl) {
		String errorUrl = getStringProperty("errorUrl", null);
		// Without an errorUrl nothing happens here, whereas Cordova's DroidGap shows an error
		// alert.
		if (errorUrl != null && !errorUrl.equals(failingUrl)) appView.loadUrl(errorUrl);
	}

	@Override
	protected void onPause() {
		super.onPause();
		appView.paused = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		appView.paused = false;
	}

	public Activity getActivity() { return this; }
	public Activity getContext() { return this; }

	// Properties are the extras of the activity's intent.
	public String getStringProperty(String name, String defaultValue) {
		String value = getIntent().getStringExtra(name);
		return value == null ? defaultValue : value;
	}
	public void setStringProperty(String name, String value) { getIntent().putExtra(name, value); }
	public int getIntegerProperty(String name, int defaultValue) { return getIntent().getIntExtra(name, defaultValue); }
	public void setIntegerProperty(String name, int value) { getIntent().putExtra(name, value); }
}
