package com.prinera.cover.monitor;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.prinera.cover.LSApplication;

import java.util.Calendar;
import java.util.Random;

import app.core.ContextMonitor;
import app.core.Logger;

/**
 * Receives the broadcast from the hourly alarm set by scheduleAlarm and asks ContextMonitor to
 * refresh; the action is not checked.
 */
public class TimeReceiver extends BroadcastReceiver
{
    private static final String TAG = TimeReceiver.class.getName();

    /**
     * Upper bound, in seconds, of the random offset added to the time until the first alarm trigger.
     */
    private static final int RANDOM_OFFSET_MS = 120;

    /**
     * Intent action for this alarm.
     */
    public static final String TIME_ALARM_ACTION = "com.prinera.cover.monitor.TIME_ALARM";

    /**
     * Pending intent for this alarm.
     */
    private static PendingIntent alarmPendingIntent;

    /**
     * Schedules the alarm to start executing on a given interval.
     */
    public static void scheduleAlarm()
    {
        Logger.debug(TAG, "initializing AlarmManager.");

        // Get the AlarmManager service
        Context context = LSApplication.context;
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Prepare so we can launch our receiver as the target
        Intent intent = new Intent(TIME_ALARM_ACTION);

        // Create the pending intent, without flags
        alarmPendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);

        // Wake up the device to fire this alarm, and start at this specific time
        int minutesIntoHour = Calendar.getInstance().get(Calendar.MINUTE);
        // RANDOM_OFFSET_MS holds seconds, so this draws 0 to 119999 ms, which adds just under two
        // minutes at most.
        int offset = new Random().nextInt(RANDOM_OFFSET_MS * 1000); // in milliseconds
        Logger.debug(TAG, "assigning random offset " + offset);

        // First trigger at the next half past the hour, plus the random offset
        long triggerAt;
        // Example: at minute 10 the delay is 20 minutes; at minute 45 it is 45 minutes. At minute
        // 30 it is a full hour, not zero. Seconds into the minute are ignored.
        if (minutesIntoHour < 30)
            triggerAt = (long) ((30 - minutesIntoHour) * 60 * 1000 + offset) + SystemClock.elapsedRealtime();
        else
            triggerAt = (long) ((60 - (minutesIntoHour - 30)) * 60 * 1000 + offset) + SystemClock.elapsedRealtime();

        Logger.debug(TAG, "Setting alarm manager start: " + triggerAt + " and current elapsed realtime is " +
            SystemClock.elapsedRealtime() + ", delta is " + (triggerAt - SystemClock.elapsedRealtime()));

        // Wake device to fire, and repeat every hour
        long triggerEvery = AlarmManager.INTERVAL_HOUR;
        // ELAPSED_REALTIME_WAKEUP measures from boot, so triggerAt must be built on
        // elapsedRealtime rather than wall-clock time. Scheduling again with an equal
        // PendingIntent replaces the earlier alarm.
        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAt, triggerEvery, alarmPendingIntent);
    }

    /**
     * Shut down the time receiver alarm by canceling pending intent.
     */
    public static void cancelAlarm()
    {
        Context context = LSApplication.context;
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancels the alarm matching the PendingIntent built by scheduleAlarm, recreating an
        // equal one if this process has not stored it.
        if (alarmPendingIntent == null)
            alarmPendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(TIME_ALARM_ACTION), 0);
        am.cancel(alarmPendingIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Logger.info(TAG, "got time broadcast");
        ContextMonitor.getInstance().refresh();
    }
}
