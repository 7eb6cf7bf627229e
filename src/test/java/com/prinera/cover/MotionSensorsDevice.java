package com.prinera.cover;

import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/**
 * The test device's sensors: an accelerometer and a gyroscope, as most phones have, besides those
 * a test adds. Named in robolectric.properties for every test, because AccelerometerMonitor and
 * GyroscopeMonitor look their sensors up once per process, in whichever test touches them first.
 */
@Implements(SensorManager.class)
public class MotionSensorsDevice extends ShadowSensorManager {

    private final Map<Integer, Sensor> motionSensors = new HashMap<>();

    @Implementation
    @Override
    protected Sensor getDefaultSensor(int type) {
        Sensor added = super.getDefaultSensor(type);
        if (added != null || (type != Sensor.TYPE_ACCELEROMETER && type != Sensor.TYPE_GYROSCOPE)) {
            return added;
        }
        if (!motionSensors.containsKey(type)) {
            motionSensors.put(type, ShadowSensor.newInstance(type));
        }
        return motionSensors.get(type);
    }
}
