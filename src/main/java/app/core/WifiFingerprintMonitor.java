/*
 * A geofence provider that builds a wifi fingerprint: a set of networks persisted through the
 * settings' BaseStationStore, reloaded when empty and copied out by getNetworks. setSavedNetwork
 * starts a capture guarded by an atomic flag, which clears the set, forces OUTSIDE and requests a
 * scan. evaluateScan then records scans in which the saved network is heard at -60 dBm or
 * stronger, and ends capture after two recorded rounds or five counted scans. onScanResults keeps
 * a short scan history and dispatches on the last region state. Strength is STRONG only within a
 * minute of the last update.
 */
package app.core;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.SystemClock;

import com.prinera.cover.LSApplication;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import com.squareup.otto.Subscribe;
import com.google.common.collect.EvictingQueue;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

public class WifiFingerprintMonitor extends GeofenceProvider {
  public static final boolean VERBOSE = false;

  private static final int MIN_CAPTURE_ROUNDS = 2; // min scan passes to capture networks

  private static final long RECENT_SCAN_MS = 60000;

  private static final double NEAR_FACTOR = 0.75;

  // min signal level for validating the current position is still close to
  // the source of the saved wifi network
  private static final int MIN_SIGNAL_DBM = -60;

  private static final double DEFAULT_WEIGHT = 0.5;

  /**
   * Caps the scans that evaluateScan counts during one capture; the call after the fifth counted
   * scan ends the capture.
   */
  private static final int MAX_SCANS = 5;

  class ScanSample {
    /**
     * Taken when the sample is created, on the elapsed-realtime clock, which is unaffected by
     * wall-clock changes.
     */
    public final long timestamp = SystemClock.elapsedRealtime();
    public final int size;

    public ScanSample(int size) {
      this.size = size;
    }
  }

  private long lastScanTime;

  // Recent history of scan results
  private EvictingQueue<ScanSample> scanHistory = EvictingQueue.create(3);

  /**
   * Replaced with a new set, rather than cleared, whenever a capture starts.
   */
  private Set<WifiNetwork> networks = StringSets.newSet();

  private int captureRounds = 0;

  /**
   * Set true only by the compareAndSet in startCapture and false only in finishCapture, so a
   * second start while capturing does nothing.
   */
  private AtomicBoolean capturing = new AtomicBoolean(false);

  private static final String LOG_TAG =
      WifiFingerprintMonitor.class.getName();
  /**
   * Keys are network counts and values are weights; weightFor walks the keys in insertion order,
   * which ImmutableMap preserves.
   */
  private ImmutableMap<Integer, Double> nearWeights = ImmutableMap.of(
      3, 0.5,
      6, 0.4,
      10, 0.3,
      15, 0.2,
      20, 0.1);

  private ImmutableMap<Integer, Double> farWeights = ImmutableMap.of(
      3, 0.35,
      6, 0.25,
      10, 0.15,
      15, 0.1,
      20, 0.05);

  public WifiFingerprintMonitor(GeoConfig settings) {
    super(Method.WIFI_FP);
    init(settings);
  }

  @Override public PositionProvider attach(Presenter presenter, ProviderLookup lookup) {
    return register(presenter, lookup);
  }

  public  WifiFingerprintMonitor register(Presenter presenter, ProviderLookup lookup) {
    super.attach(presenter, lookup);
    EventBusHelper.getBus().register(this);
    return this;
  }

  @Override
  protected void onConfigLoaded(GeoConfig _settings) {
    loadNetworks();
  }

  private void loadNetworks() {
    // settings must be a BaseStationStore, otherwise this cast throws ClassCastException; stored
    // stations are added to whatever the set already holds.
    BaseStationStore store = (BaseStationStore)settings;
    networks.addAll(store.getBaseStations());
  }

  @Override protected void onReset() {}

  private void saveNetworks() {
    BaseStationStore store = (BaseStationStore) settings;
    // Writes the whole set in the background through saveAsync, so the write may not be finished
    // when this returns.
    store.edit().putBaseStations(networks).saveAsync();
  }

