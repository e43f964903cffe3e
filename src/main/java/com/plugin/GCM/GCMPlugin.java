/*
 * Serves as a Cordova plugin that maps JavaScript action names to native work. That work covers
 * GCM register and unregister, the app version, screen orientation, a Google Play services check,
 * geofence add and clear through the hosting activity, moving the task to the background, and
 * string storage in SharedPreferences. Static fields connect execute to the static helpers that
 * other classes call: register stores the web view and the JavaScript callback name that
 * sendJavascript uses. showPushNotification posts a notification and saves the payload on the
 * activity for later delivery, and isInFront reports whether the stored web view is running.
 */
package com.plugin.GCM;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.landavo.danielgalvin.R;
import com.landavo.wrapper.android.SimpleGeofence;
import com.landavo.wrapper.android.gapptandroid;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.Geofence;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * GCMPlugin.java
 *
 * Android Plugin for Phonegap Google Cloud Messaging
 *
 */
public class GCMPlugin extends CordovaPlugin {

	/**
	 * Log tag used for errors in execute and the notification helpers.
	 */
	public static final String ME = "GCMPlugin";

	/**
	 * Action names passed to execute from JavaScript; each one selects a branch, and any other
	 * name makes execute return false.
	 */
	public static final String REGISTER = "register";
	public static final String UNREGISTER = "unregister";
	public static final String SETORIENTATION = "setOrientation";
	public static final String MOVETOBACKGROUND = "moveToBackground";
	public static final String SETNATIVEVARIABLE = "setNativeVariable";
	public static final String GETNATIVEVARIABLE = "getNativeVariable";
	public static final String GETVERSION = "getApplicationVersion";
	public static final String ISLOCATIONMONITORINGAVAILABLE = "isLocationMonitoringAvailable";
	public static final String CLEARLOCATIONMONITORING = "clearLocationMonitoring";
	public static final String ADDLOCATIONMONITORING = "addLocationMonitoring";
	/**
	 * Set only by the register action; sendJavascript and isInFront depend on it.
	 */
	public static CordovaWebView gwebView;
	/**
	 * Name of the JavaScript function that gets push payloads; it keeps this default until
	 * register replaces it.
	 */
	private static String gECB = "window.plugins.C2DM.Event";
	private static String gSenderID;
	/**
	 * Set on each execute call; showPushNotification stores the payload on it only when it is
	 * non-null.
	 */
	private static gapptandroid app;

