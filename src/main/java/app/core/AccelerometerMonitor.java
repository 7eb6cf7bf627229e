package app.core;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

import com.prinera.cover.LSApplication;

import java.util.List;
import java.util.Map;

/**
 * Singleton that registers with the accelerometer only while a MovementListener is attached,
 * splits each sample into gravity and linear acceleration, and passes it on.
 */
public class AccelerometerMonitor implements SensorEventListener {

	private static final String tag = AccelerometerMonitor.class.getName();

	// sampling period in microseconds
	public static final int SENSOR_DELAY_US = 20000;
	public static final int LEVEL_LOW = 0, LEVEL_MEDIUM = 1, LEVEL_HIGH = 2;

	private static final AccelerometerMonitor INSTANCE = new AccelerometerMonitor();
	/**
	 * Guards the listener map and the sensor register and unregister transitions; sample fields
	 * are updated outside it.
	 */
	private static final Object LOCK = new Object();

	/** Number of samples to assess before updating our sampling rate calculation. */
	private static final int RATE_WINDOW = 250;


	// latest and previous raw values
	private float[] rawValues = new float[3], previousRawValues = new float[3];

	// Low-pass filter factor for gravity decomposition.
	private float filterAlpha = 0.2f;
	private float[] gravity = new float[3];
	private float[] linearAcceleration = new float[3];


	// Listener for accelerometer samples, reported as direct Vector3 values
	public interface MovementListener {
		void onSample(float timestamp, float[] rawValues, float[] previousRawValues, float[] gravity, float[] linearAcceleration);
	}
	/**
	 * Used as a set; every value stored is true.
	 */
	private Map<MovementListener, Boolean> listeners;

	// cache of the last 500 samples
	private List<float[]> history = ListFactory.newList();

	// our recent sample rate Hz, measured over the last RATE_WINDOW samples
	private float sampleRate = 50f;
	private int sampleCount = 0;
	private long lastRateCheckMs = 0;

	private SensorManager sensorManager;
	private final Sensor accelerometer;
	
	private AccelerometerMonitor() {
		listeners = MapFactory.newMap();
		sensorManager = (SensorManager) LSApplication.context.getSystemService(Activity.SENSOR_SERVICE);
		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	}
	
	public static AccelerometerMonitor getInstance() {
		return INSTANCE;
	}

	public boolean isAvailable() {
		return accelerometer != null;
	}

	public float[] getGravity() {
		return gravity.clone();
	}

	public float[] getLinearAcceleration() {
		return linearAcceleration.clone();
	}

	public float[] getRawValues() {
		return rawValues.clone();
	}

	public float[] getPreviousRawValues() {
		return previousRawValues.clone();
	}

	/**
	 * Register a listener to receive every sample
	 * and start polling this sensor if required
	 */
	public void addListener(MovementListener listener) {
		synchronized (LOCK) {
			// Registration happens only on the change from no listeners to one, which also
			// restarts the rate measurement window.
			if(listeners.isEmpty()) {		
				// 20000 microseconds between samples is a requested 50 per second, the figure
				// logged.
				Logger.debug(tag, "Registering listener with polling rate of ~" + 50.0f + "/sec, (" + SENSOR_DELAY_US + ")");
				sensorManager.registerListener(this, accelerometer,
						SENSOR_DELAY_US);
				lastRateCheckMs = SystemClock.elapsedRealtime();
				sampleCount = 0;
			}
			listeners.put(listener, true);
		}
	}

	/**
	 * Remove a listener and stop polling the sensor when none are left
	 */
	public void removeListener(MovementListener listener) {
		synchronized (LOCK) {
			listeners.remove(listener);			
			// Unregisters once the last listener is removed.
			if(listeners.isEmpty()) {
				Logger.debug(tag, "Unregistering listener");
				sensorManager.unregisterListener(this);
			}
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			// All values are in SI units (m/s^2)

			// ts is in nanosec conver to secs
			final float ts = (float) (event.timestamp / 1000000000.0);

			// Isolate the force of gravity with the low-pass filter.
			gravity[0] = (filterAlpha * event.values[0]) + ((1-filterAlpha) * gravity[0]);
			gravity[1] = (filterAlpha * event.values[1]) + ((1-filterAlpha) * gravity[1]);
			gravity[2] = (filterAlpha * event.values[2]) + ((1-filterAlpha) * gravity[2]);

			// Gravity above is filtered against its own previous value; e.g. new 10, previous
			// gravity 9.8 gives 0.2*10 + 0.8*9.8 =
			// 9.84.
			previousRawValues = rawValues.clone();
			rawValues[0] = event.values[0];
			rawValues[1] = event.values[1];
			rawValues[2] = event.values[2];

			// Remove the gravity contribution with the high-pass filter.
			linearAcceleration[0] = event.values[0] - gravity[0];
			linearAcceleration[1] = event.values[1] - gravity[1];
			linearAcceleration[2] = event.values[2] - gravity[2];

			// add to the last 500 samples
			history.add(event.values.clone());
			// Keeps at most 500 samples, dropping the oldest; each is a copy of event.values.
			if(history.size() > 500)
				history.remove(0);

			synchronized (LOCK) {
				for(MovementListener listener : listeners.keySet()) {
					// Each listener gets fresh copies, so one listener changing its arrays affects
					// neither the others nor this monitor.
					listener.onSample(ts, getRawValues(), getPreviousRawValues(), getGravity(), getLinearAcceleration());
				}
			}
			
			sampleCount++;
			// Once the count passes RATE_WINDOW the rate is recomputed from elapsed time; e.g. 250
			// samples over 5000 ms gives 50 Hz.
			if(sampleCount > RATE_WINDOW) {
				sampleRate = (float) (RATE_WINDOW / (((double)SystemClock.elapsedRealtime() - lastRateCheckMs) / 1000.0));				
				sampleCount = 0;
				lastRateCheckMs = SystemClock.elapsedRealtime();
			}
		}
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		Logger.debug( 	tag,
						"Sensor " + sensor.getType() + " accuracy changed to "
								+ accuracy);
	}


	public List<float[]> getHistory() {
		// Returns the live list, not a copy; it changes as samples arrive.
		return this.history;
	}

	public float getSampleRate() {
		// Stays at 50 until the first rate window completes.
		return sampleRate;
	}
}
