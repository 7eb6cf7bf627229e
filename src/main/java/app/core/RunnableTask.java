/*
 * InitTask whose run simply executes the Runnable given at construction, on whatever thread runs
 * the task.
 */
package app.core;

final class RunnableTask extends InitTask {

    private Runnable runnable;

    RunnableTask(NamedThreadFactory namedThreadFactory, Runnable runnable) {
        super();
        this.runnable = runnable;
    }

    @Override
    public final void run() {
        runnable.run();
    }
}
