/*
 * Observes the messaging content provider and turns its change notifications into throttled
 * MessagingChangedEvent posts.
 */
package app.core;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

class SmsChangeObserver extends ContentObserver {

    final SmsObserverManager manager;

    /**
     * Instantiate a new ContentObserver
     *
     * @param handler The handler to run { link #onChange} on,
     *                or null if none.
     */
    SmsChangeObserver(SmsObserverManager manager, Handler handler) {
        super(handler);
        this.manager = manager;
    }

    @Override
    public void onChange(boolean selfChange) {
        // This callback has no URI, so it posts without filtering.
        ThrottledEventPoster.post(new MessagingChangedEvent());
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        if (uri == null || !uri.toString().startsWith("content://mms-sms/")) {
            return;
        }
        Logger.info(SmsObserverManager.tag, "SMS or MMS change occured:" + selfChange + ", uri: " + uri);

        ThrottledEventPoster.post(new MessagingChangedEvent());
    }

}
