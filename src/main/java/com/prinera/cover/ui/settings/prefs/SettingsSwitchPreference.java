/*
 * A SwitchPreference whose only change is in onBindView, where the shared PreferenceSummaries
 * styling is applied after the framework binds the row.
 */
package com.prinera.cover.ui.settings.prefs;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.preference.SwitchPreference;
import android.util.AttributeSet;
import android.view.View;

import app.core.PreferenceSummaries;

/**
 * SwitchPreference exists only from API 14, and this annotation tells lint that this class targets
 * that level.
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class SettingsSwitchPreference extends SwitchPreference
{

	public SettingsSwitchPreference(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public SettingsSwitchPreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public void onBindView(View view)
	{
		// call this for the summary to be drawn
		super.onBindView(view);

		PreferenceSummaries.applyPreferenceStyle( getContext(), view );
	}
}
