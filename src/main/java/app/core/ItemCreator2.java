/*
 * Writes a Mode.Attachment to a Parcel and reads it back, recording which fields were present. The
 * fields are version 1, flagged 2 and label 3. Each is written only when its id is in the object's
 * field set, and readFields collects the ids it meets into a new set for the rebuilt object.
 * Absent fields take 0, false or null.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashSet;
import java.util.Set;

public class ItemCreator2 implements Parcelable.Creator<Mode.Attachment> {

  public ItemCreator2() {
  }

  /**
   * The flags argument is not used.
   */
  static void writeFields(Mode.Attachment item, Parcel out, int flags) {
    int startOffset = ParcelWriter.beginHeader(out);
    Set<Integer> fieldSet = item.getFieldSet();

    if (fieldSet.contains(1)) {
      ParcelWriter.writeInt(out, 1, item.getVersion());
    }
    if (fieldSet.contains(2)) {
      // A flagged value is only written when id 2 is in the set, so false is never sent implicitly
      // and, when read, false with id 2 present differs from id 2 being absent.
      ParcelWriter.writeBoolean(out, 2, item.isFlagged());
    }
    if (fieldSet.contains(3)) {
      // The true argument lets a null label be handed to the writer as it is.
      ParcelWriter.writeString(out, 3, item.getLabel(), true);
    }
    ParcelWriter.finishHeader(out, startOffset);
  }

  @Override
  public Mode.Attachment createFromParcel(Parcel p) {
    return readFields(p);
  }

  public Mode.Attachment readFields(Parcel entry) {

    int size = ParcelReader.readSize(entry);
    // This set tracks presence and is stored in the new object, so a later writeFields emits
    // exactly the ids read here.
    Set<Integer> fieldSet = new HashSet<Integer>();

    int version = 0;
    boolean flagged = false;
    String label = null;

    while (entry.dataPosition() < size) {
      int header = ParcelReader.readHeader(entry);
      switch (ParcelReader.getFieldId(header)) {
        case 1:
          version = ParcelReader.readInt(entry, header);
          fieldSet.add(1);
          break;
        case 2:
          flagged = ParcelReader.readBoolean(entry, header);
          fieldSet.add(2);
          break;
        case 3:
          label = ParcelReader.readString(entry, header);
          fieldSet.add(3);
          break;
        default:
          // Unknown ids are skipped and left out of the field set.
          ParcelReader.skipUnknownField(entry, header);
          break;
      }
    }
    // A stop position past the declared end shows an overread, so an exception is thrown instead
    // of returning partial data.
    if (entry.dataPosition() != size) {
      throw new ParcelReader.ParcelReadException(
          "Overread allowed size end=" + size, entry);
    }
    return new Mode.Attachment(
        fieldSet,
        version,
        flagged,
        label
    );
  }

  @Override
  public Mode.Attachment[] newArray(int size) {
    return allocateArray(size);
  }

  public Mode.Attachment[] allocateArray(int size) {
    return new Mode.Attachment[size];
  }
}
