package app.core;

/**
 * Holds the Updatable type that InvokeRunnable runs.
 */
final class Updater {

    interface Updatable {
        void update();
    }
}
