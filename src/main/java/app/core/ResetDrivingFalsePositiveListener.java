package app.core;

import android.view.View;

import com.prinera.cover.l.event.serializable.MovementDetectedFeedbackEvent;

/**
 * On a click, posts a driving false-positive feedback event to the shared bus.
 */
class ResetDrivingFalsePositiveListener implements View.OnClickListener {
    final LockOverlayView owner;

    ResetDrivingFalsePositiveListener(LockOverlayView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Logger.debug(LockOverlayView.TAG, "Clicked reset driving FP");
        EventBusHelper.getBus()
                .post(MovementDetectedFeedbackEvent.createDrivingFalsePositive());
    }
}
