/*
 * Hosts the app's Cordova web view as an activity. onCreate picks a splash image for the screen
 * size, fixes portrait orientation, sets the error page and app cache, loads the start URL, and
 * then builds the geofence receiver, requester and remover. onResume registers that receiver with
 * the local broadcast manager and onPause unregisters it, so both depend on objects created in
 * onCreate. A pending push payload is passed to GCMPlugin.sendJavascript on resume or after a
 * matching page loads, then cleared.
 */
package com.landavo.wrapper.android;

import android.app.Dialog;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.plugin.GCM.GCMPlugin;

import org.apache.cordova.Config;
import org.apache.cordova.DroidGap;
import org.json.JSONObject;

public class gapptandroid extends DroidGap {
    private GeofenceReceiver geofenceReceiver;
    /**
     * Public so GCMPlugin can add geofences through the requester and remove them by the
     * requester's pending intent.
     */
    public GeofenceRemover geofenceRemover;
    public GeofenceRequester geofenceRequester;
    /**
     * Built once in geofenceInit and reused for every registration in onResume.
     */
    private IntentFilter intentFilter;

    
    private void geofenceInit(Bundle savedInstanceState) {
        // Create an intent filter for the broadcast receiver
        intentFilter = new IntentFilter();

        // Action for broadcast Intents that report successful addition of geofences
        intentFilter.addAction("com.landavo.wrapper.android.ACTION_GEOFENCES_ADDED");

        // Action for broadcast Intents that report successful removal of geofences
        intentFilter.addAction("com.landavo.wrapper.android.ACTION_GEOFENCES_DELETED");

        // Action for broadcast Intents containing various types of geofencing errors
        intentFilter.addAction("com.landavo.wrapper.android.ACTION_GEOFENCES_ERROR");

        // An Intent matches only if each of its categories is listed in the filter, so broadcasts
        // tagged with this category are still accepted.
        intentFilter.addCategory("com.landavo.wrapper.android.CATEGORY_LOCATION_SERVICES");

        // One receiver instance is kept so the unregister call in onPause removes the same object
        // that onResume registered.
        geofenceReceiver = new GeofenceReceiver();

        // Instantiate a Geofence requester
        geofenceRequester = new GeofenceRequester(this);

        // Instantiate a Geofence remover
        geofenceRemover = new GeofenceRemover(this);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Load the splash screen matching the screen size, falling back to the default one
        Point size = new Point();
        // The size is in pixels of the current display, so in portrait y is the height, and the
        // height comes first in the names below.
        this.getWindowManager().getDefaultDisplay().getSize(size);

        int resId = 0;
        // Tries up to three scales (1x, 2x, 3x) of the display size and stops at the first
        // drawable that exists, because getIdentifier returns 0 when no resource has that name.
        for (int imgSize  = 1; resId == 0 && imgSize < 4; imgSize++)
        {
            // For a 360-wide, 640-tall display, this tries "splash_640x360" (not present) and then
            // "splash_1280x720", which exists.
            String imgName = "splash_"+Integer.toString(size.y * imgSize)+"x"+Integer.toString(size.x * imgSize);
            resId = getResources().getIdentifier(imgName, "drawable", getPackageName());
        }

        // No scaled match was found, so the generic splash drawable is used.
        if (resId == 0)
        {
            resId = getResources().getIdentifier("splash", "drawable", getPackageName());
        }

        super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // This value becomes the splashscreen field that showSplashScreen sets as the dialog's
        // background.
        super.setIntegerProperty("splashscreen", resId);
        super.setStringProperty("errorUrl", "file:///android_asset/www/error.html");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
          // The web view must exist before its settings can be read, so it is created here if the
          // base setup has not done so.
          if (appView == null) super.init();
          // 1024 * 1024 * 20 = 20 MiB of application cache.
          appView.getSettings().setAppCacheMaxSize(1024 * 1024 * 20);
        }

