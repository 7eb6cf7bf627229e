/*
 * Singleton that registers one SmsChangeObserver on the mms-sms conversations URI, and later
 * unregisters that same observer.
 */
package app.core;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import com.prinera.cover.LSApplication;

public class SmsObserverManager {

	static final String tag = SmsObserverManager.class.getName();

    /** URI prefix used by SMS and MMS providers when sending content update notifications */
    private static final String smsUriPrefix = "content://mms-sms/";

	/**
	 * new Handler() binds to the Looper of the thread that first loads this class, and onChange
	 * runs there. That thread must have a Looper.
	 */
	private ContentObserver observer = new SmsChangeObserver(this, new Handler());
    private static final SmsObserverManager INSTANCE = new SmsObserverManager();

	public static SmsObserverManager getInstance() {  return INSTANCE; }

	public void registerObserver() {
		// Descendant notifications are on, so changes below conversations, such as single thread
		// URIs, are reported too.
		LSApplication.context.getContentResolver().registerContentObserver(Uri.parse("content://mms-sms/conversations"), true, observer);
    }

	public void unregisterObserver() {
		LSApplication.context.getContentResolver().unregisterContentObserver(observer);
	}
}
