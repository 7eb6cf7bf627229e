package app.core;

import android.graphics.Color;
import android.graphics.Point;

import java.util.Collections;
import java.util.List;

/**
 * Math utilities.
 */
public class MathUtils {
  private static final String TAG = MathUtils.class.getName();

  /** The constant π as a float. */
  public static float PI = (float)Math.PI;
  
  /** Clamp the given value between some minimum and maximum value. */
  public static float clampFloat(float input, float min, float max){
    // If min > max, the result is always min.
    return Math.max(min, Math.min(input, max));
  }
  
  /** Clamp the given value between some minimum and maximum range. */
  public static int clampInt(int input, int min, int max){
    return Math.max(min, Math.min(input, max));
  }
  
  /**
   * Is the given float nearly equal to another float? This handles an accuracy issue inherent
   * in the {@code ==} operator.
   * @param a The first float.
   * @param b The second float.
   */
  public static boolean isNearlyEqual(float a, float b) {
    // Fixed absolute tolerance of 1e-5, regardless of the values' magnitude.
    return Math.abs(a-b) < 1E-5f;
  }
  
  /** Blend two values. */
  public static float lerp(float a, float b, float x){
    // x is clamped to [0, 1], and NaN falls through to the formula. a=0, b=8, x=0.25 gives 2.
    if (x >= 1.0f) { return b; }
    if (x < 0.0f) { return a; }
    return a + x * (b - a);
  }
  
  /** Blend two values using a cubic polynomial. */
  public static float smoothInterpolate(float a, float b, float x){
    if (x >= 1.0f) { return b; }
    if (x < 0.0f) { return a; }
    // Smoothstep 3x² − 2x³: slow at both ends. x=0.25 gives k=0.15625, and x=0.5 gives 0.5.
    float k = x * x * (3-2*x);
    return lerp(a,b,k);
  }
  
  /** Blend two values using a cosine. */
  public static float cosineInterpolate(float a, float b, float x){
    if (x >= 1.0f) { return b; }
    if (x < 0.0f) { return a; }
    // Eases in, starting slowly. x=0.5 gives k≈0.293.
    float k = 1.0f - (float) StrictMath.cos(x * PI * 0.5f);
    return lerp(a,b,k);
  }
  
  /** Blend two values using a sine function. */
  public static float sineInterpolate(float a, float b, float x){
    if (x >= 1.0f) { return b; }
    if (x < 0.0f) { return a; }
    // Eases out, starting fast. x=0.5 gives k≈0.707.
    float k = (float) StrictMath.sin(x * PI * 0.5f);
    return lerp(a,b,k);
  }
  
  /** Convert degrees to radians. */
  public static float toRadians(float degrees) {
    return (float) ((degrees * PI) / 180.0f);
  }
  
  /** Blend two values with an elastic overshoot. */
  public static float easeOutElastic(float a, float b, float x){
    float stiffness = 1.2f;
    float freq = 0.2f;
    double spring = 2.2;
    
    if (x >= 1.0f) { return b; }
    if (x < 0.0f) { return a; }
    
    // Unlike lerp, the result can overshoot past b before settling. At x=0 the sine term is 0, so
    // the result is a.
    float k = (float) (2.5f*x*x*x+freq);
    return (b - a)
        * ((float)(x + StrictMath.pow(1.0f - x, spring) * StrictMath.sin(x*PI*k))
           * ((1.0f - x) * stiffness + 1.0f))
        + a;
  }
  
  /** Compute the distance between two points on a Cartesian plane */
  public static double pointDistance(Point p1, Point p2) {
    return StrictMath.sqrt(StrictMath.pow((p2.x - p1.x),2) + StrictMath.pow((p2.y - p1.y),2));
  }
  
