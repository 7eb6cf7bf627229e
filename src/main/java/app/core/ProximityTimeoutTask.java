/*
 * A delayed fallback that sets the listener's monitor to OUTSIDE unless pending checks were
 * cancelled before it ran.
 */
package app.core;

class ProximityTimeoutTask implements Runnable {
  final ProximityLocationListener listener;

  ProximityTimeoutTask(ProximityLocationListener listener) {
    this.listener = listener;
  }

  @Override
  public void run() {
    listener.monitor.setState(GeofenceRegionState.OUTSIDE);
  }
}
