package app.core;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.MotionEvent;
import android.view.View;

/**
 * Scales a view to {@code pressedScale} while it is pressed and back to {@code normalScale} when
 * released. The event is consumed; the overlay's touch handlers perform the click themselves.
 */
class ScaleTouchListener implements View.OnTouchListener {
    private final float pressedScale;
    private final float normalScale;
    private final long duration;

    ScaleTouchListener(float pressedScale, float normalScale, long duration) {
        this.pressedScale = pressedScale;
        this.normalScale = normalScale;
        this.duration = duration;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scaleTo(view, pressedScale);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                scaleTo(view, normalScale);
                break;
            default:
                break;
        }
        return true;
    }

    private void scaleTo(View view, float scale) {
        ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", scale),
                PropertyValuesHolder.ofFloat("scaleY", scale)).setDuration(duration).start();
    }
}
