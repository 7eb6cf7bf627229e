/*
 * Tracks which app is in the foreground and turns each change into an app-run or launcher event
 * posted on the event bus. Start intents, either from startLogger or from the repeating alarm
 * relayed by ASAReceiver, reach onStartCommand. It queues messages for a private HandlerThread,
 * where handleMessage either resets the session and schedules the alarm or checks the foreground
 * app. detectForegroundApp drops repeats and hidden packages and maps launchers to a marker.
 * AppRunTask then builds the event off the main thread and posts it. onDestroy archives the
 * scoring data and stops the thread, and the static instance and running flag expose the service
 * to other code.
 */
package com.prinera.cover.monitor;

import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.prinera.cover.AppRunContextInfo;
import com.prinera.cover.LSApplication;
import com.prinera.cover.R;
import com.prinera.cover.l.event.serializable.AppRunEvent;
import com.prinera.cover.l.event.serializable.BaseEvent;
import com.prinera.cover.l.event.serializable.LauncherRunEvent;
import com.prinera.cover.scoring.BoostProvider;
import com.prinera.cover.scoring.PackageFilter;
import com.prinera.cover.ui.o.LSOS;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import app.core.AppScoreManager;
import app.core.AppScoreManager2;
import app.core.EventBusHelper;
import app.core.KeyguardDismissActivity;
import app.core.KeyguardMonitor;
import app.core.KeyguardMonitor.KeyguardDisplayState;
import app.core.Logger;
import app.core.PackageUtils;
import app.core.RotationOwner;
import app.core.RotationOwner.WindowState;
import app.core.ScreenPowerReceiver;
import app.core.TokenHolder;
import app.core.VoicemailAppRegistry;
import app.core.VoicemailAppRegistry.VoicemailAppType;
import com.squareup.otto.Subscribe;

public class ASBE extends Service implements Handler.Callback {
	
	public static final String TAG = ASBE.class.getName();
	
	/**
	 * Both extras act by presence only; hasExtra is checked and the stored value is never read.
	 */
	public static final String EXTRA_START_APP_LOGGER = "co.appsandzerts.extra.EXTRA_START_APP_LOGGER";
	public static final String EXTRA_STOP_APP_LOGGER = "co.appsandzerts.extra.EXTRA_STOP_APP_LOGGER";

	private static final int MSG_START_SESSION = 2;
	private static final int MSG_CHECK_APP = 3;
	
	private static final String THREAD_NAME = "CoverServiceThread";
	
	/**
	 * Package seen on the previous poll, used to skip repeats; startSession resets it to "" so the
	 * next poll always counts as a new app.
	 */
	private String lastPackage;
	/**
	 * Static, so isRunning reports true from onCreate until onDestroy.
	 */
	private static boolean running;
	
	private static ASBE instance;
	
	//last app stuff
	public static final int MAX_RECENT_APPS = 10;
	
	/**
	 * Marker that replaces any launcher package so AppRunTask builds a LauncherRunEvent instead of
	 * an AppRunEvent.
	 */
	private static final String LAUNCHER_PACKAGE = "LAUNCHER";
	
	public static final long ONE_HOUR_MS = 1000 * 60 * 60;
    
    /**
     * Read once in onCreate with a default of true; it decides whether alarm objects are created
     * at all.
     */
    private boolean prebirdEnabled;
    private Map<String, Date> lastRunTimes;
    
    private AlarmManager alarmManager;
    /**
     * Broadcast for ALARM_ACTION with request code 0; cancelAlarm rebuilds an equal intent to
     * cancel it.
     */
    private PendingIntent alarmIntent;
    
    //Threading
    private Looper looper;
    /**
     * Bound to the HandlerThread looper, so startSession and checkForegroundApp run off the main
     * thread. It is created in onCreate, which the platform runs before any onStartCommand.
     */
    private Handler handler;
    
    private String pendingApp;
    private int pendingCount = 1;
    
    //Local Binder implementation
    private final IBinder binder = new LocalBinder();
    
    private KeyguardManager keyguardManager = null;

    /**
     * Last voicemail type seen, kept so updateWhitelistPolicy can act only on a change.
     */
    private VoicemailAppType whitelistPolicy = VoicemailAppType.NONE;

