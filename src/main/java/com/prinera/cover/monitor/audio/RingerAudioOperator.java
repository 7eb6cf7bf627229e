package com.prinera.cover.monitor.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;

import com.prinera.cover.AppRunContextInfo;
import com.prinera.cover.LSApplication;
import com.prinera.cover.R;
import com.prinera.cover.monitor.EnvironmentSupplier;
import com.prinera.cover.monitor.EnvironmentSupplier.Environment;

import app.core.EnvironmentChangeEvent;
import app.core.EnvironmentEvent;
import app.core.EventBusHelper;
import app.core.Logger;
import app.core.RingerModeChangedEvent;
import app.core.StringUtils;
import com.squareup.otto.Subscribe;

/**
 * Class handling ringer mode state, and setting device ringer mode.
 */
public class RingerAudioOperator extends BroadcastReceiver implements SharedPreferences.OnSharedPreferenceChangeListener
{
    private static final String TAG = RingerAudioOperator.class.getName();

    /** Volume changed action constant. */
    private static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";

    /** Constant indicating no valid ringer mode set. */
    private static final int NO_RINGER_MODE = -1;
    /**
     * Preference key for the device ringer mode saved just before silent at night forced silent.
     */
    private static final String LAST_SILENT_RINGER_MODE_KEY = "LAST_SILENT_RINGER_MODE";

    /** Singleton instance of this class. */
    private static RingerAudioOperator INSTANCE = new RingerAudioOperator();

    /** Current ringer mode setting the device is in. */
    private int currentRingerMode = AudioManager.RINGER_MODE_NORMAL;

    /** Silent at night setting. */
    private boolean silentAtNight = false;

    /**
     * Initialize the ringer audio operator.
     */
    public void initialize()
    {
        Context ctx = LSApplication.context;

        AudioManager audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);

        // Add ourselves to the system as a broadcast receiver
        IntentFilter filter = new IntentFilter();
        filter.addAction(VOLUME_CHANGED_ACTION);
        // Volume change broadcasts drive onReceive, which is how ringer changes made outside this
        // class are detected.
        ctx.registerReceiver(this, filter);

        // Register for Preference changes
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        // Registers INSTANCE, so initialize and shutdown must be called on the singleton to pair
        // up. The static field keeps the listener reachable.
        preferences.registerOnSharedPreferenceChangeListener(INSTANCE);

        Logger.debug(TAG, "RingerAudioOperator initialized");

        // Register with the EventBus so that we can manage ringer mode when the environment changes
        EventBusHelper.getBus().register(INSTANCE);

