package com.prinera.cover.ui.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.prinera.cover.AppRunContextInfo;
import com.prinera.cover.LSApplication;
import com.prinera.cover.R;
import com.prinera.cover.monitor.EnvironmentSupplier;

import java.io.File;

import app.core.AppRestorer;
import app.core.AuthTokenTask;
import app.core.BackupCallbacks;
import app.core.BaseSettingsActivity;
import app.core.DeviceRegistrationTask;
import app.core.DeleteEmailListener;
import app.core.DeviceUtils;
import app.core.EmailPrefClickListener;
import app.core.FaqsListener;
import app.core.HelpLinkClickListener;
import app.core.HelpPreferenceClickListener;
import app.core.Logger;
import app.core.PromoPinListener;
import app.core.RegistrationTask;
import app.core.RestoreBackupListener;
import app.core.RestoreCancelListener;
import app.core.RestoreConfirmListener;
import app.core.RestoreInfoTask;
import app.core.RestoreOkListener;
import app.core.StringCipher;
import app.core.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;

/**
 * A PreferenceActivity for displaying the help settings
 */
@SuppressWarnings("deprecation")
public class SettingsHelpActivity extends BaseSettingsActivity implements RegistrationTask.Listener, AuthTokenTask.AuthCallback {
	
	private static final String LICENSES_FILE_NAME = "LICENSES.TXT";
	public static final String HELP_URL = "https://help.acme.example/hc";
	
	private static final String TAG = SettingsHelpActivity.class.getName();

	// Pending operation for handling email account auth.
	enum PendingAction { NONE, DELETE_EMAIL, RESTORE_BACKUP };
	/**
	 * The action is kept after the token request so that a retry from onActivityResult, and the
	 * auth callback, know which operation to continue. With NONE, a token success does nothing.
	 */
	private PendingAction pendingAction = PendingAction.NONE;
	
	private ProgressDialog findBackupDialog = null;
	private ProgressDialog restoreDialog = null;
	private ProgressDialog deleteEmailDialog = null;
		
	// Click listeners for each preference item on the screen
	private OnPreferenceClickListener deleteEmailListener = new DeleteEmailListener(this);
	private OnPreferenceClickListener faqsListener = new FaqsListener(this);
	private OnPreferenceClickListener feedbackListener = new HelpPreferenceClickListener(this);
	private OnPreferenceClickListener licensesListener = new HelpLinkClickListener(this);
	private OnPreferenceClickListener promoPinListener = new PromoPinListener(this);
	private OnPreferenceClickListener restoreListener = new EmailPrefClickListener(this);

	// Listener for handling the backup download from the servers
	private BackupCallbacks.BackupListener downloadCallback = new RestoreBackupListener(this);
	private RestoreInfoTask.RestoreListener restoreCallback = new RestoreConfirmListener(this); 

	public static void showRestoreSuccess(SettingsHelpActivity activity) {
		activity.showRestoreSuccess();
	}

	public static ProgressDialog getFindBackupDialog(SettingsHelpActivity activity) {
		return activity.findBackupDialog;
	}

	public static ProgressDialog getRestoreDialog(SettingsHelpActivity activity) {
		return activity.restoreDialog;
	}

	public static String getTag() {
		return TAG;
	}

	public static ProgressDialog setFindBackupDialog(SettingsHelpActivity activity, ProgressDialog dialog) {
		activity.findBackupDialog = dialog;
		return dialog;
	}

	public static void findBackupOnServer(SettingsHelpActivity activity) {
		activity.findBackupOnServer();
	}

	public static ProgressDialog setRestoreDialog(SettingsHelpActivity activity, ProgressDialog dialog) {
		activity.restoreDialog = dialog;
		return dialog;
	}

	public static void startDeleteEmail(SettingsHelpActivity activity) {
		activity.startDeleteEmail();
	}

	public static void showError(SettingsHelpActivity activity, String message) {
		activity.showError(message);
	}

	public static void restoreBackup(SettingsHelpActivity activity, String blobId, String secret) {
		activity.restoreBackup(blobId, secret);
	}
		
	@Override
	protected void updatePreferences() {
		
		// Nothing needs to be done for Help Activity.
		
	}
	
	@Override
	protected int getPreferencesResId() {
		return R.xml.preferences_help;
	}

