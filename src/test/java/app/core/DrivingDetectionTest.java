package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;

import com.prinera.cover.Background;
import com.prinera.cover.LSApplication;
import com.prinera.cover.R;
import com.prinera.cover.StartedApp;
import com.prinera.cover.monitor.EnvironmentSupplier;
import com.prinera.cover.monitor.EnvironmentSupplier.Environment;
import com.prinera.cover.monitor.movement.MovementMonitor.Movement;
import com.prinera.cover.monitor.movement.MovementStateTracker;
import com.google.gson.Gson;

/**
 * Driving and walking detection as the started program runs it: DrivingDetector samples the
 * accelerometer while the user is out (Other), confirms a suspected drive with one GPS fix, and the
 * movement reaches EnvironmentSupplier through ContextMonitor; while driving, MovementDetectionManager
 * watches the accelerometer for walking. The device has an accelerometer and a gyroscope
 * (MotionSensorsDevice) and GPS.
 */
@RunWith(RobolectricTestRunner.class)
public class DrivingDetectionTest {

    /** The accelerometer's sampling period, 50 Hz, as the detectors ask for it. */
    private static final long SAMPLE_PERIOD_NS = 20000000L;
    /** The window that DrivingDetector looks at: 250 samples, five seconds. */
    private static final int DRIVING_WINDOW = 250;
    /** MovementDetector's smoothing factor: each sample moves the smoothed series 1/60 of the way. */
    private static final float SMOOTHING = 1 / 60f;

    private LSApplication app;
    private SensorManager sensors;
    private LocationManager locations;
    private long sampleTime;

    @Before
    public void setUp() {
        Background.install();
        app = (LSApplication) RuntimeEnvironment.getApplication();
        sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        sampleTime = SystemClock.elapsedRealtimeNanos();
        // A fresh process's walking detector: it times its checks on the clock, which Robolectric
        // sets back for each test while the singleton outlives it.
        MovementDetectionManager.getInstance().walkingDetector = new WalkingDetector();
    }

    @After
    public void tearDown() {
        Background.finish();
        StartedApp.stop();
        EnvironmentSupplier.getInstance().destroy();
        // The movement events were queued for the event log, whose service these tests don't
        // run; the queue is static, so it would hand them to a later test.
        EventQueue.queue.clear();
    }

