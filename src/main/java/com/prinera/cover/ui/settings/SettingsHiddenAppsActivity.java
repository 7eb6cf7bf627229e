/*
 * Lets the user choose which installed apps PackageFilter hides. Each onStart runs LoadAppsTask,
 * which loads the installed apps sorted by label off the main thread and removes those
 * PackageFilter already hides. On the UI thread, the remaining apps become hiddenApps, which feeds
 * the picker dialog, and each hidden app becomes an icon in appsLayout and an entry in
 * hiddenPackages. Choosing apps in the picker leads to hideApp, and tapping an icon calls
 * unhideApp; both update the icon row, the two collections and PackageFilter together. onStop
 * saves the filter, notifies PackageUtils and posts a HiddenPackagesChangedEvent, but only after a
 * load has finished.
 */
package com.prinera.cover.ui.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prinera.cover.R;
import com.prinera.cover.l.event.serializable.HiddenPackagesChangedEvent;
import com.prinera.cover.scoring.PackageFilter;
import com.prinera.cover.ui.o.LSOS;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import app.core.AppInfo;
import app.core.CancelClickListener;
import app.core.HideCheckedAppsClickListener;
import app.core.EventBusHelper;
import app.core.FontLoader;
import app.core.HiddenAppsItemClickListener;
import app.core.ListFactory;
import app.core.Logger;
import app.core.PackageUtils;
import app.core.StringSets;

/**
 * Settings screen that lets the user pick which apps should be hidden
 */
public class SettingsHiddenAppsActivity extends Activity {
	private static final String TAG = SettingsHiddenAppsActivity.class.getName();

	/**
	 * Null until the first LoadAppsTask finishes. After that it holds the installed apps that are
	 * not hidden, which are the picker's entries; hideApp removes from it and unhideApp adds to
	 * it.
	 */
	private List<AppInfo> hiddenApps;
	/**
	 * Cleared each time the picker opens; otherwise this class only hands it out through
	 * getVisibleApps.
	 */
	private List<AppInfo> visibleApps = ListFactory.newList();

	/**
	 * Created by the first completed load and kept across later loads. onStop treats null as
	 * "nothing loaded yet" and saves nothing.
	 */
	private Set<String> hiddenPackages;
	
	private ViewGroup appsLayout;
	private View progressBar;
	private View addButton;
	
	private LoadAppsTask loadTask;

	/** Accessors used by the app picker dialog's listeners */
	public static List<AppInfo> getHiddenApps(SettingsHiddenAppsActivity activity) {
		return activity.hiddenApps;
	}

	public static List<AppInfo> getVisibleApps(SettingsHiddenAppsActivity activity) {
		return activity.visibleApps;
	}

