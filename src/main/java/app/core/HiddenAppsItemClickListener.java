/*
 * Keeps the settings activity's visible-apps list in step with check marks in its hidden-apps
 * list. A click on row n looks up the nth entry of the activity's hidden-apps list and adds or
 * removes that app in the visible-apps list, according to the row's checked state when the
 * listener runs.
 */
package app.core;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;

import com.prinera.cover.ui.settings.SettingsHiddenAppsActivity;

public class HiddenAppsItemClickListener implements AdapterView.OnItemClickListener{
	
	final SettingsHiddenAppsActivity activity;
	
	public HiddenAppsItemClickListener(SettingsHiddenAppsActivity activity) {
		this.activity = activity;
	}

	@Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    
    	// Rows at or past the hidden-apps list size are ignored, so the lookup below cannot go out
    	// of range.
    	if(position < SettingsHiddenAppsActivity.getHiddenApps(activity).size()){
    		CheckedTextView cb = (CheckedTextView) view;
    		AppInfo app = SettingsHiddenAppsActivity.getHiddenApps(activity).get(position);
    		
    		if(cb.isChecked()){
    			SettingsHiddenAppsActivity.getVisibleApps(activity).add(app);
    		}else{		
    			// Removing only when present makes an uncheck of an app not in the visible list a
    			// no-op.
    			if(SettingsHiddenAppsActivity.getVisibleApps(activity).contains(app))
    				SettingsHiddenAppsActivity.getVisibleApps(activity).remove(app);
    		}
    	}
    }

}
