/*
 * Background task that, unless the crash handler is already closed, creates the handler's buffer
 * on first use and fills it from the named file at the stored offset with a length argument of
 * 65536. It always returns null.
 */
package app.core;

import java.util.concurrent.Callable;

final class BufferFillTask implements Callable<Object> {

    private CrashHandler crashHandler;

    private long offset;

    private String fileName;

    BufferFillTask(CrashHandler crashHandler, long offset, String fileName) {
        this.crashHandler = crashHandler;
        this.offset = offset;
        this.fileName = fileName;
    }

    @Override
    public final Object call() {
        if (!crashHandler.closed.get()) {
            // The buffer is allocated lazily, so only the first task to run pays for the
            // allocation.
            if (crashHandler.buffer == null) crashHandler.allocateBuffer();
            CrashHandler.fillBuffer(crashHandler.buffer, 65536,
                    offset, fileName);
        }
        return null;
    }
}
