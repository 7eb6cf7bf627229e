package app.core;

import android.preference.Preference;

class PreferenceClickHandler implements Preference.OnPreferenceClickListener {
    final AppSettingsActivity fragment;

    PreferenceClickHandler(AppSettingsActivity fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        ShareHelper.showShareDialog(fragment);
        // Returning true reports the click as handled by this listener.
        return true;
    }
}
