package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.prinera.cover.LSApplication;
import com.prinera.cover.R;
import com.prinera.cover.StandIns;
import com.prinera.cover.ui.settings.prefs.SettingsAddressPreference;

/**
 * Address suggestions while the user types a place's address: the field's adapter asks the maps
 * service (the stand-in) for the places that start with the text and shows each as a street line
 * and a place line, followed by the attribution row.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressSuggestionsTest {

    private AutoCompleteTextView field;

    @Before
    public void setUp() throws Exception {
        StandIns.maps();
        LSApplication app = (LSApplication) RuntimeEnvironment.getApplication();
        SettingsAddressPreference preference = new SettingsAddressPreference(app,
                Robolectric.buildAttributeSet().build());
        field = preference.autoCompleteTextView;
    }

    /** Types the text and runs the main looper until the filter's answer is shown. */
    private ListAdapter type(String text) throws InterruptedException {
        field.setText(text);
        long end = System.currentTimeMillis() + 10000;
        while (field.getAdapter().getCount() <= 1 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return field.getAdapter();
    }

    private static String line(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void typedPrefixShowsTheStandInsPlaceAsStreetAndPlaceLines() throws Exception {
        ListAdapter suggestions = type("100 Main");

        assertEquals("one place and the attribution", 2, suggestions.getCount());
        assertEquals("100 Main Street, Springfield, IL, USA", suggestions.getItem(0));
        View row = suggestions.getView(0, null, new FrameLayout(field.getContext()));
        assertEquals("100 Main Street", line(row, R.id.addressLine1));
        assertEquals("Springfield, IL", line(row, R.id.addressLine2));
        assertFalse("the attribution row cannot be picked", suggestions.isEnabled(1));
    }
}
