/*
 * A plain Preference row drawn with the preference_icon layout and showing an optional drawable
 * taken from its XML attributes. The constructor reads the drawable once; onBindView places it in
 * the row's iconView or hides that view, then applies the shared PreferenceSummaries styling.
 */
package com.prinera.cover.ui.settings.prefs;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.prinera.cover.R;

import app.core.PreferenceSummaries;
import app.core.Resources2;

public class SettingsPreference extends Preference
{
	private Drawable	icon;

	public SettingsPreference(final Context context, final AttributeSet attrs, final int defStyle)
	{
		super(context, attrs, defStyle);

		applyCustomizations(context, attrs, defStyle);
	}

	public SettingsPreference(final Context context, final AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	protected void applyCustomizations(final Context context, final AttributeSet attrs, final int defStyle)
	{
		setLayoutResource(R.layout.preference_icon);

		// Index 0 of the styleable array is read as the icon, and a missing attribute leaves icon
		// null; the TypedArray is recycled in finally even if reading throws.
		final TypedArray a = context.obtainStyledAttributes(attrs, Resources2.Styleable.SettingsPreference, defStyle, 0);

		try
		{
			icon = a.getDrawable( 0 );
		}
		finally
		{
			a.recycle();
		}
	}

	@Override
	public void onBindView( final View view )
	{
		// call this for the summary to be drawn
		super.onBindView(view);

		ImageView iconView = (ImageView) view.findViewById(R.id.iconView);

		if (iconView != null)
		{
			// if we don't have an icon, hide the view
			if (icon != null)
			{
				iconView.setImageDrawable(icon);
			}
			else
			{
				// A view set to GONE takes no space, so the row's text can use the icon's place.
				iconView.setVisibility(View.GONE);
			}
		}
		
		PreferenceSummaries.applyPreferenceStyle(getContext(), view);
	}
}
