/*
 * Lets the user choose which Wi-Fi networks mark the Home or Work environment. Opening the dialog
 * builds matching label and value arrays from WifiManager and pre-checks the networks already
 * stored in the environment's GeoConfig. Closing with OK compares the checked SSIDs with the
 * stored set and writes any change through GeofenceManager.
 */
package com.prinera.cover.ui.settings.prefs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;

import com.prinera.cover.R;
import com.prinera.cover.monitor.EnvironmentSupplier;

import java.util.List;
import java.util.Set;

import app.core.BaseStationClickListener;
import app.core.GeoConfig;
import app.core.GeofenceManager;
import app.core.GeofenceMonitor;
import app.core.ListFactory;
import app.core.PreferenceSummaries;
import app.core.StringSets;
import app.core.WifiNetwork;

public class SettingsListPreferenceMultiSelect extends ListPreference
{
	/**
	 * Only the label of the connected network gets this suffix; its value stays the bare SSID, so
	 * label and value differ at that index.
	 */
	public static final String	CONNECTED	= " (connected)";

	WifiManager					wifiManager;
	CharSequence[]				baseStations;
	CharSequence[]				baseStationValues;
	/**
	 * One flag per entry of baseStations, rebuilt each time the dialog is prepared; this is the
	 * array passed to the multi-choice list and the one onDialogClosed reads.
	 */
	public boolean[]			indexIsChecked;
	String						environment	= null;

	SharedPreferences			sharedPreferences;

	public SettingsListPreferenceMultiSelect(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		// pick the environment this preference stands for
		if ( getKey().equals( context.getString( R.string.PREF_HOME_LOCATION ) ) )
		{
			// Any key other than the home-location key is treated as Work.
			environment = EnvironmentSupplier.Environment.Home.toString();
		}
		else
		{
			environment = EnvironmentSupplier.Environment.Work.toString();
		}

		wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	// set up the list
	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder)
	{
		// With Wi-Fi off, the preference is disabled and its summary replaced, and no entries are
		// loaded.
		if (false == wifiManager.isWifiEnabled())
		{
			setEnabled( false );
			setSummary( getContext().getString( R.string.settings_wifi_setup_plea ));

			// TODO: should we try to force wifi on?
			return;
		}

		populateBaseStationList();

		setEntries(baseStations);
		setEntryValues(baseStationValues);

		// the checked state is kept in a field so the click listener and onDialogClosed can read it
		indexIsChecked = new boolean[baseStations.length];
		markConnectedBaseStations( indexIsChecked );
		
		// register for events
		builder.setMultiChoiceItems(baseStations, indexIsChecked, onEntryClickListener);
	}

	private void markConnectedBaseStations( boolean[] indexIsChecked )
	{
		// Nothing is pre-checked when this environment has no stored GeoConfig yet.
		GeoConfig preseedGeoConfig = GeofenceManager.getInstance().getGeoConfig( environment );
		
		if ( preseedGeoConfig == null ) return;
		
		Set<WifiNetwork> preexistingAccessPoints = preseedGeoConfig.getSavedWifi();
		
		// Each stored SSID is compared with every label; for a stored HomeNet, a label "HomeNet
		// (connected)" at index 0 is checked, and so is a plain HomeNet label at any index.
		for( WifiNetwork ssid : preexistingAccessPoints )
		{
			for( int i = 0; i < baseStations.length; i++)
			{
				// find the matching basestation
				if ( i == 0 && baseStations[i].equals( ssid.ssid + CONNECTED ) )
				{
					indexIsChecked[i] = true;					
				}
				else if ( baseStations[i].equals( ssid.ssid ))
				{
					indexIsChecked[i] = true;
				}
			}
		}
	}

	@Override
	public void onBindView(View view)
	{
		// call this for the summary to be drawn
		super.onBindView(view);
		
		PreferenceSummaries.applyPreferenceStyle(getContext(), view);
	}

	// handle clicks to the list
	private DialogInterface.OnMultiChoiceClickListener	onEntryClickListener	= new BaseStationClickListener( this );

