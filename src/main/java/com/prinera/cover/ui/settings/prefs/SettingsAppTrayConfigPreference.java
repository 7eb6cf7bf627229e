package com.prinera.cover.ui.settings.prefs;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.prinera.cover.R;
import com.prinera.cover.ui.o.LSOS;

import app.core.AppTraySeekBarListener;
import app.core.AppTraySideListener;
import app.core.DrawerController.DrawerSide;
import app.core.Logger;
import app.core.PreferenceSummaries;
import app.core.StringUtils;

/**
 * Simple Preference subclass for managing the combination of configuration settings for the App Tray.
 */
public class SettingsAppTrayConfigPreference extends Preference
{

	/**
	 * Class describing the size and side of the app tray icons, encapsulating the conversion functionality to or from the
	 * string representation.
	 */
	public static class AppTrayConfig
	{
		/**
		 * Seek bar progress value. fromPrefString does not clamp it, so any parsed int is kept.
		 */
		public final int			size;
		public final DrawerSide	side;

		/**
		 * Fully parameterized constructor
		 * 
		 * @param size the size of the tray.
		 * @param side the side of the screen on which the tray will be displayed.
		 */
		public AppTrayConfig(int size, DrawerSide side)
		{
			this.size = size;
			this.side = side;
		}

		/**
		 * Static factory to perform a conversion from a value string
		 * 
		 * @param prefString the potentially unspecified value string
		 * @return an AppTrayConfig representing the string's description if possible, or defaults as provided in this module.
		 */
		static public AppTrayConfig fromPrefString(final String prefString)
		{
			int size = 50;
			DrawerSide side = DrawerSide.RIGHT;

			if (!StringUtils.isEmpty(prefString))
			{
				// the format of this string is "size_integer|side" where side is a "R" for right and L for left
				final String[] tokens = prefString.split("\\|");

				if (tokens.length == 2)
				{
					try
					{
						size = Integer.parseInt(tokens[0]);
					}
					catch (final NumberFormatException e)
					{
						// keep the default size
					}

					if ("L".equals(tokens[1]))
					{
						side = DrawerSide.LEFT;
					}
				}
			}

			return new AppTrayConfig(size, side);
		}

		/**
		 * Inverse of fromPrefString: (30, LEFT) gives "30|L", and any side that is not LEFT is
		 * written as "R".
		 */
		public static String toPrefString(AppTrayConfig config)
		{
			return Integer.toString(config.size) + "|" + (config.side.equals(DrawerSide.LEFT) ? "L" : "R");
		}
	}

	// the default value: size 50, right side
	private static final String	DEFAULT_VALUE	= "50|R";

	/**
	 * The log tag.
	 */
	public static final String	TAG				= SettingsAppTrayConfigPreference.class.getName();

	//static constants for defining the range of size for the App Tray UI.
	private static int				SIZE_MIN			= 0;
	private static int				SIZE_MAX			= 100;

	/**
	 * The currently active configuration of the App Tray.
	 */
	public AppTrayConfig			currentConfig	= new AppTrayConfig( 50, DrawerSide.RIGHT );

	/**
	 * Both widgets are reassigned on every bind, so they refer only to the most recently bound
	 * row.
	 */
	private SeekBar						seekBar;
	private RadioGroup				sideRadioGroup;

	// These listeners intercept changes to the widget state
	private SeekBar.OnSeekBarChangeListener	seekBarChangeListener	= new AppTraySeekBarListener(this);
	private RadioGroup.OnCheckedChangeListener	sideChangeListener		= new AppTraySideListener(this);

	/**
	 * 
	 * @param context the context of the activity hosting the preference
	 * @param attrs the attribute set for the defined preference
	 * @param defStyle the style resource for the defined preference
	 */
	public SettingsAppTrayConfigPreference(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		init( context, attrs, defStyle );
	}
	
