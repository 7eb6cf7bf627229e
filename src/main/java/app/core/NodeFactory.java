/*
 * Produces an IndexedParticipant for each requested position from the inherited delegate;
 * createObject goes through newItem.
 */
package app.core;

public final class NodeFactory extends BaseList {

    @Override
    public Object createObject(int i) {
        return this.newItem(i);
    }

    public Participant newItem(int i) {
        return new IndexedParticipant(delegate, i);
    }

    protected NodeFactory() {
        super(null);
    }
}