	@Override
	protected void onStop() {
		// Dialogs are dismissed and nulled so later callbacks that null-check them do not touch a
		// dismissed dialog.
		super.onStop();
		
		// Dismiss any open dialogs.
		if (findBackupDialog != null) {
			findBackupDialog.dismiss();
			findBackupDialog = null;
		}
		
		if (restoreDialog != null) {
			restoreDialog.dismiss();
			restoreDialog = null;
		}
		
		if (deleteEmailDialog != null) {
			deleteEmailDialog.dismiss();
			deleteEmailDialog = null;
		}
		
	}

	@Override
	public void onPause() {
		super.onPause();
		
        // Stop watching for preference clicks
        findPreference(getString(R.string.button_delete_email_key)).setOnPreferenceClickListener(null);
        findPreference(getString(R.string.button_feedback_key)).setOnPreferenceChangeListener(null);
        findPreference(getString(R.string.button_faqs_key)).setOnPreferenceClickListener(null);
        findPreference(getString(R.string.button_licenses_key)).setOnPreferenceClickListener(null);
        findPreference(getString(R.string.button_promo_pin_key)).setOnPreferenceClickListener(null);
        findPreference(getString(R.string.button_restore_key)).setOnPreferenceClickListener(null);
        
	}
		
	@Override
	public void onResume() {
		super.onResume();

		// Enable/disable account buttons
		updateAccountButtons();
		
		Preference deleteEmail = findPreference(getString(R.string.button_delete_email_key));
		Preference restoreBackup = findPreference(getString(R.string.button_restore_key));
		// The delete and restore listeners depend on the enabled state just set by
		// updateAccountButtons. Restore follows the delete button's state.
		if (deleteEmail.isEnabled()) {
			deleteEmail.setOnPreferenceClickListener(deleteEmailListener);
			restoreBackup.setOnPreferenceClickListener(restoreListener);
		}
		
		// Enable changing the feedback title to show build info
		updateFeedbackSummary();
		
		// Watch for preference clicks
        findPreference(getString(R.string.button_feedback_key)).setOnPreferenceClickListener(feedbackListener);
        findPreference(getString(R.string.button_faqs_key)).setOnPreferenceClickListener(faqsListener);
        findPreference(getString(R.string.button_licenses_key)).setOnPreferenceClickListener(licensesListener);
        findPreference(getString(R.string.button_promo_pin_key)).setOnPreferenceClickListener(promoPinListener);
		
	}
	
	// Show build info in summary
	private void updateFeedbackSummary() {

		Preference feedback = findPreference(getString(R.string.button_feedback_key));
		if (feedback == null) return;
		
        String feedbackString = getString(R.string.button_feedback_summary);
        String buildString = getString(R.string.build_number)
							  + " " 
							  + getString(R.string.build_date);
        
        // A release summary reads "<feedback> (<build number> <build date>)". Other builds append
        // the manual and detected environments when an override exists.
        if (DeviceUtils.isReleaseBuild()) {
        	
        	// Normal Build. Don't show any extra debug/test info
        	feedback.setSummary(feedbackString + " (" + buildString + ")");

        } else {
        	
        	// Debug Build. Show which environment override is set
	        String envString = "";
	        if(EnvironmentSupplier.getInstance().hasOverride()) {
	        	AppRunContextInfo ci = EnvironmentSupplier.getInstance().buildContextInfo();
	        	envString = "\nMANUAL ENV= " + ci.overriddenEnvironment +
	        				"\nDETECTED ENV= " + ci.environment;
	        } 
	        feedback.setSummary(feedbackString + " (" + buildString + ")" + envString);

        }
    }

