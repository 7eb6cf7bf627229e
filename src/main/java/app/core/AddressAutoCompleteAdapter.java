/*
 * Shows address predictions as drop-down rows, followed by one extra row that holds a fixed
 * attribution view. Every position method compares against predictions.size(): a smaller index is
 * a prediction, an equal index is the attribution row, so predictions must be set before the list
 * asks for counts or views. getView splits each prediction's terms into two text lines and
 * highlights the first matched substring. Filtering is handed to a SuggestionFilter built around
 * this adapter, so the filter can work with the adapter's predictions.
 */
package app.core;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.prinera.cover.LSApplication;
import com.prinera.cover.R;

import com.google.common.collect.Lists;

import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;

/**
 *  Presents address autocomplete predictions as a drop down list,
 *  followed by an attribution item.
 * 
 */
public class AddressAutoCompleteAdapter extends ArrayAdapter implements Filterable  {
    private static final String TAG = AddressAutoCompleteAdapter.class.getName();
    private Context context = null;
    List<PlacesAutocomplete.Prediction> predictions;
    PlacesAutocomplete autocompleteService;
    private View attributionView;

    /**
     * Returns the prediction's description rather than the prediction object, so the attribution
     * position yields an empty string.
     */
    public Object getItem(int arg0) {
        return getSuggestionText(arg0);
    }

    public AddressAutoCompleteAdapter(Context context, int resId, int textViewResId) {
        super(context, resId, textViewResId);
        this.context = context;
        autocompleteService = new PlacesAutocomplete();

        LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated once here and returned for the attribution position on every call, so that row
        // is always the same view instance.
        attributionView = inflater.inflate(R.layout.autocomplete_attribution, null, true);
    }

    public int getCount() {
        // Add one for the attribution item
        return predictions.size() + 1;
    }

    /**
     * Any position at or past the end of the predictions, including the attribution row, yields
     * "".
     */
    public String getSuggestionText(int position) {
        if (position < predictions.size()) {
            return predictions.get(position).description;
        }
        else {
            return "";
        }
    }

    public boolean isEnabled(int position) {
        if (position == predictions.size()) {
            // This is the attribution item
            return false;
        }

        return super.isEnabled(position);
    }
    
    /**
     * convertView is ignored, so each prediction row is inflated anew on every call.
     */
    public View getView(int index, View convertView, ViewGroup parent) {
        if (index == predictions.size()) {
            // Return the attribution view
            return attributionView;
        }

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row_view = inflater.inflate(R.layout.autocomplete_list_item, null, true);
        
        if (index > predictions.size()) {
            return row_view;
        }

        PlacesAutocomplete.Prediction prediction = null;
        try {
            prediction = predictions.get(index);
        }
        catch (IndexOutOfBoundsException e) {
            return row_view;
        }

        if (prediction != null && prediction.terms.size() >= 1) {
            SpannableStringBuilder addressLine1Spannable = new SpannableStringBuilder();
            ForegroundColorSpan greyGreenColorSpan = new ForegroundColorSpan(
                    LSApplication.context.getResources().getColor(R.color.welcome_blacktext));
            StyleSpan boldStyleSpan = new StyleSpan(android.graphics.Typeface.BOLD);

            StringBuilder addressLine2Builder = new StringBuilder();

            // Copied so that removeFirst and removeLast can use up terms without changing
            // prediction.terms.
            LinkedList<PlacesAutocomplete.Prediction.Term> terms = Lists.newLinkedList(prediction.terms);

            try {
                if (terms.size() <= 3) {
                    addressLine1Spannable.append(terms.removeFirst().value);

                    PlacesAutocomplete.Prediction.Term term = terms.removeLast();
                    addressLine2Builder.append(term.value);

                    term = terms.removeLast();
                    addressLine2Builder.insert(0, ", ");
                    addressLine2Builder.insert(0, term.value);
                }
                else {
                    PlacesAutocomplete.Prediction.Term term = terms.removeLast();

                    term = terms.removeLast();
                    addressLine2Builder.append(term.value);

                    term = terms.removeLast();
                    addressLine2Builder.insert(0, ", ");
                    addressLine2Builder.insert(0, term.value);

                    term = terms.removeLast();
                    addressLine1Spannable.append(term.value);

                    term = terms.removeLast();

                    // LinkedList.removeLast throws on an empty list instead of returning null, so
                    // this loop ends through the NoSuchElementException caught below.
                    while (term != null) {
                        addressLine1Spannable.insert(0, ", ");
                        addressLine1Spannable.insert(0, term.value);
                        term = terms.removeLast();
                    }
                }
            }
            catch (NoSuchElementException e) {
                // Term list used up
            }

            if (addressLine1Spannable.length() != 0) {
                if(prediction.matchedSubstrings.size() > 0) {

                    PlacesAutocomplete.Prediction.MatchedSubstring ms  = prediction.matchedSubstrings.get(0);
                    int offset = ms.offset;
                    int endOfHighlight = offset + ms.length;
                    if(offset < addressLine1Spannable.length() && endOfHighlight  <=addressLine1Spannable.length()) {
                        addressLine1Spannable.setSpan(greyGreenColorSpan, offset, endOfHighlight, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        addressLine1Spannable.setSpan(boldStyleSpan, offset, endOfHighlight, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

                TextView addressLine1TextView = (TextView)row_view.findViewById(R.id.addressLine1);
                addressLine1TextView.setText(addressLine1Spannable);
            }

            if (addressLine2Builder.length() != 0) {
                TextView addressLine2TextView = (TextView)row_view.findViewById(R.id.addressLine2);
                addressLine2TextView.setText(addressLine2Builder);
            }
        }

        return row_view;
    }

    /**
     * Each call builds a new filter bound to this adapter.
     */
    public Filter getFilter() {
        return new SuggestionFilter(this);
    }
}
