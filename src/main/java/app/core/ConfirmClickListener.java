/*
 * Handles the dialog's confirm button by reporting true to the host's confirmListener and then
 * dismissing the dialog.
 */
package app.core;

import android.content.DialogInterface;

/**
 * Listener for clicking on confirm.
 */
final class ConfirmClickListener implements DialogInterface.OnClickListener {

    private ConsentHost host;

    ConfirmClickListener(ConsentHost parentFragmentActivity) {
        host = parentFragmentActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        host.confirmListener.onConfirmed(true);
        dialog.dismiss();
    }

}
