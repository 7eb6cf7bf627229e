package app.core;

/**
 * Runs a minute after a fix inside the radius re-armed the proximity alert; unless the alert fired
 * meanwhile (which cancels it), it sets the monitor to OUTSIDE.
 */
class MarkOutsideTask implements Runnable {
  final GeofenceListener listener;

  MarkOutsideTask(GeofenceListener listener) {
    this.listener = listener;
  }

  @Override
  public void run() {
    listener.owner.setState(GeofenceRegionState.OUTSIDE);
  }
}
