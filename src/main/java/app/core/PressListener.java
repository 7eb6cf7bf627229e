package app.core;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the pressed icon state on DOWN. On release it clears that state unless
 * TouchController.isTap judged the touch a tap.
 */
class PressListener implements View.OnTouchListener
{

    final TouchController owner;

    private final PointF downPoint;

    PressListener(TouchController controller)
    {
        this.owner = controller;
        downPoint = new PointF(-1, -1);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        float x;
        float y;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                owner.host.animateIconState(v, true);
                downPoint.set(event.getRawX(), event.getRawY()); // record our down location
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP: {
                // calculate how long the touch lasted
                long deltaTime = event.getEventTime() - event.getDownTime();

                // if no down location was recorded, measure from here
                if (downPoint.x < 0 || downPoint.y < 0) {
                    // This only happens before the first DOWN, since nothing sets downPoint back
                    // to (-1, -1).
                    downPoint.set(event.getRawX(), event.getRawY());
                }
                // measure how far we got
                x = event.getRawX() - downPoint.x;
                y = event.getRawY() - downPoint.y;

                // if it's not a tap, return the icon to its start state on release
                if (!owner.isTap(x, y, deltaTime)) {
                    // A tap leaves the pressed state in place.
                    owner.host.animateIconState(v, false);
                }
            }
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
        }
        // consume the event.
        return true;
    }
}
