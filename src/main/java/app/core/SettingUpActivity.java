/*
 * Runs the setup step of the welcome tour: it reads the encrypted registration email saved by the
 * email step and registers the device. With a real email it first runs AuthTokenTask, whose
 * onSuccess passes the email and token on to DeviceRegistrationTask; with the "NO_EMAIL" choice it
 * registers straight away without a token. Both tasks report back through the callbacks here,
 * where failures go to showError and success to onRegistered. The retry button runs the same
 * sequence again.
 */
package app.core;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.prinera.cover.LSApplication;
import com.prinera.cover.R;

public class SettingUpActivity extends WelcomeStepActivity implements AuthTokenTask.AuthCallback, DeviceRegistrationTask.RegistrationListener {

	/**
	 * Step id returned to WelcomeStepActivity through getStepId.
	 */
	private static final String screenId = "wel6-settingup";
	@Override
	public String getStepId() { return screenId; }
		
	private static final String tag = SettingUpActivity.class.getName();	

	@Override
	public Class<?> getNextActivity() { return WelcomeCompleteActivity.class; }	
	
	// Shared values for AuthTokenTask and DeviceRegistrationTask
	private String email = null;	
    private final Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.welcometour_settingup);

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// The value is the ciphertext written by WelcomeEmailActivity.onNext; "NO_EMAIL" is only
		// the fallback when nothing was saved.
		String encrypted = sp.getString("pref_registration_email", "NO_EMAIL");		
		// The key must match the one used for encryption in WelcomeEmailActivity, or the
		// "NO_EMAIL" comparison in startSetup will not match.
		email = StringCipher.decrypt(DeviceRegistrationTask.clientKey, encrypted);

		startSetup();
	}

	/**
	 * Called from onCreate and from the retry button; it shows the progress indicator again before
	 * either task starts.
	 */
	private void startSetup() {
		findViewById(R.id.settingUpProgress).setVisibility(View.VISIBLE);
		
		// Without an email, go straight to registration
		if (!email.equals("NO_EMAIL")) {
			startLogin();
		} else {
			// If we don't have anything else to do, just run regular Registration
			runRegistration(email, null);
		}
	}

	private void startLogin() {
		String[] params = new String[] { email };
		// This activity is passed for both arguments; the result comes back through onSuccess or
		// onFailure.
		AuthTokenTask task = new AuthTokenTask(this, this);
		task.execute(params);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Resources r = getResources();

		// For this request code, a non-null result with RESULT_OK retries the login, while null
		// data or a cancel shows an error. Any other result code changes nothing, so the progress
		// indicator stays. It returns before super is called.
		if (requestCode == 600614) {
			if (data == null) {
				showError(r.getString(R.string.general_error_tryagain));
			} else {
				if (resultCode == RESULT_OK) {
					startLogin();
				} else if (resultCode == RESULT_CANCELED) {
					showError(r.getString(R.string.general_error_cancelled));
				}
			}
			return;
		}
		else if (requestCode == 600613) {
			// The other known request code logs and shows an error, then falls through to super.
			Logger.error(tag, "Got an activity result for the Google Play Services Availability exception dialog. RequestCode: " + requestCode + " and data: " + data);
			showError(r.getString(R.string.general_error_playservices_availability));
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private void runRegistration(String email, String authKey) {
		// When the user declined to share an email, authKey is null and email is "NO_EMAIL".
		new DeviceRegistrationTask(this, email, authKey).execute();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * startSetup makes the progress indicator visible again while the error text and retry button
	 * are hidden.
	 */
	public void onRetryButtonClicked(View view) {
		startSetup();	       
		findViewById(R.id.retryButton).setVisibility(View.GONE);
		findViewById(R.id.settingUpError).setVisibility(View.GONE);
	}

	/**
	 * Device info is reloaded from preferences and setup is marked complete before the tour
	 * restarts; the app's components start then, unless setup was complete before (the tour opened
	 * again from the debug screen), when they already run. onNext(null) then advances to
	 * WelcomeCompleteActivity.
	 */
	@Override
	public void onRegistered() {
		// Reinitialize device info & restart the tour
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(LSApplication.context);				
		LSApplication.loadDeviceInfo(sp);		
		// Read before the write below, so it reflects whether setup had finished on an earlier
		// run.
		boolean wasComplete = sp.getBoolean(getString(R.string.PREF_COVER_SETUP_COMPLETE), false);
		sp.edit().putBoolean(getString(R.string.PREF_COVER_SETUP_COMPLETE), true).commit();
    	// The tour is stopped and then restarted so that it begins again with the device info just
    	// reloaded.
    	TourManager.getInstance().stop();
    	TourManager.getInstance().restart();
		if (!wasComplete) {
			LSApplication.enableComponents();
		}
		
		// Now move onto the next step in the setup
		onNext(null);
	}

	@Override
	public void onRegistrationError(String errorMsg) {
		showError(errorMsg);
	}

	@Override
	public void onSuccess(String email, String token) {
		// The token from AuthTokenTask becomes the authKey for DeviceRegistrationTask.
		runRegistration(email, token);
	}

	@Override
	public void onFailure(String errorMsg) {
		showError(errorMsg);
	}

	/**
	 * Every failure path ends here, swapping the progress indicator for the message and the retry
	 * button.
	 */
	private void showError(String msg) {
		findViewById(R.id.settingUpProgress).setVisibility(View.GONE);
		TextView errorText = (TextView)findViewById(R.id.settingUpError);
		errorText.setVisibility(View.VISIBLE);
		errorText.setText(msg);
		findViewById(R.id.retryButton).setVisibility(View.VISIBLE);
	}
	
}
