package app.core;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.prinera.cover.AppScore;
import com.prinera.cover.DebugActivity;
import com.prinera.cover.R;
import com.prinera.cover.l.event.serializable.DebugQueryEvent;
import com.prinera.cover.monitor.EnvironmentSupplier;

import java.util.List;

/**
 * Dump the scoring state of the most recent monitored context.
 */
public class QueryScoresClickListener implements View.OnClickListener {

	final DebugActivity activity;

	public QueryScoresClickListener(DebugActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The posted event gets its own newly built context rather than this one.
		final List<AppScore> topApps = AppScoreManager2.getInstance()
				.getTopApps(EnvironmentSupplier.getInstance().buildContextInfo());
		ApplicationInfo ai;
		StringBuilder sb = new StringBuilder();
		for (AppScore entry : topApps) {
			try {
				// Packages that cannot be resolved are left out of the text but stay in topApps
				// for the event.
				ai = activity.packageManager.getApplicationInfo(entry.pkgName, 0);
			} catch (final PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				continue;
			}
			// The label is stored on the AppScore entry itself.
			entry.setAppName(activity.packageManager.getApplicationLabel(ai).toString());
			sb.append(entry.getAppName()).append(" ").append(entry.score).append("\n");

			// Each debug line is indented three spaces under its app line, e.g. "Name 0.82", then
			// "   detail".
			for (String s : entry.debugInfo) {
				sb.append("   ").append(s).append("\n");
			}
		}

		// Show the complete score dump in the system logs.
		Logger.debug(DebugActivity.getTag(), sb.toString());

		// Show it in the debug window.
		TextView tv = (TextView) activity.findViewById(R.id.queryResults);
		tv.setText(sb.toString());

		// And post a compact version as an event.
		EventBusHelper.getBus().post(
				new DebugQueryEvent(topApps,
						EnvironmentSupplier.getInstance()
						.buildContextInfo()));
	}
}
