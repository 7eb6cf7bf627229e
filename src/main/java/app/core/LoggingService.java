/*
 * Android service whose lifecycle callbacks log at verbose level; subclasses override
 * handleCommand to act on start intents. Binding returns a LocalBinder, through which clients in
 * the same process reach the service instance.
 */
package app.core;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Binder;
import android.os.IBinder;

public class LoggingService extends Service {

	public class LocalBinder extends Binder {
		LoggingService getService() { return LoggingService.this; }
	}

	protected void handleCommand(Intent command) {}

	@Override
	public int onStartCommand(Intent command, int flags, int id) {
		Logger.verbose(TAG, "onStartCommand");
		handleCommand(command);
		// START_STICKY lets the system recreate the service after killing it and call
		// onStartCommand again with a null intent, so handleCommand overrides must accept null.
		return START_STICKY;
	}

	@Override
	public void onCreate() {
		Logger.verbose(TAG, "onCreate");
	}

	@Override
	public void onDestroy() {
		Logger.verbose(TAG, "onDestroy");
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration configuration) {
		Logger.verbose(TAG, "onConfigurationChanged");
		super.onConfigurationChanged(configuration);
	}

	@Override
	public void onLowMemory() {
		Logger.verbose(TAG, "onLowMemory");
		super.onLowMemory();
	}

	@Override
	public IBinder onBind(Intent intent) {
		Logger.verbose(TAG, "onBind");
		return binder;
	}

	private final IBinder binder = new LocalBinder();
	private static final String TAG = LoggingService.class.getName();
}
