package app.core;

import android.text.format.Time;

/**
 * Timestamped counter that keeps the latest checked time and counts each check.
 */
public class TimeGate extends TimestampedCount {
  public TimeGate(String name) {
    super(name, new Time(), 0, 0);
  }

  /**
   * Keeps only a strictly later time, but the count rises on every call.
   */
  public void checkTime(Time time) {
    if (time.after(getTime())) {
      setTime(time);
    }
    increment();
  }

  public void setNextTime(long time) {
    // Writes timestamp directly, without the later-only check in checkTime.
    this.timestamp = time;
  }
}
