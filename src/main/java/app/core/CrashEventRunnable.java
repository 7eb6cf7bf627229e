package app.core;

import java.util.Collections;
import java.util.Map;

final class CrashEventRunnable implements Runnable {
  private CrashReport report;
  private String sessionId;

  CrashEventRunnable(CrashReport report, String sessionId) {
    this.report = report;
    this.sessionId = sessionId;
  }

  @Override
  public final void run() {
    // Any exception is logged and swallowed so it never propagates out of run.
    try {
      report.sender
        .onSuccess(CrashEventFactory.create(report.executionId, report.bundleId, report.androidId, report.osVersion,
          report.deviceModel, report.appVersionCode, report.appVersionName, report.cachedString, EventType.CRASH,
          Collections.singletonMap("sessionId", sessionId)));
    } catch (Exception e) {
      CrashLog.warn("Crashlytics failed to record crash event");
    }
  }
}