  /**
   * Linearly interpolate between two colors using their HSV representations.
   */
  public static int interpolateColorHsv(int c0, int c1, float x) {
    float[] hsv0 = new float[3];
    float[] hsv1 = new float[3];

    int a0 = Color.alpha(c0);
    int a1 = Color.alpha(c1);
    
    float[] hsv2 = new float[4];
    
    Color.colorToHSV(c0, hsv0);
    Color.colorToHSV(c1, hsv1);
    
    for (int i=0; i<3; i++) {
      // Hue is blended numerically, not around the colour wheel. 350° to 10° at x=0.5 gives hue
      // 180°.
      hsv2[i] = lerp(hsv0[i], hsv1[i], x);
    }
    
    // Get interpolated alpha
    int a2 = (int)(lerp((float)a0, (float)a1, x));
    
    return Color.HSVToColor(a2, hsv2);
  }

  public static int smoothColorInterpolate(int c0, int c1, float x){
    // Clamping x before shaping keeps k within [0, 1].
    if (x >= 1.0f) { return c1; }
    if (x < 0.0f) { return c0; }
    float k = x * x * (3-2*x);
    return interpolateColorHsv(c0,c1,k);
  }

  /** Blend two values using a cosine. */
  public static int cosineColorInterpolate(int c0, int c1, float x){
    if (x >= 1.0f) { return c1; }
    if (x < 0.0f) { return c0; }
    float k = 1.0f - (float) StrictMath.cos(x * PI * 0.5f);
    return interpolateColorHsv(c0,c1,k);
  }

  /** Blend two values using a sine function. */
  public static int sineColorInterpolate(int c0, int c1, float x){
    if (x >= 1.0f) { return c1; }
    if (x < 0.0f) { return c0; }
    float k = (float) StrictMath.sin(x * PI * 0.5f);
    return interpolateColorHsv(c0,c1,k);
  }
  
  /**
   * Are two float arrays equal? Returns false if either array is null.
   */
  public static boolean arraysEqual(float[] a0, float[] a1) {
    // Two null arrays also count as unequal.
    if (a0 == null || a1 == null) { return false; }
    if (a0.length != a1.length) { return false; }

    for (int i=0; i<a0.length; i++) {
      // Exact comparison, so arrays holding NaN are never equal.
      if (a0[i] != a1[i]) { return false; }
    }
    
    return true;
    
  }
  
  public static float maxValue(List<Float> value) {
    // An empty list throws on get(0), and a null element throws on unboxing.
    float max = value.get(0);
    
    for (Float aValue : value) {
      max = Math.max(aValue, max);
    }
    
    return max;
  }
  
  public static float minValue(List<Float> value) {
    float min = value.get(0);
    
    for (Float aValue : value) {
      min = Math.min(aValue, min);
    }
    
    return min;
  }
    
  public static float vectorLength(float[] vector) {
    float sumOfSquares = 0f;
    
    for (float anEntry : vector) {
      sumOfSquares = sumOfSquares + (anEntry*anEntry);
    }
    
    // Euclidean norm: {3, 4} gives 5.
    return (float)Math.sqrt(sumOfSquares);
    
  }
  
  public static float[] vectorLengths(List<float[]> aList) {
    float[] lengthList = new float[aList.size()];

    for (int i=0, l = aList.size(); i < l; i++) {
      lengthList[i] = vectorLength(aList.get(i));
    }

    return lengthList;
  }
  
  /**
   * Compute the average of float array.
   */
  public static float average(float[] floats) {
    float sum = 0f;
    
    // Returns 0 rather than dividing by zero, which would give NaN.
    if (floats.length == 0) {
      return sum;
    }
    
    for (float aValue : floats) {
      sum = sum + aValue;
    }
    
    return sum/(floats.length);
    
  }
  
  /**
   * Compute the average of a list of values. This is safe for lists.
   * @param aList
   * @return The average value of all entries in the list. Returns 0 if the list has no items.
   */
  public static float averageList(List<Float> aList) {
    if (aList == null || aList.size() == 0) {
      return 0;
    } else {
      float sum = 0;
      
      for (float aValue : aList) {
        sum += aValue;
      }
      
      return (sum / aList.size());
    }
  }
  
