package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the music players' broadcasts that TipManager listens for. The first one shows that
 * music is played, so the tracking stops.
 */
public class CoverReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug(TipManager.TAG, "Music broadcast received: " + intent.getAction());
        TipManager.stopMusicTracking();
    }
}
