/*
 * Developer screen whose buttons query and dump score state, manage boosts, crash or kill the
 * process, and exercise backup and restore. Click listeners are built as fields, each given this
 * activity, and are attached to views in onCreate. The public on...(View) methods take a View, the
 * form Android uses for click handlers named in a layout. The packageManager, progressDialog and
 * powerTimeoutView fields are public, so objects handed this activity can reach them.
 */
package com.prinera.cover;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinera.cover.logging.service.EventLoggingService;
import com.prinera.cover.ui.o.LSOS;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringWriter;

import app.core.AppRestorer;
import app.core.AppScoreManager2;
import app.core.BackupCallback;
import app.core.BackupPaths;
import app.core.BackupTask;
import app.core.BoostQueryClickListener;
import app.core.CheckToggleListener;
import app.core.ClearBoostsClickListener;
import app.core.DebugClickListener;
import app.core.DebugSettings;
import app.core.DecayFactorClickListener;
import app.core.DeviceUtils;
import app.core.DumpClickListener;
import app.core.DumpViewerActivity;
import app.core.ForceKillListener;
import app.core.Logger;
import app.core.OpenActivityClickListener;
import app.core.QueryScoresClickListener;
import app.core.SleepDetector;
import app.core.ThreadUtils;
import app.core.TipManager;
import app.core.ToastRunnable;

/**
 * Debug screen with developer tools.
 */
public class DebugActivity extends Activity{
    
    private static final String TAG = DebugActivity.class.getName();
    public PackageManager packageManager;
	public ProgressDialog progressDialog = null;
	/**
	 * Built at construction with this activity and handed to BackupTask in onTestBackup.
	 */
	private BackupTask.BackupListener backupCallback = new BackupCallback(this);
	public CheckedTextView powerTimeoutView;

	public static String getTag(){
		return TAG;
	}

	public static void forceKillProcess(DebugActivity activity){
		activity.killProcess();
	}

	/**
	 * Does nothing in release builds; otherwise a ToastRunnable carrying the message is posted via
	 * ThreadUtils.
	 */
	public static void showToast(CharSequence msg){
		if (DeviceUtils.isReleaseBuild()) {
			// no-op in release build
			return;
		}

		ThreadUtils.runOnUiThread(new ToastRunnable(msg));

	}

    /**
     * Each listener receives this activity when the activity object is constructed; none is
     * attached to a view until onCreate runs.
     */
    View.OnClickListener queryButtonListener = new QueryScoresClickListener(this);
    View.OnClickListener dumpButtonListener = new DumpClickListener(this);
    View.OnClickListener queryBoostsListener = new BoostQueryClickListener(this);
    View.OnClickListener clearBoostsListener = new ClearBoostsClickListener(this);
    View.OnClickListener setBoostDecayListener = new DecayFactorClickListener(this);
    View.OnClickListener welcomeListener = new OpenActivityClickListener(this);

	View.OnClickListener forceKillListener = new DebugClickListener(this);
	View.OnClickListener delayedKillListener = new ForceKillListener(this);
	View.OnClickListener enablePowerTimeoutListener = new CheckToggleListener(this);
    
