/*
 * Declares a summary with five fields, each read with getX and checked with hasX, and a Builder
 * that records an index in setFields for every setter called. build hands setFields and the values
 * to SummaryEntity in the order title, target, label, owner, key, which follows their indices 2,
 * 4, 5, 6, 7.
 */
package app.core;

import java.util.HashSet;
import java.util.Set;

public interface Summary extends Sortable<Summary> {

    String getKey();

    boolean hasKey();

    boolean hasLabel();

    String getLabel();

    boolean hasTitle();

    boolean hasOwner();

    Element getOwner();

    boolean hasTarget();

    String getTitle();

    Element getTarget();

    class Builder {
        // Indices of the fields that have been set on this builder.
        private final Set<Integer> setFields = new HashSet<>();
        private SchemaThing target;
        private SchemaThing owner;
        private String key, label, title;

        public Builder setKey(String key) {
            this.key = key;
            setFields.add(7);
            return this;
        }

        public Builder setLabel(String label) {
            this.label = label;
            setFields.add(5);
            return this;
        }

        /**
         * The cast throws ClassCastException for an Element that is not a SchemaThing. A null is
         * stored, and index 6 is still recorded.
         */
        public Builder setOwner(Element owner) {
            this.owner = (SchemaThing) owner;
            setFields.add(6);
            return this;
        }


        public Builder setTitle(String title) {
            this.title = title;
            setFields.add(2);
            return this;
        }

        public Builder setTarget(Element target) {
            this.target = (SchemaThing) target;
            setFields.add(4);
            return this;
        }

        public Summary build() {
            return new SummaryEntity(setFields, this.title,this.target,this.label,this.owner,this.key);
        }

    }
}
