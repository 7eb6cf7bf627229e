package app.core;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.prinera.cover.LSApplication;

import java.util.List;
import java.util.Map;

/**
 * Singleton that registers with the gyroscope only while a GyroListener is attached, keeps the
 * last 500 samples and passes each one on.
 */
public class GyroscopeMonitor implements SensorEventListener {

	private static final String tag = GyroscopeMonitor.class.getName();

	// sampling period in microseconds
	public static final int SENSOR_DELAY_US = 20000;

	private static final GyroscopeMonitor INSTANCE = new GyroscopeMonitor();
	/**
	 * Guards the listener map and the sensor register and unregister transitions.
	 */
	private static final Object LOCK = new Object();

	/** Number of samples kept in the history. */
	private static final int HISTORY_SIZE = 500;

	// Listener for gyroscope samples (rad/s around x, y, z)
	public interface GyroListener {
		void onGyroSample(float timestamp, float[] values);
	}

	/**
	 * Used as a set; every value stored is true.
	 */
	private Map<GyroListener, Boolean> listeners;

	// cache of the last 500 samples
	private List<float[]> history = ListFactory.newList();

	private SensorManager sensorManager;
	private final Sensor gyroscope;

	private GyroscopeMonitor() {
		listeners = MapFactory.newMap();
		sensorManager = (SensorManager) LSApplication.context.getSystemService(Activity.SENSOR_SERVICE);
		gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
	}

	public static GyroscopeMonitor getInstance() {
		return INSTANCE;
	}

	public boolean isAvailable() {
		return gyroscope != null;
	}

	/**
	 * Register a listener to receive every sample
	 * and start polling this sensor if required
	 */
	public void addListener(GyroListener listener) {
		synchronized (LOCK) {
			if (listeners.isEmpty()) {
				Logger.debug(tag, "Registering listener with polling rate of ~" + 50.0f + "/sec, (" + SENSOR_DELAY_US + ")");
				sensorManager.registerListener(this, gyroscope, SENSOR_DELAY_US);
			}
			listeners.put(listener, true);
		}
	}

	/**
	 * Remove a listener and stop polling the sensor when none are left
	 */
	public void removeListener(GyroListener listener) {
		synchronized (LOCK) {
			listeners.remove(listener);
			if (listeners.isEmpty()) {
				Logger.debug(tag, "Unregistering listener");
				sensorManager.unregisterListener(this);
			}
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
			// ts is in nanosec conver to secs
			final float ts = (float) (event.timestamp / 1000000000.0);

			history.add(event.values.clone());
			if (history.size() > HISTORY_SIZE)
				history.remove(0);

			synchronized (LOCK) {
				for (GyroListener listener : listeners.keySet()) {
					listener.onGyroSample(ts, event.values.clone());
				}
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		Logger.debug(tag, "Sensor " + sensor.getType() + " accuracy changed to " + accuracy);
	}

	public List<float[]> getHistory() {
		// Returns the live list, not a copy; it changes as samples arrive.
		return this.history;
	}
}