	// Updates account Button state based on whether we're previously used an email account
	private void updateAccountButtons() {
		
		Preference deleteEmail = findPreference(getString(R.string.button_delete_email_key));
		Preference restoreBackup = findPreference(getString(R.string.button_restore_key));
		
		if(deleteEmail != null){

			Context context = LSApplication.context;
			SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
			
			String emailAddress = sharedPrefs.getString("pref_registration_email", 
					"");
			
			String key = null;
			if(!StringUtils.isEmpty(emailAddress) && !"NO_EMAIL".equals(emailAddress))
				key = StringCipher.decrypt(DeviceRegistrationTask.clientKey, emailAddress);
			
			// An empty or "NO_EMAIL" address leaves key null, which disables both buttons. The
			// decrypted address is also compared with the "NO_EMAIL" sentinel.
			if(StringUtils.isEmpty(key) || "NO_EMAIL".equals(key)){
				Logger.info(TAG, "Non-email account, disabling Delete Email button");
				deleteEmail.setEnabled(false);
				deleteEmail.setSummary(R.string.settings_deleteemail_subtitle_disabled);
				
				// Finding a backup also needs an email account.
				restoreBackup.setEnabled(false);
				
			} else {
				deleteEmail.setEnabled(true);
				restoreBackup.setEnabled(true);
			}
			
		}
	}
	
	private void startDeleteEmail() {

		Logger.debug(TAG, "Deleting email address from Acme's servers.");
		
		// The dialog is skipped while finishing, but the token request is still sent. Callbacks
		// check the dialog fields for null.
		if (!isFinishing()) {				
				deleteEmailDialog = new ProgressDialog(this);
				deleteEmailDialog.setTitle(getString(R.string.delete_email_progressdialog_title));
				deleteEmailDialog.setMessage(getString(R.string.delete_email_progressdialog_message));
				deleteEmailDialog.setCanceledOnTouchOutside(false);
				deleteEmailDialog.show();
		}
		
		requestAuthToken(PendingAction.DELETE_EMAIL);
		
	}
	
	private void findBackupOnServer() {
		
		Logger.debug(TAG, "Attempting to find backup on Acme's servers.");
		
		if (!isFinishing()) {				
			findBackupDialog = new ProgressDialog(this);
			findBackupDialog.setTitle(getString(R.string.findrestore_backup_progressdialog_title));
			findBackupDialog.setMessage(getString(R.string.restore_backup_progressdialog_message));
			findBackupDialog.setCanceledOnTouchOutside(false);
			findBackupDialog.show();
		}
		
		requestAuthToken(PendingAction.RESTORE_BACKUP);
	}
	
	private void restoreBackup(String blobId, String secret) {
		
		Logger.debug(TAG, "Restoring backup from Acme's servers.");
		
		if (!isFinishing()) {				
			restoreDialog = new ProgressDialog(this);
			restoreDialog.setTitle(getString(R.string.restore_backup_progressdialog_title));
			restoreDialog.setMessage(getString(R.string.restore_backup_progressdialog_message));
			restoreDialog.setCanceledOnTouchOutside(false);
			restoreDialog.show();
		}
		
        Logger.debug(TAG, "Would restore actual backup");
        new BackupCallbacks(blobId, secret, downloadCallback).execute();                                
		
	}
	
	private void findLocalBackup() {
		
		Logger.debug(TAG, "Attempt to find backup on external SD Card storage");
		
		// Use the explicit backup external directory for this application...
        File bd = new File(Environment.getExternalStoragePublicDirectory("com.prinera.cover-backup"), "backup.zip");
        
        // If the file is missing, this returns before findBackupDialog is dismissed.
        if (!bd.exists()) {
        	Logger.warn(TAG, "No backup file exists!");
        	Toast.makeText(getApplicationContext(), getString(R.string.findlocalbackup_failed), Toast.LENGTH_LONG).show();
        	return;
        }
					
		if (!isFinishing()) {
			if (findBackupDialog != null) {
				findBackupDialog.dismiss();
				findBackupDialog = null;
			}
			
	        AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setTitle(R.string.restore_backup_confirm_title);
	        // The pattern gives hour and minute with AM/PM, the literal word "on", then the
	        // abbreviated month and day of the file's modification time.
	        String bkupDate = DateTimeFormat.forPattern("h:mma 'on' MMM d").withZone(DateTimeZone.getDefault()).print(new DateTime(bd.lastModified()));
	        builder.setMessage(getString(R.string.restore_backup_confirm_message_prefix) + " " + bkupDate + getString(R.string.restore_backup_confirm_message_suffix));
	        builder.setNegativeButton(R.string.cancel, new RestoreCancelListener(this));
	        builder.setPositiveButton(R.string.general_ok, new RestoreOkListener(this));
	        builder.create().show();
		}
	}
	
