package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.prinera.cover.LSApplication;
import com.prinera.cover.R;
import com.prinera.cover.l.event.serializable.MovementDetectedEvent;
import com.prinera.cover.monitor.EnvironmentSupplier;
import com.squareup.otto.Subscribe;

/**
 * Movement detection handler that manages movement detection, and broadcasts appropriate detection
 * events to the event bus when such events occur
 */
public class MovementDetectionManager implements AccelerometerMonitor.MovementListener, GyroscopeMonitor.GyroListener {

    private static final String TAG = MovementDetectionManager.class.getName();
    /**
     * start sets this false when no accelerometer is available; start and stop then skip all
     * listener and bus registration.
     */
    public static boolean enabled = true;

    private static final MovementDetectionManager INSTANCE = new MovementDetectionManager();

    private MovementDetectionManager()
    {

    }

    public static MovementDetectionManager getInstance() {
        return INSTANCE;
    }

    public void start()
    {
        // Data is cleared and detection marked pending even when detection is disabled.
        walkingDetector.clearData();
        detectionPending = true;
        Context c = LSApplication.context;
        if(!AccelerometerMonitor.getInstance().isAvailable())
        {
            enabled = false;
        }
        if(enabled)
        {
            PreferenceManager.getDefaultSharedPreferences(c).registerOnSharedPreferenceChangeListener(prefListener);
            // Applies the stored preference once; later changes arrive through prefListener, and a
            // missing value counts as off.
            onEnabledChanged(
                    PreferenceManager.getDefaultSharedPreferences(c).getBoolean(
                            c.getString(R.string.PREF_ACCEL_DRIVING_DETECTION_ENABLED), false));
            // Registered after userEnabled is read from preferences, so environment events are
            // evaluated against it.
            EventBusHelper.getBus().register(INSTANCE);
        }
    }

    public void stop()
    {
        if(enabled) {
            EventBusHelper.getBus().unregister(INSTANCE);
            PreferenceManager.getDefaultSharedPreferences(LSApplication.context).unregisterOnSharedPreferenceChangeListener(prefListener);
            // Removes this listener whether or not walking detection was active; the next start
            // adds it again when the environment asks for it.
            AccelerometerMonitor.getInstance().removeListener(this);
            GyroscopeMonitor.getInstance().removeListener(this);
            walkingActive = false;
            walkingDetector.clearData();
        }
    }


    WalkingDetector walkingDetector = new WalkingDetector();
    private MovementDetectedEvent lastMovementEvent = null;
    /**
     * Tracks whether this manager is attached to the accelerometer, so add and remove happen only
     * on transitions.
     */
    private boolean walkingActive = false;
    /**
     * Set by start and by environment events, cleared after a reported movement; detection stays
     * off until the next environment event.
     */
    private boolean detectionPending;
    private boolean userEnabled;

    public SharedPreferences.OnSharedPreferenceChangeListener prefListener = new MovementPrefListener(this);

    public MovementDetectedEvent getLastMovementEvent() {
        return lastMovementEvent;
    }

    /**
     * Enable or disable the detector via a preference switch update, toggling the enabled setting and
     * updating detection.
     */
    void onEnabledChanged(boolean enabled) {
        userEnabled = enabled;
        Logger.info(TAG, "Toggling movement detection because of enable switch: " + enabled);
        updateWalkingDetection();
    }

    private EnvironmentSupplier.Environment environment = null;

    /**
     * Toggle detection when an environment change occurs - detection is only on when driving
     */
    @Subscribe
    public void handleEnvironmentChangedEvent(EnvironmentChangeEvent event)
    {
        detectionPending = true;
        environment = event.environment;
        Logger.info(TAG, "Toggling walking detection because we are in env: " + environment);
        updateWalkingDetection();
    }

    /**
     * Toggle detection if the environment is changed by the user.
     */
    @Subscribe
    public void handleManualEnvironmentChangedEvent(EnvironmentEvent event)
    {
        detectionPending = true;
        environment = event.environment;
        Logger.info(TAG, "Toggling walking detection because we manually changed to env: " + environment);
        updateWalkingDetection();
    }

    /**
     * Sets whether detection is enabled or disabled, based on the pending environment and enabled state
     */
    private void updateWalkingDetection() {
        // Detection runs only while a movement is pending, the user switch is on and the
        // environment is Driving; a null environment counts as not Driving.
        if(detectionPending && userEnabled && EnvironmentSupplier.Environment.Driving.equals(environment)) {
            if(!walkingActive) {
                walkingActive = true;
                Logger.info(TAG, "Turning walking detection ON.");
                AccelerometerMonitor.getInstance().addListener(getInstance());
                GyroscopeMonitor.getInstance().addListener(getInstance());
                walkingDetector.reset();
            }
        } else {
            if(walkingActive) {
                walkingActive = false;
                Logger.info(TAG, "Turning walking detection OFF.");
                AccelerometerMonitor.getInstance().removeListener(getInstance());
                GyroscopeMonitor.getInstance().removeListener(getInstance());
                walkingDetector.start();
            }
        }
    }

    /** AccelerometerMonitor.MovementListner, handle the new acceleration sample by foward it to the walking detector */
        @Override
    public void onSample(float ts, float[] rawValues, float[] previousRawValues, float[] gravity, float[] linearAcceleration) {
        // The arrays are fresh copies from AccelerometerMonitor and can be kept by the detector.
        walkingDetector.onNewAcceleration(ts, rawValues, previousRawValues, gravity, linearAcceleration);
    }

    @Override
    public void onGyroSample(float ts, float[] values) {
        walkingDetector.onNewGyroSensor(ts, values);
    }

    /**
     * Send the update data on the main thread
     */
    public void sendDebugData() {
        // Building and sending the debug event is deferred to the main thread.
        Handler h = new Handler(Looper.getMainLooper());
        h.post(new DebugEventTask(this));
    }

    /**
     * When a movement is detected, notify listeners, bounce through the main thread first
     * @param event the detected movement event
     */
    void onMovementDetected(MovementDetectedEvent event) {
        // Clearing detectionPending turns detection off through updateWalkingDetection before
        // listeners are notified.
        lastMovementEvent = event;
        Logger.info(TAG, "Walking event detected");
        detectionPending = false;
        updateWalkingDetection();
        // Delivery always goes through the main looper, so listeners run after this call returns,
        // even when it is already on the main thread.
        Handler h = new Handler(Looper.getMainLooper());
        h.post(new NotifyMovementEventTask(this, event));
    }

}
