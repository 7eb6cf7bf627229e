/*
 * Holds the signals that describe the user's surroundings and derives an Environment from them for
 * events and app-run records. Setters for movement, Bluetooth device and address, together with
 * geofence events, update the fields, clear any manual override and post an
 * EnvironmentChangeEvent. computeEnvironment fills unset values from storage before
 * resolveEnvironment picks a result. That order is a car Bluetooth device, then the first geofence
 * reported inside, then movement, then Other. Movement is cached in a private preferences file and
 * the car device in default preferences, so both survive a restart.
 */
package com.prinera.cover.monitor;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.prinera.cover.AppRunContextInfo;
import com.prinera.cover.LSApplication;
import com.prinera.cover.R;
import com.prinera.cover.monitor.movement.MovementMonitor;
import com.prinera.cover.monitor.movement.MovementMonitor.Movement;

import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.core.BssidCache;
import app.core.CarBluetoothDetector;
import app.core.Candidate;
import app.core.EnvironmentChangeEvent;
import app.core.EventBusHelper;
import app.core.GeofenceManager;
import app.core.GeofenceMonitor;
import app.core.GeofenceRegionState;
import app.core.HeadphoneReceiver;
import app.core.Logger;
import com.squareup.otto.Produce;
import app.core.StringCipher;
import app.core.StringListParser;
import app.core.StringUtils;
import com.squareup.otto.Subscribe;

public class EnvironmentSupplier {
	/**
	 * resolveEnvironment converts geofence keys with valueOf, so each key must exactly match one
	 * of these names or valueOf throws.
	 */
	public enum Environment { Home, Work, Other, Driving };
	
	public static final String NO_ACTIVITY = "NONE"; 
    public static final String NO_ENVIRONMENT = "NONE"; 
    public static final String NO_LOCATION = "NONE";
	private static final String PREFS_FILE = "ENV_SUPPLIER_PREFS_FILE";
	private static final String CACHED_MOVEMENT_KEY = "cachedMovement";
	
	private static final String TAG = EnvironmentSupplier.class.getName();
	
	/**
	 * Loaded from the cache at construction; computeEnvironment replaces null with UNKNOWN.
	 */
	private MovementMonitor.Movement movement;
	/**
	 * Maps addresses to display names and also supplies the current value when btAddress is unset.
	 */
	private BssidCache deviceRegistry;
	/**
	 * Name, or address when the name is empty, of the device that CarBluetoothDetector checks;
	 * restored from preferences after a restart.
	 */
	private String btDevice;
	private String btAddress;
	private String networkName;
    private String locationName;
    private String vehicleType;
    private String activityLabel;
    private boolean btDrivingEnabled;
    
    /**
     * Manual override set by overrideEnvironment; clearOverride resets it together with
     * locationName, vehicleType and activityLabel.
     */
    private Environment overriddenEnvironment;
    
    private static EnvironmentSupplier instance;
	
	/**
	 * Reads LSApplication.context, so the first getInstance must come after that context is set.
	 * Bluetooth driving detection defaults to enabled.
	 */
	private EnvironmentSupplier() {
		Context context = LSApplication.context;
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		String key = context.getString(R.string.PREF_BT_DRIVING_DETECTION_ENABLED);
		btDrivingEnabled = pref.getBoolean(key, true);
		
		movement = readCachedMovement();
		deviceRegistry = new BssidCache();
	}
	
	/**
	 * Registration on the bus is posted asynchronously, so the producer and subscribers may not be
	 * active when the first caller gets the instance.
	 */
	public synchronized static EnvironmentSupplier getInstance() {
    	if (instance == null) {
    		instance = new EnvironmentSupplier();
    		EventBusHelper.postAsyncRegister(instance);
    	}
    	
    	return instance;
    }
	
	/**
	 * Clears the static field, so the next getInstance builds a fresh object that rereads
	 * preferences and the movement cache.
	 */
	public synchronized void destroy() {
		if (instance != null) {
			EventBusHelper.unregister(instance);
			instance = null;
		}
	}
	
