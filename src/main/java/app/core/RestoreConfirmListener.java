/*
 * Handles the result of a restore lookup for the help settings screen. On success it replaces any
 * find-backup dialog with a confirmation dialog that states the backup's time; on error it logs
 * the message and shows it through the activity.
 */
package app.core;

import android.app.AlertDialog;

import com.prinera.cover.R;
import com.prinera.cover.ui.settings.SettingsHelpActivity;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;

public class RestoreConfirmListener implements RestoreInfoTask.RestoreListener {

    final SettingsHelpActivity activity;

    public RestoreConfirmListener(SettingsHelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(RestoreInfoTask.RestoreInfo info) {
        if (activity.isFinishing()) {
            return;
        }

        // The find-backup dialog is dismissed and its reference cleared before the confirmation
        // opens.
        if (SettingsHelpActivity.getFindBackupDialog(activity) != null) {
            SettingsHelpActivity.getFindBackupDialog(activity).dismiss();
            SettingsHelpActivity.setFindBackupDialog(activity, null);
        }

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);

        dialogBuilder.setTitle(R.string.restore_backup_confirm_title);

        // The time is printed in the device's default zone as hour, minutes, AM/PM marker, the
        // word on, short month and day; no space is added before the suffix.
        final String message = activity.getString(R.string.restore_backup_confirm_message_prefix)
                + " " + DateTimeFormat.forPattern("h:mma 'on' MMM d").withZone(DateTimeZone.getDefault())
                .print(info.backupTimestamp)
                + activity.getString(R.string.restore_backup_confirm_message_suffix);
        dialogBuilder.setMessage(message);

        dialogBuilder.setNegativeButton(R.string.cancel, new RestoreCancelListener(activity));

        // OK hands this listener and the backup info to OkClickListener, and Cancel goes to
        // RestoreCancelListener.
        dialogBuilder.setPositiveButton(R.string.general_ok, new OkClickListener(this, info));

        AlertDialog confirmDialog = dialogBuilder.create();
        confirmDialog.show();

    }

    @Override
    public void onError(String errorMsg) {
        Logger.debug(SettingsHelpActivity.getTag(), "Restore point not found with error: " + errorMsg);
        SettingsHelpActivity.showError(activity, errorMsg);
    }
}
