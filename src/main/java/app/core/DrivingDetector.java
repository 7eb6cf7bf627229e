/*
 * Singleton that decides when to sample the accelerometer for driving and confirms candidates with
 * a GPS speed fix. The preference switch, bus environment events and GPS availability all feed
 * updateDetection, which starts or stops sampling. Sampling registers the sensor listener, fills a
 * bounded buffer and schedules delayed tasks on a main-thread handler. runDrivingCheck hands a
 * snapshot of the buffer to a background task. suspendDetection pauses sampling and asks for a
 * single GPS fix; onLocationChanged then posts a driving event at 2 m/s or more, or re-evaluates.
 * start must run first because it sets sensorManager.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.prinera.cover.LSApplication;
import com.prinera.cover.R;
import com.prinera.cover.l.event.serializable.MovementDetectedEvent;
import com.prinera.cover.monitor.EnvironmentSupplier;
import com.prinera.cover.monitor.movement.MovementMonitor;
import com.squareup.otto.Subscribe;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.EvictingQueue;

public class DrivingDetector implements SensorEventListener, LocationListener {
    /**
     * The recording rate for the accelerometer (in microseconds).
     */
    private static final int SENSOR_DELAY_US = 20000;

    /**
     * Number of samples to buffer for detection before pruning older samples.
     */
    private static final int BUFFER_SIZE = 250;

    /**
     * Number of samples for the driving window.
     */
    private static final int DRIVING_WINDOW_SIZE = 500;

    /**
     * The minimum speed (in m/s) which we believe may correspond to driving.
     */
    private static final float DRIVING_SPEED_MPS = 2.0f;

    /**
     * Delay before the timeout and resume tasks run.
     */
    private static final long SETTLE_DELAY_MS = 1000 * 5;

    /**
     * Delay before the periodic recheck task runs.
     */
    private static final long RECHECK_INTERVAL_MS = 1000 * 60 * 5;

    /**
     * Static variable that disables this feature completely, e.g. when the required sensors are
     * unavailable.
     */
    public static boolean enabled = true;

    static final String TAG = DrivingDetector.class.getName();

    /**
     * Eager singleton behind a private constructor; start and stop register and unregister this
     * same instance on the event bus.
     */
    private static final DrivingDetector INSTANCE = new DrivingDetector();

    /**
     * Stays null until the first environment event arrives, so until an Other environment is
     * reported, updateDetection keeps sensing off.
     */
    private EnvironmentSupplier.Environment environment = null;

    private MovementDetectedEvent lastEvent = null;

    /**
     * Guards startSensing and stopSensing so the sensor listener and the delayed tasks are
     * registered or cancelled only once per session.
     */
    boolean listening = false;

    private long lastSensorTimestamp = 0;

    /**
     * Wall-clock time of the first reading since the last clearBuffer; 0 means no reading has
     * arrived yet.
     */
    private long sampleStartMillis = 0;

    /**
     * Set by start and by each environment event, and cleared by onMovementDetected. After a
     * detected drive, sensing stays off until the environment changes again or start runs.
     */
    private boolean needsRecheck;

    /**
     * Bound to the main looper, so every delayed task runs on the main thread.
     * removeCallbacksAndMessages(null) on it cancels all of them at once.
     */
    final Handler handler = new Handler(Looper.getMainLooper());

    final Runnable timeoutTask = new PeriodicCheckTask(this);

    /**
     * Non-null while a check is in progress; while it is set, runDrivingCheck starts no new check.
     */
    AsyncTask<ImmutableList<AccelerometerEvent>, Void, Boolean> detectTask = null;

    private SensorManager sensorManager;

    private boolean detectionEnabled;

    /**
     * True from suspendDetection until the next location fix or start. This keeps updateDetection
     * from restarting sensing while a GPS answer is awaited.
     */
    boolean suppressed = false;

    private Runnable resumeTask = new GpsTimeoutTask(this);

    private Runnable periodicTask = new PeriodicRecheckTask(this);

    public SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = new DrivingPrefListener(this);

    /**
     * Holds at most 250 readings and evicts the oldest when full. At the requested 20000 µs
     * interval, that is about 5 seconds of data.
     */
    private EvictingQueue<AccelerometerEvent> sampleBuffer;

    private DrivingDetector() {
        sampleBuffer = EvictingQueue.create(BUFFER_SIZE);
    }

    public static DrivingDetector getInstance() {
        return INSTANCE;
    }

    /**
     * Start listening for sensor and gps events.
     */
    public void start() {
        Context context = LSApplication.context;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        clearBuffer();
        needsRecheck = true;
        suppressed = false;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // If either sensor is missing, the preference is forced off and the static flag is
        // cleared. Nothing in this class sets it back to true, and stop then does nothing as well.
        if (!AccelerometerMonitor.getInstance().isAvailable()
                || !GyroscopeMonitor.getInstance().isAvailable()) {
            prefs.edit()
                    .putBoolean(context.getString(R.string.PREF_ACCEL_DRIVING_DETECTION_ENABLED),
                            false).commit();
            enabled = false;
        }

        if (enabled) {
            Logger.info(TAG, "registering on bus");
            prefs.registerOnSharedPreferenceChangeListener(preferenceListener);
            // The switch defaults to false when unset. setDetectionEnabled runs updateDetection
            // right away with the current state.
            setDetectionEnabled(prefs.getBoolean(
                    context.getString(R.string.PREF_ACCEL_DRIVING_DETECTION_ENABLED), false));
            EventBusHelper.getInstance().register(INSTANCE);
        }
    }

    /**
     * Stop listening for gps and sensor events.
     */
    public void stop() {
        if (enabled) {
            Logger.info(TAG, "unregistering from bus");
            // Cancels the timeout, resume and periodic tasks, plus any posted movement-event task
            // that has not run yet.
            handler.removeCallbacksAndMessages(null);
            EventBusHelper.getInstance().unregister(INSTANCE);
            PreferenceManager.getDefaultSharedPreferences(LSApplication.context)
                    .unregisterOnSharedPreferenceChangeListener(preferenceListener);
            stopSensing();
            clearBuffer();
            // Drops the GPS listener in case a single-update request from suspendDetection is
            // still pending.
            LocationService.getInstance().removeLocationUpdates(this);
        }
    }

    public MovementDetectedEvent getLastEvent() {
        return lastEvent;
    }

    public void onDetectionReset() {

    }

    /**
     * Records the event and clears needsRecheck so later updateDetection calls stop sensing. It
     * then cancels every pending handler task and posts the event task to run on the main thread.
     */
    public void onMovementDetected(MovementDetectedEvent event) {
        lastEvent = event;
        needsRecheck = false;
        Logger.info(TAG, "Driving event detected");
        handler.removeCallbacksAndMessages(null);
        handler.post(new PostMovementEventTask(this, event));

    }

    @Subscribe
    public void handleEnvironmentChangedEvent(EnvironmentChangeEvent envEvent) {
        // Any environment change re-arms detection, even if a drive was already reported.
        needsRecheck = true;
        environment = envEvent.environment;
        Logger.info(TAG, "Toggling driving detection because we are in env: " + environment);
        updateDetection();
    }

    /**
     * Start/stop detection based on user environment preference.
     */
    @Subscribe
    public void handleManualEnvironmentChangedEvent(EnvironmentEvent envEvent) {
        needsRecheck = true;
        environment = envEvent.environment;
        Logger.info(TAG, "Toggling driving detection because we manually changed to env: "
                + environment);
        updateDetection();
    }

    /**
     * Start/shutdown tracking according to the "driving" preference.
     */
    void setDetectionEnabled(boolean enable) {
        detectionEnabled = enable;
        Logger.info(TAG, "Toggling driving detection because of enable switch: " + enable);
        updateDetection();
    }

    /**
     * Resumes accelerometer detection after the GPS confirmation timed out.
     */
    void resumeAccelerometerDetection() {
        updateDetection();
    }

    /**
     * Start/stop updates according to the current environment.
     */
    final void updateDetection() {
        // Sensing starts only when all five conditions hold: a re-arm is pending, no GPS
        // confirmation is awaited, the switch is on, the environment is Other, and GPS is enabled.
        // For example, with the switch on and GPS on but the environment still null, this branch
        // fails and sensing stops.
        if (needsRecheck && !suppressed && detectionEnabled
                && EnvironmentSupplier.Environment.Other.equals(environment)
                && LocationService.getInstance().isGpsEnabled()) {
            startSensing();
        } else {
            stopSensing();
        }
    }

    final void runDrivingCheck() {
        // Only one check runs at a time. The task receives an immutable copy of the buffer, so
        // readings that arrive during the check do not change its input.
        if (detectTask == null) {
            detectTask = new AccelerometerDrivingTask(this);
            detectTask.execute(getSamples());
        } else {
            Logger.debug(TAG, "existing driving detection was running, probably should back off timer");
        }
    }

    /**
     * Stops sensing, requests a GPS update and resumes after a delay.
     */
    final void suspendDetection() {
        // suppressed is set before stopSensing so that any updateDetection call during the wait
        // keeps sensing off.
        suppressed = true;
        stopSensing();
        LocationService.getInstance().requestSingleGpsUpdate(this);
        // Posted after stopSensing because stopSensing removes resumeTask; posting first would
        // cancel it immediately. It runs 5 seconds later.
        handler.postDelayed(resumeTask, SETTLE_DELAY_MS);
    }

    /**
     * Begin listening to the accelerometer sensor.
     */
    private void startSensing() {
        if (!listening) {
            listening = true;
            Logger.info(TAG, "Turning driving detection ON.");
            Sensor accelSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            sensorManager.registerListener(this, accelSensor, SENSOR_DELAY_US);
            // timeoutTask fires 5 seconds after sensing starts, and periodicTask (posted below)
            // after 5 minutes.
            handler.postDelayed(timeoutTask, SETTLE_DELAY_MS);
            // Each sensing session starts with an empty buffer and a reset start time.
            clearBuffer();
            schedulePeriodicCheck();
        }
    }

    private void schedulePeriodicCheck() {
        handler.postDelayed(periodicTask, RECHECK_INTERVAL_MS);
    }

    /**
     * Shut off listening to the accelerometer sensor.
     */
    final void stopSensing() {
        if (listening) {
            listening = false;
            Logger.info(TAG, "Turning driving detection OFF.");
            sensorManager.unregisterListener(this);
            // The delayed tasks are cancelled, but a movement-event task already posted by
            // onMovementDetected is not.
            handler.removeCallbacks(timeoutTask);
            handler.removeCallbacks(resumeTask);
            handler.removeCallbacks(periodicTask);
        }
    }

    /**
     * Clear any sampled data we have at this time.
     */
    public void clearBuffer() {
        sampleBuffer.clear();
        // Resetting to 0 lets the next accelerometer reading record a fresh start time.
        sampleStartMillis = 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            sampleBuffer.add(new AccelerometerEvent(event.values, event.timestamp));
            lastSensorTimestamp = event.timestamp;
            if (sampleStartMillis == 0) {
                sampleStartMillis = System.currentTimeMillis();
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // currently unused.
    }

    public ImmutableList<AccelerometerEvent> getSamples() {
        // EvictingQueue is not thread-safe, so the background task gets a stable snapshot instead
        // of the live queue.
        return ImmutableList.copyOf(sampleBuffer);
    }

    @Override
    public void onLocationChanged(Location location) {
        // Any fix clears suppressed, even one without speed, so the trailing updateDetection may
        // restart sensing.
        suppressed = false;
        if (location.hasSpeed()) {
            // 2.0 m/s (7.2 km/h) counts as driving; 1.9 m/s is only logged.
            if (location.getSpeed() >= DRIVING_SPEED_MPS) {
                Logger.debug(TAG, "Driving confirmed by GPS, posting event");
                Logger.debug(TAG, location.toString());
                // The listener is removed before the event is raised. onMovementDetected clears
                // needsRecheck, so the trailing updateDetection stops sensing.
                LocationService.getInstance().removeLocationUpdates(this);
                onMovementDetected(new MovementDetectedEvent(MovementMonitor.Movement.DRIVING));
            } else {
                Logger.debug(TAG, "Speed is: " + location.getSpeed() + " needs to be "
                        + DRIVING_SPEED_MPS);
                Logger.debug(TAG, location.toString());
            }
        }
        // reset detection
        updateDetection();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        // currently unused
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onProviderEnabled(String provider) {
        // currently unused
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onProviderDisabled(String provider) {
        // currently unused
    }

    @Subscribe
    public void handleCellLocationChanged(TitledString string) {
        // A cell location change re-evaluates the current conditions, such as GPS availability,
        // without changing any state itself.
        updateDetection();
    }
}
