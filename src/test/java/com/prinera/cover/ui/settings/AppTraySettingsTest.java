package com.prinera.cover.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import com.prinera.cover.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app-tray entry of the general preferences: size and side. */
@RunWith(RobolectricTestRunner.class)
public class AppTraySettingsTest {

    @Test
    public void seekBarAndSideStoreSizeAndSide() {
        Context context = RuntimeEnvironment.getApplication();
        SettingsUserprefsActivity activity = Robolectric.setupActivity(SettingsUserprefsActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        ListView entries = activity.getListView();
        View row = null;
        for (int i = 0; i < entries.getChildCount() && row == null; i++) {
            if (entries.getChildAt(i).findViewById(R.id.sizeSeekBar) != null) {
                row = entries.getChildAt(i);
            }
        }

        ((SeekBar) row.findViewById(R.id.sizeSeekBar)).setProgress(60);
        row.findViewById(R.id.sideLeftButton).performClick();

        assertEquals("60|L", PreferenceManager.getDefaultSharedPreferences(context)
                .getString(context.getString(R.string.PREF_APPTRAY_CONFIG), null));
    }
}
