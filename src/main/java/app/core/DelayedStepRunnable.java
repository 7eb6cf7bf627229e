package app.core;

/**
 * Finishes a DelayedStep when its delay has passed.
 */
class DelayedStepRunnable implements Runnable {
   final DelayedStep step;

   DelayedStepRunnable(DelayedStep step) {
      this.step = step;
   }

   @Override
   public void run() {
      step.finish();
   }
}
