/*
 * Smooths sequences with an exponential low-pass filter. Each output moves the previous output
 * toward the current input by alpha through MathUtils.lerp, starting from the first input.
 * interpolateList applies this to the x, y and z axes of accelerometer events and keeps each
 * timestamp; interpolateArray applies it to plain floats.
 */
package app.core;

import java.util.List;

public class VectorInterpolator {
  
  /**
   * Plain float division: a zero divisor gives infinity, or NaN when both are zero, and never
   * throws.
   */
  public static float divide(float p1, float p2) {
    return p1 / p2;
  }
  
  /**
   * Interpolate a list of accelerometer readings with some value of alpha.
   * @param readings The readings to interpolate.
   * @param alpha The amount of interpolation.
   */
  public static List<AccelerometerEvent> interpolateList(List<AccelerometerEvent> readings, float alpha) {
    // An empty input gives a new empty list; a null list throws here.
    if (readings.size() == 0)
      return ListFactory.newList();
    
    List<AccelerometerEvent> outReadings = ListFactory.newList();
    
    AccelerometerEvent firstEvent = readings.get(0);
    
    // Starting from the first reading makes the first output equal that reading, instead of
    // pulling it toward zero.
    float[] lastValues = new float[] { firstEvent.values[0], firstEvent.values[1], firstEvent.values[2] };
    
    for (AccelerometerEvent anEvent : readings) {
      float[] interpolated = new float[] {
          MathUtils.lerp(lastValues[0], anEvent.values[0], alpha),
          MathUtils.lerp(lastValues[1], anEvent.values[1], alpha),
          MathUtils.lerp(lastValues[2], anEvent.values[2], alpha),
      };
      
      lastValues = new float[] { interpolated[0], interpolated[1], interpolated[2] };
  
      outReadings.add(new AccelerometerEvent(interpolated, anEvent.timestamp));
    }
    
    return outReadings;
  }
  
  /**
   * Linear interpolation of an array of floats.
   */
  public static float[] interpolateArray(float[] series, float alpha) {
    if (series.length == 0) { return new float[0]; }
    
    float[] outSeries = new float[series.length];
    
    float lastFloatValue = series[0];
    
    for (int i=0, l=series.length; i<l; i++) {
      
      // With series {0, 10, 10} and alpha 0.5 the outputs are 0, 5, 7.5. An alpha of 1 or more
      // copies the input, and a negative alpha holds every output at the first value.
      float interpolated = MathUtils.lerp(lastFloatValue, series[i], alpha);
      outSeries[i] = interpolated;
      lastFloatValue = outSeries[i];
    }
    
    return outSeries;
    
  }

}
