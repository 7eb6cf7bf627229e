/*
 * Maps animation progress onto a quintic curve that starts fast and slows down toward the end.
 */
package app.core;

import android.view.animation.Interpolator;

/** Quintic ease-out interpolator function. */
final class QuinticEaseOutInterpolator implements Interpolator {
  public float getInterpolation(float z) {
    // Shifting by one makes 0 map to 0 and 1 map to 1. For example, 0.5 maps to 1 - 0.03125 =
    // 0.96875.
    z -= 1.0f;
    return z * z * z * z * z + 1f;
  }
}
