package com.prinera.cover.ui.o;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import com.prinera.cover.LSApplication;
import com.prinera.cover.R;
import com.prinera.cover.l.event.serializable.UnusualEvent;

import app.core.EventBusHelper;
import app.core.HomeKeyReceiver;
import app.core.RotationOwner;
import app.core.Logger;
import app.core.LoggingService;
import app.core.OverlayController;
import app.core.OverlayDestroyTask;
import app.core.OverlayRefreshTask;
import app.core.OverlayReleaseTask;
import app.core.OverlayShowTask;
import app.core.RotationSettingsManager;
import app.core.WallpaperRegistry;

/**
 * A background service that displays the LS overlay on top of all other views.
 */
public class LSOS extends LoggingService {

	private static final String TAG = LSOS.class.getName();
	
	public static final String EXTRA_TA_START_MODE = "LSOverlayService_EXTRA_TA_START_MODE"; 
	public static final String EXTRA_PRELOAD_OVERLAY = "LSOverlayService_EXTRA_PRELOAD_OVERLAY"; 
	public static final String EXTRA_PRELOAD_ALL = "LSOverlayService_EXTRA_PRELOAD_ALL"; 
	
	public static final int START_MODE_DEFAULT = 0;
	public static final int START_MODE_SHOW = 1;
	public static final int START_MODE_HIDE = 2;
	public static final int START_MODE_RESTORE = 3;
	public static final int START_MODE_PRELOAD = 4;
	
	private static boolean serviceRunning = false;
	private static boolean overlayShowing = false;
	private static boolean prebirdEnabled = false;
	
	private OverlayController overlayController;
	private final HomeKeyReceiver homeKeyReceiver = new HomeKeyReceiver();
	private RotationOwner overlayWindow;
	
	private static final Handler handler = new Handler(Looper.getMainLooper());

	private static LSOS instance;

	public static String getTag() {
		return TAG;
	}

	public static OverlayController getOverlayController(LSOS service) {
		return service.overlayController;
	}

	public static RotationOwner getOverlayWindow(LSOS service) {
		return service.overlayWindow;
	}

	public static RotationOwner setOverlayWindow(LSOS service, RotationOwner window) {
		service.overlayWindow = window;
		return window;
	}

