/*
 * Touch listener that reports every event as handled and keeps a reference to its host.
 */
package app.core;

import android.view.MotionEvent;
import android.view.View;

class ConsumingTouchListener implements View.OnTouchListener {

    final RotationOwner host;

    ConsumingTouchListener(RotationOwner host) {
        this.host = host;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
