/*
 * Reports the outcome of a backup run to the debug activity: each outcome logs, dismisses and
 * clears the activity's shared progressDialog field, then shows a long toast.
 */
package app.core;

import android.widget.Toast;

import com.prinera.cover.DebugActivity;

/**
 * Listener for the debug menu's BackupTask that dismisses the progress
 * dialog and shows whether the backup succeeded or failed.
 */
public class BackupCallback implements BackupTask.BackupListener {

	final DebugActivity activity;

	public BackupCallback(DebugActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBackupSuccess() {
		String message = "BackupTask succeeded";
		Logger.debug(DebugActivity.getTag(), message);

		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
			// Nulling the shared field makes the null check skip a second dismiss if another
			// callback or a repeat call arrives.
			activity.progressDialog = null;
		}
		Toast.makeText(activity, "Backup complete",Toast.LENGTH_LONG).show();
	}

	@Override
	public void onBackupFailed(String reason) {
		String message = "BackupTask failed with error: " + reason;
		Logger.debug(DebugActivity.getTag(), message);

		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
			activity.progressDialog = null;
		}

		// Only the failure toast is skipped while the activity is finishing.
		if (!activity.isFinishing()) {
			Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
		}
	}
}
