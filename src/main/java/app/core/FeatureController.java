package app.core;

import com.prinera.cover.monitor.FFLTimeReceiver;
import com.prinera.cover.monitor.SilentAtNightReceiver;
import com.prinera.cover.monitor.TimeReceiver;
import com.prinera.cover.monitor.audio.RingerAudioOperator;

/**
 * Starts and stops every background monitor and receiver as one unit.
 */
public class FeatureController {
   private static final String LOG_TAG = FeatureController.class.getName();

   /**
    * Created eagerly at class load, so getInstance never needs locking.
    */
   private static final FeatureController INSTANCE = new FeatureController();

   /** Use static getInstance() to get singleton instance */
   private FeatureController() {}

   public static FeatureController getInstance() {
      return INSTANCE;
   }

   /**
    * Synchronized so that start and stop calls from different threads cannot interleave.
    */
   public synchronized void start() {
      ScreenMonitor.getInstance().start();
      ServiceMonitor.getInstance().start();
      TimeReceiver.scheduleAlarm();
      FFLTimeReceiver.scheduleAlarm();
      PhoneStateMonitor.getInstance().startListening();
      ContextMonitor.getInstance().start();
      SmsObserverManager.getInstance().registerObserver();
      SilentAtNightReceiver.getInstance().register();
      PassiveLocationReceiver.getInstance().requestUpdates();
      GeofenceManager.getInstance().startMigration();
      RingerAudioOperator.getInstance().initialize();
      HeadphoneReceiver.getInstance().register();
      KeyguardMonitor.getInstance().register();
      UserPresentReceiver.getInstance().register();
      AppUsageMonitor.getInstance().start();
      NetworkMonitor.getInstance().start();
      UserPresentMonitor.getInstance().register();
      MusicMonitor.getInstance().register();
      TipManager.init();
      TemporaryStatsCounter.getInstance().loadCounts();
      KeyguardStrategyManager.getInstance().register();
   }

   /**
    * Undoes each step of start in the same order rather than in reverse. Counts loaded in start
    * are saved back here.
    */
   public synchronized void stop() {
      ScreenMonitor.getInstance().stop();
      ServiceMonitor.getInstance().stop();
      TimeReceiver.cancelAlarm();
      FFLTimeReceiver.cancelAlarm();
      PhoneStateMonitor.getInstance().stopListening();
      ContextMonitor.getInstance().stop();
      SmsObserverManager.getInstance().unregisterObserver();
      SilentAtNightReceiver.getInstance().unregister();
      PassiveLocationReceiver.getInstance().removeUpdates();
      GeofenceManager.getInstance().stopAll();
      RingerAudioOperator.getInstance().shutdown();
      HeadphoneReceiver.getInstance().unregister();
      KeyguardMonitor.getInstance().unregister();
      UserPresentReceiver.getInstance().unregister();
      AppUsageMonitor.getInstance().stop();
      NetworkMonitor.getInstance().stop();
      UserPresentMonitor.getInstance().unregister();
      // Counterpart to TipManager.init in start.
      TipManager.unregisterMusicReceiver();
      MusicMonitor.getInstance().unregister();
      TemporaryStatsCounter.getInstance().saveCounts();
      KeyguardStrategyManager.getInstance().unregister();
   }
}
