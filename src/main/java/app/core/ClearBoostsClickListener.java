package app.core;

import android.view.View;

import com.prinera.cover.DebugActivity;
import com.prinera.cover.scoring.BoostProvider;

/**
 * Clear every score boost.
 */
public class ClearBoostsClickListener implements View.OnClickListener {

	final DebugActivity activity;

	public ClearBoostsClickListener(DebugActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Logger.info(DebugActivity.getTag(), "Clearing boosts");
		BoostProvider.getInstance().clear();
	}
}
