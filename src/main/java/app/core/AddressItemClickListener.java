/*
 * Handles a tap on an item in a list adapter by setting the cursor of the preference's
 * autocomplete text field to position 0, at the start of its text.
 */
package app.core;

import android.view.View;
import android.widget.AdapterView;

import com.prinera.cover.ui.settings.prefs.SettingsAddressPreference;

public class AddressItemClickListener implements AdapterView.OnItemClickListener {

    final SettingsAddressPreference preference;

    public AddressItemClickListener(SettingsAddressPreference preference) {
        this.preference = preference;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        preference.autoCompleteTextView.setSelection(0);
    }

}
