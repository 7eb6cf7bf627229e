package app.core;

import java.util.List;

/**
 * Request that removes the listed items.
 */
public class RemoveRequest extends GeofenceRequest {

    public final List<String> items;

    /**
     * Keeps the given list reference; the list is not copied.
     */
    public RemoveRequest(List<String> items) {
        super(Action.REMOVE);
        this.items = items;
    }
}
