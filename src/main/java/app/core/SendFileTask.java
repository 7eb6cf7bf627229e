/*
 * Sends one crash file as a crash report when executed, using the item filter held by the
 * CrashReportingCore singleton; with no filter set, nothing is sent.
 */
package app.core;

import java.io.File;

final class SendFileTask extends InitTask {

	private File file;

	SendFileTask(CrashHandler crashHandler, File firstCrashFile) {
		this.file = firstCrashFile;
	}

	@Override
	public final void execute() {
		ItemFilter itemFilter = CrashReportingCore.getInstance().getItemFilter();

		if (itemFilter != null) {
			(new ReportSender(itemFilter)).send(new CrashReport(file, CrashHandler.REPORT_TYPE));
		}
	}

}
