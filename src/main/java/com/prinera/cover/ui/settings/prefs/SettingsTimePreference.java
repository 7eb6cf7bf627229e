/*
 * A dialog preference that stores a time of day as a string made by TimeOfDayFormat and edits it
 * with a TimePicker. onSetInitialValue loads localTime; onCreateDialogView builds the picker;
 * onBindDialogView seeds the picker from localTime; and onDialogClosed reads it back, persists the
 * value and refreshes the row. getSummary formats localTime to follow the device's 12- or 24-hour
 * setting.
 */
package com.prinera.cover.ui.settings.prefs;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

import com.prinera.cover.LSApplication;

import app.core.PreferenceSummaries;
import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;
import app.core.TimeOfDayFormat;

public class SettingsTimePreference extends DialogPreference
{
	private static final String	TAG			= SettingsTimePreference.class.getName();

	private LocalTime localTime = null;
	private TimePicker		picker		= null;

	public SettingsTimePreference(Context context)
	{
		this(context, null);
	}

	public SettingsTimePreference(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public SettingsTimePreference(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		
		this.setPositiveButtonText( "Set" );
		this.setNegativeButtonText( "Cancel" );
	}

	@Override
	public void onBindView(View view)
	{
		// call this for the summary to be drawn
		super.onBindView(view);

		PreferenceSummaries.applyPreferenceStyle(getContext(), view);

		view.getLayoutParams();

	}

	@Override
	protected View onCreateDialogView()
	{
		picker = new TimePicker(getContext());
		
		// The picker follows the device's 24-hour setting; otherwise it keeps its default mode.
		if ( android.text.format.DateFormat.is24HourFormat( LSApplication.context ))
		{
			picker.setIs24HourView(true);
		}
		
		return (picker);
	}

	@Override
	protected void onBindDialogView( View view )
	{
		super.onBindDialogView(view);
		
		
		// The picker comes from onCreateDialogView; localTime is set by onSetInitialValue,
		// or the picker starts at a fresh time when nothing has been set yet.
		LocalTime time = ( localTime != null ) ? localTime : new LocalTime();
		picker.setCurrentHour( time.getHourOfDay() );
		picker.setCurrentMinute( time.getMinuteOfHour() );

	}

	@Override
	protected void onDialogClosed(boolean positiveResult)
	{
		super.onDialogClosed( positiveResult );

		// true == ok
		if ( positiveResult )
		{
			// The picked hour and minute replace localTime, so the summary refreshed next shows
			// them.
			localTime = new LocalTime( picker.getCurrentHour(), picker.getCurrentMinute() );

			String value = TimeOfDayFormat.format( localTime.getHourOfDay(), localTime.getMinuteOfHour() );

			setSummary( getSummary() );

			// The value is persisted only if the change listener accepts it, and notifyChanged
			// then redraws the row.
			if ( callChangeListener( value ))
			{
				persistString( value );

				// refresh the displayed preference
				notifyChanged();
			}
		}

	}

	@Override
	protected Object onGetDefaultValue(TypedArray ta, int index)
	{
		return ta.getString(index);
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue)
	{
		// A restore parses the persisted string, with the default as fallback; with no default,
		// the current local time is used; otherwise the default is used as the fallback for the
		// persisted value.
		if (restorePersistedValue)
		{
			// restore existing state
			localTime = TimeOfDayFormat.parse( this.getPersistedString((String) defaultValue) );
		}
		else if ( defaultValue == null )
		{
			// no default given, use a fresh time
			localTime = new LocalTime();
		}
		else 
		{
			localTime = TimeOfDayFormat.parse( this.getPersistedString((String) defaultValue) );
		}

		setSummary(getSummary());
	}

	@Override
	public CharSequence getSummary()
	{
		// No summary is shown until a time has been loaded or picked.
		if (this.localTime == null)
		{
			return ( null );
		}

		// For example, 14:05 is shown as "14:05" with the 24-hour setting and as "2:05 PM" without
		// it.
		return ( android.text.format.DateFormat.is24HourFormat( LSApplication.context ) ? 
				DateTimeFormat.forPattern( "HH:mm" ): DateTimeFormat.forPattern( "h:mm a" ) ).print(localTime);
	}
}
