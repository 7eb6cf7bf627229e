/*
 * Wraps each delegate in a HookedTask that runs before(), the delegate, then after(), even when
 * the delegate throws.
 */
package app.core;

public abstract class HookedStep implements TaskStep {
    @Override
    public Task apply(Task delegate, TaskContext context) {
        return wrapWith(delegate);
    }

    private Task wrapWith(Task delegate) {
        return new HookedTask(this, delegate);
    }

    protected void before() {

    }

    protected void after() {

    }
}
