/*
 * Contract for reporting which contact field kinds are supported and fetching a field result by
 * attachment id.
 */
package app.core;

import java.util.EnumSet;

public interface ContactFieldProvider {

    enum FieldKind {
        NAME,
        PHONE_NUMBER,
        TEXT;
    }

    EnumSet<FieldKind> getSupportedFields();

    MmsResult getField(int attachmentId);

}
