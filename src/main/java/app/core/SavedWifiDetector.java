/*
 * Geofence provider that reports INSIDE while the device is connected to a wifi network whose name
 * is in a learned set, and OUTSIDE otherwise. The set is filled from the BaseStationStore settings
 * when config loads and saved asynchronously whenever capture or setNetworks changes it. start
 * attaches to the presenter, subscribes to bus events for wifi connection changes and posts an
 * OwnerTask after 10 ms; stop unsubscribes. A network not in the set is not added at once: a
 * location request around the geofence center is made with a BoundsConfirmTask holding that
 * network.
 */
package app.core;

import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.SystemClock;

import com.prinera.cover.LSApplication;

import java.util.Iterator;
import java.util.Set;
import com.squareup.otto.Subscribe;

public class SavedWifiDetector extends GeofenceProvider {
    private static final long STALE_TIMEOUT_MS = 300000;
    static final String TAG;
    /**
     * Membership is judged by name alone (see isKnown), so two entries with the same name act as
     * one location.
     */
    private Set<WifiNetwork> networks;

    static {
        TAG = SavedWifiDetector.class.getName();
    }

    @Override
    public PositionProvider attach(Presenter presenter, ProviderLookup lookup) {
        // attach routes through start, so bus registration and the delayed task happen for either
        // entry point.
        return this.start(presenter, lookup);
    }

    public SavedWifiDetector(GeoConfig config) {
        super(PositionProvider.Method.SAVED_WIFI);
        this.networks = StringSets.create();
        this.init(config);
    }

    public SavedWifiDetector start(Presenter presenter, ProviderLookup lookup) {
        super.attach(presenter, lookup);
        EventBusHelper.getBus().register(this);
        // new Handler() binds to the calling thread's Looper, so start must run on a thread that
        // has one, such as the main thread.
        new Handler().postDelayed(new OwnerTask(this), 10);
        return this;
    }

    @Override
    public void stop() {
        super.stop();
        EventBusHelper.unregister(this);
    }

    @Override
    protected void onConfigLoaded(GeoConfig config) {
        // settings must be a BaseStationStore here or the cast throws ClassCastException; stored
        // stations are added to, not swapped for, the current set.
        BaseStationStore store = (BaseStationStore)this.settings;
        this.networks.addAll(store.getBaseStations());
    }

    @Override
    protected void onReset() {
    }

    private void persistNetworks() {
        ((BaseStationStore)this.settings).edit().putBaseStations(this.networks).saveAsync();
    }

    @Override
    protected void onStateChanged(GeofenceRegionState state) {
        // Any region state change calls the base reset; onReset itself does nothing in this class.
        this.reset();
    }

    @Override
    protected void onRefresh() {
        this.checkLocation();
    }

    @Override
    public boolean isActive() {
        // Active only once at least one network has been learned or set.
        return this.hasNetworks();
    }

    @Override
    public boolean isStale() {
        // Stale after more than 300000 ms (five minutes) since lastUpdateTime; elapsedRealtime
        // keeps counting in deep sleep and ignores wall-clock changes.
        return SystemClock.elapsedRealtime() - this.lastUpdateTime > 300000;
    }

    @Override
    public PositionProvider.Strength getStrength() {
        // Only INSIDE is strong; every other state reports WEAK.
        return this.lastState == GeofenceRegionState.INSIDE ? PositionProvider.Strength.STRONG : PositionProvider.Strength.WEAK;
    }

    public boolean hasNetworks() {
        return this.networks.size() > 0;
    }

    final void checkLocation() {
        WifiNetwork current = this.currentNetwork();
        if(current != null && (this.isKnown(current))) {
            this.setState(GeofenceRegionState.INSIDE);
            return;
        }

        this.setState(GeofenceRegionState.OUTSIDE);
    }

    public boolean isKnown(WifiNetwork accessPoint) {
        Iterator<WifiNetwork> iterator = this.networks.iterator();
        while(true) {
            if(!iterator.hasNext()) {
                return false;
            }

            WifiNetwork network = iterator.next();
            // Matching compares names only; the access point identifier is not checked, so any
            // access point with a known name matches.
            if((network.ssid.equals(accessPoint.ssid))) {
                return true;
            }
        }
    }

    private WifiNetwork currentNetwork() {
        WifiManager wifiManager = (WifiManager)LSApplication.context.getSystemService("wifi");
        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        // Same test as the cached lookup elsewhere: network id -1 or an unfinished supplicant
        // state means not connected, giving null and so OUTSIDE.
        if(connectionInfo == null || (connectionInfo.getNetworkId() == -1 || connectionInfo.getSupplicantState() != SupplicantState.COMPLETED)) {
            Logger.debug(TAG, "No current wifi connection");
            return null;
        }

        Logger.debug(TAG, "Wifi connection info: " + connectionInfo.describeContents() + " and " + connectionInfo.toString());
        String ssid = connectionInfo.getSSID();
        if(ssid != null) {
            ssid = ssid.replace("\"", "");
        }

        String bssid = connectionInfo.getBSSID();
        if(bssid != null) {
            bssid = bssid.replace("\"", "");
        }

        WifiNetwork accessPoint = new WifiNetwork(ssid, bssid, -1);
        return accessPoint;
    }

    @Subscribe public void onWifiChangedEvent(WifiConnectionEvent event) {
        // A disconnect sets OUTSIDE at once without asking the WifiManager; other states build a
        // network from the event's own name and identifier.
        if(event.state == WifiConnectionEvent.State.DISCONNECTED) {
            this.markOutside();
        }
        else {
            this.updateForNetwork(new WifiNetwork(event.ssid, event.bssid, -1));
        }
    }

    public void updateForNetwork(WifiNetwork accessPoint) {
        if(this.isKnown(accessPoint)) {
            this.setState(GeofenceRegionState.INSIDE);
            return;
        }

        // State turns OUTSIDE first; learning then reads the live connection from WifiManager, not
        // the event's network, so the two can differ.
        this.setState(GeofenceRegionState.OUTSIDE);
        this.learnCurrentNetwork();
    }

    public void markOutside() {
        this.setState(GeofenceRegionState.OUTSIDE);
    }

    public void learnCurrentNetwork() {
        Logger.info(TAG, "Learning if necessary...");
        WifiNetwork current = this.currentNetwork();
        if(current != null && !this.isKnown(current)) {
            // With no geofence center, no location request is made and nothing is learned.
            if(this.center != null) {
                BoundsConfirmTask task = new BoundsConfirmTask(this, current);
                GeofenceRequester.requestLocation(this.center, task);
            }
        }
    }

    final void capture(WifiNetwork accessPoint) {
        Logger.info(TAG, "capturing: " + accessPoint);
        // Already-known names return early, so repeated captures neither duplicate entries nor
        // trigger a save.
        if(this.isKnown(accessPoint)) {
            return;
        }

        this.networks.add(accessPoint);
        this.persistNetworks();
        Logger.info(TAG, "Basestation: " + accessPoint.ssid + " captured");
        // Re-checks the live connection, which turns the state INSIDE if the captured network is
        // still the one connected.
        this.checkLocation();
    }

    public void setNetworks(Set<WifiNetwork> accessPoints) {
        // The set is replaced wholesale, saved, and the location re-evaluated against the new set.
        this.networks.clear();
        this.networks.addAll(accessPoints);
        this.persistNetworks();
        this.checkLocation();
    }
}
