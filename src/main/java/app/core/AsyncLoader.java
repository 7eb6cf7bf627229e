/*
 * Shows a short text message in a PopupWindow styled like a system toast, placed at the bottom
 * center of a parent view, and lets it take touches. make builds the popup and sets the text. show
 * sizes the popup to the text once per text change, shows it, and posts a delayed DISMISS_WHAT
 * message to a main-looper handler. cancel removes that pending message and dismisses the popup
 * early. The parent is held only weakly, so show only logs a warning once the parent has been
 * collected.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prinera.cover.LSApplication;

import java.lang.ref.WeakReference;

public class AsyncLoader {
	static final String TAG = AsyncLoader.class.getName();
	/**
	 * Message code posted by show after the duration and removed by cancel, so both must use this
	 * same value.
	 */
	private final static int DISMISS_WHAT = 1;
	
	/**
	 * Weak so that a toast waiting to be shown does not keep the parent view alive; show checks it
	 * for null before use.
	 */
	private final WeakReference<View>anchorRef;
	/**
	 * Filled from the toast frame background's own padding in the constructor, then added to the
	 * text size when the popup is sized.
	 */
	private final Rect padding;
	/**
	 * Left and right take the x offset, bottom the y offset, and top is zero; bottom is also the
	 * vertical offset passed to showAtLocation.
	 */
	private final Rect margins;
	private final PopupWindow popup;
	/**
	 * Bound to the main looper, so the delayed message is handled on the UI thread whichever
	 * thread calls show.
	 */
	private final Handler handler = new ToastHandler(this, Looper.getMainLooper());
	boolean shown;
	/**
	 * Cleared by setText, so the next show measures again for the new text instead of reusing the
	 * old size.
	 */
	private boolean measured = false;
	private long duration;
	LoadListener callback;
	
	final TextView textView;

	public static AsyncLoader make(View parent, CharSequence message, long duration) {
		return new AsyncLoader(parent, duration).setText(message);
	}
	private AsyncLoader(View parent, long duration) {
		this.anchorRef = new WeakReference<View>(parent);
		this.duration = duration;
		
		Resources resources = LSApplication.context.getResources();
		this.padding = new Rect();
		this.margins = new Rect(
				resources.getDimensionPixelOffset(com.prinera.cover.R.dimen.clickable_toast_x_offset),
				0,
				resources.getDimensionPixelOffset(com.prinera.cover.R.dimen.clickable_toast_x_offset),
				resources.getDimensionPixelOffset(com.prinera.cover.R.dimen.clickable_toast_y_offset));

		this.textView = new TextView(LSApplication.context);
		this.textView.setTextAppearance(LSApplication.context, android.R.style.TextAppearance_Theme_Dialog);

		this.popup = new PopupWindow(LSApplication.context, null, android.R.style.Theme_Dialog);
		this.popup.setContentView(this.textView);
		this.popup.setAnimationStyle(android.R.style.Animation_Toast);
		Drawable background = resources.getDrawable(android.R.drawable.toast_frame);
		// Must come before any measure call, because measure reads this padding to size the popup.
		background.getPadding(this.padding);
		this.popup.setBackgroundDrawable(background);
		this.popup.setTouchable(true);
		this.popup.setOutsideTouchable(false);
		this.popup.setTouchInterceptor(new ToastTouchListener(this));
	}

	public AsyncLoader setText(CharSequence message) {
		this.textView.setText(message);
		this.measured = false;
		return this;
	}

	public AsyncLoader setDuration(long duration) {
		this.duration = duration;
		return this;
	}

	public AsyncLoader setCallback(LoadListener listener) {
		this.callback = listener;
		return this;
	}

	public void show() {
		View parent = this.anchorRef.get();
		if (parent == null) {
			Logger.warn(TAG, "Unable to show toast. Parent view has been garbage collected.");
			return;
		}

		if (!DeviceUtils.isReleaseBuild()) {
			Logger.debug(TAG, "Showing toast message: " + this.textView.getText());
		}
		this.shown = true;

		measure();
		// With bottom-center gravity, a y value of margins.bottom lifts the popup above the bottom
		// edge by the y offset.
		this.popup.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, this.margins.bottom);
		this.handler.sendEmptyMessageDelayed(DISMISS_WHAT, this.duration);
	}

	public void cancel() {
		// Only a showing popup has a dismiss message pending, so cancelling a hidden toast changes
		// nothing.
		if (this.popup.isShowing()) {
			this.handler.removeMessages(DISMISS_WHAT);
			this.popup.dismiss();
		}
	}
	
	private void measure() {
		if (this.measured) return;

		Display display = ((WindowManager)LSApplication.context.getSystemService(
				Context.WINDOW_SERVICE)).getDefaultDisplay();
		// Text space is the display size less both margins and the background padding; a 1080 px
		// wide display with 20 px side margins and 10 px side padding leaves at most 1080 - 60 =
		// 1020 px.
		int maxWidth = display.getWidth();
		int maxHeight = display.getHeight();
		
		int horizontalPadding = this.padding.left + this.padding.right;
		int verticalPadding = this.padding.top + this.padding.bottom;

		int horizontalSpecMargins = this.margins.left + horizontalPadding + this.margins.right;
		int verticalSpecMargins = this.margins.top + verticalPadding + this.margins.bottom;
		this.textView.measure(
				View.MeasureSpec.makeMeasureSpec(maxWidth - horizontalSpecMargins, View.MeasureSpec.AT_MOST),
				View.MeasureSpec.makeMeasureSpec(maxHeight - verticalSpecMargins, View.MeasureSpec.AT_MOST));

		// The popup is the measured text plus background padding; the margins only limit the space
		// and are not part of the popup size.
		int width = this.textView.getMeasuredWidth() + horizontalPadding;
		int height = this.textView.getMeasuredHeight() + verticalPadding;
		this.popup.setWidth(width);
		this.popup.setHeight(height);

		this.measured = true;
	}
	
	public interface LoadListener {
		public void onTap(AsyncLoader loader);
	}

}