	@Override
	@SuppressWarnings("deprecation")
	public boolean execute(String action, JSONArray data, CallbackContext callbackContext) {
 		// Stays true for branches that have no failure path, such as orientation, availability and
 		// the native-variable actions.
 		boolean result = true;
 		// Assumes the Cordova interface given to this plugin is the gapptandroid activity.
 		app = (gapptandroid)this.cordova;

 		Log.v("GCMPlugin:execute", "action="+action);
 		if (REGISTER.equals(action)) {
 			Log.v("GCMPlugin:execute", "data="+data.toString());

 			try {
 				// Removes the argument array's outer brackets so a single object argument can be
 				// parsed; for example, [{"ecb":"f","senderID":"1"}] becomes
 				// {"ecb":"f","senderID":"1"}.
 				JSONObject jo = new JSONObject(data.toString().substring(1, data.toString().length() - 1));

 				gwebView = this.webView;
 				Log.v("GCMPlugin:execute", "jo="+jo.toString());

 				// A missing key throws JSONException, which makes the action return false.
 				gECB = (String) jo.get("ecb");
 				gSenderID = (String) jo.get("senderID");

 				Log.v("GCMPlugin:execute", "ECB="+gECB+" senderID="+gSenderID );

 				GCMRegistrar.register(this.cordova.getActivity(), gSenderID);
 				Log.v("GCMPlugin:execute", "GCMRegistrar.register called " );
 				result = true;

 			} catch (JSONException e) {
 				Log.e(ME, "Got JSON Exception " + e.getMessage());
 				result = false;
 			}
 		} else if (UNREGISTER.equals(action)) {
 			GCMRegistrar.unregister(this.cordova.getActivity());
 			Log.v("GCMPlugin:unregister", "GCMRegistrar.unregister called " );
 			result = true;
 		} else if (GETVERSION.equals(action)) {
 			PackageManager packageManager = this.cordova.getActivity().getPackageManager();
 			// Remains false, and no result is sent, if the package lookup fails.
 			result = false;
 			try {
			  PackageInfo packageInfo = packageManager.getPackageInfo(this.cordova.getActivity().getPackageName(), 0);
			  callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, packageInfo.versionName));
			  result = true;
			} catch (Exception e) {
			}
 		}
 		else if (SETORIENTATION.equals(action)) {
			
			// Stays UNSPECIFIED when parsing fails or the name is unknown, which lets the system
			// choose the orientation.
			int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
			try {
				JSONObject jo = new JSONObject(data.toString().substring(1, data.toString().length() - 1));

 				String orientationString = (String) jo.get("orientation");
	 			
	 			// Names are compared without regard to case, so "Landscape" also selects
	 			// landscape.
	 			if (orientationString.equalsIgnoreCase("portrait")) orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	 			if (orientationString.equalsIgnoreCase("landscape")) orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
	 			if (orientationString.equalsIgnoreCase("sensor")) orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
			} catch (Exception e) {}
			this.cordova.getActivity().setRequestedOrientation(orientation);

		} else if (ISLOCATIONMONITORINGAVAILABLE.equals(action))
		{
			// Any status code not listed below yields "other"; the result is always sent with OK
			// status, so JavaScript has to check the string.
			String status = "other";
			switch(GooglePlayServicesUtil.isGooglePlayServicesAvailable(app.getContext()))
			{
				case ConnectionResult.SUCCESS: status = "OK";
				break;
				case ConnectionResult.SERVICE_MISSING : status = "missing";
				break;
				case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED: status = "update";
				break;
				case ConnectionResult.SERVICE_DISABLED: status = "disabled";
				break;
				case ConnectionResult.SERVICE_INVALID: status = "invalid";
				break;
				case ConnectionResult.DATE_INVALID: status = "date";
				break;
			}
			callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, status));
		} else if (CLEARLOCATIONMONITORING.equals(action))
		{
			// Check for Google Play services
			if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(app.getContext()) == ConnectionResult.SUCCESS)
			{
				// Removes the geofences registered through the requester's pending intent, and
				// passes callbackContext to the remover.
				app.geofenceRemover.removeGeofencesByIntent(
	                app.geofenceRequester.getRequestPendingIntent(),
	                callbackContext);
			}
			else result = false;
			
		} else if (ADDLOCATIONMONITORING.equals(action))
		{
			try {	
            	JSONObject jo = new JSONObject(data.toString().substring(1, data.toString().length() - 1));
	            // Distance is read as an integer and used as the geofence radius; the fence never
	            // expires and fires on both enter and exit.
	            SimpleGeofence simpleGeofence = new SimpleGeofence(
	            		(String) jo.get("identifier"),
	                    jo.getDouble("latitude"),
	                    jo.getDouble("longitude"),
	                    jo.getInt("distance"),
	                    Geofence.NEVER_EXPIRE,
	                    Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT
	            		);
		        List<Geofence> geofences = new ArrayList<Geofence>();
		        geofences.add(simpleGeofence.toGeofence());
		        
		        // No callback result is sent here; the action returns false when Play services is
		        // unavailable or parsing fails.
		        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(app.getContext()) == ConnectionResult.SUCCESS)
					app.geofenceRequester.addGeofences(geofences);
		        else result = false;

            } catch (Exception e) {
                Log.e("Landavo", e.toString());
                result = false;
            }
		}
		else if (MOVETOBACKGROUND.equals(action))
		{
			result = false;
			try {
				// The callback is sent first, so JavaScript gets its result before the activity
				// moves behind other tasks.
				callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, 0));
				this.cordova.getActivity().moveTaskToBack(true);
				result = true;
			} catch (Exception e) {}
		} else if (SETNATIVEVARIABLE.equals(action))
		{
			try {
				JSONObject jo = new JSONObject(data.toString().substring(1, data.toString().length() - 1));
				// This is the same private preferences file that getNativeVariable reads.
				SharedPreferences prefs = this.cordova.getActivity().getApplicationContext().getSharedPreferences("Landavo", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString(jo.getString("key"), jo.getString("value"));
				// commit writes synchronously; any failure is only logged, and the action still
				// returns true.
				editor.commit();
			} catch (Exception e) {
                Log.e("Landavo", e.getMessage());
            }
		} else if (GETNATIVEVARIABLE.equals(action))
		{
			String value = "";
			try {
				JSONObject jo = new JSONObject(data.toString().substring(1, data.toString().length() - 1));
				SharedPreferences prefs = this.cordova.getActivity().getApplicationContext().getSharedPreferences("Landavo", Context.MODE_PRIVATE);
				// A missing key returns an empty string.
				value = prefs.getString(jo.getString("key"), "");
			} catch (Exception e) {
                Log.e("Landavo", e.getMessage());
            }
            // Always answers with OK; on any failure the value is an empty string.
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, value));
		}
		else
		{
			result = false;
			Log.e(ME, "Invalid action : " + action);
		}

		return result;
	}

	public static void sendJavascript(JSONObject _json) {
		// For example, callback "onPush" and payload {"alert":"Hi"} produce
		// javascript:onPush({"alert":"Hi"}).
		String _d = "javascript:" + gECB + "(" + _json.toString() + ")";
		Log.v("GCMPlugin:sendJavascript", _d);

		if (gECB != null) {
			gwebView.sendJavascript(_d);
		}
	}

	public static void showPushNotification(Context context, JSONObject json) {
		int icon = R.drawable.app;
		
		long when = System.currentTimeMillis(); 
		try
		{
			Log.v(":showPushNotification", json.toString());

			PackageManager pm = context.getPackageManager();
			NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// Tapping the notification opens the app's launcher activity; SINGLE_TOP reuses the
			// top instance, and onMessage reads the push_notification extra.
			Intent notificationIntent = pm.getLaunchIntentForPackage(context.getPackageName());
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			notificationIntent.putExtra("push_notification", json.toString());
			
			// Using the post time as the request code gives each notification its own
			// PendingIntent; ONE_SHOT lets that intent be used only once.
			PendingIntent contentIntent = PendingIntent.getActivity(context, (int) when, notificationIntent,
			PendingIntent.FLAG_ONE_SHOT);
			NotificationCompat.Builder builder = 
		    new NotificationCompat.Builder(context);
			Notification notification =
			builder.setContentIntent(contentIntent)
		    .setSmallIcon(icon)
		    .setTicker(json.has("alert") ? json.getString("alert") : "")
		    .setWhen(when)
		    .setAutoCancel(true)
		    .setContentTitle(context.getString(context.getApplicationInfo().labelRes))
		    .setContentText(json.has("alert") ? json.getString("alert") : "").build();
		    // Only whether "sound" is present matters, not its value; default sound and vibration
		    // are then added.
		    if (json.has("sound")) notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
		
			// The id changes every 100 ms, so notifications posted at least that far apart do not
			// replace each other; the int cast keeps only the low 32 bits.
			mNotificationManager.notify((int) (System.currentTimeMillis() / 100L) - 138000000, notification);
            // Saved as "push" so the activity's onResume forwards it to JavaScript.
            if (app != null) app.setStringProperty("push", json.toString());
		} 
		catch(Exception ex)
		{
			// Some exceptions have no message, so their toString is logged instead.
			String eMsg = ex.getMessage();
	        if (eMsg == null) eMsg = ex.toString();
	        ex.printStackTrace();
	        Log.w(ME + ":showPushNotification ERROR", eMsg);
		}
	}
	public static void clearAllNotifications(Context context)
	{
		try 
		{
			NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.cancelAll();
        } 
        catch(Exception ex) 
        {
        	String eMsg = ex.getMessage();
	        if (eMsg == null) eMsg = ex.toString();
	        ex.printStackTrace();
	        Log.w(ME + ":showPushNotification ERROR", eMsg);
        }
	}

	public static boolean isInFront()
	{
		boolean res = false;

		try
		{
			// Returns false until register has stored a web view, because any exception, including
			// the null dereference, leaves res false.
			res = !gwebView.isPaused();
		}
		catch(Exception e)
		{
		}
		
		return res;
	}
}