	// save the changes once closed
	@Override
	protected void onDialogClosed(boolean which)
	{
		// Stays empty, and nothing is written, unless OK was pressed and the list had entries.
		Set<String> accessPoints = StringSets.newSet();
		
		if ( which && baseStationValues != null && baseStationValues.length > 0 )
		{
			// collect the SSIDs the user checked
			for (int i = 0; i < indexIsChecked.length; i++)
			{

				if (indexIsChecked[i])
				{
					accessPoints.add( baseStationValues[i].toString());
				}
			}
			
			// Diff the checked SSIDs against the access points already saved for this
			// environment to find what needs to be added and what needs to be removed
			GeoConfig preseedGeoConfig = GeofenceManager.getInstance().getGeoConfig( environment );
			
			// With no stored GeoConfig the comparison runs against an empty set, so every checked
			// SSID is marked for adding.
			Set<WifiNetwork> preexistingAccessPoints = StringSets.newSet();
			
			if( preseedGeoConfig != null )
			{
				preexistingAccessPoints = preseedGeoConfig.getSavedWifi();
			}
			
			Set<WifiNetwork> markedForAdding = StringSets.newSet();
			Set<WifiNetwork> markedForRemoval = StringSets.newSet();
			
			// checked SSIDs that are not saved yet
			for ( String ssidName : accessPoints )
			{
				boolean containedWithinPreexisting = false;
				
				for ( WifiNetwork accessPoint : preexistingAccessPoints )
				{
					if ( accessPoint.ssid.equals( ssidName ) )
					{
						containedWithinPreexisting = true;
						break;
					}
				}
				
				if( ! containedWithinPreexisting )
				{
					markedForAdding.add( new WifiNetwork( ssidName ) );
				}
			}
			
			// saved access points that are no longer checked
			for ( WifiNetwork accessPoint : preexistingAccessPoints )
			{
				if ( ! accessPoints.contains( accessPoint.ssid ) )
				{
					markedForRemoval.add( accessPoint );
				}
			}
			
			Set<WifiNetwork> finalSet = null;
			
			// Example: stored {A, B} and checked {B, C} give C to add and A to remove, so finalSet
			// is {B, C}; when nothing differs, nothing is written and the summary is left as it
			// was.
			if ( markedForAdding.size() > 0 || markedForRemoval.size() > 0 )
			{
				finalSet = StringSets.copyOf( preexistingAccessPoints );
				finalSet.addAll( markedForAdding );
				finalSet.removeAll( markedForRemoval );
				
				// A live GeofenceMonitor entry takes the new set directly; otherwise it is stored
				// as this environment's Wi-Fi list.
				GeofenceMonitor config = GeofenceManager.getInstance().getEntry( environment );
				
				if ( config != null )
					config.setBaseStations( finalSet );
				else
					GeofenceManager.getInstance().setWifiNetworks( environment, finalSet );
				
				setSummary( PreferenceSummaries.formatSsidList( finalSet, false ) );
			}
		}		
	}

	private void populateBaseStationList()
	{
		// The connected network comes first, then each configured network once, in the order
		// WifiManager returns them.
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();

		String currentBaseStation = null;

		final List<CharSequence> values = ListFactory.newList();
		final List<CharSequence> labels = ListFactory.newList();
		Set<String> alreadySeen = StringSets.newSet();

		// add the current base station
		if (wifiInfo != null && wifiInfo.getSupplicantState().equals(SupplicantState.COMPLETED) && wifiInfo.getNetworkId() != -1)
		{
			// Only a completed association with a valid network id counts as connected.
			currentBaseStation = cleanSsid( wifiInfo.getSSID() );
			labels.add( currentBaseStation + CONNECTED );
			values.add( currentBaseStation );
		}

		// add any preconfigured networks to the list, skipping duplicates
		if (configuredNetworks != null)
		{
			for (WifiConfiguration it : configuredNetworks)
			{
				if ( it == null || it.SSID == null ) continue;

				String cleanedBssid = cleanSsid(it.SSID);

				// Duplicates are found after quotes are stripped, so two configurations with the
				// same name give one entry.
				if (alreadySeen.contains( cleanedBssid) ) continue;
				alreadySeen.add(cleanedBssid);

				// The connected network already heads the list, so its configured copy is skipped.
				if (currentBaseStation == null)
				{
					labels.add( cleanedBssid );
					values.add( cleanedBssid );
				}
				else if (false == cleanedBssid.equals(currentBaseStation))
				{
					labels.add( cleanedBssid );
					values.add( cleanedBssid );
				}
			}
		}

		// convert to a array
		final int size = labels.size();
		// Labels and values are always added in pairs, so both arrays share length and indices.
		this.baseStations = labels.toArray( new CharSequence[ size ] );
		this.baseStationValues = values.toArray( new CharSequence[ size ] );
	}

	private String cleanSsid(String ssid)
	{
		// SSIDs reported by WifiManager can be wrapped in double quotes; stripping them turns
		// "HomeNet" into HomeNet so they compare with stored names.
		return ssid.replace("\"", "");
	}
}
