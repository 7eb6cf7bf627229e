package app.core;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;

import com.prinera.cover.ui.settings.prefs.SettingsAddressPreference;

/**
 * Shows the clear icon at the right end of the address field while it holds text.
 */
public class AddressTextWatcher implements TextWatcher {

	final SettingsAddressPreference preference;
	final Drawable clearIcon;

	public AddressTextWatcher(SettingsAddressPreference preference, Drawable clearIcon) {
		this.preference = preference;
		this.clearIcon = clearIcon;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() > 0) {
			preference.autoCompleteTextView.setCompoundDrawables(null, null, clearIcon, null);
		} else {
			preference.autoCompleteTextView.setCompoundDrawables(null, null, null, null);
		}
	}
}
