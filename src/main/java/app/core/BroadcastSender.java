package app.core;

import android.content.Context;
import android.content.Intent;

/**
 * Sends the app's internal broadcasts to the receivers of this package only.
 */
public final class BroadcastSender {
    private final Context context;

    private BroadcastSender(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static BroadcastSender forContext(Context context) {
        return new BroadcastSender(context);
    }

    public void send(Intent intent) {
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
