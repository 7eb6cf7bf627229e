/*
 * On click, opens a dialog whose number field is prefilled with the current boost score decay
 * factor. Confirming hands the field to a DecayFactorConfirmListener, which stores the parsed
 * value, and cancelling closes the dialog with no change.
 */
package app.core;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.prinera.cover.DebugActivity;
import com.prinera.cover.R;
import com.prinera.cover.scoring.BoostProvider;

/**
 * Pop up an {@link EditText} used to set the scaling factor used
 * to decay boost scores.
 */
public class DecayFactorClickListener implements View.OnClickListener {

	final DebugActivity activity;

	public DecayFactorClickListener(DebugActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Context context = v.getContext();
		EditText input = new EditText(context);
		// Plain number input offers digits only, with no sign or decimal point, which suits the
		// long parse done on confirm.
		input.setInputType(InputType.TYPE_CLASS_NUMBER);
		input.setText(Long.toString(BoostProvider.getScoreDecayFactor()));
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context)
			.setTitle("Set Boost Decay Factor")
			.setMessage("Seconds per score interval (1000.0)")
			.setView(input)
			.setPositiveButton(R.string.ok, new DecayFactorConfirmListener(this, input))
			.setNegativeButton(R.string.cancel, null);
		alertBuilder.show();
	}
}
