/*
 * Shows a page in a full-screen WebView with JavaScript on. If the intent carries an external URL
 * extra, that URL loads through SettingsWebViewClient; otherwise a text asset is read line by line
 * and wrapped in minimal HTML. Back steps through the WebView's history before closing the
 * activity.
 */
package com.prinera.cover.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.prinera.cover.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import app.core.Logger;
import app.core.SettingsWebViewClient;

public class SettingsWebviewActivity extends Activity { 

    private static final String TAG = SettingsWebviewActivity.class.getName();
    
    /**
     * Intent extra key for the URL to load; if present, it takes precedence over the asset path.
     */
    public static final String EXTERNAL_URL_EXTRA = "EXTRA_EXTERNAL_URL";
    public static final String ASSET_PATH_EXTRA = "EXTRA_ASSET_PATH";

    private WebView webView;
    
    @Override 
    public void onBackPressed() {
        // Back goes to the previous page while the WebView has history, and only then leaves the
        // activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
            return;
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.full_webview);
        
        webView = (WebView)findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);

        final Intent intent = getIntent();
        String externalUrl = intent.getStringExtra(EXTERNAL_URL_EXTRA);
        
        
        if (externalUrl != null) {
            webView.setWebViewClient(new SettingsWebViewClient(this));
            webView.loadUrl(externalUrl);
        } else {
        	String assetPath = intent.getStringExtra(ASSET_PATH_EXTRA);
        	BufferedReader reader = null;
        	// Each asset line becomes the line followed by "<br />". For example, lines "a" and
        	// "b" produce "<html><body>a<br />b<br /></body></html>".
        	StringBuilder sb = new StringBuilder("<html><body>");
        	try {
        		reader = new BufferedReader(new InputStreamReader(getAssets().open(assetPath)));
    
                String line = reader.readLine();
                while (line != null) {
                    sb.append(line).append("<br />");
                	line = reader.readLine();
                }
        	}
        	catch (IOException e) {
        		// After a read failure the page still loads, holding whatever lines were read
        		// before the error.
        		Logger.debug(TAG, "Exception while reading asset!");
        	} finally {
        	    // The reader is closed even after an error; an exception from close itself is
        	    // ignored.
        	    if (reader != null) {
        	        try {
        	            reader.close();
        	        }
        	        catch (IOException e) {}
        	    }
        	}
        	sb.append("</body></html>"); 
            // The assembled HTML is passed as UTF-8 text/html data rather than loaded from a URL.
            webView.loadData(sb.toString(), "text/html", "UTF-8");
            
            
        }
    }
	
}
