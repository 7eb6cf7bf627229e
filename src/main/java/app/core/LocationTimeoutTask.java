/*
 * Runs when a location lookup on LocationActivity takes too long. It stops location updates,
 * closes the progress dialog and re-enables the icon. It then saves the last known location as the
 * address, or tells the user the lookup timed out.
 */
package app.core;

import android.app.AlertDialog;

import com.prinera.cover.R;

class LocationTimeoutTask implements Runnable {

		final LocationActivity activity;

		LocationTimeoutTask(LocationActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			Logger.debug(LocationActivity.TAG2, "Locating timed out, cancelling gps request");
			LocationService.getInstance().removeLocationUpdates(activity);

			// The isFinishing checks keep the task from touching the window of an activity that is
			// closing.
			if (!activity.isFinishing() && activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
				activity.findViewById(R.id.iconView).setEnabled(true);
			}

			// A fix received before the timeout is still saved rather than discarded.
			if (activity.lastLocation != null) {
				activity.saveAddress(activity.lastLocation);
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(activity.getString(R.string.location_timeout_title));
				builder.setMessage(activity.getString(R.string.location_timeout_message));
				builder.setNegativeButton(R.string.ok, new TimeoutDialogListener(this));
				if (!activity.isFinishing()) {
					builder.show();
				}
			}
		}
	}
