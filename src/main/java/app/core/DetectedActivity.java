package app.core;

import android.os.Parcel;

/**
 * A detected activity: its type and a confidence value.
 *
 * <p>
 * Types above {@link #TILTING} are reported as {@link #STILL}.
 * </p>
 */
public class DetectedActivity implements Identifiable {

  /**
   * The raw type field may hold any int; these names cover 0 to 5.
   */
  public static final int UNKNOWN = 0;
  public static final int IN_VEHICLE = 1;
  public static final int ON_BICYCLE = 2;
  public static final int ON_FOOT = 3;
  public static final int STILL = 4;
  public static final int TILTING = 5;
  public static final DetectedActivityCreator CREATOR =
      new DetectedActivityCreator();

  /**
   * Parcel format version.
   */
  private final int version;
  /**
   * The raw type of activity detected.
   */
  int type;
  /**
   * Confidence of the detection.
   */
  int confidence;

  /**
   * Creates a new DetectedActivity with version 1.
   *
   * @param activityType The type of activity detected.
   * @param confidence Confidence of the detection.
   */
  public DetectedActivity(int activityType,
                          int confidence) {
    // Locally created instances get version 1, while a parcel lacking the version field reads back
    // as version 0.
    this.version = 1;
    this.type = activityType;
    this.confidence = confidence;
  }

  /**
   Constructor used when reading from a parcel.
   */
  public DetectedActivity(int version, int activityType, int confidence) {
    this.version = version;
    this.type = activityType;
    this.confidence = confidence;
  }

  /**
   Maps types above {@link #TILTING} to {@link #STILL}.

   @param activityType The raw activity type.
   @return the type to report.
   */
  private int clampType(int activityType) {
    // Only values above TILTING are mapped. A negative type is returned unchanged, and type 7
    // reports as STILL (4).
    if (activityType > TILTING) {
      return STILL;
    }
    return activityType;
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public String toString() {
    return "DetectedActivity [type=" + getType() + ", confidence=" + confidence + "]";
  }

  @Override public void writeToParcel(Parcel out, int flags) {
    DetectedActivityCreator.writeFields(this, out, flags);
  }

  public int getVersion() {
    return version;
  }

  /**
   * Gets the confidence value.
   *
   * @return The confidence value for this activity.
   */
  public int getConfidence() {
    return confidence;
  }

  /**
   * Gets the type of the activity, with types above {@link #TILTING} reported as
   * {@link #STILL}.
   *
   * @return The type of activity.
   */
  public int getType() {
    // The raw field is kept and only this getter clamps. The parcel writer sends the raw value, so
    // a type of 7 survives a round trip as 7.
    return clampType(type);
  }

}
