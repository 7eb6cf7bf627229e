/*
 * Writes a DetectedActivity into a Parcel as a size-prefixed block and reads it back. Fields are
 * the raw type under id 1, the version under 1000 and the confidence under 2.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

public class DetectedActivityCreator implements Parcelable.Creator<DetectedActivity> {

  public static final int DEFAULT_VERSION = 0;

  public DetectedActivityCreator() {}

  static void writeFields(DetectedActivity activity, Parcel out, int flags) {
    int startOffset = ParcelWriter.beginHeader(out);
    // The raw type field is written, not getType(), so a value above TILTING is kept on the wire
    // and only mapped to STILL when read through the getter.
    ParcelWriter.writeInt(out, 1, activity.type);
    // Version is written between type and confidence; the reader matches on id, so this order is
    // not needed for decoding.
    ParcelWriter.writeInt(out, 1000, activity.getVersion());
    ParcelWriter.writeInt(out, 2, activity.confidence);
    ParcelWriter.finishHeader(out, startOffset);
  }

  @Override
  public DetectedActivity createFromParcel(Parcel p) {
    return readFields(p);
  }

  public DetectedActivity readFields(Parcel entry) {
    int size = ParcelReader.readSize(entry);

    int type = 0;
    int confidence = 0;
    // When id 1000 is absent the version stays 0, while the two-argument constructor sets 1.
    int version = DEFAULT_VERSION;

    while (entry.dataPosition() < size) {
      int header = ParcelReader.readHeader(entry);
      switch (ParcelReader.getFieldId(header)) {
        case 1:
          type = ParcelReader.readInt(entry, header);
          break;
        case 2:
          confidence = ParcelReader.readInt(entry, header);
          break;
        case 1000:
          version = ParcelReader.readInt(entry, header);
          break;
        default:
          // Other ids are skipped so that extra fields do not break the parse.
          ParcelReader.skipUnknownField(entry, header);
          break;
      }
    }
    // Reading past the block end means a field was longer than declared, and the parcel is
    // rejected.
    if (entry.dataPosition() != size) {
      throw new ParcelReader.ParcelReadException(
          "Overread allowed size end=" + size, entry);
    }
    // The three-argument constructor is used so the version read from the parcel is kept.
    return new DetectedActivity(version, type, confidence);
  }

  @Override
  public DetectedActivity[] newArray(int size) {
    return allocateArray(size);
  }

  public DetectedActivity[] allocateArray(int size) {
    return new DetectedActivity[size];
  }
}
