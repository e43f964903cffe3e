/*
 * Launches the app's launcher activity under Robolectric with given extras, fakes a page finishing
 * through the web view's client, and tells whether the newest dialog is up. AppTest builds its
 * tests on these helpers, and start() prints the loaded page and the splash state before and after
 * the page finishes.
 */
package com.landavo.danielgalvin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import com.landavo.wrapper.android.gapptandroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Starts the app from its launch intent under Robolectric: mvn -q test -Dtest=Start */
@RunWith(RobolectricTestRunner.class)
public class Start {
	/**
	 * Holds the controller of the last launch, so tests can pause and resume that activity.
	 */
	static ActivityController<? extends Activity> controller;

	static gapptandroid launch(Intent extras) throws ClassNotFoundException {
		Context context = RuntimeEnvironment.getApplication();
		// Extras are merged into the launch intent, which is where DroidGap reads properties such
		// as splashscreen.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).putExtras(extras);
		controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		return (gapptandroid) controller.setup().get();
	}

	static void finishPage(gapptandroid app, String url) {
		shadowOf(app.appView).getWebViewClient().onPageFinished(app.appView, url);
	}

	static boolean splashShows() {
		// Any dialog counts, so a spinner also reads as the splash showing.
		Dialog splash = ShadowDialog.getLatestDialog();
		return splash != null && splash.isShowing();
	}

	@Test
	public void start() throws Exception {
		gapptandroid app = launch(new Intent());
		String url = shadowOf(app.appView).getLastLoadedUrl();
		int splash = app.getIntent().getIntExtra("splashscreen", 0);
		System.out.println(url + " loaded, splash " + app.getResources().getResourceEntryName(splash) + " showing: " + splashShows());
		finishPage(app, url);
		System.out.println("Page finished, splash showing: " + splashShows());
	}
}
