/*
 * Keeps home and work geofences installed through a location client, handling one queued request
 * per connection. start() runs a background query that turns stored GPS-derived points or geocoded
 * addresses into geofences; on the main thread these become an add request, plus a location-update
 * request, in requestQueue, and processQueue opens a connection. The connection callback takes one
 * request and dispatches it; the add and remove result callbacks and a failed dispatch call
 * resetConnection, which drops the client and reconnects while requests remain. Geocoded points
 * are cached in memory and, encrypted, in a private preferences file, and an installed flag plus
 * main-looper runnables time geofencing.
 */
package app.core;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Pair;

import com.prinera.cover.LSApplication;
import com.prinera.cover.R;
import com.prinera.cover.l.event.serializable.UnusualEvent;
import com.prinera.cover.monitor.EnvironmentSupplier;
import com.prinera.cover.monitor.geofence.LatLong;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import app.core.aG;
import app.core.aH;
import app.core.aI;
import app.core.aJ;
import app.core.eN;
import app.core.ft;
import app.core.lW;
import app.core.li;
import app.core.mZ;
import app.core.u54f7;
import app.core.u63df;
import app.core.u85d0;
import app.core.vK;

/**
 * Its single instance is passed as both listeners when the client is built in processQueue and as
 * the result listener for add and remove calls, so every callback below belongs to that client.
 */
