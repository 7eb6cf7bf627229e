/*
 * Writes an ActivityResult into a Parcel as one size-prefixed block of id-tagged fields, and reads
 * it back. writeFields puts the activity list under id 1, the version under 1000, and the start
 * and end times under 2 and 3. readFields walks the headers until the block's end and picks each
 * value out by id, whatever order they come in.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ActivityResultCreator implements Parcelable.Creator<ActivityResult> {

  public static final int DEFAULT_VERSION = 0;

  public ActivityResultCreator() {}

  static void writeFields(ActivityResult result,
                          Parcel out, int i) {
    // The returned offset must be passed to finishHeader at the end so the block's total size can
    // be filled in.
    int startOffset = ParcelWriter.beginHeader(out);
    ParcelWriter.writeTypedList(out, 1, result.activities, false);
    ParcelWriter.writeInt(out, 1000, result.getVersion());
    ParcelWriter.writeLong(out, 2, result.startTime);
    ParcelWriter.writeLong(out, 3, result.endTime);
    ParcelWriter.finishHeader(out, startOffset);
  }

  @Override
  public ActivityResult createFromParcel(Parcel p) {
    return readFields(p);
  }

  public ActivityResult readFields(Parcel entry) {
    // The result is used as an end position in the parcel and is compared with dataPosition(), not
    // with a byte count.
    int size = ParcelReader.readSize(entry);
    ArrayList<DetectedActivity> activities = null;
    long startTime = 0;
    long endTime = 0;
    // These defaults stand when a field is absent: a null list, zero times and version 0.
    int version = DEFAULT_VERSION;

    while (entry.dataPosition() < size) {
      int header = ParcelReader.readHeader(entry);
      switch (ParcelReader.getFieldId(header)) {
        case 1:
          activities = ParcelReader.readTypedList(entry, header,
              DetectedActivity.CREATOR);
          break;
        case 2:
          startTime = ParcelReader.readLong(entry, header);
          break;
        case 3:
          endTime = ParcelReader.readLong(entry, header);
          break;
        case 1000:
          version = ParcelReader.readInt(entry, header);
          break;
        default:
          // An unrecognised id is stepped over, so a block carrying extra fields still parses.
          ParcelReader.skipUnknownField(entry, header);
          break;
      }
    }
    // Ending anywhere but exactly at the block end means a field read ran past the declared size,
    // so the parse is rejected.
    if (entry.dataPosition() != size) {
      throw new ParcelReader.ParcelReadException(
          "Overread allowed size end=" + size, entry);
    }
    return new ActivityResult(version, activities, startTime, endTime);
  }

  @Override
  public ActivityResult[] newArray(int size) {
    return allocateArray(size);
  }

  public ActivityResult[] allocateArray(int size) {
    return new ActivityResult[size];
  }
}