    /**
     * Makes onDestroy run its body only once, since shutdown calls it directly and the system may
     * call it again.
     */
    private boolean destroyed;

	/**
	 * Returned from onBind so clients bound in the same process can reach this service object
	 * directly.
	 */
	public class LocalBinder extends Binder {
        public ASBE getService() {
            return ASBE.this;
        }
    }

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {		
		// A null intent is what a START_STICKY service gets when the system recreates it, so
		// nothing is queued in that case.
		if (intent == null) {
			//pretty sure the service was killed and then run again by the system. 
			Logger.error(TAG, "AppSearchService was probably restarted");
		} else {
			boolean startLogger = intent.hasExtra(EXTRA_START_APP_LOGGER);
			boolean dontTrackSession = intent.hasExtra(EXTRA_STOP_APP_LOGGER);
			
			if (startLogger) {
				Logger.debug(TAG, "onStartCommand: Screen On, startSession listening for app launches.");
				
				//start the session
				handler.sendEmptyMessage(MSG_START_SESSION);
			}

			// A check is queued unless the stop extra is present, so an alarm intent with no
			// extras only checks. The session message is queued first, so lastPackage is cleared
			// before the check and the current app is recorded even if it equals the previous one.
			if (!dontTrackSession) {
				//and check on the app right away
				handler.sendEmptyMessage(MSG_CHECK_APP);
			}
		}
		
		//keep running until we stop it
		return START_STICKY;
		
	}	

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		Logger.info(TAG, "onCreate called");
		
		// An empty string never equals a real package, so the first detection is never treated as
		// a repeat.
		lastPackage = "";
		
        prebirdEnabled = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                .getBoolean(getString(R.string.PREF_PREBIRD_ENABLED), true);
		
		if (prebirdEnabled) {
			setupAlarm();
		}
		
		lastRunTimes = new HashMap<String, Date>();
		
		HandlerThread t = new HandlerThread(THREAD_NAME);
		t.start();
		looper = t.getLooper();
		handler = new Handler(looper, this);
		
