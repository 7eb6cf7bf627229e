package app.core;

import android.content.Loader;
import android.os.Bundle;

import java.io.FileDescriptor;
import java.io.PrintWriter;

/**
 * Subclasses hold the loaders; the int ID passed to each method picks which loader it acts on.
 */
public abstract class LoaderManager {
    
    /**
     * Interface implemented by clients of a {@link LoaderManager} to create loaders and
     * respond to their state changes.
     */
    public interface LoaderCallbacks<D> {
        Loader<D> onCreateLoader(int id, Bundle args);
        
        void onLoadFinished(Loader<D> loader, D data);
        
        void onLoaderReset(Loader<D> loader);
    }
    
    public abstract <D> Loader<D> initLoader(int id, Bundle args, LoaderCallbacks<D> callback);

    public abstract <D> Loader<D> restartLoader(int id, Bundle args,
            LoaderCallbacks<D> callback);
    
    public abstract void destroyLoader(int id);

    public abstract <D> Loader<D> getLoader(int id);
    
    public abstract void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args);
    
    /**
     * Control whether the loader manager debugging flag is turned on.
     */
    public static void setDebug(boolean debug) {
        // Static, so one flag is shared by every manager in the process.
        LoaderConfig.debugging = debug;
    }

    /**
     * Returns false unless a subclass overrides it; it does not read LoaderConfig.debugging.
     */
    public boolean isDebugging() {
        return false;
    }
}
