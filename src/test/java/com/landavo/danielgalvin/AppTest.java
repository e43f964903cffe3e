/*
 * Exercises the app end to end under Robolectric, as the page and the system would. It launches
 * through Start, calls plug-ins with exec, reads what reached the page from the last evaluated
 * script and runs started services by hand. Registrations, messages and geofence crossings pass
 * through the stubbed GCM and Location Services classes, so tests check the page script and, while
 * paused, the notification or stored push.
 */
package com.landavo.danielgalvin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.os.Looper;
import com.google.android.gms.location.LocationClient;
import com.landavo.wrapper.android.gapptandroid;
import com.plugin.GCM.GCMPlugin;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.fakes.RoboWebSettings;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
	static final String PAGE = "http://builder-one.example/mobile/";
	gapptandroid app;

	/**
	 * Calls a plug-in as the page's bridge would, with callback id cb, and returns execute's
	 * result, which is false for an action the plug-in doesn't know.
	 */
	boolean exec(String service, String action, String args) throws Exception {
		return app.appView.pluginManager.exec(service, action, "cb", args);
	}

	String page() {
		// Idles first because the web view posts scripts to the main looper instead of running
		// them at once.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app.appView).getLastEvaluatedJavascript().replace('"', '\'');
	}

	String gcm(String action, String args) throws Exception {
		exec("GCMPlugin", action, args);
		// cordova.callbackFromNative('cb','OK','1.0') reads as OK('1.0').
		return page().replace("cordova.callbackFromNative('cb','OK',", "OK(");
	}

	void runNextService() throws Exception {
		// Takes the next started service intent, resolves it to its class through the manifest and
		// runs that IntentService synchronously.
		Intent intent = shadowOf(app).getNextStartedService();
		String name = app.getPackageManager().resolveService(intent, 0).serviceInfo.name;
		Robolectric.buildIntentService(Class.forName(name).asSubclass(IntentService.class), intent).create().handleIntent();
	}

	void startRegistered(Intent extras) throws Exception {
		app = Start.launch(extras);
		register();
	}

	void register() throws Exception {
		assertTrue(exec("GCMPlugin", "register", "[{'ecb':'onPush','senderID':'42'}]"));
		// Running the service that the register call started delivers the registered event to the
		// page.
		runNextService();
	}

	void push(String alert) {
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("alert", alert).putExtra("sound", "1");
		Robolectric.buildIntentService(service.class, message).create().handleIntent();
	}

	void playServices(int versionCode, boolean enabled) {
		PackageInfo gms = new PackageInfo();
		gms.packageName = "com.google.android.gms";
		gms.versionCode = versionCode;
		shadowOf(app.getPackageManager()).installPackage(gms);
		gms.applicationInfo.enabled = enabled;
	}

	void moveTo(double latitude) {
		Location location = new Location("test");
		location.setLatitude(latitude);
		// Longitude stays at 4 and only latitude moves: 52 is the home fence's centre, and 53 is
		// about 111 km north, far outside its 100 m radius.
		location.setLongitude(4);
		// A new client is enough, because registered geofences live in a static map that all
		// clients share.
		new LocationClient(app, null).setMockLocation(location);
	}

	boolean received(String action) {
		// Called for its idling: LocalBroadcastManager delivers on the main looper, so the
		// receiver logs only after the looper runs.
		page();
		return ShadowLog.getLogsForTag("GeofenceReceiver").stream().anyMatch(log -> log.msg.contains(action));
	}

	@Test
	public void startPicksTheSplashForTheScreenAndRemovesItWhenThePageFinishesOrLater() throws Exception {
		app = Start.launch(new Intent());
		assertEquals(R.drawable.splash, app.getIntent().getIntExtra("splashscreen", 0));
		// 60 s of looper time lets the splash go on its own, with no page finish.
		shadowOf(Looper.getMainLooper()).idleFor(60, TimeUnit.SECONDS);
		assertFalse(Start.splashShows());
		// 360x640dp at xhdpi (2x) is a 720x1280 px screen, the size the expected splash_1280x720
		// fits.
		RuntimeEnvironment.setQualifiers("w360dp-h640dp-xhdpi");
		app = Start.launch(new Intent());
		// 1 is SCREEN_ORIENTATION_PORTRAIT.
		assertEquals(1, app.getRequestedOrientation());
		assertEquals(R.drawable.splash_1280x720, app.getIntent().getIntExtra("splashscreen", 0));
		// 20 << 20 is 20,971,520 bytes, or 20 MiB.
		assertEquals(20 << 20, ((RoboWebSettings) app.appView.getSettings()).getAppCacheMaxSize());
		assertEquals(PAGE, shadowOf(app.appView).getLastLoadedUrl());
		assertTrue(Start.splashShows());
		Start.finishPage(app, PAGE);
		assertFalse(Start.splashShows());
	}

	@Test
	public void indicatorStopsOnItsCallAndOnAFailedPageThatShowsTheErrorPage() throws Exception {
		app = Start.launch(new Intent());
		exec("NotificationEx", "activityStart", "['Loading','Wait']");
		// splashShows reads the latest dialog, which here is the spinner.
		assertTrue(Start.splashShows());
		exec("NotificationEx", "activityStop", "[]");
		assertFalse(Start.splashShows());
		exec("NotificationEx", "activityStart", "['Loading','Wait']");
		// -2 is WebViewClient.ERROR_HOST_LOOKUP; the error must stop the spinner and load the
		// error page in place of PAGE.
		shadowOf(app.appView).getWebViewClient().onReceivedError(app.appView, -2, "offline", PAGE);
		assertFalse(Start.splashShows());
		assertEquals("file:///android_asset/www/error.html", shadowOf(app.appView).getLastLoadedUrl());
	}

	@Test
	public void plainCallsAnswerThePage() throws Exception {
		app = Start.launch(new Intent());
		assertEquals("OK('1.0')", gcm("getApplicationVersion", "[]"));
		gcm("setOrientation", "[{'orientation':'sensor'}]");
		assertEquals(4, app.getRequestedOrientation());
		gcm("setOrientation", "[{'orientation':'upside'}]");
		// -1 is SCREEN_ORIENTATION_UNSPECIFIED, which is expected for an unknown name such as
		// upside.
		assertEquals(-1, app.getRequestedOrientation());
		gcm("setNativeVariable", "[{'key':'user','value':'dan'}]");
		assertEquals("OK('dan')", gcm("getNativeVariable", "[{'key':'user'}]"));
		assertEquals("OK(0)", gcm("moveToBackground", "[]"));
		assertTrue(shadowOf(app).isTaskMovedToBack());
		assertFalse(exec("GCMPlugin", "nothing", "[]"));
	}

	@Test
	public void registerAndUnregisterReachTheService() throws Exception {
		app = Start.launch(new Intent());
		assertFalse(exec("GCMPlugin", "register", "['42']"));
		assertNull(shadowOf(app).getNextStartedService());
		startRegistered(new Intent());
		assertTrue(page().startsWith("javascript:onPush({'event':'registered','regid':'"));
		exec("GCMPlugin", "unregister", "[]");
		runNextService();
		// The GCMRegistrar stub passes the package name as the unregistered value, so the log line
		// ends with it.
		assertEquals("unregistered com.landavo.danielgalvin", ShadowLog.getLogsForTag("GCMIntentService").get(0).msg);
	}

	@Test
	public void pushReachesThePageInFrontElseANotificationThatReachesItOnResume() throws Exception {
		startRegistered(new Intent());
		push("Hi");
		assertEquals("javascript:onPush({'event':'message','alert':'Hi','sound':'1'})", page());
		// Once the activity is paused, a message must become a notification rather than a script.
		Start.controller.pause();
		push("Bye");
		ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
		Notification notification = notifications.getAllNotifications().get(0);
		assertEquals("Daniel Galvin", shadowOf(notification).getContentTitle());
		assertEquals("Bye", shadowOf(notification).getContentText());
		assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, notification.defaults);
		String json = "{'event':'message','alert':'Bye','sound':'1'}";
		// The intent that a tap would start carries the message JSON as its push_notification
		// extra.
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(json, tap.getStringExtra("push_notification").replace('"', '\''));
		// Resuming must hand that saved message to the page and clear the notification.
		Start.controller.resume();
		assertEquals("javascript:onPush(" + json + ")", page());
		assertEquals(0, notifications.size());
	}

	@Test
	public void openingFromAPushBeforeRegisterHandsItToTheSiteOnceItHasTheWebView() throws Exception {
		// The assignment nulls GCMPlugin.gwebView and also yields null for the static app field,
		// so the launch behaves as a cold start.
		ReflectionHelpers.setStaticField(GCMPlugin.class, "app", GCMPlugin.gwebView = null);
		app = Start.launch(new Intent().putExtra("push_notification", "{'alert':'Hi'}"));
		assertEquals("OK('missing')", gcm("isLocationMonitoringAvailable", "[]"));
		Start.finishPage(app, PAGE);
		register();
		// A page on another host must not receive the pending push, while builder-two's news page,
		// though it is not PAGE, does.
		Start.finishPage(app, "http://elsewhere.example/mobile/");
		assertFalse(page().contains("Hi"));
		Start.finishPage(app, "http://builder-two.example/mobile/news");
		assertEquals("javascript:onPush({'alert':'Hi'})", page());
		assertEquals("", app.getStringProperty("push_notification", ""));
	}

	@Test
	public void locationMonitoringAvailabilityFollowsThePlayServicesPackage() throws Exception {
		startRegistered(new Intent());
		playServices(4452000, false);
		assertEquals("OK('disabled')", gcm("isLocationMonitoringAvailable", "[]"));
		playServices(4452000, true);
		assertEquals("OK('OK')", gcm("isLocationMonitoringAvailable", "[]"));
	}

	@Test
	public void addedGeofenceReportsEnterAndExitUntilCleared() throws Exception {
		startRegistered(new Intent());
		String home = "[{'identifier':'home','latitude':52,'longitude':4,'distance':100}]";
		exec("GCMPlugin", "addLocationMonitoring", home);
		// Without a Play services package, adding the fence must log no ADDED result.
		assertFalse(received("ADDED"));
		playServices(4452000, true);
		exec("GCMPlugin", "addLocationMonitoring", home);
		assertTrue(received("ADDED 0 [home]"));
		moveTo(52);
		runNextService();
		assertEquals("javascript:onPush({'identifier':'home','transition':'enter','alert':'home'})", page());
		Start.controller.pause();
		moveTo(53);
		runNextService();
		// While the activity is paused, the exit must land in the push property as raw JSON with
		// double quotes.
		assertTrue(app.getStringProperty("push", "").contains("\"transition\":\"exit\""));
		Start.controller.resume();
		assertEquals("OK(0)", gcm("clearLocationMonitoring", "[]"));
		assertTrue(received("DELETED"));
		moveTo(52);
		// Clearing dropped the fence along with its PendingIntent, so crossing back in starts no
		// service.
		assertNull(shadowOf(app).getNextStartedService());
	}
}