  /**
   * Add two separate float vectors together.
   * @param a The first vector.
   * @param b The second vector.
   * @return The sum of the two vectors.
   * @throws IllegalArgumentException If the vectors are not the same length.
   */
  public static float[] addVectors(float[] a, float[] b) {
    // A null input gives null before the length check, so no exception is thrown.
    if (a == null || b == null) { return null; }
    if (a.length != b.length){
      throw new IllegalArgumentException("Cannot add two vectors of different lengths!");
    } else {
      float c[] = new float[a.length];
      for (int i=0, l=a.length; i < l; i++) {
        c[i] = a[i] + b[i];
      }
      return c;
    }
  }
  
  /**
   * Compute the difference between two vectors.
   * @param a The vector from which we subtract.
   * @param b The vector which is subtracted.
   * @return The difference between the two vectors (a - b)
   * @throws IllegalArgumentException If the vectors are not the same length.
   */
  public static float[] subtractVectors(float[] a, float[] b) {
    if (a == null || b == null) { return null; }
    if (a.length != b.length){
      throw new IllegalArgumentException("Cannot add two vectors of different lengths!");
    } else {
      float c[] = new float[a.length];
      for (int i=0, l=a.length; i < l; i++) {
        c[i] = a[i] - b[i];
      }
      return c;
    }
  }
  
  /**
   * Take the average of a list of vectors in component form.
   * @return The averaged vector.
   */
  public static float[] averageVector(List<float[]> floatsList, int vectorSize) {
    // Each vector needs at least vectorSize entries, and any extra entries are ignored. An empty
    // list gives all zeros.
    float[] avg = new float[vectorSize];
    
    if (floatsList.isEmpty()) {
      return avg;
    }
    
    for (float[] aFloatArray : floatsList) {
      for (int i=0, l=vectorSize; i<l; i++) {
        avg[i] = avg[i] + aFloatArray[i];
      }
    }
    
    for (int i=0, l=vectorSize; i<l; i++) {
      avg[i] = avg[i]/floatsList.size();
    }
    
    return avg;
    
  }
  
  /**
   * Compute the standard deviation of a list of floats, and return the variance.
   * Let the computation of the square root occur in the client, if at all necessary.
   * 
   */
  public static float standardDeviation(List<Float> floatList) {
    
    // Fast-copy
    float[] floats = new float[floatList.size()];
    for (int i=0; i<floatList.size(); i++) {
      floats[i] = floatList.get(i);
    }
    
    return variance(floats);
  }
  
  /**
   * Compute the variance for an array of floats, which is basically the square of the
   * standard deviation.
   */
  public static float variance(float[] floats) {
    // Protect against empty arrays
    if (floats.length == 0) { return 0; }
    
    float mean = average(floats);
    float[] stdDeviations = new float[floats.length];
    
    for (int i=0, l = floats.length; i < l; i++) {
      // Population variance divides by n, not n−1. {1, 3}: mean 2, variance 1.
      stdDeviations[i] = (float) StrictMath.pow(floats[i] - mean, 2.0d);
    }
    
    return average(stdDeviations);
  }
  
  /**
   * This utility calculates the variance along the column of a list of vectors
   * with {@code vectorSize} dimensions.
   * Quick reminder: the standard deviation is the square root of the variance.
   */
  public static float[] columnVariances(List<float[]> floatList, int vectorSize) {
    
    // Throwaway list
    List<float[]> permutatedVectors = ListFactory.newList();

    // A null list gives a zero vector of vectorSize, like an empty one.
    if (floatList == null) { return new float[vectorSize]; }
    
    int setSize = floatList.size();
    
    float[] variances = new float[vectorSize];
    
    // Handle empty list
    if (setSize == 0) {return variances;}
    
    // Pre-populate permutated vectors list
    for (int j=0; j<vectorSize; j++) {
      // Transposes the data: column j collects entry j of every vector, then gets its own
      // variance.
      permutatedVectors.add(j, new float[setSize]);
      for (int i=0; i<setSize;  i++) {
        permutatedVectors.get(j)[i] = floatList.get(i)[j];
      }
      
      variances[j] = variance(permutatedVectors.get(j));
    }
    
    return variances;
    
  }
  