	@Override
	public void onCreate() {
		Logger.debug(TAG, "onCreate");

		super.onCreate();

		// The static instance is set before the controller exists, so getInstance can briefly
		// return a service whose controller is null.
		instance = this;
		
		// Initialize the WallpaperRegistry.
		WallpaperRegistry.getInstance();
		
		overlayController = new OverlayController(getApplicationContext());
		
		// Home-button presses reach the overlay as HomeButtonPressEvent while the service runs.
		registerReceiver(homeKeyReceiver, HomeKeyReceiver.getFilter());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
	
		Context context = getApplicationContext();
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		// The preference defaults to true, so a missing value keeps the service running. It is
		// re-read on every start, not only in applyPrebirdState.
		prebirdEnabled = sharedPrefs.getBoolean(getString(R.string.PREF_PREBIRD_ENABLED), true);
		
		// Stop everything if prebird is disabled.
		if(!prebirdEnabled){
			stopService();
			// Don't ask to be restarted.
			return START_NOT_STICKY;
		}
		
		int startMode = START_MODE_DEFAULT;
		boolean screenOn = true;
		boolean badStart = false;
		
		// A null intent only arrives through the START_STICKY restart below. The screen state is
		// read here because no start mode is supplied.
		if(intent == null){
			
			// This is likely to occur if our process is killed by the Android system
			// unexpectedly.
			Logger.error(TAG, "Called with null intent - LSOverlayService was restarted after being killed");
			
			// Report this unusual event.
			UnusualEvent ue = new UnusualEvent(TAG, "LSOverlayService was restarted after being killed");
			EventBusHelper.postUnusual(ue);
			
			// Remember that we were restarted without an intent.
			badStart = true;
			
			PowerManager powerManager = (PowerManager) LSApplication.context.getSystemService(Context.POWER_SERVICE);
			screenOn = powerManager.isScreenOn();
			
		} else {
			
			Logger.debug(TAG, "Called with start command intent, normal LSOverlayService start.");
			
			// The START_MODE_SHOW fallback is never used because hasExtra is checked first. An
			// intent without the extra keeps START_MODE_DEFAULT.
			if (intent.hasExtra(EXTRA_TA_START_MODE)) {
				startMode = intent.getIntExtra(EXTRA_TA_START_MODE, START_MODE_SHOW);
			}
			
		}
		
		// If both preload extras are set, EXTRA_PRELOAD_OVERLAY wins and the lock screen is not
		// shown.
		if(intent != null && intent.getBooleanExtra(EXTRA_PRELOAD_OVERLAY, false)) {
			
			Logger.debug(TAG, "Preload requested on normal start");
			
			// Process preload action.
			createOverlayWindow();
		} else if(intent != null && intent.getBooleanExtra(EXTRA_PRELOAD_ALL, false)) {

			Logger.debug(TAG, "Preload requested on normal start");
			
			// Process preload and show action.
			createOverlayWindow();
			overlayController.showLockScreen();
		} else if(!badStart) {
			
			showOverlay(startMode);
			
		} else {
			
			// With the screen on or the device locked, the controller shows the lock screen
			// directly, so overlayShowing keeps its previous value.
			if(screenOn || ((KeyguardManager) getSystemService(KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode()) {
				
				overlayController.showLockScreen();
				
			} else {
				
				showOverlay(startMode);
				
			}
			
		}
			
		// This is set on every accepted start, including preload-only starts that show nothing.
		serviceRunning = true;
		
		// Return START_STICKY so that we'll be restarted (with a null intent) if we're killed.
		return START_STICKY;
			
	}
	
	public static void applyPrebirdState(boolean enable){
		
		// Start or stop the service.
		if(enable){
			startOverlay(LSOS.START_MODE_SHOW);
		} else {
			stopService();
		}
		
		// Update our state variable.
		prebirdEnabled = enable;
		
	}
	
	public static boolean isOverlayShown() {

		// Both flags must hold. stopService clears both, so a stopped service never reports the
		// overlay as shown.
		return (serviceRunning && overlayShowing);
		
	}
	
	public static LSOS getInstance() {
		
		return instance;
		
	}
	
	@Override
	public void onDestroy() {
	    
		super.onDestroy();
		
		Logger.debug(TAG, "DESTROYING OVERLAY ******");
		
		unregisterReceiver(homeKeyReceiver);
		
		// The handler is static and outlives this instance, so the release task runs after
		// onDestroy returns. Clearing the queue first drops any pending show or hide task so it
		// cannot touch the window after release.
		handler.removeCallbacksAndMessages(null);
		handler.post(new OverlayReleaseTask(this));
		
		// Reset the rotation lock.
		RotationSettingsManager.getInstance().resetRotation();
		
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		Logger.debug(TAG, "onConfigurationChanged");
		
		// Only a change to landscape is forwarded. Portrait changes reach neither the controller
		// nor the window.
		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			
			if(overlayController != null)
				overlayController.onOrientationChanged(newConfig.orientation);
			if(overlayWindow != null)
				overlayWindow.onOrientationChanged(newConfig.orientation);
			
		}
		
	}
	
	public void hideOverlay(boolean finish) {
		
		if(overlayShowing) {
			
			Logger.debug(TAG, "HIDING OVERLAY ******");
			// The flag is cleared before the post, so a showOverlay call right after this one is
			// not ignored as already showing.
			overlayShowing = false;
			
	        handler.removeCallbacksAndMessages(null);
			handler.post(new OverlayDestroyTask(this, finish));
			
		}
		
	}
	
	public void showOverlay(int startMode) {
		
		if(!overlayShowing) {
			
			// Set to showing state.
			overlayShowing = true;
			
			Logger.debug(TAG, "SHOWING OVERLAY ******");
			
	        // Dropping queued work first means only the latest show or hide request runs. A hide
	        // followed at once by a show cancels the pending destroy task.
	        handler.removeCallbacksAndMessages(null);
			handler.post(new OverlayShowTask(this, startMode));
			
		} else {
			
			Logger.warn(TAG, "Attempted to show overlay while currently showing?");
			
		}
		
	}
	
	public void fixWindowOrder() {
		
		if(overlayWindow != null){
			
			Logger.debug(TAG, "hackyOverlayWindowOrderFix");
			
			// Unlike show and hide, this does not clear the queue, so refresh tasks run after any
			// pending show or destroy task.
			handler.post(new OverlayRefreshTask(this));
			
		}
		
	}

	public void createOverlayWindow() {
		
		if(overlayWindow == null) {
			
			overlayWindow = new RotationOwner(getApplicationContext());
			
		}
		
	}
	
	public void releaseOverlayWindow() {
		
		// The reference is dropped only while hidden. Unlike onTrimMemory, detachFromWindow is not
		// called here.
		if(!overlayShowing && overlayWindow != null) {
			
			overlayWindow = null;
			
		}
		
	}
	
	public static void stopService() {

		if(instance != null) {

			Logger.debug(TAG, "Stopping overlay instance");
			instance.stopSelf();
			// The instance is cleared before onDestroy runs, so an immediate startOverlay starts a
			// new service instead of reusing the stopping one.
			instance = null;
			
			serviceRunning = false;
			overlayShowing = false;
			
		}
				
	}
	
	public static void startOverlay(int startMode) {
		
		// A running instance is reused without an intent, so onStartCommand and its preference
		// check do not run again.
		if (instance != null) {
			
			Logger.debug(TAG, "LSOS instance already exists, showing overlay");
			
			instance.showOverlay(startMode);
			
		} else {
			
			Logger.debug(TAG, "Creating new LSOS service.");
			
			// Context.startService()
			Intent startIntent = new Intent(LSApplication.context, LSOS.class);
	        startIntent.putExtra(EXTRA_TA_START_MODE, startMode);
			LSApplication.context.startService(startIntent);
			
		}
		
	}

	@Override
	public void onTrimMemory(int level) {
		
		// TRIM_MEMORY_BACKGROUND and the higher MODERATE and COMPLETE levels qualify. RUNNING_*
		// and UI_HIDDEN are lower values and are ignored.
		if (level >= TRIM_MEMORY_BACKGROUND && !overlayShowing) {
			
			if (overlayWindow != null) {
				
				Logger.warn(TAG, "Memory running low and we're not showing - destroying our overlay foreground to try and avoid being killed");
				
				overlayWindow.detachFromWindow();
				overlayWindow = null;
				
			}
			
		}
		
	}
	
	public void updatePrebird(boolean enabled) {
		
		if(overlayController != null)
			overlayController.setPrebird(enabled);
		
	}

	public void refreshLayout(boolean force) {
		
		if(overlayController != null)
			overlayController.refreshLayout(force);
		
	}

	public void dispatchOverlayEvent(int event, OverlayController.Callback callback) {

		if(overlayController != null)
			overlayController.dispatchEvent(event, callback);
		
	}
	
}
