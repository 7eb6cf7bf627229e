/*
 * Click handler that logs under RotationOwner's tag and posts a driving true-positive movement
 * feedback event on the shared bus, whichever view was clicked.
 */
package app.core;

import android.view.View;

import com.prinera.cover.l.event.serializable.MovementDetectedFeedbackEvent;

class DrivingTruePositiveClickListener implements View.OnClickListener {
    final RotationOwner owner;

    DrivingTruePositiveClickListener(RotationOwner owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        Logger.debug(RotationOwner.TAG, "Clicked reset driving TP");
        EventBusHelper.getBus().post(MovementDetectedFeedbackEvent.createDrivingTruePositive());
    }
}
