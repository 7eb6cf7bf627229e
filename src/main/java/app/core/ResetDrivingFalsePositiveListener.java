/*
 * Click handler that logs under RotationOwner.TAG and posts a driving false-positive
 * MovementDetectedFeedbackEvent to the bus from EventBusHelper. The clicked view is not used.
 */
package app.core;

import android.view.View;

import com.prinera.cover.l.event.serializable.MovementDetectedFeedbackEvent;

class ResetDrivingFalsePositiveListener implements View.OnClickListener {
    final RotationOwner owner;

    ResetDrivingFalsePositiveListener(RotationOwner owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Logger.debug(RotationOwner.TAG, "Clicked reset driving FP");
        EventBusHelper.getBus()
                .post(MovementDetectedFeedbackEvent.createDrivingFalsePositive());
    }
}
