/*
 * Writes a Mode.Flag to a Parcel and reads it back, keeping track of which fields were actually
 * set. writeFields emits only the ids in the object's field set: version 1, priority 3, detail 4,
 * name 5 and level 6. readFields adds each id it meets to a fresh set, so a round trip keeps that
 * record of presence. For example, a flag whose set holds only {1, 5} comes back with its version
 * and name, 0 for level and priority, and null for detail.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashSet;
import java.util.Set;

public class ContactCreator
    implements Parcelable.Creator<Mode.Flag> {
  public ContactCreator() {
  }

  /**
   * The flags argument is accepted but not used when writing.
   */
  static void writeFields(Mode.Flag pref,
                          Parcel out,
                          int flags) {
    int startOffset = ParcelWriter.beginHeader(out);
    Set<Integer> fieldSet = pref.getFieldSet();
    // Id 2 is never checked or written, so the ids in the block are 1, 3, 4, 5 and 6.
    if (fieldSet.contains(1)) {
      ParcelWriter.writeInt(out, 1, pref.getVersion());
    }
    if (fieldSet.contains(3)) {
      ParcelWriter.writeInt(out, 3, pref.getPriority());
    }
    if (fieldSet.contains(4)) {
      // Strings are written with a final true argument, so a null detail or name is passed to the
      // writer rather than replaced.
      ParcelWriter.writeString(out, 4, pref.getDetail(), true);
    }
    if (fieldSet.contains(5)) {
      ParcelWriter.writeString(out, 5, pref.getName(), true);
    }
    if (fieldSet.contains(6)) {
      ParcelWriter.writeInt(out, 6, pref.getLevel());
    }
    ParcelWriter.finishHeader(out, startOffset);
  }

  @Override
  public Mode.Flag createFromParcel(Parcel p) {
    return readFields(p);
  }


  public Mode.Flag readFields(Parcel entry) {

    int size = ParcelReader.readSize(entry);
    // This set is given to the constructor and becomes the object's field set, so it must record
    // only the ids that were really read.
    Set<Integer> fieldSet = new HashSet<Integer>();

    int version = 0;
    String name = null;
    int level = 0;
    String detail = null;
    int priority = 0;

    while (entry.dataPosition() < size) {
      int header = ParcelReader.readHeader(entry);
      // The cases are listed out of id order; only the id matters, and written order does not
      // affect the result.
      switch (ParcelReader.getFieldId(header)) {
        case 1:
          version = ParcelReader.readInt(entry, header);
          fieldSet.add(1);
          break;
        case 5:
          name = ParcelReader.readString(entry, header);
          fieldSet.add(5);
          break;
        case 6:
          level = ParcelReader.readInt(entry, header);
          fieldSet.add(6);
          break;
        case 4:
          detail = ParcelReader.readString(entry, header);
          fieldSet.add(4);
          break;
        case 3:
          priority = ParcelReader.readInt(entry, header);
          fieldSet.add(3);
          break;
        default:
          // Unknown ids, including 2, are skipped and are not added to the set.
          ParcelReader.skipUnknownField(entry, header);
          break;
      }
    }
    // Stopping past the declared end shows a field was longer than the block allowed, so an
    // exception is thrown.
    if (entry.dataPosition() != size) {
      throw new ParcelReader.ParcelReadException(
          "Overread allowed size end=" + size, entry);
    }
    return new Mode.Flag(
        fieldSet,
        version,
        name,
        level,
        detail,
        priority
    );
  }

  @Override
  public Mode.Flag[] newArray(int size) {
    return allocateArray(size);
  }

  public Mode.Flag[] allocateArray(int size) {
    return new Mode.Flag[size];
  }
}
