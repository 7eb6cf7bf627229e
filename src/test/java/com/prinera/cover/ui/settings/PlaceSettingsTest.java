package com.prinera.cover.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.PreferenceScreen;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.prinera.cover.R;
import com.prinera.cover.StandIns;
import com.prinera.cover.monitor.EnvironmentSupplier;
import com.prinera.cover.monitor.geofence.LatLong;
import com.prinera.cover.ui.settings.prefs.SettingsAddressPreference;
import com.prinera.cover.ui.settings.prefs.SettingsListPreferenceMultiSelect;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.core.BaseSettingsActivity;
import app.core.GeoConfig;
import app.core.GeofenceManager;
import app.core.WifiNetwork;

/** The Home and Work screens: the address with its suggestions and geocoding, the saved Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
public class PlaceSettingsTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        StandIns.maps();
        context = RuntimeEnvironment.getApplication();
        GeofenceManager.getInstance().stopAll();
    }

    @After
    public void tearDown() {
        GeofenceManager.getInstance().stopAll();
    }

    /** Runs the main looper until the condition holds; the other work runs on real threads. */
    private static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        while (!condition.call() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** The intent of RotationOwner.openSettingsScreen for the given screen key. */
    private Intent overlayIntent(Class<?> screen, int screenKey) {
        return new Intent(context, screen)
                .putExtra(context.getString(R.string.preference_screen_default), context.getString(screenKey))
                .putExtra(BaseSettingsActivity.EXTRA_RETURN_TO_LOCK_SCREEN, true);
    }

    @Test
    public void typedHomeAddressWithPickedSuggestionIsSavedAndShown() throws Exception {
        ActivityController<SettingsHomeActivity> controller = Robolectric
                .buildActivity(SettingsHomeActivity.class, overlayIntent(SettingsHomeActivity.class, R.string.button_home_key))
                .setup();
        PreferenceScreen homeScreen = (PreferenceScreen) controller.get()
                .findPreference(context.getString(R.string.button_home_key));
        assertTrue("the Home entry opens with the screen", homeScreen.getDialog() != null && homeScreen.getDialog().isShowing());
        ListView homeEntries = homeScreen.getDialog().findViewById(android.R.id.list);
        homeEntries.performItemClick(null, 0, 0);
        final SettingsAddressPreference address = (SettingsAddressPreference) controller.get()
                .findPreference(context.getString(R.string.PREF_HOME_ADDRESS));
        AlertDialog dialog = (AlertDialog) address.getDialog();
        assertTrue(dialog != null && dialog.isShowing());

        final AutoCompleteTextView field = address.autoCompleteTextView;
        field.setText("1 Market");
        idleUntil(() -> field.getAdapter().getCount() > 1);
        // Robolectric reports the dialog's window as not visible, so the platform does not open
        // the drop-down by itself when the suggestions arrive; open it as it would.
        field.showDropDown();
        ListView suggestions = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().getListView();
        assertEquals("one suggestion and the attribution", 2, suggestions.getAdapter().getCount());
        suggestions.performItemClick(null, 0, 0);
        String place = "1 Market Street, San Francisco, CA, USA";
        assertEquals(place, field.getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final String home = EnvironmentSupplier.Environment.Home.toString();
        // The test device's geocoder has no backend (NoGeocoderBackend): the maps stand-in answers.
        idleUntil(() -> GeofenceManager.getInstance().getEntry(home) != null);

        GeoConfig saved = GeofenceManager.getInstance().getGeoConfig(home);
        assertEquals(place, saved.getAddress());
        assertNotNull("the address was geocoded", saved.getLatLong());
        assertEquals(37.7936, saved.getLatLong().lat, 1e-6);
        controller.pause().resume();
        assertEquals(place, address.getSummary().toString());
    }

    @Test
    public void tickingTwoSavedWifiNetworksStoresThemForWork() throws Exception {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        for (String ssid : new String[] {"Office", "Lab", "Cafe"}) {
            WifiConfiguration network = new WifiConfiguration();
            network.SSID = "\"" + ssid + "\"";
            wifi.addNetwork(network);
        }
        // The Wi-Fi entry is offered once the place is stored, as after its address was entered.
        String work = EnvironmentSupplier.Environment.Work.toString();
        GeofenceManager.getInstance().setLocation(work, "350 Fifth Avenue, New York, NY, USA", new LatLong(40.7484, -73.9857));
        // Opened from the top-level settings: the Work entry, then its Wi-Fi entry.
        SettingsWorkActivity activity = Robolectric.setupActivity(SettingsWorkActivity.class);
        activity.getListView().performItemClick(null, 0, 0);
        PreferenceScreen workScreen = (PreferenceScreen) activity.findPreference(context.getString(R.string.button_work_key));
        ListView workEntries = workScreen.getDialog().findViewById(android.R.id.list);
        workEntries.performItemClick(null, 1, 1);
        SettingsListPreferenceMultiSelect networks = (SettingsListPreferenceMultiSelect) activity
                .findPreference(context.getString(R.string.PREF_WORK_LOCATION));
        AlertDialog dialog = (AlertDialog) networks.getDialog();
        assertEquals(3, dialog.getListView().getAdapter().getCount());

        dialog.getListView().performItemClick(null, 0, 0);
        dialog.getListView().performItemClick(null, 1, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Set<String> saved = new HashSet<>();
        for (WifiNetwork network : GeoConfig.load(work).getSavedWifi()) {
            saved.add(network.ssid);
        }
        assertEquals(new HashSet<>(Arrays.asList("Office", "Lab")), saved);
    }
}
