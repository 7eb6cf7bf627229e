package com.prinera.cover.monitor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.joda.time.LocalTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import app.core.TimeOfDayFormat;
import com.prinera.cover.LSApplication;
import com.prinera.cover.R;
import com.prinera.cover.StartedApp;

/**
 * Silent at night, started with the program: the alarm at the night's start makes the phone
 * silent, the one at its end gives the ringer back.
 */
@RunWith(RobolectricTestRunner.class)
public class SilentAtNightTest {

    private LSApplication app;
    private AudioManager audio;
    private AlarmManager alarms;

    @Before
    public void setUp() {
        app = (LSApplication) RuntimeEnvironment.getApplication();
        // A night that starts in two hours, so the start itself does not go silent.
        LocalTime now = LocalTime.now();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.PREF_SILENT_AT_NIGHT), true)
                .putString(app.getString(R.string.PREF_SILENT_START_TIME), time(now.plusHours(2)))
                .putString(app.getString(R.string.PREF_SILENT_END_TIME), time(now.plusHours(4)))
                .commit();
        audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        StartedApp.start();
    }

    @After
    public void tearDown() {
        StartedApp.stop();
    }

    private static String time(LocalTime time) {
        return TimeOfDayFormat.format(time.getHourOfDay(), time.getMinuteOfHour());
    }

    private void fire(String action) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                shadowOf(alarms).fireAlarm(alarm);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("No alarm for " + action);
    }

    @Test
    public void nightStartSilencesThePhoneAndNightEndGivesTheRingerBack() {
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

        fire(SilentAtNightReceiver.ACTION_NIGHT_START);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());

        fire(SilentAtNightReceiver.ACTION_NIGHT_END);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }
}
