package app.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.prinera.cover.R;

/**
 * The dialog shown when the sign-in service is unavailable. Its OK button opens the system screen
 * for adding an account, for a result with the given request code, so the caller hears back.
 */
class DialogFactory {
    private static final String TAG = DialogFactory.class.getName();

    static Dialog create(int errorCode, final Activity activity, final int requestCode) {
        Logger.warn(TAG, "Sign-in service unavailable, code " + errorCode);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(R.string.general_error_playservices_availability);
        builder.setPositiveButton(R.string.general_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.startActivityForResult(new Intent(Settings.ACTION_ADD_ACCOUNT), requestCode);
            }
        });
        return builder.create();
    }
}