	public SettingsAppTrayConfigPreference(Context context, AttributeSet attrs )
	{
		super(context, attrs);
		
		init( context, attrs, 0 );
	}

	@Override
	protected View onCreateView(ViewGroup parent)
	{
		final View view = super.onCreateView(parent);
		Logger.debug(TAG, "onCreateView");
		// The row's root must be a LinearLayout; the cast fails for any other type.
		final LinearLayout layout = (LinearLayout) view;

		if (layout != null)
		{
			layout.setOrientation(LinearLayout.VERTICAL);
		}
		
		return view;
	}

	/**
	 * This is called on a refresh to the app tray configuration preference UI.
	 */
	@Override
	public void onBindView(View view)
	{
		super.onBindView(view);
		
		Logger.debug( TAG, "onBindView" );
		
		PreferenceSummaries.applyPreferenceStyle(getContext(), view);

		LinearLayout layout = (LinearLayout) view.findViewById(R.id.apptray_layout);
		// sizeSeekBar and sideGroup are used without null checks, so the widget layout must
		// contain both.
		seekBar = (SeekBar) view.findViewById(R.id.sizeSeekBar);
		// Listeners are attached before setProgress and check below, so those calls also reach the
		// listeners.
		seekBar.setOnSeekBarChangeListener(seekBarChangeListener);

		sideRadioGroup = (RadioGroup) view.findViewById(R.id.sideGroup);
		sideRadioGroup.setOnCheckedChangeListener(sideChangeListener);

		// lay the parent row out horizontally at full width
		if( layout != null ) 
		{
			ViewGroup parent = (ViewGroup) layout.getParent();
			if (parent instanceof LinearLayout)
			{
				((LinearLayout) parent).setOrientation(LinearLayout.HORIZONTAL);
				((LinearLayout) parent).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				parent.requestLayout();
			} 
		} 
		else 
		{
			Logger.error( TAG, "Custom layout not found!" );
		}
		
		if ( seekBar != null && currentConfig != null )
		{
			seekBar.setProgress(currentConfig.size);

			if (currentConfig.side == DrawerSide.LEFT)
			{
				sideRadioGroup.check(R.id.sideLeftButton);
			}
			else
			{
				sideRadioGroup.check(R.id.sideRightButton);
			}
		}

		if (LSOS.getInstance() != null) LSOS.getInstance().refreshLayout(true);

	}

	// support for setting a reasonable default value
	@Override
	protected Object onGetDefaultValue(TypedArray ta, int index)
	{
		// The XML default is read as a "size|side" string.
		return ta.getString(index);
	}

	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue)
	{
		super.onSetInitialValue(restoreValue, defaultValue);
		
		Logger.debug( TAG, "Setting initial value? " + restoreValue + " to " + defaultValue );
		
		if (restoreValue)
		{
			// Falls back to "50|R" when nothing has been stored yet.
			String persisted = getPersistedString( DEFAULT_VALUE );
			Logger.debug( TAG, "Restored persisted string " + persisted );
			this.currentConfig = AppTrayConfig.fromPrefString( persisted );
		}
		else
		{
			String value = DEFAULT_VALUE;
			// A failed cast keeps "50|R". A null default passes the cast, and fromPrefString then
			// yields size 50 on the right.
			try
			{
				value = (String) defaultValue;
			}
			catch (ClassCastException e)
			{
				Logger.error( TAG, "Couldn't cast default value to string!");
			}
			persistString( value );
			this.currentConfig = AppTrayConfig.fromPrefString( value );
		}
	}

	/**
	 * Makes the given configuration the current one and persists it as its "size|side" string.
	 */
	public void saveConfig(AppTrayConfig config)
	{
		this.currentConfig = config;
		persistString( AppTrayConfig.toPrefString( config ) );
	}

	private void init( Context c, AttributeSet attrs, int defStyle )
	{
		this.setWidgetLayoutResource( R.layout.settings_apptray_pref_layout );
	}

}
