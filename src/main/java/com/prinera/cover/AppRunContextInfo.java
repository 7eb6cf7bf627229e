package com.prinera.cover;

import com.prinera.cover.monitor.EnvironmentSupplier;
import com.prinera.cover.monitor.audio.HeadphoneState;

import java.util.Calendar;

/**
 * Information about the current context of the environment
 * within which an app is being run.
 */
public class AppRunContextInfo {

	/**
	 * Cell tower currently connected to or null if we weren't connected to one.
	 */
	public final String cellTower;
	
	/**
	 * BSSID of the Wifi network or null if we weren't connected to one
	 */
	public final String BSSID;
	
	/**
	 * Day runs 0-6 with Sunday as 0, hour runs 0-23, both after rounding to the nearest hour.
	 */
	public final int day;
	public final int hour;
	
	/**
	 * Address of whatever Bluetooth connection is currently active
	 * or null otherwise.
	 */
	public final String bluetoothAddress;
	/**
	 * if set, this value overrides bluetoothAddress
	 */
	public final String overriddenBluetoothAddress;
	
	/**
	 * if set, this value overrides BSSID
	 */
	public final String overriddenBSSID;
	
	/**
	 * State of the headphone connection.
	 */
	public final HeadphoneState headphoneState;
	
	/**
	 * If overridden, this contains the overridden environment. If null, there is no override in place
	 */
	public final EnvironmentSupplier.Environment overriddenEnvironment;
	
	/**
	 * If overridden, this value overrides cellTower
	 */
	public final String overriddenCellTower;
	
	/**
	 * The current environment, or null if unknown.
	 */
	public final EnvironmentSupplier.Environment environment;

	/**
	 * Leaves Bluetooth, environment and all overrides null, and headphone state Unknown.
	 */
	public AppRunContextInfo(Calendar now, String BSSID, String cellTower) {
		this.cellTower = cellTower;
		this.BSSID = BSSID;
		
		DayHourPair dayOfWeekHour = getDayHourPair(now);
		this.day = dayOfWeekHour.day;
		this.hour = dayOfWeekHour.hour;

		this.bluetoothAddress = null;
		this.overriddenBluetoothAddress = null;
		this.overriddenBSSID = null;
		this.environment = null;
		this.overriddenEnvironment = null;
		this.overriddenCellTower = null;
		this.headphoneState = HeadphoneState.Unknown;
	}

	public AppRunContextInfo(Calendar now, String BSSID, String cellTower, String bluetoothAddress, 
			EnvironmentSupplier.Environment environment, String overriddenBSSID, String overriddenBluetoothAddress, String overriddenCellTower, 
			EnvironmentSupplier.Environment overriddenEnvironment, HeadphoneState headphoneState) {
		this.cellTower = cellTower;
		this.BSSID = BSSID;
		
		DayHourPair dayOfWeekHour = getDayHourPair(now);
		this.day = dayOfWeekHour.day;
		this.hour = dayOfWeekHour.hour;

		this.bluetoothAddress = bluetoothAddress;
		this.overriddenBSSID = overriddenBSSID;
		this.overriddenBluetoothAddress = overriddenBluetoothAddress;
		this.environment = environment;
		this.overriddenEnvironment = overriddenEnvironment;
		this.overriddenCellTower = overriddenCellTower;
		this.headphoneState = headphoneState;
	}

	/**
	 * Computes the day of week (0-6) and hour of day for the given calendar, rounded to the nearest hour:
	 * more than 30 minutes past the hour counts as the next hour, and past 23:30 as hour 0 of the next day.
	 * 
	 * @param now
	 */
	private DayHourPair getDayHourPair(Calendar now) {

		//Convert from 1-7 to 0-6 indexing style so day # fits in a byte
		int day = now.get(Calendar.DAY_OF_WEEK) - 1; 
		int hour = now.get(Calendar.HOUR_OF_DAY);
		// Strictly greater, so 14:30 stays hour 14 while 14:31 becomes 15.
		if(now.get(Calendar.MINUTE) > 30) {
			hour++;
			// Wraps the day too: Saturday (6) at 23:45 becomes day 0, hour 0.
			if(hour == 24) {
				hour = 0;
				if(day < 6) {
					day++;
				}
				else {
					day = 0;
				}

			}
		}
		return new DayHourPair(day, hour);
	}
	
	/**
	 * Non-static inner class, so each instance holds a reference to its AppRunContextInfo.
	 */
	class DayHourPair{
		public final int day;
		public final int hour;
		public DayHourPair(int day, int hour) {
			this.day = day;
			this.hour = hour;
		}
	}
	
	/**
	 * An override of "NONE" counts as no override and falls back to the measured BSSID. The same
	 * rule applies to Bluetooth and cell tower.
	 */
	public String getOverridableBssid() {
		return (overriddenBSSID != null && !overriddenBSSID.equals("NONE")) ? overriddenBSSID : BSSID;
	}
	
	public String getOverridableBluetooth() {
		return (overriddenBluetoothAddress != null && !overriddenBluetoothAddress.equals("NONE")) ? overriddenBluetoothAddress : bluetoothAddress;
	}
	
	public String getOverridableCellTower() {
		return (overriddenCellTower != null && !overriddenCellTower.equals("NONE")) ? overriddenCellTower : cellTower;
	}
	
	/**
	 * The environment has no "NONE" value; any non-null override wins.
	 */
	public EnvironmentSupplier.Environment getOverridableEnvironment() {
		return (overriddenEnvironment != null ? overriddenEnvironment : environment);
	}
	
	public boolean isEnvironmentOverriden() {
		return overriddenEnvironment != null;
	}
}
