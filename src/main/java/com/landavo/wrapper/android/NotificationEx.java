/*
 * A Cordova plug-in that maps the page's activityStart and activityStop calls onto one spinner
 * dialog; other actions return false, and no call answers its callback.
 */
package com.landavo.wrapper.android;

import android.app.ProgressDialog;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/** The activity indicator: a spinner dialog that the page starts and stops. */
public class NotificationEx extends CordovaPlugin {
	private ProgressDialog spinnerDialog;

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		if ("activityStart".equals(action)) activityStart(args.getString(0), args.getString(1));
		else if ("activityStop".equals(action)) activityStop();
		else return false;
		return true;
	}

	public void activityStart(String title, String message) {
		// Dismisses any dialog already up, so repeated starts leave only one spinner.
		activityStop();
		// Indeterminate and cancelable, so the back key can dismiss it.
		spinnerDialog = ProgressDialog.show(this.cordova.getActivity(), title, message, true, true);
	}

	public void activityStop() {
		if (spinnerDialog != null) spinnerDialog.dismiss();
		spinnerDialog = null;
	}
}