		running = true;
		// Registration is needed for the @Subscribe handler that reruns an app-run task on
		// request.
		EventBusHelper.getBus().register(this);
	}

	@Override
	public void onDestroy() {
		Logger.info(TAG, "onDestroy");
		if (destroyed) {
			return;
		}
		destroyed = true;
		running = false;
		// Persists scoring, filter and boost data on a background thread before the looper goes
		// away.
		new ArchiveTask().execute();
		
		if (looper != null) {
			// quit discards messages still queued, so pending checks are dropped.
			looper.quit();
			looper = null;
		}
		
		EventBusHelper.getBus().unregister(this);
		super.onDestroy();
	}
	
	/**
	 * Returns the package to record, the launcher marker, or null when there is no package, it
	 * repeats the last poll or it is hidden. The whitelist and overlay steps run before the repeat
	 * check, so they run on every poll.
	 */
	private String detectForegroundApp() {
		String runningApp = PackageUtils.getRecentPackage(false);
		
		updateWhitelistPolicy(runningApp);
		
		if (runningApp == null) {
			return null;
		}
		
		hideOverlayIfNeeded(runningApp);
		
		if (runningApp.equals(lastPackage)) {
			//exit so we dont record dups
			return null;
		}
		
		// Updated before filtering, so a hidden app also becomes lastPackage. Example: polls A, A
		// return A, then null; polls H, H for a hidden H return null both times and log only once.
		lastPackage = runningApp;
		
		if (PackageUtils.isLauncherPackage(runningApp)) {
			Logger.info(TAG, "New launcher call:" + runningApp);
			//marked this way, this will become a launcher event
			runningApp = LAUNCHER_PACKAGE;
		} else if (PackageFilter.getInstance().isHidden(runningApp)) {
			Logger.info(TAG, "New invalid last app: " + runningApp);
			runningApp = null;
		} else {
			if (runningApp.equals("com.google.android.gm")) {
				AppScoreManager.getInstance().markGmailRun();
			}
		}
		
		return runningApp;
	}

	/**
	 * Acts only for other packages, when the window is fullscreen from the current
	 * KeyguardDismissActivity launch and the overlay is shown. Launcher and system UI packages
	 * leave the overlay in place.
	 */
	private void hideOverlayIfNeeded(String packageName) {
		if (!packageName.equals(getPackageName())) {
			if (RotationOwner.getWindowState().equals(WindowState.Fullscreen) &&
					RotationOwner.getLaunchSerial() == KeyguardDismissActivity.getSerial()) {
				if (LSOS.isOverlayShown()) {
					if (PackageUtils.isLauncherPackage(packageName) || PackageUtils.isSystemUiPackage(packageName)) {
						return;
					} else {
						Logger.debug(TAG, "Screen on? " + ScreenPowerReceiver.queryScreenOn() + " & KG State: " + KeyguardMonitor.getInstance().getDisplayState());
						KeyguardDisplayState state = KeyguardMonitor.getInstance().getDisplayState();
						boolean keyguardShown = (state == KeyguardDisplayState.DISPLAYED);
						
						boolean kgSecure = false;
						// isKeyguardSecure needs API 16; below that kgSecure stays false, so only
						// a keyguard that is not displayed allows hiding.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							if (keyguardManager == null) {
								keyguardManager = (KeyguardManager) LSApplication.context.getSystemService(Context.KEYGUARD_SERVICE);
							}
							
							kgSecure = keyguardManager.isKeyguardSecure();
						}
						
						// Example: screen on with an insecure keyguard displayed keeps the
						// overlay, while the same state with a secure keyguard hides it.
						if (ScreenPowerReceiver.queryScreenOn() && (kgSecure || !keyguardShown)) {
							Logger.debug(TAG, "Hiding overlay instance for notification launch of: " + packageName);
							LSOS.getInstance().hideOverlay(false);
						}
					}
				}
			}
		}
	}
	
	public void stop() {
		cancelAlarm();
		stopSelf();
	}
	
	private void cancelAlarm() {
		// Uses the application context and a rebuilt intent, so it works even when setupAlarm
		// never ran.
		AlarmManager mgr = (AlarmManager) LSApplication.context.getSystemService(ALARM_SERVICE);
		Intent i = new Intent(ASAReceiver.ALARM_ACTION);
		mgr.cancel(PendingIntent.getBroadcast(LSApplication.context, 0, i, 0));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what) {
			case MSG_START_SESSION:
					startSession();
				return true;
			case MSG_CHECK_APP:
					checkForegroundApp();
				return true;
			default: 
				return false;
		}
	}
	
	private void checkForegroundApp() {
		String lastApp = detectForegroundApp();
		startAppRunTask(lastApp);
	}
    
    /**
     * Null means nothing to record. The event task runs for the launcher marker too, but the
     * recent-app report skips the marker and this app's own package.
     */
    private void startAppRunTask(String lastApp) {
    	if (lastApp != null) {
			Logger.info(TAG, "starting async ProcessAppRunTask for: " + lastApp);
			new AppRunTask().execute(lastApp);
			if (!lastApp.equals(LAUNCHER_PACKAGE) && !lastApp.equals(LSApplication.context.getPackageName())) {
				AppScoreManager.getInstance().reportRecentApp(lastApp);
			}
		}
    }
    
    /**
     * Proximity monitoring changes only on a move between NONE and PROXIMITY_WAKELOCK_DETECTION.
     * Example: NONE to PROXIMITY turns it on and PROXIMITY to NONE turns it off; any other change
     * only records the new type.
     */
    private void updateWhitelistPolicy(String packageName) {
		VoicemailAppType voicemailPresenceType = VoicemailAppRegistry.typeOf(packageName);
		if (voicemailPresenceType != whitelistPolicy) {
			if (voicemailPresenceType == VoicemailAppType.PROXIMITY_WAKELOCK_DETECTION && whitelistPolicy == VoicemailAppType.NONE) {
				ScreenPowerReceiver.getInstance().setProximityMonitoring(true);
			} else if (voicemailPresenceType == VoicemailAppType.NONE && whitelistPolicy == VoicemailAppType.PROXIMITY_WAKELOCK_DETECTION) {
				ScreenPowerReceiver.getInstance().setProximityMonitoring(false);
			}
			
			Logger.debug(TAG, "Found whitelist policy for app " + packageName + ": " + voicemailPresenceType);
			whitelistPolicy = voicemailPresenceType;
		}
	}
	
	/**
	 * The token is used as a package name and skips the repeat and hidden-package checks in
	 * detectForegroundApp.
	 */
	@Subscribe
	public void handleRequestDuplicateAppRunEvent(TokenHolder holder) {
        Logger.debug(TAG, "manual app run: " + holder.token);
		startAppRunTask(holder.token);
	}
	
	private void setupAlarm() {
		alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		
		Intent i = new Intent(ASAReceiver.ALARM_ACTION);		
		alarmIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, i, 0);
	}
	
	private void startSession() {
		//start new session for package detection. this will also identify the first launcher detection
		lastPackage = "";
		
		// alarmManager is null when the feature was disabled at creation, so no alarm is scheduled
		// then.
		if (prebirdEnabled && alarmManager != null) {
			scheduleRepeatingAlarm();
		}
	}
	
	private void scheduleRepeatingAlarm() {
		// First fire is 1.5 s from now, then about every 1.5 s. ELAPSED_REALTIME does not wake the
		// device, and inexact timing lets the system batch fires.
		long firstTime = SystemClock.elapsedRealtime() + 1500L;
		alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, firstTime, 1500L, alarmIntent);
	}

	class ArchiveTask extends AsyncTask<Void, Void, Void> {
		
		private ArchiveTask() {}
		
		@Override
		protected Void doInBackground(Void... args) {
			Logger.info(TAG, "archiving Json");
			AppScoreManager2.getInstance().archiveJson();
			PackageFilter.getInstance().archiveToFileJson();
			BoostProvider.getInstance().archiveJson();
			Logger.info(TAG, "archiving complete");
			
			return null;
		}
	}
	
	/**
	 * Runs the destroy steps without stopping the service; the destroyed flag turns a later system
	 * onDestroy into a no-op.
	 */
	public void shutdown() {
		onDestroy();
	}
	
	public void clearAppContext() {
		LSApplication.context.getPackageName();
		LSApplication.context = null;
	}
		
	public static boolean isRunning() {
		return running;
	}
	
	public static ASBE getInstance() {
		return instance;
	}
	
	/**
	 * The start extra makes onStartCommand both start a session and check the app.
	 */
	public static void startLogger() {
		//get started
		Intent i = new Intent(LSApplication.context, ASBE.class);
		i.putExtra(ASBE.EXTRA_START_APP_LOGGER, true);
		LSApplication.context.startService(i);
	}
	
	/**
	 * doInBackground builds the event on a worker thread; onPostExecute posts it on the main
	 * thread.
	 */
	class AppRunTask extends AsyncTask<String, Void, BaseEvent> {

		private AppRunTask() {}

		@Override
		protected BaseEvent doInBackground(String... params) {
			BaseEvent e = buildRunEvent(params);
			
			return e;
		}

		@Override
		protected void onPostExecute(BaseEvent result) {			
			publishEvent(result);
		}
		
		/**
		 * Any argument count other than one yields null, which publishEvent ignores. Launcher runs
		 * are not recorded as naive runs; app runs are.
		 */
		protected BaseEvent buildRunEvent(String... params) {
			if (params.length == 1) {
				String appRun = params[0];
				
				AppRunContextInfo contextInfo = EnvironmentSupplier.getInstance().buildContextInfo();
				
				Logger.info(TAG, "New app run: " + appRun);
				if (appRun.equals(LAUNCHER_PACKAGE)) {
					return new LauncherRunEvent(contextInfo);
				} else {
					AppScoreManager2.getInstance().recordNaiveRun(appRun, contextInfo);						
					return new AppRunEvent(appRun, contextInfo);
				}				
			}
			
			return null;
		}		
		
		protected void publishEvent(BaseEvent event) {
			if (event != null) {
				EventBusHelper.getBus().post(event);
			}
		}
	}

	public void setOverrideApp(String pendingApp) {
		this.pendingApp = pendingApp;
		// Each new override app resets the count to 1.
		this.pendingCount = 1;		
	}
}
