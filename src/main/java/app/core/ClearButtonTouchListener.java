/*
 * Clears a ClearableEditText when a finger lifts over its right-side clear icon, then removes the
 * compound drawables so the icon disappears until something sets it again.
 */
package app.core;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

class ClearButtonTouchListener implements View.OnTouchListener {

	final ClearableEditText editText;
	final Drawable clearIcon;

	ClearButtonTouchListener(ClearableEditText editText, Drawable clearIcon) {
		this.editText = editText;
		this.clearIcon = clearIcon;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Index 2 of getCompoundDrawables is the right drawable; without it no clear icon is
		// shown, so the touch is ignored.
		if (editText.getCompoundDrawables()[2] == null) {
			return false;
		}
		if (event.getAction() != MotionEvent.ACTION_UP) {
			return false;
		}
		// The hit zone is measured from the right edge using the stored icon's intrinsic width: a
		// 400 px wide field with 16 px right padding and a 48 px icon clears on x above 336.
		if (event.getX() > editText.getWidth() - editText.getPaddingRight() - clearIcon.getIntrinsicWidth()) {
			editText.setText("");
			// All four drawables are cleared, not just the right one.
			editText.setCompoundDrawables(null, null, null, null);
		}
		// Always returns false, so the EditText still handles the touch itself, even after
		// clearing.
		return false;
	}
	
}
