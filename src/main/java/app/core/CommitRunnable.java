package app.core;

/**
 * Saves a provider state editor; handed to the serial background thread by saveAsync.
 */
class CommitRunnable implements Runnable {
    final PersistedState.StateEditor editor;

    CommitRunnable(PersistedState.StateEditor editor) {
        this.editor = editor;
    }

    @Override
    public void run() {
        editor.commit();
    }
}
