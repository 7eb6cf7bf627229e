package app.core;

import android.database.Cursor;
import android.net.Uri;

import com.prinera.cover.LSApplication;
import com.prinera.cover.l.event.serializable.AppRunEvent;
import com.squareup.otto.Subscribe;

import java.util.List;
import java.util.Map;

/**
 * Unread counts per package, shown as badges on the lock screen's app icons: the unread text
 * messages on the SMS app, and the calls missed since the dialer last ran on the dialer.
 */
public class BadgeCountManager {

    private static final String TAG = BadgeCountManager.class.getName();

    private static final Uri SMS_INBOX = Uri.parse("content://sms/inbox");

    private static BadgeCountManager instance;

    private final Map<String, Integer> counts = MapFactory.newHashMap();

    private BadgeCountManager() {
    }

    public static synchronized BadgeCountManager getInstance() {
        if (instance == null) {
            instance = new BadgeCountManager();
            instance.countUnreadMessages();
            EventBusHelper.register(instance);
        }
        return instance;
    }

    /**
     * The packages that have a count above zero.
     */
    public synchronized List<String> getPackageNames() {
        List<String> packageNames = ListFactory.newList();
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            if (entry.getValue() > 0) {
                packageNames.add(entry.getKey());
            }
        }
        return packageNames;
    }

    public synchronized int getCount(String packageName) {
        Integer count = counts.get(packageName);
        return count == null ? 0 : count;
    }

    public synchronized void clear() {
        counts.clear();
    }

    @Subscribe
    public void onMessagingChanged(MessagingChangedEvent event) {
        countUnreadMessages();
    }

    @Subscribe
    public void onMessageReceived(DefaultFeature event) {
        countUnreadMessages();
    }

    @Subscribe
    public synchronized void onMissedCall(NamedString event) {
        String dialer = PackageUtils.getDialerPackage();
        if (!StringUtils.isEmpty(dialer)) {
            counts.put(dialer, getCount(dialer) + 1);
        }
    }

    /**
     * Running the dialer shows the missed calls, so its count starts again.
     */
    @Subscribe
    public synchronized void onAppRun(AppRunEvent event) {
        if (event.packageName.equals(PackageUtils.getDialerPackage())) {
            counts.remove(event.packageName);
        }
    }

    private void countUnreadMessages() {
        String smsPackage = PackageUtils.getSmsPackage();
        if (StringUtils.isEmpty(smsPackage)) {
            return;
        }

        int unread = 0;
        Cursor cursor = LSApplication.context.getContentResolver().query(SMS_INBOX,
                new String[] { "_id" }, "read = ?", new String[] { "0" }, null);
        if (cursor != null) {
            unread = cursor.getCount();
            cursor.close();
        }
        Logger.debug(TAG, "Unread messages for " + smsPackage + ": " + unread);

        synchronized (this) {
            counts.put(smsPackage, unread);
        }
    }
}
