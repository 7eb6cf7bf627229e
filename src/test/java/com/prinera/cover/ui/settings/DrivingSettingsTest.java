package com.prinera.cover.ui.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.prinera.cover.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.core.BaseSettingsActivity;

/** The Driving screen as the overlay opens it, on a device with motion sensors (MotionSensorsDevice). */
@RunWith(RobolectricTestRunner.class)
public class DrivingSettingsTest {

    @Test
    public void turningAccelerometerDetectionOnAsksThenStoresTrue() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, SettingsDrivingActivity.class)
                .putExtra(BaseSettingsActivity.EXTRA_RETURN_TO_LOCK_SCREEN, true);
        SettingsDrivingActivity activity = Robolectric.buildActivity(SettingsDrivingActivity.class, intent)
                .setup().get();
        String key = context.getString(R.string.PREF_ACCEL_DRIVING_DETECTION_ENABLED);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        assertTrue("the entry is offered with both sensors", activity.findPreference(key).isEnabled());

        activity.getListView().performItemClick(null, 0, 0);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue("a confirmation is asked", confirm != null && confirm.isShowing());
        assertFalse("nothing is on before the user confirms", prefs.getBoolean(key, false));

        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.getBoolean(key, false));
        assertTrue(SettingsDrivingActivity.getDrivingCheckBox(activity).isChecked());
    }
}