    @Override
    public void onCreate(Bundle savedInstaceState){
    	super.onCreate(savedInstaceState);

		 // setContentView must come before the findViewById calls below, or those lookups return
		 // null.
		 setContentView(R.layout.debug);
		 packageManager = getPackageManager();

		 TextView buildNumberTextView = (TextView) findViewById(R.id.buildNumberTextView);
		 buildNumberTextView.setText("Build: " + getString(R.string.build_number) + " " + getString(R.string.build_date));

		 findViewById(R.id.queryButton).setOnClickListener(queryButtonListener);
		 findViewById(R.id.dumpButton).setOnClickListener(dumpButtonListener);
		 findViewById(R.id.queryBoosts).setOnClickListener(queryBoostsListener);
		 findViewById(R.id.clearBoosts).setOnClickListener(clearBoostsListener);
		 findViewById(R.id.setBoostDecayFactor).setOnClickListener(setBoostDecayListener);
		 findViewById(R.id.welcomeButton).setOnClickListener(welcomeListener);

		 findViewById(R.id.forceKillButton).setOnClickListener(forceKillListener);
		 findViewById(R.id.delayedKillButton).setOnClickListener(delayedKillListener);
		 
		 // Kept in a field because onResume updates its checked state.
		 powerTimeoutView = (CheckedTextView) findViewById(R.id.enablePowerTimeout);
		 powerTimeoutView.setOnClickListener(enablePowerTimeoutListener);
    }

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume so the checkbox matches the stored setting even if it changed
		// while this screen was hidden.
		powerTimeoutView.setChecked(DebugSettings.isPowerTimeoutEnabled());
	}

	public String dumpState() {

		String dump = null;

		try {
		    StringWriter stringWriter = new StringWriter();
		    BufferedWriter writer = new BufferedWriter(stringWriter);

		    // The manager writes its state into the buffered writer, which wraps an in-memory
		    // StringWriter rather than a file.
		    AppScoreManager2.getInstance().dump(writer);
		    
		    // Flushing moves buffered characters into the StringWriter before its contents are
		    // read below.
		    writer.flush();
		    writer.close();
		    
		    
			dump = stringWriter.toString();
			// The full dump is also written to the log at error level.
			Logger.error(TAG, dump);
		}
		catch (FileNotFoundException e) {
			// On either exception dump stays null, so callers must handle a null return.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return dump;
		
	}


	private void killProcess() {
		// Kills this app's own process at once; no further lifecycle callbacks run.
		int pid = android.os.Process.myPid();
		android.os.Process.killProcess(pid);
	}

    public void onForceUploadClicked(View view){
		Logger.info(TAG, "Force event upload");
		EventLoggingService.requestFlush();
	}

	public void onCheckMovementClicked(View view){
		Logger.info(TAG, "Checking movement history");
		Intent intent = new Intent(this, DumpViewerActivity.class);
		// Unlike onCheckSleep, no dump extra is passed; the viewer receives only the title and the
		// upload-button flag.
		intent.putExtra("show_upload_button", true);
		intent.putExtra("extra_title", "Movement History");
		startActivity(intent);
	}

	public void onCrash(View view){
		 // Integer division by zero throws ArithmeticException, which nothing catches, so the app
		 // crashes.
		 int x = 1/0;
	}

	public void onTestBackup(View view){
		// Stored in a public field rather than a local so it stays reachable after this method
		// returns; touching outside it does not dismiss it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("Backing up");
		progressDialog.setMessage("Please wait...");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		BackupTask.startWithListener(backupCallback);
	}

	public void onTestRestore(View view){
		Logger.debug(TAG,"Disabling Cover for restore operation");
		// Steps run in sequence on the calling thread: overlay state and components are switched
		// off, the restore runs, components are switched back on, then the overlay service starts
		// with the preload flag.
		LSOS.applyPrebirdState(false);
		LSApplication.disableComponents();

		Logger.debug(TAG, "Performing restore");
		AppRestorer.performRestore(true);

		Logger.debug(TAG, "Restore complete, reenabling Cover");
		LSApplication.enableComponents();
		Intent intent = new Intent(LSApplication.context, LSOS.class);
		intent.putExtra("LSOverlayService_EXTRA_PRELOAD_ALL", true);
		LSApplication.context.startService(intent);
	}

	public void onTestLocalBackup(View view){
		BackupPaths.backupLocal(true);
		Toast.makeText(getApplicationContext(),"Backup complete",Toast.LENGTH_LONG).show();
	}
	
	public void onResetTips(View view){
		TipManager.resetTips();
	}

	public void onCheckSleep(View view){
		// Events are joined with newlines and passed as the dump text for the viewer to show.
		String eventDesc = SleepDetector.getInstance().describeEvents("\n");
		Intent intent = new Intent(this, DumpViewerActivity.class);
		intent.putExtra("dump", eventDesc);
		intent.putExtra("extra_title", "Sleep Events");
		startActivity(intent);
	}
}