  /**
   * Compare two vectors and see if their first three components are "close" to each other.
   * @param epsilon How sensitive the difference is.
   */
  public static boolean vectorsClose(float[] a, float[] b, float epsilon) {
    if (a == null || b == null) {
      Logger.debug(TAG, "One of the vectors is null");
      return false;
    } else {
      // Both arrays need at least three entries, or indexing throws.
      for (int i=0; i<3; i++) {
        if (Math.abs(b[i] - a[i]) > epsilon) {
          Logger.debug(TAG, "Comparing " + a[i] + " to " + b[i]);
          return false;
        }
      }
    }
    
    return true;
  }
  
  /**
   * Get the cosine similarity between two numeric vectors.
   * @param a The first vector.
   * @param b The second vector.
   * @return The cosine value. This could be a number between -1 and 1.
   */
  public static float cosineSimilarity(float[] a, float[] b) {
    if (a == null || b == null) {
      // −1 marks unusable input, the same value as for exactly opposite vectors.
      return -1f;
    }
    
    if (a.length != b.length) return -1f;
    
    float lengthA = vectorLength(a);
    float lengthB = vectorLength(b);
    
    if (lengthA == 0f || lengthB == 0f) return -1f;
    
    float sumOfProducts = 0;
    
    for (int i=0; i<a.length; i++) {
      sumOfProducts += (a[i]*b[i]);
    }
    
    return sumOfProducts/(lengthA * lengthB);
    
  }
  
  /**
   * A rubber band-esque compression and recovery factor. Values between the lower
   * and upper bounds are returned unchanged.
   * @param value The value input.
   * @param lower The lower bounds.
   * @param upper The upper bounds.
   * @return The new value.
   */
  public static float rubberBand(float value, float lower, float upper) {
    float elasticityFactor = 0.4f;
    
    // Inverted bounds collapse to upper, so only values equal to upper pass unchanged.
    if (lower > upper) {
      lower = upper;
    }
    
    if (value < lower) {
      // Keeps 40% of the overshoot. With upper 10, the value 15 gives 12.
      value = lower + (elasticityFactor * (value - lower));
    } else if (value > upper){
      value = upper + (elasticityFactor * (value - upper));
    }
    
    return value;
  }
  
  /**
   * Compute the differences between values in a series.
   * @return The differences between the values contiguous to each other in the series.
   */
  public static List<Float> differences(float[] series) {
    
    List<Float> difList = ListFactory.newList();
    
    // n values give n−1 absolute differences. {1, 4, 2} gives [3, 2].
    if (series.length == 0) return difList;
    
    float lastVal = series[0];
    
    for (int i=1, l=series.length; i<l; i++) {
      float currentVal = series[i];
      difList.add(Math.abs(currentVal - lastVal));
      lastVal = currentVal;
    }
    
    return difList;
  }
  
  /**
   * Compute the median of the differences between contiguous values in a series.
   * @return The median difference in the series.
   */
  public static float median(float[] series) {
    
    // Needs at least two values. Fewer leave difList empty, and the even branch throws
    // IndexOutOfBoundsException. {1, 4, 6, 10} gives differences 3, 2, 4, so the median is 3.
    List<Float> difList = differences(series);
    
    Collections.sort(difList);
    
    float median = 0;
    
    // An even count averages the two middle differences.
    if (difList.size() % 2 == 0) {
      median = (difList.get(difList.size()/2) + difList.get(difList.size()/2 -1))/2f;
    } else {
      median = difList.get(difList.size()/2);
    }
    
    return median;
  }

  
}