  @Override
  public void stop() {
    super.stop();
    EventBusHelper.unregister(this);
  }

  public  boolean isCapturing() {
    return capturing.get();
  }

  @Override
  public boolean isActive() {
    return false;
  }

  @Override protected void onStateChanged(GeofenceRegionState newState) {}

  /**
   * Request a wifi scan.
   */
  @Override protected void onRefresh() {
    // startScan only requests a scan; the results arrive later, separately from this call.
    WifiManager wifiManager = (WifiManager) LSApplication.context.getSystemService(LSApplication.context.WIFI_SERVICE);
    wifiManager.startScan();
  }

  @Override public boolean isStale() {
    return true;
  }

  @Override public Strength getStrength() {
    // For example, an update 30 s ago gives STRONG and one 90 s ago gives WEAK.
    if (SystemClock.elapsedRealtime() - lastUpdateTime < RECENT_SCAN_MS) {
      return Strength.STRONG;
    } else {
      return Strength.WEAK;
    }
  }

  @Subscribe
  public void onWifiScanResultsEvent(WifiScanEvent event) {
  }

  private int scanCount = 0;

  public void onScanResults(WifiScanEvent event) {
    // Null events or null result lists are ignored without touching the history.
    if (event != null && event.results != null) {
      List<ScanResult> results = event.results;
      scanHistory.add(new ScanSample(results.size()));

      // An empty set triggers a reload from the store before the state checks below.
      if (networks.size() == 0) {
        loadNetworks();
      }

      // Only OUTSIDE or INSIDE with at least one known network leads to a check; any other state
      // does nothing.
      if (lastState == GeofenceRegionState.OUTSIDE && networks.size() > 0) {
        checkOutside(results);
      } else if (lastState == GeofenceRegionState.INSIDE && networks.size() > 0) {
        checkInside(results);
      }
    }
  }

  private void checkInside(List<ScanResult> results) {
  }

  private void checkOutside(List<ScanResult> results) {
  }


  private boolean hasEarlySavedMatch(List<ScanResult> results) {
    Logger.info(LOG_TAG, "Checking for early saved wifi match");;
    // Requires the SAVED_WIFI provider to be a SavedWifiDetector; the cast and the hasNetworks
    // call depend on it.
    SavedWifiDetector saved = (SavedWifiDetector) lookupProvider(Method.SAVED_WIFI);
    if (saved.hasNetworks()) {
      // Returns true on the first scan result that the saved detector recognizes.
      for (ScanResult result:results) {
        WifiNetwork network = new WifiNetwork(result);
        if (saved.isKnown(network)) {
          Logger.info(LOG_TAG, network.toString() + " matches, setting entrance early");
          return true;
        }
      }
    }
    return false;
  }


  public boolean hasNetworks() {
    if (networks.size() > 0) {
      return true;
    }
    // When the set is empty, it is reloaded from the store once before answering.
    loadNetworks();
    return networks.size() > 0;
  }

