/*
 * Fetches the AppLauncher, PackageFilter and BoostProvider singletons in a background AsyncTask,
 * so their first getInstance work happens off the calling thread.
 */
package app.core;

import android.os.AsyncTask;

import com.prinera.cover.scoring.BoostProvider;
import com.prinera.cover.scoring.PackageFilter;

public class WarmupLauncher {

	static class WarmupTask extends AsyncTask<Void, Void, Void> {

		private WarmupTask() {}

		@Override
		protected Void doInBackground(Void... params) {
			AppLauncher.getInstance();
			PackageFilter.getInstance();
			BoostProvider.getInstance();
			return null;
		}
	}

	public static void start() {
		(new WarmupTask()).execute();
	}
}
