package app.core;

import com.prinera.cover.DebugActivity;

/**
 * When posted, calls DebugActivity.forceKillProcess on the listener's activity.
 */
class ShowDebugTask implements Runnable {
    final ForceKillListener listener;

    ShowDebugTask(ForceKillListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        DebugActivity.forceKillProcess(listener.activity);
    }
}
