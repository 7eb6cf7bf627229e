/*
 * Contract for a source that supplies its current participants as an ArrayList.
 */
package app.core;

import java.util.ArrayList;

public interface ItemProvider {
    ArrayList<Participant> getItems();
}
