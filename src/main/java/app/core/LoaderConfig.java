package app.core;

/**
 * The loader debugging flag that LoaderManager.setDebug sets, shared by every manager.
 */
final class LoaderConfig {
    static boolean debugging;
}