	/**
	 * A car device wins over everything else. Example: a car device while inside the Home geofence
	 * gives Driving; inside Work while movement is DRIVING gives Work.
	 */
	private Environment resolveEnvironment(String nativeBtAddress, Movement movement) {
		Context context = LSApplication.context;
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		
		if (btDrivingEnabled && CarBluetoothDetector.isCarDevice(nativeBtAddress)) {
			Logger.info(TAG, "Calculated environment (bt): driving");
			
			// Records once that Bluetooth driving detection has fired.
			if (!pref.contains("pref_bt_driving_triggered")) {
				pref.edit().putBoolean("pref_bt_driving_triggered", true).apply();
			}
			
			// Persisted so computeEnvironment can restore the device after a restart.
			writeSavedBtDevice(nativeBtAddress);
			return Environment.Driving;
		} else {
			Map<String, GeofenceMonitor> entries = GeofenceManager.getInstance().getEntries();
			
			// When several regions report INSIDE, the first in the map's iteration order wins.
			for (String entryKey : entries.keySet()) {
				GeofenceMonitor g = entries.get(entryKey);
				
				if (g.getState() == GeofenceRegionState.INSIDE) {
					Logger.info(TAG, "Calculated environment (g2sm): " + entryKey);
					return Environment.valueOf(entryKey);
				}
			}
			
			// WALKING and any other movement both end as Other; only DRIVING changes the result
			// here.
			if (movement != null) {
				if (movement.equals(Movement.DRIVING)) {
					Logger.info(TAG, "Calculated environment (accel): driving");
					return Environment.Driving;
				} else if (movement.equals(Movement.WALKING)) {
					Logger.info(TAG, "Calculated environment (accel): walking");
					return Environment.Other;
				}
			}
		}
		
		Logger.info(TAG, "Calculated environment: dunno!");
		return Environment.Other;		
	}
	
	/**
	 * Fills btAddress, btDevice and movement in place when unset, so these side effects persist
	 * for later calls.
	 */
	private Environment computeEnvironment() {
		if (btAddress == null) {
        	btAddress = deviceRegistry.getCurrentSsid();
        }
		
		if (btDevice == null) {
			btDevice = readSavedBtDevice();
			if (btDevice != null) {
				Logger.info(TAG, "Read saved bluetooth device from before a restart: " + btDevice);
			}
		}
		
		if (movement == null) {
			movement = Movement.UNKNOWN;
		}
		
		String bt = btDevice;
		MovementMonitor.Movement m = movement;
		
		return resolveEnvironment(bt, m);
	}
	
	public String getSavedBtDevice() {
		return readSavedBtDevice();
	}

	public void setNetworkName(String name) {
		networkName = name;
	}
	
	public AppRunContextInfo buildContextInfo() {
		GregorianCalendar calendar = new GregorianCalendar();
		// Computes the environment on every call, and both the address and location name are
		// turned into stored names through deviceRegistry.
		return new AppRunContextInfo(calendar, deviceRegistry.get(btAddress), networkName, btDevice, 
				computeEnvironment(), deviceRegistry.get(locationName), vehicleType, activityLabel, overriddenEnvironment, HeadphoneReceiver.getInstance().getHeadphoneState());		
	}
	
	public void setBtDrivingEnabled(boolean enabled) {
		btDrivingEnabled = enabled;
		
		// Disabling removes the saved device but keeps btDevice in memory; resolveEnvironment
		// skips the car check while disabled.
		if (!btDrivingEnabled) {
			removeSavedBtDevice();
		}
		
		Logger.info(TAG, "BT driving detection: " + enabled);
	}

	public boolean hasOverride() {
		return overriddenEnvironment != null;
	}
	
	public void setBtAddress(String value, String name) {
		btAddress = value;
		
		// A null address is stored without publishing.
		if (value == null) {
			return;
		}
		
		// The first name registered for an address is kept and later names are ignored.
		if (!deviceRegistry.contains(value)) {
			deviceRegistry.put(value, name);
		}
		
		// resetMovement already clears the override and publishes, so a non-null address posts two
		// environment events.
		resetMovement();
		clearOverride();
		
		publishEnvironment();
	}
	
	public void clearBtAddress() {
		btAddress = null;
		clearOverride();
		
		publishEnvironment();
	}
	
	public void saveBtDevice(String name, String address) {
		removeSavedBtDevice();
		
		// The device is persisted again only when resolveEnvironment recognises it as a car
		// device.
		if (!StringUtils.isEmpty(name)) {
			btDevice = name;
		} else {
			btDevice = address;
		}
		
		publishEnvironment();
	}	
	
	public void clearBtDevice() {
		btDevice = null;
		
		removeSavedBtDevice();
		publishEnvironment();
	}
	
	private void removeSavedBtDevice() {
		Context context = LSApplication.context;		
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		
		if (pref.contains("pref_bt_driving_device")) {
			pref.edit().remove("pref_bt_driving_device").apply();
		}
	}
	
	private String readSavedBtDevice() {
		Context context = LSApplication.context;		
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		
		// Returns null when no device has been saved.
		return pref.getString("pref_bt_driving_device", null);
	}
	
	private void writeSavedBtDevice(String device) {
		Context context = LSApplication.context;		
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("pref_bt_driving_device", device).apply();	
	}

	public void setMovement(Movement movement2) {
		this.movement = movement2;
		writeCachedMovement(movement2);
		
		//clear manually set override
		clearOverride();
		
		publishEnvironment();
	}
	
