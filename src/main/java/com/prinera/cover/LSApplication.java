/*
 * Application subclass that publishes the application context and instance in static fields, reads
 * the version code, initializes app services and the Joda default time zone, then loads stored
 * device credentials. Depending on preferences it either starts the welcome tour or enables
 * backend components, and it stores a timestamp on first start. disableComponents and
 * enableComponents stop and start the same five backend parts in the same order and are also
 * called from DebugActivity and StartupActivity.
 */
package com.prinera.cover;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import java.util.TimeZone;

import app.core.AppInitializer;
import app.core.DeviceRegistrationTask;
import app.core.FeatureController;
import app.core.ListenerHub;
import app.core.Logger;
import app.core.MonitorHub;
import app.core.ReceiverManager;
import app.core.ServiceCoordinator;
import app.core.StringCipher;
import app.core.TourManager;
import org.joda.time.DateTimeZone;

public class LSApplication extends Application{

	public static String TAG = LSApplication.class.getName();

	/**
	 * Static application context read by other classes; it is only set once onCreate has run.
	 */
	public static Context context;

	/** The application, set in onCreate beside context. */
	public static LSApplication instance;

	/** The application context, set in onCreate beside context. */
	public static Context appContext;

	// device credentials, loaded from preferences by loadDeviceInfo
	public static String deviceId = null, deviceSecret = null, googleAuthToken = null;

	public static int versionCode = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first because everything below reads the static context.
		this.context=this.getApplicationContext();
		instance = this;
		appContext = context;
		PackageManager pm = context.getPackageManager();
		if(pm != null){
			PackageInfo packageInfo = null;
			try {
				packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				Logger.error( TAG, "Our own package name not found!?!");
			}
			versionCode = packageInfo.versionCode;
		}

		AppInitializer.initialize(context);

		//Set up time zone
		TimeZone defaultTimeZone = TimeZone.getDefault();
		Logger.debug(TAG, "Initializing time zone to " + defaultTimeZone.getDisplayName());

		try {
			// Joda keeps its own default zone, so it is synced to the JVM default here; if Joda
			// cannot map the zone, the exception is swallowed and Joda's previous default stays.
			DateTimeZone.setDefault(DateTimeZone.forTimeZone(defaultTimeZone));
		}
		catch (IllegalArgumentException e){
			Logger.debug(TAG, "Time zone not found, probably a Joda hiccup. Just fail silently.");
		}

		Logger.debug(TAG, "Timezone initialization complete");

		Context appContext = LSApplication.context;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
		loadDeviceInfo(prefs);
		// The enabled pref defaults to true, so a fresh install counts as enabled; with it off,
		// neither the tour nor the components are started.
		if(prefs.getBoolean(appContext.getString(R.string.PREF_PREBIRD_ENABLED), true)){
			// A missing id or secret, or setup not yet complete, sends the user through the
			// welcome tour instead of enabling components.
			if (deviceId == null || deviceSecret == null || !prefs.getBoolean(appContext.getString(R.string.PREF_COVER_SETUP_COMPLETE), false)) {
				startWelcomeTourComponents();
			} else {
				LSApplication.enableComponents();
			}

		}

		SharedPreferences lastUsePrefs = getSharedPreferences("lu.pf",MODE_PRIVATE);
		long lastUseTime = lastUsePrefs.getLong("pref_bck_lu",0l);

		// 0 is the getLong default, meaning no value has been stored; the current time is written
		// so later reads get a real timestamp.
		if(lastUseTime == 0){
			Logger.debug(TAG,"No backup yet recorded on LSApplication start, resetting backup time");
			lastUsePrefs.edit().putLong("pref_bck_lu",System.currentTimeMillis()).apply();
		}

	}

	public static void loadDeviceInfo(SharedPreferences prefs){
		// Id and secret are stored encrypted and decrypted with DeviceRegistrationTask.clientKey;
		// the auth token is read as is.
		deviceId = StringCipher.decrypt(DeviceRegistrationTask.clientKey, prefs.getString("pref_device_id", null));
		deviceSecret = StringCipher.decrypt(DeviceRegistrationTask.clientKey, prefs.getString("pref_device_secret", null));
		googleAuthToken = prefs.getString("pref_google_auth_token", null);

		if(deviceId != null && deviceSecret != null) {
			Logger.debug(TAG, "Device info set up");
		}
	}
	
	private void startWelcomeTourComponents() {
		Logger.debug(TAG, "Starting welcome tour components");
		TourManager.getInstance().start();
	}
	


	@TargetApi(14)
	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		
		// Only the two most severe trim levels are logged; no memory is released here.
		if(level == ComponentCallbacks2.TRIM_MEMORY_COMPLETE || level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
			Logger.warn(TAG, "onTrimMemory " + level);
		}
	}
	
	public static void disableComponents() {
		Logger.debug(TAG, "Disabling all components");
		// Stops features, receivers, monitors, listeners and then the service coordinator;
		// enableComponents starts them in the same order.
		FeatureController.getInstance().stop();

		ReceiverManager.disableReceivers();
		MonitorHub.disable();
		ListenerHub.disable();
		ServiceCoordinator.getInstance().stop();		
	}

	public static void enableComponents() {
		Logger.debug(TAG, "Starting backend components");
		FeatureController.getInstance().start();

		ReceiverManager.enableReceivers();
		MonitorHub.enable();
		ListenerHub.enable();
		ServiceCoordinator.getInstance().start();
	}


}
