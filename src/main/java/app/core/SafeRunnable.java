/*
 * Runs a task and logs any Exception it throws through the crash reporter's logger instead of
 * letting it propagate. Errors still propagate.
 */
package app.core;

final class SafeRunnable implements Runnable {

	SafeRunnable(CrashHandler crashHandler, Runnable task) {
		this.task = task;
	}

	public final void run() {
		try {
			task.run();
			return;
		} catch (Exception e) {
			CrashReporter.getInstance().getLogger().logException("Crashlytics", "Failed to execute task.", e);
		}
	}

	private Runnable task;
}
