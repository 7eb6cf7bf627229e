package com.prinera.cover.ui.settings.prefs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.preference.EditTextPreference;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AutoCompleteTextView;

import com.prinera.cover.R;
import com.prinera.cover.monitor.EnvironmentSupplier;
import com.prinera.cover.monitor.geofence.LatLong;

import app.core.AddressAutoCompleteAdapter;
import app.core.AddressItemClickListener;
import app.core.AddressTextWatcher;
import app.core.Candidate;
import app.core.ClearIconTouchListener;
import app.core.EventBusHelper;
import app.core.GeocodeTask;
import app.core.GeofenceManager;
import app.core.GeofenceRegionState;
import app.core.Logger;
import app.core.PreferenceSummaries;
import app.core.StringUtils;

/**
 * Edit-text preference whose dialog holds an address AutoCompleteTextView. On OK, the entered
 * address is geocoded and stored as the Home or Work geofence.
 */
public class SettingsAddressPreference extends EditTextPreference implements GeocodeTask.GeocodeListener
{
	private static final String	TAG							= SettingsAddressPreference.class.getName();
	private static final int	NUM_AUTOCOMPLETE_RESULTS	= 3;
	
	public AutoCompleteTextView	autoCompleteTextView		= null;

	public SettingsAddressPreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		applyCustomizations();
		init(context, attrs);
	}

	public SettingsAddressPreference(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		applyCustomizations();
		init(context, attrs);
	}

	/**
	 * Both constructors call this before init, so a subclass override runs while
	 * autoCompleteTextView is still null.
	 */
	protected void applyCustomizations()
	{
		Logger.debug(TAG, "setting the layout resource");
		this.setLayoutResource(R.layout.preference_locate);
	}

	private void init(Context context, AttributeSet attrs)
	{

		// create the AutoCompleteTextView programatically
		autoCompleteTextView = new AutoCompleteTextView(context, attrs);
		autoCompleteTextView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
		// Suggestions appear only once at least 5 characters have been typed.
		autoCompleteTextView.setThreshold(5);

		AddressAutoCompleteAdapter adapter = new AddressAutoCompleteAdapter(this.getContext(), R.layout.settings_autocomplete_list_item, R.id.addressLine1);
		autoCompleteTextView.setAdapter(adapter);

		// Set the desired height for 3 items
		int autoCompleteHeight = context.getResources().getDimensionPixelSize(R.dimen.settings_autocomplete_height) * NUM_AUTOCOMPLETE_RESULTS;
		// The drop-down shows 3 rows at the per-row dimension, e.g. a 48px row gives a 144px
		// drop-down.
		autoCompleteTextView.setDropDownHeight(autoCompleteHeight);

		autoCompleteTextView.setOnItemClickListener(new AddressItemClickListener(this));

		Drawable clearButtonImage = context.getResources().getDrawable(R.drawable.settings_textview_x);

		// Set bounds of the clear button image
		clearButtonImage.setBounds(0, 0, clearButtonImage.getIntrinsicWidth(), clearButtonImage.getIntrinsicHeight());

		autoCompleteTextView.setOnTouchListener(new ClearIconTouchListener(this, clearButtonImage));

		autoCompleteTextView.addTextChangedListener(new AddressTextWatcher(this, clearButtonImage));
	}

	@Override
	public void onBindView(View view)
	{
		// call this for the summary to be drawn
		super.onBindView(view);

		PreferenceSummaries.applyPreferenceStyle(getContext(), view);

	}

	/**
	 * The same AutoCompleteTextView instance is reused each time the dialog opens. It must be
	 * detached from the previous dialog's layout before being added, because adding a view that
	 * still has a parent throws IllegalStateException.
	 */
	@Override
	protected void onBindDialogView(View view)
	{
		// The base EditText stays in the dialog, hidden: from Android 11 on, showDialog shows
		// the keyboard through its window and fails while it has none.
		super.onBindDialogView(view);
		getEditText().setVisibility(View.GONE);

		// first check to see if the autoCompleteTextView is already
		// a child of another parent.
		ViewParent viewParent = autoCompleteTextView.getParent();

		// if it's not our view
		if (viewParent != view)
		{
			// if it's not null, remove the autoCompleteTextView
			if (viewParent != null)
			{
				((ViewGroup) viewParent).removeView(autoCompleteTextView);
			}
			onAddEditTextToDialogView(view, autoCompleteTextView);
		}

	}

	@Override
	protected void onDialogClosed(boolean positiveResult)
	{
		// ok button was chosen
		if (positiveResult)
		{

			String value = autoCompleteTextView.getText().toString();

			// Empty text is ignored, so OK on a cleared field changes nothing. The text itself is
			// never persisted here; the address is stored through GeofenceManager in
			// geocodeComplete.
			if (!StringUtils.isEmpty(value))
			{

				// has the value changed?
				// call geocode
				if (callChangeListener(value))
				{
					geocodeAddressAndSave(value);
				}
			}
		}
	}

	private void geocodeAddressAndSave(String address)
	{
		// temporarily update the address summary while we geocode it
		setSummary(address);

		// Go out and geocode
		GeocodeTask gcTask = new GeocodeTask(address, this);
		gcTask.startGeocode();
	}

	public void clearText()
	{
		autoCompleteTextView.getText().clear();
		// Clears both the visible field and the persisted text of this preference.
		setText("");
	}
	
	/**
	 * latLong is null when the address could not be geocoded. The entry is still replaced and
	 * stored with the null location.
	 */
	@Override
	public void geocodeComplete( LatLong latLong, String address)
	{
		if ( latLong != null ){ Logger.info( TAG, "geocoding complete: " + latLong.toString() ); }
		else { Logger.info( TAG, "could not geocode address" ); }
			
		
		// TODO: how should we handle a failure to geocode

		// pick the environment this preference stands for
		String environment = EnvironmentSupplier.Environment.Home.toString();
		// Any key other than PREF_WORK_ADDRESS is treated as Home.
		if( getKey().equals( getContext().getString( R.string.PREF_WORK_ADDRESS ) ) ) 
		{
			environment = EnvironmentSupplier.Environment.Work.toString();
		}
		
		// if there's an existing entry, delete it so a new one can be created
		if ( GeofenceManager.getInstance().getGeoConfig( environment ) != null )
		{
			Logger.info( TAG, "existing address exists, deleting" );
			GeofenceManager.getInstance().removeEntry( environment );
			Logger.info( TAG, "deleted" );
		}
		
		GeofenceManager.getInstance().setLocation( environment, address, latLong );
		
		if ( latLong == null )
		{
			// we couldn't find a geocode for this address
			EventBusHelper.getBus().post( new Candidate( GeofenceRegionState.UNKNOWN, environment ));
		}
	}
}
