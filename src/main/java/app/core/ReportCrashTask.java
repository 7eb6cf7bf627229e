/*
 * Callable that stores a crash's date, thread and throwable and, when called, passes them with its
 * CrashHandler to a CrashHandler routine, then returns null. Any IOException from that routine
 * propagates to whoever runs the task.
 */
package app.core;

import java.io.IOException;
import java.util.Date;
import java.util.concurrent.Callable;

final class ReportCrashTask implements Callable {

	ReportCrashTask(CrashHandler crashHandler, Date date, Thread thread, Throwable e) {
		handler = crashHandler;
		this.date = date;
		this.thread = thread;
		throwable = e;
	}

	public final Object call()
			throws IOException {
		CrashHandler.access$1500(handler, date, thread, throwable);
		return null;
	}

	private CrashHandler handler;
	private Date date;
	private Thread thread;
	private Throwable throwable;
}