        // Get initial ringer mode
        this.currentRingerMode = audioManager.getRingerMode();
    }

    /**
     * Shutdown the ringer audio operator.
     */
    public void shutdown()
    {
        // Unregister for Preference changes and shutdown
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(LSApplication.context);
        preferences.unregisterOnSharedPreferenceChangeListener(INSTANCE);

        // Unregister listeners
        LSApplication.context.unregisterReceiver(this);
        EventBusHelper.getBus().unregister(INSTANCE);
    }

    /**
     * Gets the singleton instance of this class.
     *
     * @return RingerAudioOperator
     */
    public static RingerAudioOperator getInstance()
    {
        return INSTANCE;
    }

    /**
     * Handles an environment change event by changing device ringer mode.
     *
     * @param envChange     EnvironmentChangeEvent
     */
    @Subscribe
    public void handleEnvironmentChanged(EnvironmentChangeEvent envChange)
    {
        // Get the ringer mode configured for the new environment
        int toRingerMode = getRingerModeForEnvironment(envChange.environment);

        Logger.debug(TAG, "should change ringer mode " + this.currentRingerMode + "->" + toRingerMode + "?");

        // Only worry if is there is actually a change required
        if (toRingerMode != this.currentRingerMode)
        {
            // Set our current ringer mode to this new mode
            this.currentRingerMode = toRingerMode;
            // currentRingerMode is updated even to NO_RINGER_MODE, so the next environment with a
            // configured mode always counts as a change.
            if (this.currentRingerMode != NO_RINGER_MODE)
            {
                AudioManager audio = (AudioManager) LSApplication.context.getSystemService(Context.AUDIO_SERVICE);
                audio.setRingerMode(this.currentRingerMode);
                Logger.debug(TAG, "ringer mode changed to: " + this.currentRingerMode);
            }
            else
                Logger.debug(TAG, "ringer mode not changed, leaving current ringer setting");
        }
        else
            return;
    }

    /**
     * Handles a manual environment change event by setting ringer mode appropriately.
     *
     * @param envChange     EnvironmentEvent
     */
    @Subscribe
    public void handleManualEnvironmentChanged(EnvironmentEvent envChange)
    {
        // Unlike handleEnvironmentChanged, this applies the mode even if it matches
        // currentRingerMode, re-asserting it over any manual ringer change.
        this.currentRingerMode = getRingerModeForEnvironment(envChange.environment);
        if (this.currentRingerMode != NO_RINGER_MODE)
        {
            AudioManager audio = (AudioManager) LSApplication.context.getSystemService(Context.AUDIO_SERVICE);
            audio.setRingerMode(this.currentRingerMode);
            Logger.debug(TAG, "manual env change - ringer mode set to: " + this.currentRingerMode);
        }
    }

    /**
     * Returns the current ringer mode for this device.
     *
     * @return int
     */
    public int getCurrentRingerMode()
    {
        return this.currentRingerMode;
    }

    /**
     * @param environment   Environment to look up the configured ringer mode for
     * @return May return NO_RINGER_MODE if no mode found in settings.
     */
    private int getRingerModeForEnvironment(Environment environment)
    {
        // Handle silent at night first
        if (this.silentAtNight)
            return AudioManager.RINGER_MODE_SILENT;

        Context context = LSApplication.context;
        int toRingerMode;
        String environmentPref;
        String environmentValue;

        // Pick the preference key for the given environment
        environmentPref = context.getString(R.string.PREF_HOME_RINGER_MODE);
        // The home key is the default; any environment other than Work, Other or Driving uses it.
        if (environment.equals(Environment.Work))
            environmentPref = context.getString(R.string.PREF_WORK_RINGER_MODE);
        else if (environment.equals(Environment.Other))
            environmentPref = context.getString(R.string.PREF_DEFAULT_RINGER_MODE);
        else if (environment.equals(Environment.Driving))
            environmentPref = context.getString(R.string.PREF_DRIVING_RINGER_MODE);

        // Extract the environment preference value
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(LSApplication.context);
        environmentValue = preferences.getString(environmentPref, "");
        Logger.debug(TAG, "environmentPref:" + environment.toString() + " set to: " + environmentValue);

        // If we have a valid environment changed value, apply it
        toRingerMode = NO_RINGER_MODE;
        // An unset or unrecognized value leaves NO_RINGER_MODE, meaning the ringer is left alone.
        if (!StringUtils.isEmpty(environmentValue))
        {
            // Determine the ringer mode based on preference
            if (environmentValue.equals(context.getString(R.string.ringer_mode_ring)))
                toRingerMode = AudioManager.RINGER_MODE_NORMAL;
            else if (environmentValue.equals(context.getString(R.string.ringer_mode_vibrate)))
                toRingerMode = AudioManager.RINGER_MODE_VIBRATE;
            else if (environmentValue.equals(context.getString(R.string.ringer_mode_silent)))
                toRingerMode = AudioManager.RINGER_MODE_SILENT;
        }
        
        return toRingerMode;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s)
    {
        // Get the app context
        Context ctx = LSApplication.context;

        // Only the work, home and default keys trigger a re-apply. Other keys, including the
        // driving one, do not.
        if (s.equals(ctx.getString(R.string.PREF_WORK_RINGER_MODE)) ||
            s.equals(ctx.getString(R.string.PREF_HOME_RINGER_MODE)) ||
            s.equals(ctx.getString(R.string.PREF_DEFAULT_RINGER_MODE)))
        {
            Logger.debug(TAG, "ringer mode setting changed");

            // Trigger a new simulated environment change event
            EnvironmentChangeEvent event = EnvironmentSupplier.getInstance().produceCurrentEnvironment();
            // Called directly rather than posted on the bus. It applies the mode only if it
            // differs from currentRingerMode.
            handleEnvironmentChanged(event);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Context ctx = LSApplication.context;
        AudioManager audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);

        // Calculate what the last ringer mode was based on the environment
        int lastRingerMode;
        EnvironmentSupplier supplier = EnvironmentSupplier.getInstance();
        EnvironmentChangeEvent event = supplier.produceCurrentEnvironment();
        Environment lastEnvironment = event.environment;
        lastRingerMode = getRingerModeForEnvironment(lastEnvironment);

        // Get the device's current ringer mode
        int toRingerMode = audioManager.getRingerMode();

        boolean userAction = false;
        String friendlyDescription = "";
        // It counts as a user action only if the device mode differs from both the last mode set
        // here and the environment's configured mode. That environment must have a mode and not be
        // Other. Example: Work is set to vibrate and the user switches to ring. The description
        // says Work will restore vibrate.
        if (toRingerMode != this.currentRingerMode && toRingerMode != lastRingerMode && lastRingerMode != NO_RINGER_MODE &&
            lastEnvironment != Environment.Other)
        {
            Logger.debug(TAG, "Ringer Mode differs from current environment");
            userAction = true;

            // Calculate a friendly description of the change
            friendlyDescription = describePendingChange(lastEnvironment, lastRingerMode);
        }
        else if (toRingerMode == this.currentRingerMode)
            return;
        else
            Logger.debug(TAG, "Ringer has changed, update");

        // Any other difference is adopted so later environment changes compare against the real
        // device mode.
        this.currentRingerMode = toRingerMode;
        EventBusHelper.getBus().post(new RingerModeChangedEvent(this.currentRingerMode, userAction, friendlyDescription));
    }

    /**
     * Return a generated friendly string describing pending changes to ringer behavior.
     *
     * @param environment       Environment
     * @param ringerMode        Ringer mode the environment will restore
     * @return String
     */
    public String describePendingChange(Environment environment, int ringerMode)
    {
        StringBuilder sb = new StringBuilder();
        sb.append("Next time you ");

        // Only Home and Work get a phrase. onReceive keeps Other out but not other environments.
        if (environment.equals(Environment.Home))
            sb.append("come Home");
        else if (environment.equals(Environment.Work))
            sb.append("come to Work");

        sb.append(", Cover will ");
        // Any mode other than vibrate or normal gets the silent wording.
        if (ringerMode == AudioManager.RINGER_MODE_VIBRATE)
            sb.append("set your phone back to vibrate");
        else if (ringerMode == AudioManager.RINGER_MODE_NORMAL)
            sb.append("turn your ringer back on");
        else
            sb.append("set your phone back to silent");

        return sb.toString();
    }

    /**
     * Sets the silent at night setting to true or false. When enabling, forces the device to silent immediately. When
     * disabling, applies the last ringer setting not caused by silent at night.
     *
     * @param silentAtNight     true or false
     */
    public void setSilentAtNight(boolean silentAtNight)
    {
        // Set before the lookups below; while true, getRingerModeForEnvironment would return
        // silent for every environment.
        this.silentAtNight = silentAtNight;
        AudioManager audio = (AudioManager) LSApplication.context.getSystemService(Context.AUDIO_SERVICE);

        if (silentAtNight)
        {
            // Enabling twice saves silent over the earlier saved mode.
            saveLastSilentRingerMode(audio.getRingerMode());
            audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            this.currentRingerMode = AudioManager.RINGER_MODE_SILENT;
        }
        else
        {
            AppRunContextInfo contextInfo = EnvironmentSupplier.getInstance().buildContextInfo();
            this.currentRingerMode = getRingerModeForEnvironment(contextInfo.getOverridableEnvironment());

            // Fallback order is the overriding environment, then the underlying environment, then
            // the saved mode. If all are unset the ringer is left as it is.
            if (this.currentRingerMode == NO_RINGER_MODE && contextInfo.isEnvironmentOverriden())
            {
                // Fall back to the non-overridden environment's ringer mode
                this.currentRingerMode = getRingerModeForEnvironment(contextInfo.environment);
                if (this.currentRingerMode == NO_RINGER_MODE)
                    this.currentRingerMode = getLastSilentRingerMode();
            }
            else if (this.currentRingerMode == NO_RINGER_MODE)
                this.currentRingerMode = getLastSilentRingerMode();

            if (this.currentRingerMode != NO_RINGER_MODE)
                audio.setRingerMode(this.currentRingerMode);
        }

    }

    private int getLastSilentRingerMode()
    {
        // NO_RINGER_MODE if nothing was ever saved.
        return PreferenceManager.getDefaultSharedPreferences(LSApplication.context).getInt(LAST_SILENT_RINGER_MODE_KEY, NO_RINGER_MODE);
    }

    private void saveLastSilentRingerMode(int ringerMode)
    {
        // commit writes synchronously, so the saved mode is stored before the ringer is forced
        // silent.
        PreferenceManager.getDefaultSharedPreferences(LSApplication.context).edit().putInt(LAST_SILENT_RINGER_MODE_KEY, ringerMode).commit();
    }
}
