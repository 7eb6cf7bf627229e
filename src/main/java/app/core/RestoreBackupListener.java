/*
 * Handles the outcome of a backup restore for the settings help screen. On either result it
 * dismisses that activity's restore progress dialog, clears the stored dialog reference and shows
 * a toast: a long one for success and a short error toast for failure.
 */
package app.core;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.prinera.cover.LSApplication;
import com.prinera.cover.R;
import com.prinera.cover.ui.settings.SettingsHelpActivity;

public class RestoreBackupListener implements BackupCallbacks.BackupListener {
    final SettingsHelpActivity activity;

    public RestoreBackupListener(SettingsHelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        // This does nothing if the activity is finishing or no dialog is stored, so a closed
        // screen gets no toast.
        if (!activity.isFinishing() && SettingsHelpActivity.getRestoreDialog(activity) != null) {
            SettingsHelpActivity.getRestoreDialog(activity).dismiss();
            // Clearing the reference makes the guard fail for any later callback, so the dialog is
            // dismissed and the toast shown at most once.
            SettingsHelpActivity.setRestoreDialog(activity, (ProgressDialog) null);
            String restoredMessage = activity.getString(R.string.restore_backup_success);
            Toast.makeText(LSApplication.context, restoredMessage, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onFailure(String failureMessage) {
        // Uses the same guard as onSuccess, so a failure after a success, or the reverse, is
        // ignored.
        if (!activity.isFinishing() && SettingsHelpActivity.getRestoreDialog(activity) != null) {
            SettingsHelpActivity.getRestoreDialog(activity).dismiss();
            SettingsHelpActivity.setRestoreDialog(activity, (ProgressDialog) null);
            String restoredMessage = activity.getString(R.string.general_error_tryagain);
            Toast.makeText(LSApplication.context, restoredMessage, Toast.LENGTH_SHORT).show();
        }
    }
}
