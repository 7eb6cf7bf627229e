/*
 * A ListPreference with a single constructor that, once its row is bound, applies the shared
 * PreferenceSummaries styling so it matches the other settings rows.
 */
package com.prinera.cover.ui.settings.prefs;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.View;

import app.core.PreferenceSummaries;

public class SettingsListPreference extends ListPreference
{
	public SettingsListPreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	
	@Override
	public void onBindView(View view)
	{
		// call this for the summary to be drawn
		super.onBindView(view);
		
		PreferenceSummaries.applyPreferenceStyle(getContext(), view);
	}
}
