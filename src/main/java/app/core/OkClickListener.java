package app.core;

import android.content.DialogInterface;

import com.prinera.cover.ui.settings.SettingsHelpActivity;

/**
 * The OK button of the restore confirmation: restores the backup that the server found.
 */
public class OkClickListener implements DialogInterface.OnClickListener {

    final RestoreConfirmListener owner;
    final RestoreInfoTask.RestoreInfo info;

    public OkClickListener(RestoreConfirmListener owner, RestoreInfoTask.RestoreInfo info) {
        this.owner = owner;
        this.info = info;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        SettingsHelpActivity.restoreBackup(owner.activity, info.downloadUrl, info.downloadQuerystring);
    }
}
