/*
 * Routes each app launch by stored preferences. When setup is complete it turns the enabled pref
 * on if needed, starts the overlay and finishes. Otherwise it reports a first launch and opens
 * either the welcome email step, if welcome training is done, or the slideshow after starting
 * geofence migration. Every branch finishes this activity.
 */
package com.prinera.cover;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.prinera.cover.scoring.PackageFilter;
import com.prinera.cover.ui.o.LSOS;

import app.core.AnalyticsReporter;
import app.core.CountryLocator;
import app.core.GeofenceManager;
import app.core.Logger;
import app.core.WelcomeEmailActivity;
import app.core.WelcomeSlideshowActivity;

/**
 * Decides on launch whether to show the welcome flow
 * or to start the overlay.
 */
public class StartupActivity extends Activity {

	private static final String TAG = StartupActivity.class.getName();

	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Requested on every launch, before branching on setup state.
    	CountryLocator.requestLocation();
		if (!isSetupComplete()) {
			AnalyticsReporter.reportFirstLaunch();
			if(isWelcomeTrainingDone()){
				launchWelcomeEmail();
			}
			else{
				GeofenceManager.getInstance().startMigration();
				launchWelcome();
			}
		} else {
			enablePrebirdIfNeeded();
			LSOS.startOverlay(1);
			finish();
		}
    }
    private boolean isSetupComplete() {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(LSApplication.context);
		return prefs.getBoolean(LSApplication.context.getString(R.string.PREF_COVER_SETUP_COMPLETE), false);
	}
	private boolean isWelcomeTrainingDone() {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(LSApplication.context);
		return prefs.getBoolean(LSApplication.context.getString(R.string.PREF_WELCOME_TRAINING_DONE), false);
	}
    private void launchWelcomeEmail() {
		startActivity(new Intent(this, WelcomeEmailActivity.class));
		finish();
	}
    private void launchWelcome() {
		startActivity(new Intent(this, WelcomeSlideshowActivity.class));
		finish();
	}
	private void enablePrebirdIfNeeded(){
		// An absent pref counts as enabled, so this runs only after the pref was explicitly set to
		// false.
		if(!PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean(getString(R.string.PREF_PREBIRD_ENABLED), true)){
			Logger.info(TAG, "enabling prebird pref");
			// commit writes synchronously, so the pref is saved before the components are started.
			PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean(getString(R.string.PREF_PREBIRD_ENABLED), true).commit();
			LSApplication.enableComponents();

			// package info may have changed while Cover was disabled
			Logger.debug(TAG, "PackageFilter refreshing() due to re-enable (may have changed in the meantime)");
			PackageFilter.getInstance().refresh();
		}
	}
}