	/**
	 * Static entry point that lets code outside the class reach the private hideApp.
	 */
	public static void hideApp(SettingsHiddenAppsActivity activity, AppInfo app) {
		activity.hideApp(app);
	}

	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this call comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_hiddenapps_screen);
		overridePendingTransition(R.anim.translate_from_right_100pct, R.anim.translate_to_left_100pct);
		
		appsLayout = (ViewGroup) findViewById(R.id.hiddenAppLayout);
		progressBar = (View) findViewById(R.id.progressBar);
		progressBar.setVisibility(View.VISIBLE);
		
		addButton = (View) findViewById(R.id.addHiddenAppButton);
		// The add button stays hidden until loading finishes, so the picker cannot open while
		// hiddenApps is still null.
		addButton.setVisibility(View.GONE);

		applyTextStyles();
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		// Passing false lets a running background pass finish, but a cancelled AsyncTask skips
		// onPostExecute, so only the newest task updates the screen. Reloading on every start
		// picks up apps installed or filtered since the last visit.
		if (loadTask != null) {
			loadTask.cancel(false);
		}
		loadTask = new LoadAppsTask();
		loadTask.execute();
	}
	
	private void applyTextStyles() {
		TextView title = (TextView) findViewById(R.id.title);
		TextView summary = (TextView) findViewById(R.id.summary);

		title.setTextAppearance(this, R.style.SettingsTextAppearance_Large);
		title.setPaintFlags(title.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		title.setTypeface(FontLoader.loadTypeface(this, R.string.regular_font_name));
		title.invalidate();

		summary.setTextAppearance(this, R.style.SettingsTextAppearance_Small);
		// Title and summary get their own text appearance and typeface; the summary also uses 1.4
		// line spacing.
		summary.setPaintFlags(title.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		summary.setTypeface(FontLoader.loadTypeface(this, R.string.book_font_name));
		summary.setLineSpacing(0f, 1.4f);
		summary.invalidate();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (LSOS.getInstance() != null) {
			LSOS.getInstance().releaseOverlayWindow();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Null means LoadAppsTask never completed, so there is no state to save or announce.
		if (hiddenPackages == null) {
			return;
		}

		// The filter is saved first, then PackageUtils is notified, then listeners receive the
		// current package set.
		PackageFilter.getInstance().archiveToFileJson();
		PackageUtils.onHiddenAppsUpdated();
		
		EventBusHelper.getBus().post(new HiddenPackagesChangedEvent(hiddenPackages));
	}
	
	protected void onDestroy() {
		super.onDestroy();
		loadTask.cancel(false);
	}
	
	/**
	 * Shows a dialog window that lets the user check which app to hide
	 */
	private void showAppPicker() {
		// Reset for each dialog, so the previous picker session leaves no entries behind.
		visibleApps.clear();
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.settings_hiddenapps_dialog_title));
		// The adapter lists hiddenApps, the apps not yet hidden. The adapter's own click listener
		// is null, so row clicks are handled by the list-view listener set below.
		builder.setAdapter(/* no listener */ new AppListAdapter(this, R.layout.generic_listview_row_with_image, hiddenApps), null);
		builder.setNegativeButton(R.string.cancel, new CancelClickListener(this));
		builder.setPositiveButton(R.string.settings_hiddenapps_dialog_hidebutton, new HideCheckedAppsClickListener(this));
		AlertDialog dialog = builder.create();
		// Rows must not take focus, or a tap would not reach the multiple-choice list as an item
		// click.
		dialog.getListView().setItemsCanFocus(false);
		dialog.getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		dialog.getListView().setOnItemClickListener(new HiddenAppsItemClickListener(this));
		dialog.show();
	}
	
	/**
	 * Indicates that the passed app should be hidden from cover
	 * @param app whose package should be hidden
	 */
	private void hideApp(AppInfo app) {
		// A null app is ignored.
		if (app != null) {
			String packageName = app.getPackageName();
			Logger.debug(TAG, "Hiding app " + packageName);
			// The icon, the package set, the picker list and PackageFilter are updated together,
			// so the screen and the filter stay in agreement.
			addAppIcon(app);
			hiddenPackages.add(packageName);
			hiddenApps.remove(app);
			PackageFilter.getInstance().hide(packageName);
		}
	}
	
	/**
	 * Makes the passed package un-hidden via PackageFilter.unhide, and also removes the passed package
	 * from our set of hidden packages.
	 */
	private void unhideApp(String packageName) {
	    // The package's AppInfo is looked up again. If the lookup returns null, neither the
	    // collections nor the filter change.
	    AppInfo app = PackageUtils.getAppEntry(getPackageManager(), packageName);
	    if (app != null) {
    		hiddenPackages.remove(packageName);
    		// The app is appended at the end of the picker list, not put back at its label-sorted
    		// position.
    		hiddenApps.add(app);
    		PackageFilter.getInstance().unhide(packageName);
	    }
	}
	
	/**
	 * Adds an icon for the given app to the hidden apps layout
	 */
	private void addAppIcon(AppInfo app) {
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating against appsLayout without attaching supplies the right layout params; the
		// view is inserted manually below.
		ViewGroup vg = (ViewGroup) inflater.inflate(R.layout.settings_hiddenapps_icon, appsLayout, false);
		ImageView iv = (ImageView) vg.findViewById(R.id.appIcon);

		// The package name in the tag is what clickedIcon reads back to unhide the app.
		vg.setTag(app.getPackageName());
		iv.setImageDrawable(app.getIcon());
		// Index childCount - 1 places the icon just before the last child. With two icons plus the
		// button (3 children), the new icon goes in at index 2 and the button stays last.
		appsLayout.addView(vg, appsLayout.getChildCount() - 1); // add before the add app button
		
		appsLayout.requestLayout();
	}

	/** Click listener for the Add (+) button */
	public void clickedAdd(View v) {
		Logger.debug(TAG, "Clicked to add app");
		showAppPicker();
	}

	/** Click listener for one of the app icons */
	public void clickedIcon(View v) {
		String packageName = (String) v.getTag(); // the package name is stored in the icon's tag
		Logger.debug(TAG, "Removing " + packageName + " from hidden apps");
		unhideApp(packageName);
		// The icon is removed from the row here, after unhideApp has updated the collections and
		// the filter.
		appsLayout.removeView(v);
		appsLayout.requestLayout();
	}

	/** Click listener for the back button */
	public void onBack(View v) {
		onBackPressed();
	}

	public void onBackPressed() {
		super.onBackPressed();
		// Plays the slide animation in the reverse direction from the one used when the screen
		// opened.
		overridePendingTransition(R.anim.translate_from_left_100pct, R.anim.translate_to_right_100pct);
	}

	/**
	 * The fields are written in doInBackground and read in onPostExecute, which AsyncTask runs on
	 * the UI thread after the background work ends.
	 */
	class LoadAppsTask extends AsyncTask<Void, Void, Void> {
		List<AppInfo> fetchedApps;
		List<AppInfo> hidden = ListFactory.newList();
		
		@Override
		protected Void doInBackground(Void... foo) {
			fetchedApps = loadInstalledApps();
			// Uses the iterator's remove so fetchedApps can be split in place: hidden apps go to
			// hidden, and the rest stay for the picker.
			Iterator<AppInfo> iterator = fetchedApps.iterator();
			while (iterator.hasNext()) {
				AppInfo app = iterator.next();
				String p = app.getPackageName();
				if (PackageFilter.getInstance().isHidden(p)) {
					hidden.add(app);
					iterator.remove();
				}
			}	
			
			return null;
		}
		
		protected void onPostExecute(Void foo) {
			hiddenApps = fetchedApps;
			// progressBar is nulled after its first removal, so later loads from onStart skip this
			// step.
			if (progressBar != null) {
				appsLayout.removeView(progressBar);
				progressBar = null;
			}
			// Showing the add button only now keeps the picker closed until hiddenApps is set on
			// the line above.
			addButton.setVisibility(View.VISIBLE);
			addNewIcons(hidden);
		}
	
		/** 
		 * Returns the list of installed apps, sorted by label.
		 */
		private List<AppInfo> loadInstalledApps() {
			List<AppInfo> allAppsList = PackageUtils.getAppInfos(true);
			Collections.sort(allAppsList, new AppInfo.AppLabelComparator());
			return allAppsList;
		}
		
		private void addNewIcons(List<AppInfo> hiddenApps) {
			// The set is created once and survives later loads, which lets reloads tell which
			// icons already exist.
			if (hiddenPackages == null) {
				hiddenPackages = StringSets.newSet();
			}
			
			for (AppInfo app : hiddenApps) {
				String packageName = app.getPackageName();
				// Packages already in the set already have an icon, so a reload from onStart does
				// not add the same icon twice.
				if (!hiddenPackages.contains(packageName)) {
					Logger.debug(TAG, "Initializing hidden app " + packageName);
					addAppIcon(app);
					hiddenPackages.add(packageName);
				}
			}
		}
	}
	
	/**
	 * Builds the picker rows. Each row is a single TextView showing the app label, with the app
	 * icon drawn to its left at a fixed square size.
	 */
	public static class AppListAdapter extends ArrayAdapter<AppInfo> {
		private List<AppInfo> apps;

		private int layoutRes;
		private int iconSize;

		public AppListAdapter(Context context, int layoutRes, List<AppInfo> apps) {
			super(context, layoutRes, apps);
			this.layoutRes = layoutRes;
			this.apps = apps;
			Resources resources = context.getResources();
			// The icon edge length in pixels, read once from resources.
			iconSize = resources.getDimensionPixelSize(R.dimen.settings_hiddenapps_iconsize);

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// A recycled view is reused only if it is a TextView; otherwise a fresh row is
			// inflated from layoutRes.
			if (!(view instanceof TextView)) {
				LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
				view = inflater.inflate(layoutRes, parent, false);
				if (!(view instanceof TextView)) {
					Logger.wtf(TAG, "Converted view should be an instance of LinearLayout!");
				}
			}

			TextView text = (TextView) view;
			// A position outside the list leaves the row's old text and icon unchanged.
			if (position < apps.size()) {
				text.setText(apps.get(position).getLabel());
				// setCompoundDrawables draws using the drawable's current bounds, so they are set
				// to iconSize by iconSize first.
				apps.get(position).getIcon().setBounds(0, 0, iconSize, iconSize);
				text.setCompoundDrawables(apps.get(position).getIcon(), null, null, null);
			}

			return text;
		}
	};
	
}
