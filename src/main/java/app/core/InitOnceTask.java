/*
 * Callable that runs the crash handler's setUp, then finishSetUp, and returns true, or returns
 * false without doing either when the handler's initialized flag is already set.
 */
package app.core;

import java.io.IOException;
import java.util.concurrent.Callable;

final class InitOnceTask implements Callable<Object> {
    private CrashHandler owner;

    InitOnceTask(CrashHandler owner2) {
        this.owner = owner2;
    }

    @Override
    public final Object call() throws IOException {
        if (this.owner.initialized.get()) {
            return Boolean.valueOf(false);
        }
        this.owner.setUp();
        this.owner.finishSetUp();
        return Boolean.valueOf(true);
    }
}
