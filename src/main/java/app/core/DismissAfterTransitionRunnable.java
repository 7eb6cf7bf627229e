/*
 * Runnable posted by TransitionClickListener once the camera transition has run: it launches the
 * camera through the controller, posts a CAMERA LockScreenDismissEvent on the event bus, then
 * calls hideOverlay(false), in that order.
 */
package app.core;

import com.prinera.cover.l.event.serializable.LockScreenDismissEvent;
import com.prinera.cover.ui.o.LSOS;

class DismissAfterTransitionRunnable implements Runnable {

    final TransitionClickListener parent;

    DismissAfterTransitionRunnable(TransitionClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.controller.launchCamera();
        EventBusHelper.getBus().post(new LockScreenDismissEvent(LockScreenDismissEvent.DismissAction.CAMERA, "UNSPECIFIED"));
        LSOS.getInstance().hideOverlay(false);
    }
}
