/*
 * Singleton that listens to the default proximity sensor and turns each reading into a NEAR or FAR
 * state, posted on the event bus as a ProximityChangedEvent. start and stop switch the sensor
 * listener on and off. onSensorChanged updates currentState and lastChangeTime for the getters
 * before posting. LSApplication.context must be set before the class is first used, because the
 * sensor is looked up when the singleton is created.
 */
package app.core;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.prinera.cover.LSApplication;
import com.squareup.otto.Bus;

/**
 * Keeps track of proximity sensor state, posts events when it changes.
 */
public class ProximitySensor implements SensorEventListener {
    private static final String TAG = ProximitySensor.class.getName();

    public enum ProximityState {
        NEAR, FAR
    }

    private static final ProximitySensor INSTANCE = new ProximitySensor();
    private final SensorManager sensorManager;
    private final Sensor proximitySensor;
    /**
     * Zero when the device has no proximity sensor; start then never registers a listener, so this
     * value is never compared.
     */
    private final float maxRange;

    private ProximityState currentState;
    private boolean listening;

    private long lastChangeTime;

    private ProximitySensor() {
        sensorManager = (SensorManager) LSApplication.context.getSystemService(Context.SENSOR_SERVICE);
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        listening = false;
        lastChangeTime = 0;
        if (proximitySensor != null) {
            maxRange = proximitySensor.getMaximumRange();
        } else {
            maxRange = 0.0f;
        }
    }

    public static ProximitySensor getInstance() {
        return INSTANCE;
    }

    public void start() {
        startListening();
    }

    public void stop() {
        stopListening();
    }

    private void startListening() {
        // The flag makes repeated start calls register only once; without a sensor, start and stop
        // do nothing.
        if (!listening) {
            if (proximitySensor != null) {
                listening = true;
                sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    }

    private void stopListening() {
        if (listening) {
            if (proximitySensor != null) {
                listening = false;
                sensorManager.unregisterListener(this);
            }
        }
    }

    /**
     * On creation, the state is null. After the initial sensor data is output,
     * this will not return null.
     */
    public ProximityState getCurrentState() {
        return currentState;
    }

    /**
     * On creation, the last change time is 0. After initial data is output,
     * this will be nonzero
     */
    public long getLastChangeTime() {
        return lastChangeTime;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float distance = event.values[0];
        // Updated on every reading, not only when the state flips, and an event is posted for
        // every reading as well.
        lastChangeTime = System.currentTimeMillis();
        // Only a reading at the sensor's maximum range counts as FAR. With a 5.0 maximum, 5.0
        // gives FAR, while 3.0 or 0.0 give NEAR.
        if (MathUtils.isNearlyEqual(distance, maxRange)) {
            currentState = ProximityState.FAR;
            notifyState(ProximityState.FAR);
        } else {
            currentState = ProximityState.NEAR;
            notifyState(ProximityState.NEAR);
        }
    }

    private void notifyState(ProximityState state) {
        Bus eventBus = EventBusHelper.getBus();
        ProximityChangedEvent proxEvent = new ProximityChangedEvent(state);
        eventBus.post(proxEvent);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        Logger.debug(TAG, "Accuracy changed");
    }
}
