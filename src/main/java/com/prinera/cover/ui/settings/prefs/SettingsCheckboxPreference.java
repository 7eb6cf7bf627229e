/*
 * A CheckBoxPreference whose only change is in onBindView, where the shared PreferenceSummaries
 * styling is applied to the row after the framework has bound it.
 */
package com.prinera.cover.ui.settings.prefs;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;

import app.core.PreferenceSummaries;

public class SettingsCheckboxPreference extends CheckBoxPreference
{
	public SettingsCheckboxPreference(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public SettingsCheckboxPreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public void onBindView( View view )
	{
		// call this for the summary to be drawn
		super.onBindView(view);
		
		// This runs after super.onBindView, so it styles a row whose title, summary and checkbox
		// are already filled in.
		PreferenceSummaries.applyPreferenceStyle(getContext(), view);
	}
}
