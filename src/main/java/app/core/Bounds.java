/*
 * Records only the left edge out of the values passed to its constructor.
 */
package app.core;

public final class Bounds {

	public Bounds(int top, int bottom, int left, int right, int tilt, boolean rotated) {
		this.left = left;
	}

	public final int left;
}
