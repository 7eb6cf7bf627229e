package app.core;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Build;

import com.prinera.cover.LSApplication;
import com.prinera.cover.monitor.BluetoothReceiver;
import com.prinera.cover.monitor.BootCompletedReceiver;
import com.prinera.cover.monitor.GmailReceiver;
import com.prinera.cover.monitor.NotificationReceiver;
import com.prinera.cover.monitor.PackageReceiver;
import com.prinera.cover.monitor.WifiReceiver;
import com.prinera.cover.monitor.audio.RingerAudioOperator;
import com.prinera.cover.monitor.battery.PowerReceiver;
import com.prinera.cover.monitor.messaging.MmsBroadcastReceiver;
import com.prinera.cover.monitor.messaging.SmsBroadcastReceiver;

/**
 * Switches the app's manifest broadcast receivers on or off through PackageManager, so a disabled
 * receiver gets no broadcasts, including boot completion, until it is enabled again.
 */
public class ReceiverManager
{


    /**
     * Synchronized on the class, shared with disableReceivers, so an enable pass and a disable
     * pass never interleave and leave a mixed set.
     */
    public static synchronized void enableReceivers()
    {
        PackageManager pm = LSApplication.context.getPackageManager();


        enableComponent(pm, BootCompletedReceiver.class);
        enableComponent(pm, WifiReceiver.class);
        enableComponent(pm, BluetoothReceiver.class);
        enableComponent(pm, SmsBroadcastReceiver.class);
        enableComponent(pm, MmsBroadcastReceiver.class);
        enableComponent(pm, RingerAudioOperator.class);
        enableComponent(pm, GmailReceiver.class);
        enableComponent(pm, PackageReceiver.class);
        enableComponent(pm, PowerReceiver.class);
        // NotificationReceiver is enabled only on KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            enableComponent(pm, NotificationReceiver.class);
        }

    }

    public static synchronized void disableReceivers()
    {
        PackageManager pm = LSApplication.context.getPackageManager();

        disableComponent(pm, BootCompletedReceiver.class);
        disableComponent(pm, WifiReceiver.class);
        disableComponent(pm, BluetoothReceiver.class);
        disableComponent(pm, SmsBroadcastReceiver.class);
        disableComponent(pm, MmsBroadcastReceiver.class);
        disableComponent(pm, RingerAudioOperator.class);
        disableComponent(pm, GmailReceiver.class);
        disableComponent(pm, PackageReceiver.class);
        disableComponent(pm, PowerReceiver.class);

    }

    private static void disableComponent(PackageManager pm, Class<?> cls)
    {
        // DONT_KILL_APP keeps the running process alive when a component's state changes.
        pm.setComponentEnabledSetting(new ComponentName(LSApplication.context, cls), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    private static void enableComponent(PackageManager pm, Class<?> cls)
    {
        pm.setComponentEnabledSetting(new ComponentName(LSApplication.context, cls), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }
}