  /**
   * A match needs SSID, BSSID and frequency all equal, which is stricter than containsNetwork,
   * where frequency is ignored.
   */
  private boolean isKnownNetwork(ScanResult result) {
    for (WifiNetwork network:networks) {
      if (result.SSID.equals(network.ssid) &&
          result.BSSID.equals(network.bssid) &&
          result.frequency == network.frequency) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns the weight of the largest key below numNetworks, starting from key 3, so the map must
   * contain 3. With nearWeights, 8 networks passes 3 and 6, stops at 10 and returns 0.4; 3
   * networks returns 0.5; 25 passes every key and returns 0.1.
   */
  private double weightFor(Map<Integer, Double> weights, int numNetworks) {
     Integer prev = 3;
     for (Integer count:weights.keySet()) {
       if (numNetworks <= count) {
         break;
       }
       prev = count;
     }
    return weights.get(prev);
  }

  /**
   * Non-null only between setSavedNetwork and finishCapture; evaluateScan does nothing while it is
   * null.
   */
  private WifiNetwork savedNetwork;

  public void setSavedNetwork(WifiNetwork network) {
    this.savedNetwork = network;
    // If a capture is already running, only the saved network changes; the counters and the set
    // are not reset.
    startCapture();
  }

  private void startCapture() {
    if (capturing.compareAndSet(false, true)) {
      captureRounds = 0;
      scanCount = 0;
      networks = StringSets.newSet();
      // The region state goes to OUTSIDE whenever a new capture begins.
      setState(GeofenceRegionState.OUTSIDE);
      WifiManager wifiManager = (WifiManager)
          LSApplication.context.getSystemService(LSApplication.context.WIFI_SERVICE);
      wifiManager.startScan();
      Logger.info(LOG_TAG, "Wifi FP capture started");
    }
  }

  private void evaluateScan(List<ScanResult> results) {
    if (savedNetwork != null) {
      // For example, once two rounds are recorded, the next accepted scan finishes the capture; if
      // no scan is ever accepted, calls one to five only count and the sixth finishes.
      if (scanCount < MAX_SCANS) {
        scanCount++;
        // Rejected scans still count toward MAX_SCANS but record nothing.
        if (verifySavedSignal(results)) {
          if (captureRounds < MIN_CAPTURE_ROUNDS) {
            recordScan(results);
          } else {
            finishCapture();
          }
        }
      } else {
        finishCapture();
      }
    }
  }

  /**
   * We verify we are close to the source of the original network we are
   * watching, otherwise do not accept results.
   */
  private boolean verifySavedSignal(List<ScanResult> results) {
    // With no saved network, every scan is accepted.
    if (savedNetwork == null) {
      Logger.info(LOG_TAG, "no saved base station, skipping signal strength verification");
      return true;
    } else if (results == null) {
      return false;
    }
    // Only the first entry matching both SSID and BSSID decides, and frequency is ignored; at -55
    // dBm it passes and at -70 dBm it fails against the -60 limit.
    for (ScanResult result:results) {
      if (result.SSID.equals(savedNetwork.ssid) &&
          result.BSSID.equals(savedNetwork.bssid)) {
        if (result.level >= MIN_SIGNAL_DBM) {
          Logger.info(LOG_TAG, "saved ssid found, exceeds min signal level: " + result.level);
          return true;
        }
        Logger.info(LOG_TAG, "saved ssid found, below min signal level: " + result.level);
        return false;
      }
    }
    // A scan that does not contain the saved network is rejected.
    return false;
  }

  private void finishCapture() {
    // Only the flag and the saved network reset; the collected networks stay in place.
    capturing.set(false);
    savedNetwork = null;
    Logger.info(LOG_TAG, "Done capturing wifi");
  }

  public void recordScan(List<ScanResult> results) {
    // The round counts even when every network in it is already known.
    captureRounds++;
    for (ScanResult result:results) {
      WifiNetwork network = new WifiNetwork(result);
      // Duplicates are judged by SSID and BSSID only, so a network seen again on another frequency
      // is not added a second time.
      if (!containsNetwork(network)) {
        networks.add(network);
      }
    }
    // Persists after every recorded round, not only when the capture ends.
    saveNetworks();
  }

  private boolean containsNetwork(WifiNetwork check) {
    for (WifiNetwork existing:networks) {
      if (existing.ssid.equals(check.ssid) && existing.bssid.equals(check.bssid)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns the stored entry or null, using the same three-field match as isKnownNetwork.
   */
  public WifiNetwork findNetwork(ScanResult result) {
    for (WifiNetwork network:networks) {
      if (result.SSID.equals(network.ssid) &&
          result.BSSID.equals(network.bssid) &&
          result.frequency == network.frequency) {
        return network;
      }
    }
    return null;
  }

  public ImmutableSet<WifiNetwork> getNetworks() {
    // Returns a snapshot, so later changes to the set are not reflected and callers cannot modify
    // it.
    return ImmutableSet.copyOf(networks);
  }
}
