/*
 * Writes a Mode.Tag to a Parcel as a size-prefixed block and reads it back, keeping a record of
 * which of its ten fields were set. Ids 1 to 10 hold version, label, summary, hint, alias, title,
 * the enabled flag, source, extra and priority. writeFields writes a field only when its id is in
 * the tag's field set. readFields adds each id it decodes to a new set that goes into the rebuilt
 * tag. For example, a tag with the set {1, 2, 7} is written as three fields and is read back with
 * the same three ids, null for the other strings and 0 for priority.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashSet;
import java.util.Set;

public class ProfileImageCreator
    implements Parcelable.Creator<Mode.Tag> {
  public ProfileImageCreator() {
  }

  /**
   * The flags parameter is not used by the writer.
   */
  static void writeFields(Mode.Tag tag, Parcel out, int flags) {
    // This offset has to reach finishHeader below so the block's size can be written once every
    // field is in place.
    int startOffset = ParcelWriter.beginHeader(out);
    Set<Integer> fieldSet = tag.getFieldSet();

    if (fieldSet.contains(1)) {
      ParcelWriter.writeInt(out, 1, tag.getVersion());
    }
    if (fieldSet.contains(2)) {
      // Each string is written with a true final argument, which passes a null value to the writer
      // rather than dropping the field.
      ParcelWriter.writeString(out, 2, tag.getLabel(), true);
    }
    if (fieldSet.contains(3)) {
      ParcelWriter.writeString(out, 3, tag.getSummary(), true);
    }
    if (fieldSet.contains(4)) {
      ParcelWriter.writeString(out, 4, tag.getHint(), true);
    }
    if (fieldSet.contains(5)) {
      ParcelWriter.writeString(out, 5, tag.getAlias(), true);
    }
    if (fieldSet.contains(6)) {
      ParcelWriter.writeString(out, 6, tag.getTitle(), true);
    }
    if (fieldSet.contains(7)) {
      // Enabled is written only when id 7 is present, so false as a stored value is kept apart
      // from a missing field.
      ParcelWriter.writeBoolean(out, 7, tag.isEnabled());
    }
    if (fieldSet.contains(8)) {
      ParcelWriter.writeString(out, 8, tag.getSource(), true);
    }
    if (fieldSet.contains(9)) {
      ParcelWriter.writeString(out, 9, tag.getExtra(), true);
    }
    if (fieldSet.contains(10)) {
      ParcelWriter.writeInt(out, 10, tag.getPriority());
    }
    ParcelWriter.finishHeader(out, startOffset);
  }

  @Override
  public Mode.Tag createFromParcel(Parcel p) {
    return readFields(p);
  }

  public Mode.Tag readFields(Parcel entry) {

    int size = ParcelReader.readSize(entry);
    // The set records only ids actually read, and after a round trip it becomes the tag's field
    // set.
    Set<Integer> fieldSet = new HashSet<Integer>();

    int version = 0;
    String label = null;
    String summary = null;
    String hint = null;
    String alias = null;
    String title = null;
    // These defaults, 0, null and false, stand for every field missing from the parcel.
    boolean enabled = false;
    String source = null;
    String extra = null;
    int priority = 0;

    while (entry.dataPosition() < size) {
      int header = ParcelReader.readHeader(entry);
      switch (ParcelReader.getFieldId(header)) {
        case 1:
          version = ParcelReader.readInt(entry, header);
          fieldSet.add(1);
          break;
        case 2:
          label = ParcelReader.readString(entry, header);
          fieldSet.add(2);
          break;
        case 3:
          summary = ParcelReader.readString(entry, header);
          fieldSet.add(3);
          break;
        case 4:
          hint = ParcelReader.readString(entry, header);
          fieldSet.add(4);
          break;
        case 5:
          alias = ParcelReader.readString(entry, header);
          fieldSet.add(5);
          break;
        case 6:
          title = ParcelReader.readString(entry, header);
          fieldSet.add(6);
          break;
        case 7:
          enabled = ParcelReader.readBoolean(entry, header);
          fieldSet.add(7);
          break;
        case 8:
          source = ParcelReader.readString(entry, header);
          fieldSet.add(8);
          break;
        case 9:
          extra = ParcelReader.readString(entry, header);
          fieldSet.add(9);
          break;
        case 10:
          priority = ParcelReader.readInt(entry, header);
          fieldSet.add(10);
          break;
        default:
          // Unrecognised ids are stepped over and are not added to the set, so fields unknown to
          // this reader are dropped on a rewrite.
          ParcelReader.skipUnknownField(entry, header);
          break;
      }
    }
    // A final position past the declared end means a field overran the block, and the parse fails
    // with an exception.
    if (entry.dataPosition() != size) {
      throw new ParcelReader.ParcelReadException(
          "Overread allowed size end=" + size, entry);
    }
    // Arguments go in constructor order, which matches ids 1 to 10 after the field set.
    return new Mode.Tag(
        fieldSet,
        version,
        label,
        summary,
        hint,
        alias,
        title,
        enabled,
        source,
        extra,
        priority
    );
  }

  @Override
  public Mode.Tag[] newArray(int size) {
    return allocateArray(size);
  }

  public Mode.Tag[] allocateArray(int size) {
    return new Mode.Tag[size];
  }
}
