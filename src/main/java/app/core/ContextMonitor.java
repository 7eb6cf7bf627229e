package app.core;

import android.preference.PreferenceManager;

import com.prinera.cover.LSApplication;
import com.prinera.cover.l.event.serializable.ContextChangedEvent;
import com.prinera.cover.l.event.serializable.MovementDetectedEvent;
import com.prinera.cover.l.event.serializable.MovementDetectedFeedbackEvent;
import com.prinera.cover.l.event.serializable.PackageChangedEvent;
import com.prinera.cover.monitor.EnvironmentSupplier;
import com.squareup.otto.Subscribe;

/**
 * Joins the monitors to the rest of the app. It hands Bluetooth, Wi-Fi, movement and manual
 * environment changes to EnvironmentSupplier, and turns every change of the phone's context
 * (time, Wi-Fi, messages, missed calls, cell, mail, Bluetooth, movement, headphones, geofences,
 * packages) into a ContextChangedEvent with its cause, on which the app ranking is rebuilt.
 */
public class ContextMonitor {
    private static final String TAG = ContextMonitor.class.getName();

    private static final ContextMonitor INSTANCE = new ContextMonitor();

    /**
     * Held here because SharedPreferences keeps its listeners only weakly.
     */
    private final PreferenceChangeListener preferenceListener = new PreferenceChangeListener(this);
    private boolean started = false;

    private ContextMonitor() {
    }

    public static ContextMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        // Created now, so that it follows the environment from the start.
        EnvironmentSupplier.getInstance();
        PreferenceManager.getDefaultSharedPreferences(LSApplication.context)
                .registerOnSharedPreferenceChangeListener(preferenceListener);
        EventBusHelper.getBus().register(this);
    }

    public synchronized void stop() {
        if (!started) {
            return;
        }
        started = false;
        EventBusHelper.getBus().unregister(this);
        PreferenceManager.getDefaultSharedPreferences(LSApplication.context)
                .unregisterOnSharedPreferenceChangeListener(preferenceListener);
    }

    /**
     * Called by the hourly time alarm: the time of day is part of the context.
     */
    public void refresh() {
        notifyContextChanged(ContextChangedEvent.Cause.TIME);
    }

    public void notifyContextChanged(ContextChangedEvent.Cause cause) {
        post(new ContextChangedEvent(cause));
    }

    private void post(ContextChangedEvent event) {
        Logger.debug(TAG, "Context changed: " + event.cause);
        EventBusHelper.getBus().post(event);
    }

    @Subscribe
    public void onBluetoothEvent(BluetoothEvent event) {
        EnvironmentSupplier supplier = EnvironmentSupplier.getInstance();
        if (event.state == BluetoothEvent.ConnectionState.CONNECTED) {
            supplier.setBtAddress(event.address, event.name);
            supplier.saveBtDevice(event.name, event.address);
        } else if (event.state == BluetoothEvent.ConnectionState.DISCONNECTED) {
            supplier.clearBtAddress();
            supplier.clearBtDevice();
        } else {
            // A device found by a scan is not connected, so nothing changed.
            return;
        }
        notifyContextChanged(ContextChangedEvent.Cause.BLUETOOTH);
    }

    @Subscribe
    public void onWifiConnectionEvent(WifiConnectionEvent event) {
        boolean disconnected = event.state == WifiConnectionEvent.State.DISCONNECTED;
        EnvironmentSupplier.getInstance().setNetworkName(disconnected ? null : event.ssid);
        notifyContextChanged(ContextChangedEvent.Cause.WIFI);
    }

    @Subscribe
    public void onManualEnvironmentEvent(EnvironmentEvent event) {
        EnvironmentSupplier.getInstance().overrideEnvironment(event.environment);
        notifyContextChanged(ContextChangedEvent.Cause.MANUAL);
    }

    @Subscribe
    public void onMovementDetectedEvent(MovementDetectedEvent event) {
        EnvironmentSupplier.getInstance().setMovement(event.movement);
        notifyContextChanged(ContextChangedEvent.Cause.DRIVING);
    }

    /**
     * A detected movement the user marked as wrong is forgotten.
     */
    @Subscribe
    public void onMovementFeedbackEvent(MovementDetectedFeedbackEvent event) {
        if (!event.correct) {
            EnvironmentSupplier.getInstance().resetMovement();
        }
        notifyContextChanged(ContextChangedEvent.Cause.MOVEMENT_FEEDBACK);
    }

    @Subscribe
    public void onGeofenceEvent(Candidate event) {
        notifyContextChanged(ContextChangedEvent.Cause.GEOFENCE);
    }

    @Subscribe
    public void onHeadphoneEvent(HeadphoneStateHolder event) {
        notifyContextChanged(ContextChangedEvent.Cause.HEADPHONE);
    }

    @Subscribe
    public void onMissedCall(NamedString event) {
        post(new ContextChangedEvent(ContextChangedEvent.Cause.MISSED_CALL, ContextChangedEvent.BadgeUpdateType.INCREMENT));
    }

    /**
     * A message that arrived adds to the unread count; a change in the message store may have
     * taken from it.
     */
    @Subscribe
    public void onMessagingChanged(MessageBase event) {
        ContextChangedEvent.BadgeUpdateType type = event instanceof DefaultFeature
                ? ContextChangedEvent.BadgeUpdateType.INCREMENT : ContextChangedEvent.BadgeUpdateType.UNKNOWN;
        post(new ContextChangedEvent(ContextChangedEvent.Cause.SMS, type));
    }

    @Subscribe
    public void onCellChanged(TitledString event) {
        notifyContextChanged(ContextChangedEvent.Cause.CELLID);
    }

    @Subscribe
    public void onPackageChanged(PackageChangedEvent event) {
        notifyContextChanged(ContextChangedEvent.Cause.PACKAGE_CHANGED);
    }
}
