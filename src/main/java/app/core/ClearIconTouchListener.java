/*
 * Handles touches on a settings address field: when a tap is released over the trailing clear
 * icon, the text is emptied and the icon is removed.
 */
package app.core;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.prinera.cover.ui.settings.prefs.SettingsAddressPreference;

public class ClearIconTouchListener implements View.OnTouchListener {

	final SettingsAddressPreference preference;
	final Drawable clearIcon;

	public ClearIconTouchListener(SettingsAddressPreference settingsAddressPreference, Drawable clearIcon) {
		this.preference = settingsAddressPreference;
		this.clearIcon = clearIcon;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Index 2 of getCompoundDrawables is the right-hand drawable, so with no icon there the
		// touch is ignored.
		if (preference.autoCompleteTextView.getCompoundDrawables()[2] == null) {
			return false;
		}
		if (event.getAction() != MotionEvent.ACTION_UP) {
			return false;
		}
		// The hit area is a strip as wide as the icon, ending at the right padding. For example,
		// width 400, padding 16 and icon 48 give a hit for x above 336. Returning false in every
		// branch leaves the event to the view's normal handling.
		if (event.getX() > preference.autoCompleteTextView.getWidth()
				- preference.autoCompleteTextView.getPaddingRight()
				- clearIcon.getIntrinsicWidth()) {
			preference.autoCompleteTextView.setText("");
			preference.autoCompleteTextView.setCompoundDrawables(null, null, null, null);
		}
		return false;
	}
}
