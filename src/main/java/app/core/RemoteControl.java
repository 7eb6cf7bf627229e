/*
 * Static helpers that turn playback commands into media key codes and broadcast each one as an
 * intent carrying the code as an extra. The broadcast happens only when BuildChecks.isKitKat()
 * returns true; otherwise each call just writes its debug log.
 */
package app.core;

import android.content.Intent;
import android.view.KeyEvent;

import com.prinera.cover.LSApplication;

public class RemoteControl {

    private static final String TAG = RemoteControl.class.getName();

    private static final Object LOCK = new Object();

    public static void play() {
        Logger.debug(TAG, "play()");
        sendKeyEvent(KeyEvent.KEYCODE_MEDIA_PLAY);
    }

    public static void pause() {
        Logger.debug(TAG, "pause()");
        sendKeyEvent(KeyEvent.KEYCODE_MEDIA_PAUSE);
    }

    public static void pausePlay() {
        Logger.debug(TAG, "pausePlay()");
        sendKeyEvent(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
    }

    public static void stop() {
        Logger.debug(TAG, "stop()");
        sendKeyEvent(KeyEvent.KEYCODE_MEDIA_STOP);
    }

    public static void rewind() {
        Logger.debug(TAG, "rewind()");
        // Rewind is mapped to the previous-track key rather than a seek key.
        sendKeyEvent(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
    }

    public static void fastForward() {
        Logger.debug(TAG, "fastForward()");
        // Fast forward is likewise mapped to the next-track key.
        sendKeyEvent(KeyEvent.KEYCODE_MEDIA_NEXT);
    }

    private static void sendKeyEvent(int keycode) {
        if (BuildChecks.isKitKat()) {
            // A receiver only sees this command if it listens for exactly this action and reads
            // the code from the keyevent_keycode extra.
            Intent intent = new Intent("com.prinera.cover.RemoteControlClientCommand");
            intent.putExtra("keyevent_keycode", keycode);
            BroadcastSender.forContext(LSApplication.context).send(intent);
        }
    }

}
