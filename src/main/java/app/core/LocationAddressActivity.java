package app.core;

import android.os.Bundle;

import com.prinera.cover.monitor.EnvironmentSupplier;

/**
 * Base of the settings screens of a place (Home, Work). The subclasses call initEnvironment from
 * their onCreate in place of super.onCreate.
 */
public abstract class LocationAddressActivity extends BaseSettingsActivity {

	private static final String TAG = LocationAddressActivity.class.getName();

	/**
	 * Runs the base onCreate, which loads the preferences of the given environment's screen and
	 * the layout.
	 */
	protected void initEnvironment(Bundle savedInstanceState, EnvironmentSupplier.Environment environment) {
		Logger.debug(TAG, "Opening the settings of " + environment);
		super.onCreate(savedInstanceState);
	}
}