        // The start URL is loaded with a time of 60000 ms (one minute).
        super.loadUrl(Config.getStartUrl(),60000);
        // Runs after loading starts but still before onResume, which needs intentFilter and
        // geofenceReceiver to be set.
        geofenceInit(savedInstanceState);
    }

    @Override
    public Object onMessage(String id, Object data) {
        // The base result is returned unchanged; the push check below is only a side effect.
        Object retval = super.onMessage(id, data);
        if ("onPageFinished".equals(id))
        {
          // Prefers "push" and falls back to "push_notification", the extra that
          // showPushNotification puts on the launch intent; the result is empty when neither is
          // set.
          String n = super.getStringProperty("push", super.getStringProperty("push_notification", ""));
          // Only pages whose data text contains either of two hard-coded mobile addresses get the
          // payload; any other page leaves it pending.
          if (!"".equals(n) && (data.toString().contains("builder-one.example/mobile") || data.toString().contains("builder-two.example/mobile")))
          {
            handlePushNotification(n);
          }
        }
        return retval;
    }

    @Override
    protected void onPause()
    {
        if (appView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) appView.onPause();
        // Pairs with the registration in onResume, so no geofence broadcasts reach this activity
        // while it is paused.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(geofenceReceiver);
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (appView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) appView.onResume();
        // Only "push" is checked here; "push_notification" is read only in onMessage.
        String n = getStringProperty("push", "");
        if (!"".equals(n))
        {
          handlePushNotification(n);
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(geofenceReceiver, intentFilter);
    }

    /* STOP THE ACTIVITY INDICATOR BEFORE SHOWING THE ERROR PAGE */
    @Override
    public void onReceivedError(int errorCode, String description, String failingUrl) {
        // Looks up the plugin registered under the name "NotificationEx" and casts it to stop its
        // indicator.
        NotificationEx myNot = ((NotificationEx)appView.pluginManager.getPlugin("NotificationEx"));
        myNot.activityStop();
        super.onReceivedError(errorCode, description, failingUrl);
    }

    /* OVERRIDE THE SHOWSPLASHSCREEN TO STRETCH THE IMG */
    @Override
    protected void showSplashScreen(final int time) {
      // Kept for use inside the runnable, where this refers to the runnable itself.
      final gapptandroid activity = this;
      final Runnable runnable = new Runnable() {
        @Override
        public void run() {
                    Display display = getWindowManager().getDefaultDisplay();

                    // Create the layout for the dialog 
                    RelativeLayout root = new RelativeLayout(activity.getActivity());
                    // Setting the minimum size to the display size makes the stretched background
                    // cover the whole screen.
                    root.setMinimumHeight(display.getHeight());
                    root.setMinimumWidth(display.getWidth()); 
                    RelativeLayout.LayoutParams rootLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    root.setLayoutParams(rootLayout);
                    root.setBackgroundColor(activity.getIntegerProperty("backgroundColor", Color.BLACK));
                    // As the view's background, the splash resource is scaled to the layout's full
                    // size instead of keeping its own proportions.
                    root.setBackgroundResource(activity.splashscreen);
                                
                    // Add the spinny wheel
                    RelativeLayout.LayoutParams spinLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    spinLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
                    ProgressBar pb = new ProgressBar(activity);  
                    pb.setIndeterminate(true); 
                    pb.setLayoutParams(spinLayout);
                    // The spinner is drawn at 30% opacity so the splash image shows through it.
                    pb.setAlpha(0.3f);
                    root.addView(pb);
      
                    // Create and show the dialog
                    splashDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
                    // check to see if the splash screen should be full screen
                    if ((getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) 
                    {
                        splashDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    }
                    splashDialog.setContentView(root);
                    // Not cancelable, so the back key cannot dismiss the splash early.
                    splashDialog.setCancelable(false);
                    splashDialog.show();

                    // Set Runnable to remove splash screen just in case
                    final Handler handler = new Handler();
                    // Removes the splash after time ms in any case, so it cannot stay on screen
                    // forever.
                    handler.postDelayed(new Runnable() {
                      @Override
                      public void run() {
                          gapptandroid.this.removeSplashScreen();
                      }
                    }, time);
                }	
      };
      // View and dialog work has to run on the UI thread, whichever thread calls this method.
      this.runOnUiThread(runnable);
  }
    private void handlePushNotification(String n)
    {
      Log.v(":handlePushNotification", n);
      try
      {
        // Invalid JSON throws and returns early without clearing anything, so the same payload is
        // tried again on the next resume or matching page load.
        JSONObject json = new JSONObject(n);
        GCMPlugin.sendJavascript(json);
      }
      catch(Exception e)
      {
        return;
      }

      // Clear extras holding the push
      this.setStringProperty("push", "");
      this.setStringProperty("push_notification", "");
      GCMPlugin.clearAllNotifications(this);
  }
}
