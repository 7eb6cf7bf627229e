/*
 * Looks up a message id in an MMS log and packs the first matching entry's content, subject,
 * number and date into an MmsResult. It returns null when the reader yields no entries. It
 * advertises text, name and phone-number field kinds.
 */
package app.core;

import java.util.EnumSet;
import java.util.Iterator;

public class ContactDataProvider implements ContactFieldProvider {
    private final EnumSet<ContactFieldProvider.FieldKind> supportedTypes;
    private final MmsLogReader store;

    public ContactDataProvider() {
        super();
        this.supportedTypes = EnumSet.of(ContactFieldProvider.FieldKind.TEXT, ContactFieldProvider.FieldKind.NAME, ContactFieldProvider.FieldKind.PHONE_NUMBER);
        this.store = new MmsLogReader();
    }

    @Override
    public MmsResult getField(int messageId) {
        MmsResult result = null;
        Iterable<MmsLogEntry> entries = this.store.selectByMessageId(messageId).readAll();
        if(entries == null) {
            return result;
        }

        Iterator<MmsLogEntry> iterator = entries.iterator();
        // Only the first entry is used; any further entries for the same id are ignored.
        if(iterator.hasNext()) {
            MmsLogEntry entry = iterator.next();
            result = new MmsResult(entry.getContent(), entry.getSubject(), entry.getNumber(), entry.getDate());
        }

        return result;
    }

    @Override
    public EnumSet<ContactFieldProvider.FieldKind> getSupportedFields() {
        return this.supportedTypes;
    }
}
