/*
 * Implements TimeLimiter without enforcing any limit: newProxy returns the target object itself,
 * and callWithTimeout runs the callable directly on the calling thread, so duration and
 * interruptibility are ignored apart from null checks.
 */
package app.core;

import static app.core.Preconditions.checkNotNull;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

@ConcurrencyMarker
public final class PassThroughTimeLimiter implements TimeLimiter {
    @Override
    public <T> T newProxy(T target, Class<T> interfaceType, long timeoutDuration,
            TimeUnit timeoutUnit) {
        checkNotNull(target);
        checkNotNull(interfaceType);
        checkNotNull(timeoutUnit);
        return target;
    }

    @Override
    public <T> T callWithTimeout(Callable<T> callable, long timeoutDuration, TimeUnit timeoutUnit,
            boolean amInterruptible) throws Exception {
        checkNotNull(timeoutUnit);
        return callable.call();
    }
}
