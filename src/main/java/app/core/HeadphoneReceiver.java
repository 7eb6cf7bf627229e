/*
 * Tracks wired headset plug state from the system headset-plug broadcast and reposts it on the
 * event bus as a HeadphoneStateHolder. register hooks the single instance up to the system, and
 * unregister detaches it and resets the last seen state to unknown. That state lives in a static
 * field. getHeadphoneState answers from it, and while nothing usable has arrived it asks
 * AudioManager directly.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.prinera.cover.LSApplication;
import com.prinera.cover.monitor.audio.HeadphoneState;

/**
 * detects headphone state changes
 */
public class HeadphoneReceiver
        extends BroadcastReceiver {
    private static final String TAG = HeadphoneReceiver.class.getName();
    private static final HeadphoneReceiver INSTANCE = new HeadphoneReceiver();

    // just android strings
    private static final String MICROPHONE_TYPE = "microphone";
    private static final String NAME_EXTRA = "name";
    private static final String STATE_EXTRA = "state";

    /**
     * Unknown means no usable broadcast has been seen since startup or since the last unregister.
     */
    private static HeadphoneState headphoneState = HeadphoneState.Unknown;

    private HeadphoneReceiver() {
    }

    public static HeadphoneReceiver getInstance() {
        return INSTANCE;
    }

    public void register() {
        // setup the intent filter for this receiver
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);

        LSApplication.context.registerReceiver(INSTANCE, filter);
    }

    public void unregister() {
        headphoneState = HeadphoneState.Unknown;

        LSApplication.context.unregisterReceiver(INSTANCE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // expect an extra named "state" with an integer value for plugged in or unplugged
        if (intent.hasExtra(STATE_EXTRA)) {
            // The -1 default and any value other than 0 or 1 map to Unknown through stateFromInt.
            int state = intent.getIntExtra(STATE_EXTRA, -1);
            headphoneState = stateFromInt(state);
        }

        // The sticky broadcast delivered on registration replays the last plug state, and it is
        // forwarded only when it says plugged in, so a replayed unplug posts nothing. Later
        // broadcasts are always forwarded.
        if (!isInitialStickyBroadcast() || headphoneState == HeadphoneState.PluggedIn) {
            // forward the current state on
            EventBusHelper.getBus().post(new HeadphoneStateHolder(headphoneState));
        }
    }

    private static HeadphoneState stateFromInt(int state) {
        // 1 means plugged in and 0 unplugged; anything else, for example -1, gives Unknown.
        if (state == 1) {
            return HeadphoneState.PluggedIn;
        } else if (state == 0) {
            return HeadphoneState.Unplugged;
        }

        return HeadphoneState.Unknown;
    }

    private static HeadphoneState stateFromBoolean(boolean state) {
        if (state) {
            return HeadphoneState.PluggedIn;
        } else {
            return HeadphoneState.Unplugged;
        }
    }

    public HeadphoneState getHeadphoneState() {
        // The fallback answer is not stored, so each call asks AudioManager again until a
        // broadcast sets the field.
        if (headphoneState == HeadphoneState.Unknown) {
            AudioManager am = (AudioManager) LSApplication.context.getSystemService(Context.AUDIO_SERVICE);

            return stateFromBoolean(am.isWiredHeadsetOn());
        }

        return headphoneState;
    }
}