    /** The driving screen's switch as the user left it, then the program's start. */
    private void start(boolean accelerometerDetection) {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.PREF_ACCEL_DRIVING_DETECTION_ENABLED), accelerometerDetection)
                .commit();
        StartedApp.start();
    }

    private static Environment environment() {
        return EnvironmentSupplier.getInstance().produceCurrentEnvironment().environment;
    }

    private void sendAccelerometer(float x, float y, float z) {
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sampleTime += SAMPLE_PERIOD_NS;
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {x, y, z}).setTimestamp(sampleTime).build());
    }

    /**
     * Five seconds of a car's ride: MovementDetector smooths the samples (factor 1/60) and wants one
     * or two slow swells of the force's magnitude, each 0.2 to 0.8 m/s², at least 0.83 s apart and
     * echoed on two axes. The samples are made so that the smoothed series is a 0.5 Hz swell of
     * 0.25 m/s² around gravity on z and of 0.3 m/s² on x, peaking at 1.2 s and 3.2 s.
     */
    private void sendDrivingWindow() {
        float[] smoothed = swell(0);
        sendAccelerometer(smoothed[0], smoothed[1], smoothed[2]);
        for (int i = 1; i < DRIVING_WINDOW; i++) {
            float[] next = swell(i);
            float[] sample = new float[3];
            for (int axis = 0; axis < 3; axis++) {
                sample[axis] = smoothed[axis] + (next[axis] - smoothed[axis]) / SMOOTHING;
                smoothed[axis] = MathUtils.lerp(smoothed[axis], sample[axis], SMOOTHING);
            }
            sendAccelerometer(sample[0], sample[1], sample[2]);
        }
    }

    private static float[] swell(int sample) {
        double wave = Math.sin(2 * Math.PI * (sample * 0.02 - 0.7) / 2.0);
        return new float[] {(float) (0.3 * wave), 0f, (float) (9.8 + 0.25 * wave)};
    }

    /** One GPS fix at the given speed. */
    private void gpsFix(float speedMps) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(37.7936);
        fix.setLongitude(-122.3950);
        fix.setSpeed(speedMps);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locations).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The five seconds after which DrivingDetector first checks its window, and the check itself. */
    private static void letDetectorCheck() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Background.finish();
    }

    /** While out, a ride's samples and then a GPS fix at the given speed. */
    private void rideWithFixAt(float speedMps) {
        assertEquals(Environment.Other, environment());
        sendDrivingWindow();
        letDetectorCheck();
        gpsFix(speedMps);
    }

    /**
     * Five seconds of walking, as WalkingDetector wants it: 250 samples whose force swings by
     * about 8 m/s² twice a second (a step each half second), then, half a second on, one more
     * sample, on which its check of the window runs (at most one check each half second).
     */
    private void walk() {
        for (int i = 0; i <= DRIVING_WINDOW; i++) {
            if (i == DRIVING_WINDOW) {
                Background.finish();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            }
            sendAccelerometer(0f, 0f, (float) (10 + 4 * Math.sin(2 * Math.PI * i / 25.0)));
        }
        Background.finish();
    }

    /** The movements that MovementStateTracker stored, oldest first. */
    private List<Movement> storedTransitions() {
        String json = PreferenceManager.getDefaultSharedPreferences(app)
                .getString("pref_movement_state_transitions", null);
        List<Movement> movements = new ArrayList<Movement>();
        if (json != null) {
            List<MovementStateTracker.StateTransition> transitions = new Gson().fromJson(json,
                    new StateTransitionListToken(null).getType());
            for (MovementStateTracker.StateTransition transition : transitions) {
                movements.add(transition.toState);
            }
        }
        return movements;
    }

    @Test
    public void drivingMotionConfirmedByFastFixTurnsEnvironmentToDriving() {
        start(true);

        rideWithFixAt(10f);
        Background.finish();

        assertEquals(Environment.Driving, environment());
        assertEquals(Arrays.asList(Movement.DRIVING), storedTransitions());
    }

    @Test
    public void noFixWithinFiveSecondsResumesSensingAndALateFixIsIgnored() {
        start(true);
        sendDrivingWindow();
        letDetectorCheck();
        assertFalse(shadowOf(sensors).hasListener(DrivingDetector.getInstance()));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertTrue("sensing resumes after the GPS timeout", shadowOf(sensors).hasListener(DrivingDetector.getInstance()));
        gpsFix(10f);
        assertEquals(Environment.Other, environment());
    }

    @Test
    public void notDrivingOnTheOverlaysDrivingPanelTurnsEnvironmentBackToOther() {
        start(true);
        rideWithFixAt(10f);
        assertEquals(Environment.Driving, environment());

        new ResetDrivingFalsePositiveListener(null).onClick(null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Environment.Other, environment());
    }

    @Test
    public void drivingMotionWithSlowFixStaysOtherAndKeepsSensing() {
        start(true);
        sendDrivingWindow();
        letDetectorCheck();
        assertFalse("sensing pauses while GPS confirms", shadowOf(sensors).hasListener(DrivingDetector.getInstance()));

        gpsFix(1f);

        assertEquals(Environment.Other, environment());
        assertTrue("detection resumes after a slow fix", shadowOf(sensors).hasListener(DrivingDetector.getInstance()));
    }

    @Test
    public void walkingWhileDrivingEndsDriving() {
        start(true);
        rideWithFixAt(10f);
        assertEquals(Environment.Driving, environment());

        walk();

        assertEquals(Environment.Other, environment());
        assertEquals(Arrays.asList(Movement.DRIVING, Movement.WALKING), storedTransitions());
    }

    /** The lock screen switched off and on again (disableComponents, enableComponents) while driving. */
    @Test
    public void walkingIsStillNoticedAfterTheProgramRestartsWhileDriving() {
        start(true);
        rideWithFixAt(10f);
        StartedApp.stop();
        StartedApp.start();
        assertEquals(Environment.Driving, environment());

        walk();

        assertEquals(Environment.Other, environment());
        assertEquals("each transition kept once across the restart",
                Arrays.asList(Movement.DRIVING, Movement.WALKING), storedTransitions());
    }

    @Test
    public void accelerometerDetectionOffRunsNoDetection() {
        start(false);

        assertFalse(shadowOf(sensors).hasListener(DrivingDetector.getInstance()));
        rideWithFixAt(10f);

        assertEquals(Environment.Other, environment());
    }
}
