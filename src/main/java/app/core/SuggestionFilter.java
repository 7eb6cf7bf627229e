package app.core;

import android.widget.Filter;

import java.util.List;

/**
 * The address adapter's filter: asks PlacesAutocomplete for the predictions of the typed text on
 * the filter's background thread and hands them to the adapter on the UI thread.
 */
class SuggestionFilter extends Filter {
    final AddressAutoCompleteAdapter adapter;

    SuggestionFilter(AddressAutoCompleteAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();
        if (constraint != null) {
            List<PlacesAutocomplete.Prediction> predictions =
                    adapter.autocompleteService.autocomplete(constraint.toString());
            results.values = predictions;
            results.count = predictions.size();
        }
        return results;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void publishResults(CharSequence constraint, FilterResults results) {
        if (results != null && results.count > 0) {
            adapter.predictions = (List<PlacesAutocomplete.Prediction>) results.values;
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetInvalidated();
        }
    }
}
