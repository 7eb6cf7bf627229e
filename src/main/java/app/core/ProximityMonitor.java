package app.core;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;

import com.prinera.cover.LSApplication;
import com.prinera.cover.monitor.geofence.LatLong;
import com.squareup.otto.Subscribe;


/**
 * Monitor implementing proximity alerts.
 * <p>
 * Monitors a location defined by a lat/long, using proximity alerts delivered
 * to {@link ProximityAlertService} to track whether the device is entering or
 * exiting the location.
 */
public class ProximityMonitor extends GeofenceProvider {
  /**
   * Intent extra that carries the presenter name to ProximityAlertService; the service posts it
   * back as each event's locationId.
   */
  public static final String LOCATION_PREFIX_KEY = "location_prefix";

  public static final float LOCATION_ACCURACY_M = 50f;
  public static final int OUTER_RADIUS_M = 800;
  public static final int INNER_RADIUS_M = 400;
  /**
   * 60000 * 5 = 300000 ms, five minutes; used both as the proximity alert expiry and as the
   * fallback timeout delay.
   */
  public static final long DEFAULT_EXPIRY_MS = 60000 * 5;

  // Maximum age of last update considered for getStrength()
  private static final long RECENT_WINDOW_MS = 60000;
  private static final long SCAN_INTERVAL_MS = 60000;
  private static final String LOG_TAG = ProximityMonitor.class.getName();
  private static final long EXPIRY_MS = DEFAULT_EXPIRY_MS;

  public static final long LONG_WINDOW_MS = 60000 * 2;

  private Intent alertIntent;

  // store number of instances to ensure we have unique request codes
  // for the pending intents

  private static volatile int instanceCount;
  /**
   * A distinct request code per instance keeps each monitor's PendingIntent separate, because
   * intent extras do not count when Android matches PendingIntents.
   */
  private final int requestCode;

  // Used for scheduling delayed state checks
  Handler handler = new Handler();

  @Override
  public PositionProvider attach(Presenter presenter, ProviderLookup lookup) {
    return register(presenter, lookup);
  }

  public ProximityMonitor(GeoConfig prefs) {
    super(PositionProvider.Method.PROXIMITY);
    // create unique request code by incrementing
    this.requestCode = instanceCount++;
    init(prefs);
  }

  /**
   * Must run before any alert is added or removed, because it builds the alertIntent that
   * createPendingIntent wraps.
   */
  public ProximityMonitor register(Presenter presenter, ProviderLookup lookup) {
    super.attach(presenter, lookup);
    // create intent for use with proximity alert later
    alertIntent = new Intent(LSApplication.context, ProximityAlertService.class);
    alertIntent.putExtra(LOCATION_PREFIX_KEY, presenter.getName());
    EventBusHelper.getBus().register(this);
    return this;
  }

  @Override
  public void stop() {
    super.stop();
    EventBusHelper.unregister(this);
  }

  @Override protected void onConfigLoaded(GeoConfig _settings) {}

  @Override
  protected void onReset() {}

  public boolean isExpired() {
    // Elapsed realtime keeps counting through sleep and ignores wall-clock changes, so expiry
    // means 5 minutes of real time since the last update.
    return SystemClock.elapsedRealtime() - lastUpdateTime > EXPIRY_MS;
  }

  @Override
  public boolean isEnabled() {
    return false;
  }

  @Override
  public boolean isStale() {
    return true;
  }

  @Override
  public boolean isAvailable() {
    return true;
  }

  @Override
  public Strength getStrength() {
    // STRONG only while inside and updated less than 60 s ago; any other state or an older update
    // gives WEAK.
    if (lastState == GeofenceRegionState.INSIDE &&
        (SystemClock.elapsedRealtime() - lastUpdateTime) < RECENT_WINDOW_MS) {
      return Strength.STRONG;
    }
    return Strength.WEAK;
  }

  /**
   * Create a PendingIntent for use with adding the Proximity alert
   */
  final PendingIntent createPendingIntent() {
    // removeProximityAlert relies on this returning a PendingIntent equal to the one added, so the
    // request code and intent must stay fixed for the instance.
    return PendingIntent.getService(LSApplication.context, requestCode, alertIntent,
        PendingIntent.FLAG_ONE_SHOT);
  }

  /**
   * expiry is in milliseconds.
   */
  void addProximityAlert(LatLong newCenter, long expiry) {
    Logger.info(LOG_TAG, getListenerAddress() + " adding proximity alert for Lat Long: " +
    newCenter.toString());
    LocationHelper.getInstance().addProximityAlert(newCenter, createPendingIntent(), expiry);
  }

  public void removeProximityAlert() {
    LocationHelper.getInstance().removeProximityAlert(createPendingIntent());
  }

  /**
   * Does nothing while center is null; the listener keeps the center as it was at request time.
   */
  public void watchLocation() {
    if (center != null) {
      LatLong laloc = center;
      LocationHelper.getInstance().requestSingleUpdate(new ProximityLocationListener(this, laloc));
    }
  }

  public void watchPassive() {
    if (center != null) {
      LatLong laloc = center;
      LocationHelper.getInstance().requestSingleUpdate(new GeofenceListener(this, laloc));
    }
  }

  @Subscribe
  public void handleCellLocationEvent(TitledString mesg) {
    Logger.info(LOG_TAG, "Got cell tower change, refreshing without requiring broadcast");
    refresh(false);
  }


  @Override
  protected void onStateChanged(GeofenceRegionState newState) {
    reset();
  }

  /**
   * Outside the region, request a location update that may add a proximity
   * alert; otherwise watch passively.
   */
  @Override
  protected void onRefresh() {
    if (getLocation() == GeofenceRegionState.OUTSIDE) {
      watchLocation();
    } else {
      watchPassive();
    }
  }

  public void cancelPendingChecks() {
    // A null token removes every pending callback on this handler, including a
    // ProximityTimeoutTask posted by the location listener.
    handler.removeCallbacksAndMessages(null);
  }

  @Subscribe
  public void onProximityAlertReceiverEvent(ProximityAlertEvent e) {
    // All monitors share the bus, so events addressed to other locations are ignored.
    if (e.locationId.equals(getListenerAddress())) {
      if(e.type == ProximityAlertEvent.ProximityEventType.PROXIMITY_RECEIVED) {
        // An alert fired, so the fallback timeout must not override the state it reports.
        cancelPendingChecks();
      } else if (e.type == ProximityAlertEvent.ProximityEventType.PROXIMITY_ALERT_COMPLETE) {
        // The service posts this after every intent it handles, so the one-shot alert is removed
        // after each delivery.
        removeProximityAlert();
      } else if (e.type == ProximityAlertEvent.ProximityEventType.PROXIMITY_STATE_CHANGED) {
        Logger.debug(LOG_TAG, "Event received for: " + e.locationId + " state: " + e.state);
        setState(e.state);
      }
    }
  }
}
