/*
 * On click, builds the current environment and asks the boost provider for a text description of
 * the boosts that match its overridable form, then shows that text in the activity's queryResults
 * view.
 */
package app.core;

import android.view.View;
import android.widget.TextView;

import com.prinera.cover.DebugActivity;
import com.prinera.cover.R;
import com.prinera.cover.monitor.EnvironmentSupplier;
import com.prinera.cover.scoring.BoostProvider;

/**
 * Query the relevant score boosts for the most recent monitored context.
 */
public class BoostQueryClickListener implements View.OnClickListener {

	final DebugActivity activity;

	public BoostQueryClickListener(DebugActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// A fresh context is built on each click, so the result reflects the moment of the press.
		EnvironmentSupplier.Environment contextDesc = EnvironmentSupplier.getInstance()
				.buildContextInfo().getOverridableEnvironment();
		String boosts = BoostProvider.getInstance().query(contextDesc);
		TextView tv = (TextView) activity
				.findViewById(R.id.queryResults);
		tv.setText(boosts);
	}
}
