package app.core;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;

import com.prinera.cover.R;
import com.prinera.cover.l.event.serializable.LockScreenRecoverEvent;
import com.prinera.cover.l.event.serializable.SessionEndEvent;
import com.prinera.cover.ui.o.LSOS;
import com.squareup.otto.Subscribe;

/**
 * Base settings activity that can return to the lock screen when backing out.
 */
public abstract class BaseSettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	public static final String EXTRA_RETURN_TO_LOCK_SCREEN = "shouldReturnToLockScreen";
	private static final String TAG = BaseSettingsActivity.class.getName();
	private boolean returnToLockScreen;

	/**
	 * Registered on the bus in place of the activity: Otto looks for handlers only in the
	 * registered object's own class, never in its superclasses, so the screens would not hear
	 * these events.
	 */
	private final Object lockScreenEvents = new Object() {
		@Subscribe
		public void onRecoverEvent(LockScreenRecoverEvent aLockEvent) {
			BaseSettingsActivity.this.onRecoverEvent(aLockEvent);
		}

		@Subscribe
		public void onSessionEndEvent(SessionEndEvent aSessionEvent) {
			BaseSettingsActivity.this.onSessionEndEvent(aSessionEvent);
		}
	};
	
	protected abstract void updatePreferences();
	
	protected abstract int getPreferencesResId();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView; Android rejects window feature requests once content has
		// been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(getPreferencesResId());

		setContentView(R.layout.settings_screen);
		// Registered for the whole lifetime, not just while resumed, so the lock-screen and
		// session events below still finish a paused screen. Unregistered in onDestroy.
		EventBusHelper.getBus().register(lockScreenEvents);

		overridePendingTransition(R.anim.translate_from_right_100pct, R.anim.translate_to_left_100pct);
		
		Intent intent = getIntent();
		// A missing extra means false, so back navigation behaves normally.
		returnToLockScreen = intent.getBooleanExtra(EXTRA_RETURN_TO_LOCK_SCREEN, false);
	}

	/**
	 * Takes a View so it can serve as a click handler. Routes through onBackPressed so both paths
	 * behave the same.
	 */
	public void onBack(View aView) {
		Logger.debug(TAG, "Back action requested");
		this.onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// The lock-screen path skips super and the reverse slide animation. It just starts the
		// overlay and finishes.
		if (returnToLockScreen) {
			LSOS.startOverlay(3);
			finish();
		} else {
			super.onBackPressed();
			overridePendingTransition(R.anim.translate_from_left_100pct, R.anim.translate_to_right_100pct);
		}
	}
	
	/**
	 * Finishes the activity when the lock screen is recovered.
	 * 
	 * @param aLockEvent The {@link LockScreenRecoverEvent} event.
	 */
	public void onRecoverEvent(LockScreenRecoverEvent aLockEvent) {
		finish();
	}
	
	/**
	 * Finishes the activity when the session ends.
	 * 
	 * @param aSessionEvent The {@link SessionEndEvent}
	 */
	public void onSessionEndEvent(SessionEndEvent aSessionEvent) {
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBusHelper.getBus().unregister(lockScreenEvents);
	}

	@Override
	public void onPause() {
		// The listener is active only while resumed.
		super.onPause();
		// Stop listening for preference changes
		PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Set up a listener whenever a key changes
		PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).registerOnSharedPreferenceChangeListener(this);

		// Changes made while paused were not heard, so every resume refreshes the preferences.
		updatePreferences();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences aSharedPreferences, String aKey) {
		// Any key change triggers a full refresh, whatever the key.
		updatePreferences();
	}
}
