/*
 * A bus event carrying a list of wifi scan results, stored as given without checks.
 */
package app.core;

import android.net.wifi.ScanResult;

import java.util.List;

public class WifiScanEvent {
  public final List<ScanResult> results;

  public WifiScanEvent(List<ScanResult> results) {
    this.results = results;
  }
}
