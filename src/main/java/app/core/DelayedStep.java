package app.core;

import android.os.Handler;
import android.view.View;

import java.util.List;

/**
 * A tour step that posts its continuation through a handler after a fixed delay.
 */
public class DelayedStep extends TourStep {
   private static final String LOG_TAG = DelayedStep.class.getName();
   private final int delayMillis;
   private List<View> visibleViews;
   private List<View> pendingViews;
   private TourStep next;
   private final Handler handler;

   public DelayedStep(Handler handler, int delayMillis) {
      this.handler = handler;
      this.delayMillis = delayMillis;
   }

   @Override
   public void start() {
      super.start();
      Logger.debug(LOG_TAG, "delaying for " + delayMillis);
      // Returns at once. The runnable fires on the handler's thread after delayMillis.
      handler.postDelayed(new DelayedStepRunnable(this), delayMillis);
   }
}