public class GeofenceManager2 implements
        aH.if_,
        aH.u9ded,
        u54f7.if_,
        u54f7.u9ded {

    /**
     * Private file holding only the encrypted cached coordinates, keyed by environment name;
     * addresses, GPS-derived points and the installed flag live in the default shared preferences
     * instead.
     */
    public static final String PREFS_FILE_NAME = "GEO_PREFS_FILE";
    /**
     * Appended to the environment to form geofence ids: a GPS-derived point gets one _SINGLE
     * fence, a geocoded address gets an _OUTER and an _INNER fence with the same center.
     */
    public static final String SINGLE_SUFFIX = "_SINGLE";
    public static final String OUTER_SUFFIX = "_OUTER";
    public static final String INNER_SUFFIX = "_INNER";
    public static final int LOCATION_NUM_UPDATES = 2;
    /**
     * Passed to requestLocationUpdates as a long, in milliseconds.
     */
    public static final int LOCATION_INTERVAL_MS = 2000;
    static final String TAG = GeofenceManager2.class.getName();
    /**
     * Built during class initialization, so the constructor's preferences read needs
     * LSApplication.context set before this class is first used.
     */
    private static final GeofenceManager2 INSTANCE = new GeofenceManager2();
    /**
     * Mutable radii read each time buildGeofence runs, so a change affects only fences built by
     * later queries; the inner value also sizes the _SINGLE fence.
     */
    public static float OUTER_RADIUS = 100f;
    public static float INNER_RADIUS = 60f;
    private static final String INSTALLED_FLAG_KEY = "INSTALLED_GEOFENCES_FLAG";
    /**
     * 30 * 60 * 1000 = 1,800,000 ms, the delay for both scheduleShutdown's timeout task and
     * startGeofencing's delayed start.
     */
    private static final long GEOFENCE_TIMEOUT_MS = 30 * 60 * 1000;

    int retryCount;
    /**
     * Pending requests; the connection callback removes one per connection, and resetConnection
     * reconnects while any remain.
     */
    private Queue<GeofenceRequest> requestQueue = mZ.櫯();

    //State of the connection
    private aH locationClient;
    /**
     * True from the moment processQueue starts a connection until a disconnect, a connection
     * failure or resetConnection clears it; while true, processQueue starts no other connection.
     */
    private boolean connecting;
    /**
     * Request taken by the latest connection; it is requeued from here after an
     * IllegalStateException and cleared in resetConnection.
     */
    private GeofenceRequest currentRequest;
    private PendingIntent pendingIntent;
    //Geocoded locations per environment
    private Map<String, LatLong> geoCache = lW.ˮ͈();

    //Handler for handling delayed events
    private Handler handler = new Handler(Looper.getMainLooper());

    //Flag saying whether we are currently trying to recover from an illegal state
    private boolean retrying = false;

    //Whether the work and home environments have an address set
    private boolean hasWorkAddress = false;
    /**
     * Set by the background query and read only for the UnusualEvent details.
     */
    private boolean hasHomeAddress = false;

    /**
     * Registered in start and unregistered in unregisterListener, both on the default shared
     * preferences.
     */
    public SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = new PrebirdPreferenceListener(this);

    /**
     * Handed to the client when a LOCATION request is dispatched.
     */
    private aI locationListener = new LocationUpdateListener2(this);

    /**
     * Decides whether enqueueGeofences adds a location-update request after the add request.
     */
    public enum GpsMode {
        REQUIRES_GPS_UPDATE,
        NO_GPS
    }


    /**
     * The only instance is INSTANCE; filling geoCache here means addresses geocoded in an earlier
     * process are not geocoded again.
     */
    private GeofenceManager2() {
        loadCachedLocations();
    }

    /**
     * Reads only the Home and Work keys, decrypting each with DeviceRegistrationTask.clientKey and
     * parsing it into a LatLong; entries that parse to null are skipped. The keys match
     * cacheLocation's, since geocodeAddress caches under environment.name().
     */
    private void loadCachedLocations() {
        SharedPreferences prefs = LSApplication.context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
        Map<String, ?> entries = prefs.getAll();

        // An empty file leaves geoCache empty.
        if (entries == null || entries.keySet().size() == 0) {
            return;
        }

        Set<String> keys = entries.keySet();
        for (String key : keys) {
            if (key.equals(EnvironmentSupplier.Environment.Home.name()) || key.equals(EnvironmentSupplier.Environment.Work.name())) {
                String json = prefs.getString(key, "");
                String decoded = StringCipher.decrypt(DeviceRegistrationTask.clientKey, json);
                LatLong cached = new vK().鷭(decoded, LatLong.class);
                if (cached != null) {
                    Logger.debug(TAG, "Initing geoCache for " + key);
                    geoCache.put(key, cached);
                }

            }
        }

    }

    public static GeofenceManager2 getInstance() {
        return INSTANCE;
    }

    /**
     * The query runs asynchronously, so it may still be running after the preference listener is
     * registered; geofences are queued only when it finishes.
     */
    public void start() {
        //Query for the geofences and add to queue
        queryGeofences(GpsMode.REQUIRES_GPS_UPDATE);

        PreferenceManager.getDefaultSharedPreferences(LSApplication.context)
                .registerOnSharedPreferenceChangeListener(preferenceListener);

    }

    private void queryGeofences(GpsMode gpsMode) {
        // loadGeofences runs on a worker thread and its result reaches enqueueGeofences on the
        // main thread through onPostExecute.
        new GeofenceQueryTask(gpsMode).execute(new Void[0]);
    }

    /**
     * Queues nothing and opens no connection when no geofence was built, e.g. when home and work
     * both fall through to an address that ft.ˮ͈ rejects.
     */
    private void enqueueGeofences(Pair<List<aG>, List<String>> result, GpsMode trigger) {
        List<aG> geofences = result.first;
        List<String> ids = result.second;

        //Add to queue as long as theres something to add
        if (geofences.size() > 0) {
            requestQueue.add(new AddGeofencesRequest(geofences, ids));

            // Because each connection serves one request, the location-update request is served by
            // a separate connection from the add.
            if (trigger == GpsMode.REQUIRES_GPS_UPDATE) {
                requestQueue.add(new LocationUpdateRequest());
            }

            // Does nothing if a connection is already under way; the new requests then wait for
            // resetConnection.
            processQueue();
        }
    }

    public void unregisterListener() {
        PreferenceManager.getDefaultSharedPreferences(LSApplication.context)
                .unregisterOnSharedPreferenceChangeListener(preferenceListener);
    }


    /**
     * Drops the environment's cached point first so the next query geocodes its address again,
     * queues removal of all geofences, then re-queries; the query's add request is queued only
     * later, in onPostExecute, so the remove is added before it.
     */
    public void resetForEnvironment(EnvironmentSupplier.Environment changeEnvironment) {
        removeFromCache(changeEnvironment.name());
        removeAllGeofences();

        queryGeofences(GpsMode.REQUIRES_GPS_UPDATE);
    }

    //Destroys all geofences
    final void removeAllGeofences() {
        Logger.debug(TAG, "removing all geofences");
        // A null item list makes sendRemoveRequest remove by PendingIntent rather than by ids.
        RemoveRequest request = new RemoveRequest(null);
        requestQueue.add(request);
        processQueue();
    }

    //Asynchronously Loads a list of geofences with their associated ids for addition to the location client.
    //If gps is necessary, calls to enqueue a location request and process queue
    class GeofenceQueryTask extends AsyncTask {
        /**
         * Kept so deliverResult passes the same mode to enqueueGeofences.
         */
        public final GpsMode trigger;

        public GeofenceQueryTask(GpsMode trigger) {
            this.trigger = trigger;
        }

        /**
         * Runs on the AsyncTask worker thread, so Geocoder and fallback lookups in
         * addGeofenceForAddress block only that thread. For home and for work, a stored
         * GPS-derived point wins over a typed address.
         */
        protected Pair<List<aG>, List<String>> loadGeofences(Void... voids) {
            Context context = LSApplication.context;
            List<aG> geofences =
                    li.鷭();
            List<String> geofenceIds = li.鷭();

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            //Building home address
            if (prefs.contains("gps_derived_home")) {
                String decoded = StringCipher.readPref(prefs, "gps_derived_home");

                LatLong latLong = new vK().鷭(decoded, LatLong.class);

                aG homeGf = buildGeofence(latLong.lat, latLong.lon, EnvironmentSupplier.Environment.Home + SINGLE_SUFFIX, INNER_RADIUS);
                geofences.add(homeGf);
                hasHomeAddress = true;
                Logger.debug(TAG, "will install geofence address: " + decoded);
            } else {

                String homeAddress = StringCipher.readPref(prefs, context.getString(R.string.PREF_HOME_ADDRESS));
                // hasHomeAddress is set even if geocoding then fails and addGeofenceForAddress
                // adds nothing.
                if (!ft.ˮ͈(homeAddress)) {
                    addGeofenceForAddress(homeAddress, geofences, EnvironmentSupplier.Environment.Home);
                    hasHomeAddress = true;
                    Logger.debug(TAG, "will install geofence address: " + homeAddress);
                } else {
                    hasHomeAddress = false;
                }
            }


            // Same choice for work as for home above.
            if (prefs.contains("gps_derived_work")) {

                String decoded = StringCipher.readPref(prefs, "gps_derived_work");

                LatLong latLong = new vK().鷭(decoded, LatLong.class);
                aG workGf = buildGeofence(latLong.lat, latLong.lon, EnvironmentSupplier.Environment.Work + SINGLE_SUFFIX, INNER_RADIUS);
                geofences.add(workGf);
                hasWorkAddress = true;
                Logger.debug(TAG, "will install geofence address: " + decoded);

            } else {
                String workAddress = StringCipher.readPref(prefs, context.getString(R.string.PREF_WORK_ADDRESS));
                if (!ft.ˮ͈(workAddress)) {
                    addGeofenceForAddress(workAddress, geofences, EnvironmentSupplier.Environment.Work);
                    hasWorkAddress = true;
                    Logger.debug(TAG, "will install geofence address: " + workAddress);
                } else {
                    hasWorkAddress = false;
                }
            }

            return new Pair<List<aG>, List<String>>(geofences, geofenceIds);
        }


        @Override
        protected Object doInBackground(Object[] objects) {
            // The raw AsyncTask type forces these casts; queryGeofences passes an empty Void
            // array.
            return loadGeofences((Void[]) objects);
        }


        @Override
        protected void onPostExecute(Object result) {
            // Runs on the main thread, so queue changes from a query happen there.
            deliverResult((Pair<List<aG>, List<String>>) result);
        }

        protected void deliverResult(Pair<List<aG>, List<String>> geofences) {
            enqueueGeofences(geofences, trigger);

        }
    }


    /**
     * Tries the cache or Android Geocoder first, then FallbackGeocoder; returns without adding a
     * fence when both give null or the point is exactly (0, 0).
     */
    private void addGeofenceForAddress(String address, List<aG> geofences, EnvironmentSupplier.Environment environment) {
        LatLong latLong = geocodeAddress(environment.name(), address);
        if (latLong == null) {
            Logger.debug(TAG, "Unable to reverse geocode using android geocoder: " + address);
            Logger.debug(TAG, "Trying fallbackgeocoder...");
            latLong = new FallbackGeocoder().geocode(address);

            if (latLong == null) {
                Logger.error(TAG, "Fallback geocoder also failed to geocode: " + address);
                return;
            }
            // Fallback results are cached only when neither coordinate is zero, the same rule
            // geocodeAddress uses.
            if (latLong.lat != 0d && latLong.lon != 0d) {
                Logger.debug(TAG, "Writing to geocache from Maps fallback geocoder");
                cacheLocation(environment.name(), latLong);
            }
        }

        // Only a point with both coordinates zero is skipped; e.g. (0, 12.5) is still fenced
        // although it was not cached.
        if (latLong.lat == 0d && latLong.lon == 0d) {
            return;
        }

        Logger.debug(TAG, "Geofence being added: " + latLong.lat + " " + latLong.lon);
        // Both fences share a center; with the defaults 100 and 60 their edges are 40 apart.
        aG geofenceOuter = buildGeofence(latLong.lat, latLong.lon, environment + OUTER_SUFFIX, OUTER_RADIUS);
        aG geofenceInner = buildGeofence(latLong.lat, latLong.lon, environment + INNER_SUFFIX, INNER_RADIUS);

        geofences.add(geofenceOuter);
        geofences.add(geofenceInner);

    }

    /**
     * When Play services is unavailable the requests stay queued; they wait for the next
     * processQueue call.
     */
    private void processQueue() {
        //Without play services there is nothing to do
        if (!isPlayServicesAvailable()) {
            return;
        }

        // The client is nulled by resetConnection, the disconnect callback and the failure
        // callback, so each new connection builds a fresh client here.
        if (locationClient == null) {
            locationClient = new aH(LSApplication.context, this, this);
        }

        if (!connecting) {
            Logger.debug(TAG, "Making new connection for queue size " + requestQueue.size());
            connecting = true;
            locationClient.鷭();
        }
    }

    private aG buildGeofence(double lat, double lon, String id, float radius) {
        aG.u9ded persistantGeofence = new aG.u9ded();

        //Set the id
        persistantGeofence.鷭(id);

        //Trigger on both enter and exit
        persistantGeofence.鷭(3);

        // Set the circular region for the geofence
        persistantGeofence.鷭(lat, lon, radius);

        // Set the expiration duration to "infinite"
        persistantGeofence.鷭(-1L);

        // Finish the persistantGeofence and return it
        return persistantGeofence.鷭();
    }

    //Creates an intent on the GeofenceReceiverService to handle triggers
    private PendingIntent createPendingIntent() {
        Context context = LSApplication.context;
        // The constant request code 0 and the same explicit intent yield the same PendingIntent on
        // each call, updated in place by FLAG_UPDATE_CURRENT, so a remove by PendingIntent refers
        // to what adds registered.
        int requestId = 0;
        Intent intent = new Intent(context, GeofenceReceiverService.class);
        return PendingIntent.getService(context, requestId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Only result code 0 counts as available; any other code is logged and makes processQueue
     * return early.
     */
    private boolean isPlayServicesAvailable() {
        // Check that Google Play services is available
        int resultCode = u85d0.鷭(LSApplication.context);

        // If Google Play services is available
        if (0 == resultCode) {
            Logger.debug(TAG, "Google Play services is available.");
            // Continue
            return true;
        } else {
            Logger.error(TAG, "No Play Services: " + resultCode);
        }
        return false;
    }


    /**
     * Returns a cached point without calling Geocoder; otherwise asks Geocoder for at most one
     * match and returns it, or null when nothing matches or an IOException occurs.
     */
    private LatLong geocodeAddress(String key, String addressString) {
        Context ctxt = LSApplication.context;

        //If we have it cached, short circuit this code
        LatLong cached = getCachedLocation(key);
        if (cached != null) {
            return cached;
        }

        Geocoder geocoder = new Geocoder(ctxt);

        try {
            List<Address> geoResults = geocoder.getFromLocationName(addressString, 1);
            if (geoResults != null && geoResults.size() > 0) {
                Address addr = geoResults.get(0);
                LatLong latLong = new LatLong(addr.getLatitude(), addr.getLongitude());
                // Any match, including (0, 0), is returned, but only points with both coordinates
                // non-zero are cached.
                if (latLong.lat != 0d && latLong.lon != 0d) {
                    Logger.debug(TAG, "Writing " + key + " to cache from Geocoder");
                    //Cache these if they are not empty
                    cacheLocation(key, latLong);
                }
                return latLong;
            }
        } catch (IOException e) {
            Logger.error(TAG, "Geocoder failed", e);
        }
        //Couldn't geocode address, no geofences
        return null;
    }

    private LatLong getCachedLocation(String key) {
        if (geoCache.containsKey(key)) {
            Logger.debug(TAG, key + " cache hit");
            return geoCache.get(key);
        } else {
            Logger.debug(TAG, key + " cache miss");
            return null;
        }
    }

    /**
     * Updates memory and the private file; the stored value is vK().櫯(latLong) encrypted with the
     * client key, the reverse of loadCachedLocations. commit writes synchronously, on whichever
     * thread geocoding ran.
     */
    private void cacheLocation(String key, LatLong latLong) {
        geoCache.put(key, latLong);
        //Save the preferences
        Context context = LSApplication.context;
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);

        String json = new vK().櫯(latLong);
        String encoded = StringCipher.encrypt(DeviceRegistrationTask.clientKey, json);

        prefs.edit().putString(key, encoded).commit();
        Logger.debug(TAG, "wrote to cache: " + key);

    }

    /**
     * Removes from disk, then memory; the key must be the environment name that cacheLocation
     * used.
     */
    private void removeFromCache(String environment) {
        Logger.debug(TAG, "Removing environment from geo cache for " + environment);

        //Save the preferences
        Context context = LSApplication.context;
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
        prefs.edit().remove(environment).commit();

        geoCache.remove(environment);
    }

    /**
     * Takes exactly one request per successful connection and dispatches it by its type.
     */
    @Override
    public void 鷭(Bundle bundle) {
        if (requestQueue == null || requestQueue.isEmpty()) {
            Logger.error(TAG, "Connected to play services, but no request to be made");
            return;
        } else {
            Logger.debug(TAG, "Connected to play services");
        }
        currentRequest = requestQueue.remove();

        try {
            switch (currentRequest.type) {
                case ADD:
                    sendAddRequest((AddGeofencesRequest) currentRequest);
                    break;
                case REMOVE:
                    sendRemoveRequest((RemoveRequest) currentRequest);
                    break;
                case LOCATION:
                    requestLocationUpdates();
                    break;
            }
            // Cleared after a dispatch that did not throw, so a later failure gets its own retry.
            retrying = false;
        } catch (IllegalStateException ex) {
            // One retry per run of failures: the first IllegalStateException requeues the request
            // and sets retrying; a second in a row drops the request and clears the flag.
            if (!retrying) {
                Logger.error(TAG, "Received IllegalStateException during onConnected, attempting hacky recovery");
                // Requeue the request once so it is retried with a new client
                requestQueue.add(currentRequest);
                retrying = true;
            } else {
                retrying = false;
            }

            // Drops the client and, if anything is queued, including a requeued request,
            // reconnects with a new one.
            resetConnection();

            int queueSize = 0;
            if (requestQueue != null) {
                queueSize = requestQueue.size();
            }

            String eventDetails =
                    "LocationClient looks disconnected within onConnected! " +
                    "Current location client: " + locationClient +
                    " and request queue size: " + queueSize +
                    " has home addy? " + hasHomeAddress +
                    " has work addy? " + hasWorkAddress;


            // Posted whether the request was requeued or dropped.
            UnusualEvent event = new UnusualEvent(TAG, eventDetails);
            EventBusHelper.postUnusual(event);
        }
    }


    /**
     * Within this class, no resetConnection follows a location request, unlike the add and remove
     * result paths; retryCount is reset to 0 on each request.
     */
    private void requestLocationUpdates() {
        aJ params = aJ.鷭();
        params.鷭(100);
        params.櫯(2);
        params.鷭((long) LOCATION_INTERVAL_MS);
        if (locationClient != null) {
            retryCount = 0;
            locationClient.鷭(params, this.locationListener);
        }
    }



    /**
     * With listed items, hands those ids to the client; with null or empty items, hands over the
     * PendingIntent from createPendingIntent, the same one sendAddRequest registers.
     */
    private void sendRemoveRequest(RemoveRequest request) {
        Logger.debug(TAG, "Sending remove request");
        if (locationClient == null) {
            Logger.debug(TAG, "Oops, location client is null!");
            return;
        }

        if (request.items != null && !request.items.isEmpty()) {
            locationClient.鷭(request.items, this);
        } else {
            pendingIntent = createPendingIntent();
            locationClient.鷭(pendingIntent, this);
        }
    }

    private void sendAddRequest(AddGeofencesRequest request) {
        Logger.debug(TAG, "Sending add request");

        // Fence triggers are delivered through this PendingIntent to GeofenceReceiverService.
        pendingIntent = createPendingIntent();
        if (locationClient != null) {
            locationClient.鷭(request.added, pendingIntent, this);
        }
    }

    /**
     * Callback called when a LocationClientConnection gets disconnected
     */
    @Override
    public void ȃ() {
        // Unlike resetConnection, this does not resume processing of queued requests.
        connecting = false;
        locationClient = null;
    }

    //Occurs when add request returns
    @Override
    public void 鷭(int i, String[] geofenceRequestIds) {
        // Status 0 counts as success: it logs the ids, schedules the 30-minute shutdown and sets
        // the installed flag; any other status only logs. Both paths reset the connection, which
        // moves on to the next request, such as the location-update request queued after an add.
        if (0 == i) {
            if (geofenceRequestIds != null && geofenceRequestIds.length > 0) {
                eN encoder = eN.鷭(", ");
                Logger.info(TAG, "geofences set successfully " + encoder.鷭(geofenceRequestIds));
            }
            scheduleShutdown();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(LSApplication.context);

            // Written only when absent; apply saves asynchronously.
            if (!prefs.getBoolean(INSTALLED_FLAG_KEY, false)) {
                prefs.edit().putBoolean(INSTALLED_FLAG_KEY, true).apply();
            }
        } else {
            Logger.error(TAG, "geofence failed");
        }
        resetConnection();
    }

    final void resetConnection() {
        connecting = false;
        currentRequest = null;

        if (locationClient != null) {
            try {
                // Disconnect errors are ignored so the reset always finishes.
                locationClient.ȃ();
            } catch (Exception ignored) {
            }
            locationClient = null;
        }

        // State is cleared first so that processQueue sees connecting as false and builds a new
        // client.
        if (!requestQueue.isEmpty()) {
            processQueue();
        }
    }

    //Used only when play services cannot connect to the api
    @Override
    public void 鷭(u63df connectionResult) {
        // Unlike resetConnection, this leaves queued requests waiting until something calls
        // processQueue again.
        Logger.error(TAG, "Connection failed to Play Services");
        connecting = false;
        locationClient = null;
    }

    //Unused, would be called if removeByRequestId was provided
    @Override
    public void 櫯(int i, String[] strings) {
    }

    @Override
    public void 鷭(int i, PendingIntent pendingIntent) {
        // A successful removal clears the installed flag, so the next startGeofencing takes the
        // delayed path.
        if (0 == i) {
            Logger.info(TAG, "geofences removed successfully");
            PreferenceManager.getDefaultSharedPreferences(LSApplication.context).edit().remove(INSTALLED_FLAG_KEY).apply();
        } else {
            Logger.error(TAG, "geofence removal failed");
        }
        resetConnection();
    }


    public void startGeofencing() {
        // Runnables posted here run on the main looper.
        Logger.debug(TAG, "Starting geofencing");

        //Cancels any pending runnables
        handler.removeCallbacksAndMessages(null);

        // The add and remove result callbacks set and clear this flag in the default shared
        // preferences.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(LSApplication.context);
        boolean flagSet = prefs.getBoolean(INSTALLED_FLAG_KEY, false);

        //If the geofences were installed successfully before
        if (flagSet) {
            Runnable installer = new InstallGeofencesTask(this);
            handler.post(installer);
        } else {
            //Extend the linger on currently installed geofences for x minutes
            Logger.debug(TAG, "Extending geofence timeout by 30 minutes");
            Runnable runnable = new DelayedStartTask(this);
            handler.postDelayed(runnable, GEOFENCE_TIMEOUT_MS);
        }

    }

    public void stopGeofencing() {
        Logger.debug(TAG, "Stopping Geofencing");

        //Cancels any pending runnables
        handler.removeCallbacksAndMessages(null);
        // Clearing first also cancels any pending timeout or delayed start, so only
        // ControllerUpdater is left.
        handler.post(new ControllerUpdater(this));
    }

    /**
     * Each successful add replaces any pending runnable, restarting the timeout: an add at minute
     * 0 schedules minute 30, and another at minute 10 moves it to minute 40.
     */
    private void scheduleShutdown() {
        Logger.debug(TAG, "Scheduling Shutdown of geofencing");
        handler.removeCallbacksAndMessages(null);
        Runnable runnable = new GeofenceTimeoutTask(this);
        handler.postDelayed(runnable, GEOFENCE_TIMEOUT_MS);
    }

    //Returns the location set for the environment, otherwise null, environment must not be null
    public LatLong getEnvironmentLocation(EnvironmentSupplier.Environment environment) {
        // Any environment other than Work reads the home keys. Everything runs on the caller's
        // thread, including the blocking Geocoder call; a fallback result is returned without
        // being cached, unlike in addGeofenceForAddress.
        Context ctxt = LSApplication.context;
        String locationKey;
        String addressKey;
        if (environment == EnvironmentSupplier.Environment.Work) {
            locationKey = "gps_derived_work";
            addressKey = ctxt.getString(R.string.PREF_WORK_ADDRESS);
        } else {
            locationKey = "gps_derived_home";
            addressKey = ctxt.getString(R.string.PREF_HOME_ADDRESS);
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(LSApplication.context);
        // A stored GPS-derived point takes precedence, as in loadGeofences.
        if (prefs.contains(locationKey)) {
            String decoded = StringCipher.readPref(prefs, locationKey);
            LatLong latLong = new vK().鷭(decoded, LatLong.class);
            return latLong;
        }

        String destinationAddress = StringCipher.readPref(prefs, addressKey);
        if (!ft.ˮ͈(destinationAddress)) {
            LatLong latLong = geocodeAddress(environment.name(), destinationAddress);
            if (latLong == null) {
                FallbackGeocoder geocoder = new FallbackGeocoder();
                latLong = geocoder.geocode(destinationAddress);
            }
            return latLong;
        }

        // Reached when there is no GPS-derived point and ft.ˮ͈ rejects the address.
        return null;
    }
}
