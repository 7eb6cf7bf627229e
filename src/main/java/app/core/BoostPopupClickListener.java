package app.core;

import android.view.View;

/**
 * Hands a click on the popup's "boost" or "drop" button to the popup's listener, with the view
 * and key the popup was shown for, then hides the popup.
 */
final class BoostPopupClickListener implements View.OnClickListener {

	final BoostPopup popup;

	BoostPopupClickListener(BoostPopup popup) {
		this.popup = popup;
	}

	@Override
	public void onClick(View v) {
		if (popup.state != null) {
			if (v == popup.boostButton) {
				popup.state.onBoost(popup.viewId, popup.key);
			} else if (v == popup.dropButton) {
				popup.state.onDrop(popup.viewId, popup.key);
			}
		}
		popup.hide();
	}
}
