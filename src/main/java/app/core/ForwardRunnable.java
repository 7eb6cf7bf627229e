/*
 * Runnable that makes the listener's owner switch to the environment held by that listener, on the
 * thread that runs it.
 */
package app.core;

class ForwardRunnable implements Runnable {

    final EnvironmentClickListener operation;

    ForwardRunnable(EnvironmentClickListener operation) {

        this.operation = operation;
    }

    @Override
    public void run() {

        operation.owner.switchEnvironment(operation.environment);
    }
}
