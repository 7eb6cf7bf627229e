package app.core;

/**
 * Records one session event through the recorder's reporter on whatever thread runs it, and
 * flushes at once when asked. Any exception is caught and logged as a warning, so it never reaches
 * the running thread.
 */
final class SessionEventRunnable implements Runnable {
    private ReportRecorder reportRecorder;
    private SessionData event;
    private boolean sendImmediately;

    SessionEventRunnable(
        ReportRecorder reportRecorder,
        SessionData event,
        boolean sendImmediately) {
        this.reportRecorder = reportRecorder;
        this.event = event;
        this.sendImmediately = sendImmediately;
    }

    @Override
    public final void run() {
        try {
            reportRecorder.reporter.recordEvent(event);

            if (sendImmediately) {
                reportRecorder.reporter.flush();
            }
        } catch (Exception e) {
            CrashLogger.warn("Crashlytics failed to record session event.");
        }
    }
}
