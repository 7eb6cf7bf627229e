/*
 * Keeps navigation from the settings HTML inside the same WebView by loading each clicked URL
 * there instead of handing it to another app.
 */
package app.core;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prinera.cover.ui.settings.SettingsWebviewActivity;

/**
 * Handle links from the settings HTML
 */
public class SettingsWebViewClient extends WebViewClient {
	
	final SettingsWebviewActivity activity;
	
	public SettingsWebViewClient(SettingsWebviewActivity activity){
		this.activity=activity;
	}


	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
                
		// don't open new browser 
		return false;
	}

}
