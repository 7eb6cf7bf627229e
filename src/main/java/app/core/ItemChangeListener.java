/*
 * Callback contract for changes to list items: single-item clear, select, deselect and update
 * events, their multi-item forms that also carry a list of strings, and tag change and removal
 * events.
 */
package app.core;

import java.util.List;

public interface ItemChangeListener {
    void onItemCleared(ListItem item);

    void onItemDeselected(ListItem item);

    void onItemSelected(ListItem item);

    void onItemUpdated(ListItem item);

    void onItemsAdded(ListItem item, List<String> list);

    void onItemsCleared(ListItem item, List<String> list);

    void onItemsDeselected(ListItem item, List<String> list);

    void onItemsRemoved(ListItem item, List<String> list);

    void onItemsSelected(ListItem item, List<String> list);

    void onItemsUpdated(ListItem item, List<String> list);

    void onTagChanged(String str);

    void onTagRemoved(String str);
}
