package app.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The lock screen's UI handler. Message 1 hides the camera icon.
 */
class ViewHideHandler extends Handler {
    static final int MSG_HIDE_CAMERA = 1;

    final RotationOwner owner;

    ViewHideHandler(RotationOwner owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_HIDE_CAMERA) {
            owner.hideCamera();
        }
    }
}
