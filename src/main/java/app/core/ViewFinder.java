/*
 * Abstraction over anything that can look up a view by id.
 */
package app.core;

import android.view.View;

interface ViewFinder {
    View findViewById(int id);
}
