/*
 * When the device time zone changes, sets Joda-Time's default zone to the new one and, if
 * silent-at-night is enabled in preferences, resets silent-at-night so the ringer is restored and
 * its receiver is registered again.
 */
package com.prinera.cover.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.prinera.cover.R;
import com.prinera.cover.monitor.audio.RingerAudioOperator;

import java.util.TimeZone;

import app.core.Logger;
import org.joda.time.DateTimeZone;

/**
 * BroadcastReceiver implementation to handle ACTION_TIMEZONE_CHANGED events.
 */
public class TimeZoneChangedReceiver extends BroadcastReceiver
{
    private static final String TAG = TimeZoneChangedReceiver.class.getName();

    /**
     * Time zone extra key.
     */
    private static final String TIME_ZONE_EXTRA = "time-zone";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (Intent.ACTION_TIMEZONE_CHANGED.equals(intent.getAction()))
        {
            String timeZoneId = intent.getStringExtra(TIME_ZONE_EXTRA);
            Logger.debug(TAG, "Time zone changed to " + timeZoneId);
            try
            {
                // Joda-Time keeps its own default zone, separate from java.util.TimeZone, so it is
                // updated here; if forTimeZone throws IllegalArgumentException, the previous Joda
                // default stays in place.
                DateTimeZone.setDefault(DateTimeZone.forTimeZone(TimeZone.getTimeZone(timeZoneId)));
            }
            catch (IllegalArgumentException ex)
            {
                Logger.error(TAG, "Time zone not found, probably a Joda hiccup. Just fail silently.");
            }

            // Retrigger silent at night
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            boolean silentAtNight = prefs.getBoolean(context.getString(R.string.PREF_SILENT_AT_NIGHT), false);
            if (silentAtNight)
            {
                // Unregistering first and registering after means the receiver's registration is
                // redone under the new default zone; setSilentAtNight(false) in between restores
                // the ringer mode of the current environment, or the saved one.
                SilentAtNightReceiver.getInstance().unregister();
                RingerAudioOperator.getInstance().setSilentAtNight(false);
                SilentAtNightReceiver.getInstance().register();
            }
        }
    }
}
