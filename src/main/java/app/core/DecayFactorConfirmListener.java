/*
 * Handles confirmation of the decay-factor dialog: it parses the dialog's text field as a long and
 * passes that value to the boost provider.
 */
package app.core;

import android.content.DialogInterface;
import android.widget.EditText;

import com.prinera.cover.DebugActivity;
import com.prinera.cover.scoring.BoostProvider;

class DecayFactorConfirmListener implements DialogInterface.OnClickListener {
	final EditText input;
	final DecayFactorClickListener parent;

	DecayFactorConfirmListener(DecayFactorClickListener parent, EditText input) {
		this.parent = parent;
		this.input = input;
	}

	@Override
	public void onClick(DialogInterface dialog, int clickId) {
		// Empty or non-numeric text, or a value beyond long range, is logged and leaves the factor
		// unchanged.
		try {
			BoostProvider.setScoreDecayFactor(Long.parseLong(input.getText()
					.toString()));
		} catch (NumberFormatException nfe) {
			Logger.error(DebugActivity.getTag(),
					"Unable to parse decay factor " + input.getText(), nfe);
		}
	}
}
