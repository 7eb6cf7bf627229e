/*
 * Serializes the top-level Mode record as one sized block of tagged fields and rebuilds it from
 * such a block. Fields are ints, strings, booleans, nested parcelables (header, section, note,
 * link) and typed lists (attachments, tags, flags), each under a fixed id; neither side uses ids
 * 10, 11, 13 or 17. writeToParcel checks getSetFields for every id. readFromParcel collects the
 * ids it finds into a new set that goes to the Mode constructor, so which fields were present
 * survives a round trip. Nested values are written inside the outer block and read back through
 * their types' CREATOR objects.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class RecordCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) { return readFromParcel(parcel); }
    @Override
    public Object[] newArray(int size) { return createArray(size); }

    static void writeToParcel(Mode value, Parcel parcel, int parcelableFlags) {
        // size marks the outer block; the nested parcelables and lists written below sit inside
        // it, so finishHeader must run only after the last field.
        int size = ParcelWriter.beginHeader(parcel);
        Set<Integer> f = value.getSetFields();

        // Fields are emitted in source order, which puts some higher ids first (19 before 18, 23
        // before 22). The reader matches fields by id, so any order decodes the same.
        if (f.contains(1)) { ParcelWriter.writeInt(parcel, 1, value.getId()); }
        if (f.contains(2)) { ParcelWriter.writeString(parcel, 2, value.getName(), true); }
        // Nested parcelables receive the caller's parcelableFlags unchanged.
        if (f.contains(3)) { ParcelWriter.writeParcelable(parcel, 3, value.getHeader(), parcelableFlags, true); }
        if (f.contains(4)) { ParcelWriter.writeString(parcel, 4, value.getTitle(), true); }
        if (f.contains(5)) { ParcelWriter.writeString(parcel, 5, value.getSubtitle(), true); }
        if (f.contains(6)) { ParcelWriter.writeInt(parcel, 6, value.getPriority()); }
        if (f.contains(7)) { ParcelWriter.writeParcelable(parcel, 7, value.getSection(), parcelableFlags, true); }
        if (f.contains(8)) { ParcelWriter.writeString(parcel, 8, value.getColor(), true); }
        if (f.contains(9)) { ParcelWriter.writeString(parcel, 9, value.getIcon(), true); }
        if (f.contains(12)) { ParcelWriter.writeInt(parcel, 12, value.getCount()); }
        if (f.contains(14)) { ParcelWriter.writeString(parcel, 14, value.getLabel(), true); }
        if (f.contains(15)) { ParcelWriter.writeParcelable(parcel, 15, value.getNote(), parcelableFlags, true); }
        if (f.contains(16)) { ParcelWriter.writeBoolean(parcel, 16, value.isPinned()); }
        if (f.contains(19)) { ParcelWriter.writeParcelable(parcel, 19, value.getLink(), parcelableFlags, true); }
        if (f.contains(18)) { ParcelWriter.writeString(parcel, 18, value.getCategory(), true); }
        if (f.contains(21)) { ParcelWriter.writeInt(parcel, 21, value.getRank()); }
        if (f.contains(20)) { ParcelWriter.writeString(parcel, 20, value.getDescription(), true); }
        // The reader expects each list id to pair with a specific element CREATOR: Attachment for
        // 23, Tag for 22 and Flag for 28.
        if (f.contains(23)) { ParcelWriter.writeTypedList(parcel, 23, value.getAttachments(), true); }
        if (f.contains(22)) { ParcelWriter.writeTypedList(parcel, 22, value.getTags(), true); }
        if (f.contains(25)) { ParcelWriter.writeInt(parcel, 25, value.getOffset()); }
        if (f.contains(24)) { ParcelWriter.writeInt(parcel, 24, value.getLimit()); }
        if (f.contains(27)) { ParcelWriter.writeString(parcel, 27, value.getOwner(), true); }
        if (f.contains(26)) { ParcelWriter.writeString(parcel, 26, value.getGroup(), true); }
        if (f.contains(29)) { ParcelWriter.writeBoolean(parcel, 29, value.isArchived()); }
        if (f.contains(28)) { ParcelWriter.writeTypedList(parcel, 28, value.getFlags(), true); }

        ParcelWriter.finishHeader(parcel, size);
    }

    public Mode readFromParcel(Parcel parcel) {
        int bound = ParcelReader.readSize(parcel);
        Set<Integer> set = new HashSet<>();

        // Every local starts at its type default (0, false or null) and keeps it when its id is
        // absent. The set passed to the constructor lets such a default be told apart from a
        // stored value.
        int id = 0;
        String name = null;
        Mode.Header header = null;
        String title = null;
        String subtitle = null;
        int priority = 0;
        Mode.Section section = null;
        String color = null;
        String icon = null;
        int count = 0;
        String label = null;
        Mode.Note note = null;
        boolean pinned = false;
        String category = null;
        Mode.Link link = null;
        String description = null;
        int rank = 0;
        ArrayList<Mode.Tag> tags = null;
        ArrayList<Mode.Attachment> attachments = null;
        int limit = 0;
        int offset = 0;
        String group = null;
        String owner = null;
        ArrayList<Mode.Flag> flags = null;
        boolean archived = false;

        int tag;
        // When the block holds no fields, the loop body never runs and the record is built from an
        // empty set and the defaults above.
        while (parcel.dataPosition() < bound) {
            tag = ParcelReader.readFieldHeader(parcel);
            switch (ParcelReader.getFieldId(tag)) {
                case 1:
                    id = ParcelReader.readInt(parcel, tag);
                    set.add(1);
                    break;
                case 2:
                    name = ParcelReader.readString(parcel, tag);
                    set.add(2);
                    break;
                case 3:
                    // The header, section, note and link are each rebuilt through their own type's
                    // CREATOR, so their inner layout is decided by those creators, not here.
                    header = ParcelReader.readParcelable(parcel, tag, Mode.Header.CREATOR);
                    set.add(3);
                    break;
                case 4:
                    title = ParcelReader.readString(parcel, tag);
                    set.add(4);
                    break;
                case 5:
                    subtitle = ParcelReader.readString(parcel, tag);
                    set.add(5);
                    break;
                case 6:
                    priority = ParcelReader.readInt(parcel, tag);
                    set.add(6);
                    break;
                case 7:
                    section = ParcelReader.readParcelable(parcel, tag, Mode.Section.CREATOR);
                    set.add(7);
                    break;
                case 8:
                    color = ParcelReader.readString(parcel, tag);
                    set.add(8);
                    break;
                case 9:
                    icon = ParcelReader.readString(parcel, tag);
                    set.add(9);
                    break;
                case 12:
                    count = ParcelReader.readInt(parcel, tag);
                    set.add(12);
                    break;
                case 14:
                    label = ParcelReader.readString(parcel, tag);
                    set.add(14);
                    break;
                case 15:
                    note = ParcelReader.readParcelable(parcel, tag, Mode.Note.CREATOR);
                    set.add(15);
                    break;
                case 16:
                    pinned = ParcelReader.readBoolean(parcel, tag);
                    set.add(16);
                    break;
                case 19:
                    link = ParcelReader.readParcelable(parcel, tag, Mode.Link.CREATOR);
                    set.add(19);
                    break;
                // Cases follow the writer's order; reordering them changes nothing, since the
                // switch selects by id.
                case 18:
                    category = ParcelReader.readString(parcel, tag);
                    set.add(18);
                    break;
                case 21:
                    rank = ParcelReader.readInt(parcel, tag);
                    set.add(21);
                    break;
                case 20:
                    description = ParcelReader.readString(parcel, tag);
                    set.add(20);
                    break;
                case 23:
                    // A typed list replaces its null default only when its id appears; an absent
                    // list stays null rather than becoming empty.
                    attachments = ParcelReader.readTypedList(parcel, tag, Mode.Attachment.CREATOR);
                    set.add(23);
                    break;
                case 22:
                    tags = ParcelReader.readTypedList(parcel, tag, Mode.Tag.CREATOR);
                    set.add(22);
                    break;
                case 25:
                    offset = ParcelReader.readInt(parcel, tag);
                    set.add(25);
                    break;
                case 24:
                    limit = ParcelReader.readInt(parcel, tag);
                    set.add(24);
                    break;
                case 27:
                    owner = ParcelReader.readString(parcel, tag);
                    set.add(27);
                    break;
                case 26:
                    group = ParcelReader.readString(parcel, tag);
                    set.add(26);
                    break;
                case 29:
                    archived = ParcelReader.readBoolean(parcel, tag);
                    set.add(29);
                    break;
                case 28:
                    flags = ParcelReader.readTypedList(parcel, tag, Mode.Flag.CREATOR);
                    set.add(28);
                    break;
                // Unrecognized ids, including 10, 11, 13 and 17, are skipped so the rest of the
                // block still decodes.
                default:
                    ParcelReader.skipUnknownField(parcel, tag);
            }
        }

        // The final field must end exactly at bound; overrunning it throws ParcelReadException
        // with the expected end in its message.
        if (parcel.dataPosition() != bound) {
            throw new ParcelReader.ParcelReadException("Overread allowed size end=".concat(String.valueOf(bound)), parcel);
        }

        // Arguments follow ascending id order (category 18 before link 19, tags 22 before
        // attachments 23, limit 24 before offset 25), not the writer's order. Swapping two
        // same-typed arguments such as limit and offset would still compile but would mix up their
        // values.
        return new Mode(set, id, name, header, title, subtitle, priority, section, color, icon, count, label, note, pinned, category, link, description, rank, tags, attachments, limit, offset, group, owner, flags, archived);
    }

    public Mode[] createArray(int size) { return new Mode[size]; }
}