	private void showRestoreSuccess() {
		
		// Perform the restore of app's local settings...
		AppRestorer.performRestore(true);
		
		Toast.makeText(LSApplication.context, getString(R.string.restore_backup_success), Toast.LENGTH_LONG).show();
		
	}
	
	private void requestAuthToken(PendingAction pa) {
		Logger.debug(TAG, "Requesting auth token for " + pa);

		// Without a stored address, "NO_EMAIL" is encoded and sent as the key.
		String emailAddress = PreferenceManager
				.getDefaultSharedPreferences(
						getApplicationContext())
				.getString(
						"pref_registration_email",
						"NO_EMAIL");
		
		String key = StringCipher
				.decrypt(DeviceRegistrationTask.clientKey,
							emailAddress);

		pendingAction = pa;
		new AuthTokenTask(this, this).execute(key);
		
	}
	
	@Override
	public void onSuccess(String emailAddress, String token) {

		if (pendingAction == PendingAction.DELETE_EMAIL) {
			executeDeleteEmail(token, emailAddress);
		} else if (pendingAction == PendingAction.RESTORE_BACKUP) {
			executeRestoreBackup(token, emailAddress);
		}

	}

	@Override
	public void onFailure(String message) {

		showError(message);
		
	}
	
	private void executeDeleteEmail(String token, String emailAddress) {
		
		RegistrationTask removeEmailTask = new RegistrationTask(
				token, 
				LSApplication.deviceId,
				emailAddress);
		
		// On complete or on error will be handled by the listener.
		removeEmailTask.setListener(this);
		removeEmailTask.execute();		
		
	}
	
	private void executeRestoreBackup(String token, String emailAddress) {
		
		new RestoreInfoTask(emailAddress, token, restoreCallback).execute();
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// For 600614, a null data is treated as an error before resultCode is read. RESULT_OK
		// retries with the saved pendingAction, and any other result code does nothing. This
		// branch returns without calling the superclass.
		if (requestCode == 600614) {
			
			if (data == null) {

				String message = getResources().getString(R.string.general_error_tryagain);
				showError(message);
				
			} else if (resultCode == Activity.RESULT_OK) {

				// Trigger another attempt...
				requestAuthToken(pendingAction);
				
			} else if (resultCode == Activity.RESULT_CANCELED) {
				
				String message = getResources().getString(R.string.general_error_cancelled);
				showError(message);
				
			}
			
			return;
			
		} else if (requestCode == 600613) {

			// Log and error and tell the user about it...
			Logger.error(TAG, "Got an activity result for the Google Play Services Availability exception dialog. RequestCode: " + requestCode + " and data: " + data);
			String message = getResources().getString(R.string.general_error_playservices_availability);
			showError(message);
			
		}
		
		super.onActivityResult(requestCode, resultCode, data);
		
	}

	@Override
	public void onSuccess() {
		
		// This occurs on a successful email account removal
		Logger.debug(TAG, "Account email removed");
		
		if (deleteEmailDialog != null) {
			deleteEmailDialog.dismiss();
			deleteEmailDialog = null;
		}
		
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(LSApplication.context);
		// Storing the sentinel makes updateAccountButtons disable both account buttons.
		sharedPrefs.edit().putString("pref_registration_email", "NO_EMAIL").commit();
		
		Toast.makeText(LSApplication.context, R.string.delete_email_complete, Toast.LENGTH_LONG).show();
		
		// Update buttons to reflect account state
		updateAccountButtons();
		
	}

	@Override
	public void onError(String message) {

		// This occurs on an unsuccessful email account removal
		Logger.debug(TAG, "Account email error removing: " + message);
		
		showError(message);
		
	}
	
	/**
	 * Auth, delete and restore failures all end here, so every progress dialog that may be open is
	 * closed.
	 */
	private void showError(String message) {
		
		if (deleteEmailDialog != null) {
			deleteEmailDialog.dismiss();
			deleteEmailDialog = null;
		}
		
		if (findBackupDialog != null) {
			findBackupDialog.dismiss();
			findBackupDialog = null;
		}
		
		if (restoreDialog != null) {
			restoreDialog.dismiss();
			restoreDialog = null;
		}
		
		if (getApplicationContext() != null)
			Toast.makeText(LSApplication.context, message, Toast.LENGTH_LONG).show();
		
	}

}
