package com.prinera.cover.monitor;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.prinera.cover.LSApplication;
import com.prinera.cover.R;
import com.prinera.cover.monitor.audio.RingerAudioOperator;

import org.joda.time.LocalTime;

import java.util.Calendar;

import app.core.Logger;
import app.core.TimeOfDayFormat;

/**
 * Silent at night: while PREF_SILENT_AT_NIGHT is on, a daily alarm at PREF_SILENT_START_TIME makes
 * the phone silent through RingerAudioOperator and one at PREF_SILENT_END_TIME gives the ringer
 * back. Registered at run time; a change of the three preferences sets the alarms again.
 */
public class SilentAtNightReceiver extends BroadcastReceiver implements SharedPreferences.OnSharedPreferenceChangeListener {
    private static final String TAG = SilentAtNightReceiver.class.getName();

    public static final String ACTION_NIGHT_START = "com.prinera.cover.monitor.SILENT_NIGHT_START";
    public static final String ACTION_NIGHT_END = "com.prinera.cover.monitor.SILENT_NIGHT_END";

    private static final SilentAtNightReceiver INSTANCE = new SilentAtNightReceiver();

    private boolean registered = false;
    /** Whether this receiver has made the phone silent and not given the ringer back yet. */
    private boolean silentNow = false;

    private SilentAtNightReceiver() {
    }

    public static SilentAtNightReceiver getInstance() {
        return INSTANCE;
    }

    /**
     * Sets the alarms when silent at night is on. Inside the night the phone turns silent at once.
     */
    public synchronized void register() {
        if (registered) {
            return;
        }
        registered = true;
        Context context = LSApplication.context;
        IntentFilter filter = new IntentFilter(ACTION_NIGHT_START);
        filter.addAction(ACTION_NIGHT_END);
        context.registerReceiver(this, filter);
        PreferenceManager.getDefaultSharedPreferences(context).registerOnSharedPreferenceChangeListener(this);
        schedule();
    }

    /**
     * Cancels the alarms. The ringer is left as it is.
     */
    public synchronized void unregister() {
        if (!registered) {
            return;
        }
        registered = false;
        silentNow = false;
        Context context = LSApplication.context;
        cancelAlarms(context);
        PreferenceManager.getDefaultSharedPreferences(context).unregisterOnSharedPreferenceChangeListener(this);
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!isEnabled(context)) {
            return;
        }
        if (ACTION_NIGHT_START.equals(intent.getAction())) {
            setSilent(true);
        } else if (ACTION_NIGHT_END.equals(intent.getAction())) {
            setSilent(false);
        }
    }

    @Override
    public synchronized void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        Context context = LSApplication.context;
        if (key.equals(context.getString(R.string.PREF_SILENT_AT_NIGHT))
                || key.equals(context.getString(R.string.PREF_SILENT_START_TIME))
                || key.equals(context.getString(R.string.PREF_SILENT_END_TIME))) {
            if (silentNow) {
                setSilent(false);
            }
            schedule();
        }
    }

    private synchronized void setSilent(boolean silent) {
        Logger.info(TAG, silent ? "Night starts, going silent" : "Night ends, ringer back");
        silentNow = silent;
        RingerAudioOperator.getInstance().setSilentAtNight(silent);
    }

    private static boolean isEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.PREF_SILENT_AT_NIGHT), false);
    }

    private void schedule() {
        Context context = LSApplication.context;
        cancelAlarms(context);
        if (!isEnabled(context)) {
            return;
        }
        LocalTime start = readTime(context, R.string.PREF_SILENT_START_TIME, R.integer.silent_at_night_start_hour);
        LocalTime end = readTime(context, R.string.PREF_SILENT_END_TIME, R.integer.silent_at_night_stop_hour);
        Logger.debug(TAG, "Silent at night from " + start + " to " + end);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.setRepeating(AlarmManager.RTC_WAKEUP, nextTime(start), AlarmManager.INTERVAL_DAY, pendingIntent(context, ACTION_NIGHT_START));
        am.setRepeating(AlarmManager.RTC_WAKEUP, nextTime(end), AlarmManager.INTERVAL_DAY, pendingIntent(context, ACTION_NIGHT_END));
        if (isNight(LocalTime.now(), start, end)) {
            setSilent(true);
        }
    }

    private static void cancelAlarms(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pendingIntent(context, ACTION_NIGHT_START));
        am.cancel(pendingIntent(context, ACTION_NIGHT_END));
    }

    private static PendingIntent pendingIntent(Context context, String action) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    /**
     * The stored "HH:mm" time, or the default hour when none is stored or it cannot be read.
     */
    private static LocalTime readTime(Context context, int keyId, int defaultHourId) {
        String value = PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(keyId), null);
        if (value != null) {
            try {
                return TimeOfDayFormat.parse(value);
            } catch (IllegalArgumentException e) {
                Logger.warn(TAG, "Unreadable time " + value, e);
            }
        }
        return new LocalTime(context.getResources().getInteger(defaultHourId), 0);
    }

    /**
     * The night may run over midnight, as from 22:00 to 07:00 does.
     */
    static boolean isNight(LocalTime now, LocalTime start, LocalTime end) {
        if (start.isBefore(end)) {
            return !now.isBefore(start) && now.isBefore(end);
        }
        if (start.isAfter(end)) {
            return !now.isBefore(start) || now.isBefore(end);
        }
        return false;
    }

    /** The next wall-clock time, after now, at which the clock shows the given time. */
    private static long nextTime(LocalTime time) {
        Calendar calendar = Calendar.getInstance();
        long now = calendar.getTimeInMillis();
        calendar.set(Calendar.HOUR_OF_DAY, time.getHourOfDay());
        calendar.set(Calendar.MINUTE, time.getMinuteOfHour());
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (calendar.getTimeInMillis() <= now) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return calendar.getTimeInMillis();
    }
}
