package app.core;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Marks the touched icon as pressed and releases it when the touch does not end as a tap.
 */
class PressTouchListener implements View.OnTouchListener
{
    final PullTouchHandler owner;

    private final PointF downPoint;

    PressTouchListener(PullTouchHandler owner)
    {
        this.owner = owner;
        this.downPoint = new PointF(-1, -1);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                // set the icon state to pressed for instant visual markup.
                owner.host.animateIconState(v, true);
                downPoint.set(event.getRawX(), event.getRawY());
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
                float dt = event.getEventTime() - event.getDownTime();
                if (downPoint.x < 0 || downPoint.y < 0)
                {
                    downPoint.set(event.getRawX(), event.getRawY());
                }
                float dx = event.getRawX() - downPoint.x;
                float dy = event.getRawY() - downPoint.y;
                if (!owner.isTap(dx, dy, dt))
                {
                    // not a tap, so dismiss the icon state.
                    owner.host.animateIconState(v, false);
                }
                break;

            default:
                break;

        }
        return true;
    }
}
