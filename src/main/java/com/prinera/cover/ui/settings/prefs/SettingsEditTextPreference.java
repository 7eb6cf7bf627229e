/*
 * An EditTextPreference whose only change is in onBindView, where the shared PreferenceSummaries
 * styling is applied to the row once the framework has bound it.
 */
package com.prinera.cover.ui.settings.prefs;

import android.content.Context;
import android.preference.EditTextPreference;
import android.util.AttributeSet;
import android.view.View;

import app.core.PreferenceSummaries;

public class SettingsEditTextPreference extends EditTextPreference
{
	public SettingsEditTextPreference(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public SettingsEditTextPreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public void onBindView( View view )
	{
		// call this for the summary to be drawn
		super.onBindView(view);
		
		// This runs after super.onBindView, so it styles the row after its title and summary are
		// set.
		PreferenceSummaries.applyPreferenceStyle(getContext(), view);
	}
}