	public void resetMovement() {
		// Default
		movement = Movement.UNKNOWN;
		writeCachedMovement(movement);
		clearOverride();
		
		publishEnvironment();
	}
	
	public void overrideEnvironment(Environment env) {
		Environment currentEnvironment = computeEnvironment();

		// Choosing the environment already computed cancels the override without posting an event.
		// Example: computed Home and chosen Home clears it; chosen Work sets the first saved work
		// location, no vehicle and NONE as activity, then posts Work.
		if (env.equals(currentEnvironment)) {
			if (overriddenEnvironment != null && !overriddenEnvironment.equals(env)) {
				Logger.info(TAG, "No longer overriding environment");				
			}
			
			clearOverride();
		} else {
			locationName = findLocationFor(env);
			vehicleType = vehicleTypeFor(env);
			activityLabel = NO_ACTIVITY;			
			overriddenEnvironment = env;
			
			Logger.info(TAG, "Manual override ContextChangedEvent values: " + locationName + ", " + vehicleType + ", " + overriddenEnvironment);
			EventBusHelper.getBus().post(new EnvironmentChangeEvent(overriddenEnvironment));
		}
	}

	private void clearOverride() {
		if (locationName != null || vehicleType != null || overriddenEnvironment != null || activityLabel != null) {
			locationName = null;
			vehicleType = null;
			overriddenEnvironment = null;
			activityLabel = null;
		}
	}
	
	/**
	 * Other and Driving have no stored location and give NONE. Home reads the home key, all else
	 * the work key, and the first parsed entry is used, or NONE when the list is empty.
	 */
	private String findLocationFor(Environment env) {
		String ret = NO_LOCATION;
		
		if (env.equals(Environment.Other) || env.equals(Environment.Driving)) {
			return ret;
		}
		
		Context context = LSApplication.context;
		String key = context.getString(R.string.PREF_WORK_LOCATION);
		
		if (env.equals(Environment.Home)) {
			key = context.getString(R.string.PREF_HOME_LOCATION);
		}
		
		String serializedNames = StringCipher.readValue(PreferenceManager.getDefaultSharedPreferences(context), key);
		List<String> names = StringListParser.parse(serializedNames);
		Iterator<String> nameIterator = names.iterator();
		
		if (nameIterator.hasNext()) {
			ret = nameIterator.next();
		}
 		
		return ret;
	}
	
	/**
	 * Only Driving has a vehicle type, "car"; every other environment gives null.
	 */
	private String vehicleTypeFor(Environment env) {
		if (env.equals(Environment.Driving)) {
			return "car";
		}
		
		return null;
	}

	/**
	 * Posts the computed environment, not the override; callers clear the override first, so the
	 * two agree.
	 */
	private void publishEnvironment() {
		Environment env = computeEnvironment();
		EnvironmentChangeEvent e = new EnvironmentChangeEvent(env);
		
		EventBusHelper.getBus().post(e);
	}

	
	/**
	 * The event bus calls this when a subscriber registers, giving it the current environment at
	 * once.
	 */
	@Produce
    public EnvironmentChangeEvent produceCurrentEnvironment() {
    	return new EnvironmentChangeEvent(computeEnvironment());
    }

	private static MovementMonitor.Movement readCachedMovement() {		
        SharedPreferences preferences = LSApplication.context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        String serialized = preferences.getString(CACHED_MOVEMENT_KEY, null);
        MovementMonitor.Movement m = Movement.UNKNOWN;
        
        // A missing or empty value gives UNKNOWN; a stored name that is not a Movement also falls
        // back to UNKNOWN because the exception is swallowed.
        if (StringUtils.isEmpty(serialized)) {
        	Logger.info(TAG, "No cached movement");
        	return m;
        } else {
        	Logger.info(TAG, "Read cached movement " + serialized);
        }
        try {
        	m = Movement.valueOf(serialized);
        } catch (Exception e) {
        }
        
        return m;
    }
	
	private static void writeCachedMovement(MovementMonitor.Movement movement) {
		SharedPreferences preferences = LSApplication.context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
		// commit writes synchronously, so the cache is on disk before the event that follows.
		preferences.edit().putString(CACHED_MOVEMENT_KEY, movement.name()).commit();
		
        Logger.info(TAG, "Wrote cached movement " + movement.name());
    }

	@Subscribe
	public void handleGeofence2Event(Candidate entry) {
		Logger.info(TAG, "new geofence event: " + entry.location + " " + entry.name);
		
		// Entering a region clears any override, and every geofence event republishes the
		// environment.
		if (entry.location == GeofenceRegionState.INSIDE) {
			clearOverride();
		}
		
		publishEnvironment();
	}

	public String resolveDeviceName(String address) {
		return deviceRegistry.get(address);
	}
}
