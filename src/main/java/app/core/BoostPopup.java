package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prinera.cover.LSApplication;
import com.prinera.cover.R;

/**
 * Custom popup displayed with the "boost" and "drop" buttons.
 * A single instance can be reused; each call to {@link #show}
 * updates its state.
 */
public class BoostPopup {
	static final String TAG = BoostPopup.class.getName();
	
	private final PopupWindow popupWindow;
	private final View popupView;
	private final int leftOffset, topPadding;

	final View boostButton;
	/**
	 * Null until setListener is called; every click is handed to whatever this holds at that moment.
	 */
	BoostActionListener state;
	
	int viewId;
	String key;

	/**
	 * Click handler for the "boost" and "drop" buttons, which passes
	 * the action on to the "state" of this Popup.
	 */
	private final View.OnClickListener clickListener = new BoostPopupClickListener(this);
	
	final View dropButton;

	
	public BoostPopup() {
		// Inflate layout resources
		final Context context = LSApplication.instance;
		final Resources res = context.getResources();
		// Inflated without a parent, so root layout params are ignored. Size comes from
		// setWidth/setHeight below.
		popupView = LayoutInflater.from(context).inflate(
				R.layout.boost_popup, null);
		final Typeface typeface = FontLoader.load(context, res
				.getString(R.string.book_font_name));

		// Popup placement constants
		leftOffset = res
				.getDimensionPixelOffset(R.dimen.boost_popup_left);
		// Read once here; show() uses it to line up the content below this padding with the item.
		topPadding = popupView.getPaddingTop();

		// Event handlers for buttons
		boostButton = popupView.findViewById(R.id.boostPopupBoost);
		boostButton.setOnClickListener(clickListener);
		TextView tv = (TextView) popupView
				.findViewById(R.id.boostPopupBoostText);
		tv.setTypeface(typeface);
		// OR-ed in so the flags already set on the TextView are kept.
		tv.setPaintFlags(tv.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);

		dropButton = popupView.findViewById(R.id.boostPopupDrop);
		dropButton.setOnClickListener(clickListener);
		tv = (TextView) popupView.findViewById(R.id.boostPopupDropText);
		tv.setTypeface(typeface);
		tv.setPaintFlags(tv.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);

		// Create PopupWindow container for inflated layout
		popupWindow = new PopupWindow(context);
		popupWindow.setContentView(popupView);
		// PopupWindow only dismisses on outside touches when it has a background, hence the
		// transparent drawable.
		popupWindow.setBackgroundDrawable(res
				.getDrawable(R.drawable.transparent_rect));
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);

		// Set dimensions and animation style for window
		popupWindow.setWidth(res
				.getDimensionPixelSize(R.dimen.boost_popup_width));
		popupWindow.setHeight(res
				.getDimensionPixelSize(R.dimen.boost_popup_height));
		popupWindow.setAnimationStyle(R.style.boostPopupAnimation);
	}

	/**
	 * Set the "state" of this Popup, which is used in the {@link #clickListener}
	 * to determine what entity will handle the "boost" or "drop" button click.
	 * 
	 * @param state
	 */
	public void setListener(BoostActionListener state) {
		this.state = state;
	}

	/**
	 * Show a popup for a given view, and save the view and key.
	 * @param v view of item.
	 * @param key The "label" of the view, kept to identify the item
	 * while the popup is visible.
	 */
	public void show(View v, String key, PopupWindow.OnDismissListener onDismissListener) {
		// save the view and key
		viewId = v.getId();
		// Only the most recent show() is remembered; the click handler reports this viewId and
		// key.
		this.key = key;
		
		// set the dismiss listener
		popupWindow.setOnDismissListener(onDismissListener);

		// Vertically align middle of item with middle of popup
		final int vertOffset = (popupWindow.getHeight() - v.getHeight()) / 2;
		// E.g. popup 100 px, item 60 px, padding 8 gives vertOffset 20 and y = -12. The anchor
		// yoff of -72 puts the popup top 12 px above the item's top.
		final int y = topPadding - vertOffset;
		// The x offset places the popup leftOffset px past the item's right edge.
		popupWindow.showAsDropDown(v, v.getWidth() + leftOffset, y
				- v.getHeight());
	}

	/**
	 * Hide the popup window, and reset the {@link PopupWindow.OnDismissListener}.
	 */
	public void hide() {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		
		// Cleared only after dismiss(), so the current listener is still told about this
		// dismissal.
		popupWindow.setOnDismissListener(null);
	}

	/**
	 * Returns whether the {@link PopupWindow} is visible.
	 * @return true if the popup is showing
	 */
	public boolean isShowing() {
		return popupWindow.isShowing();
	}

	/**
	 * viewId and key are the values saved by the latest show().
	 */
	public static interface BoostActionListener {
		/**
		 * Handle a "boost" action.
		 * 
		 * @param viewId the view ID that the popup was shown over.
		 * @param key The "label" of the view.
		 */
		public void onBoost(int viewId, String key);
		
		/**
		 * Handle a "drop" action.
		 * 
		 * @param viewId the view ID that the popup was shown over.
		 * @param key The "label" of the view.
		 */
		public void onDrop(int viewId, String key);
		
	}
	
}
