/*
 * Item click listener that moves the selection of the SelectableListView back to position zero,
 * whatever item was clicked.
 */
package app.core;

import android.view.View;
import android.widget.AdapterView;

class ResetSelectionListener implements AdapterView.OnItemClickListener {
    final SelectableListView listView;

    ResetSelectionListener(SelectableListView listView) {
        this.listView = listView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        listView.setSelection(0);
    }
}
