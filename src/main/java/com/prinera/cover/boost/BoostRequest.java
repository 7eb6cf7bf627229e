package com.prinera.cover.boost;

/**
 * Boost request.
 */
public class BoostRequest {

	public enum Direction {
		UP,
		DOWN
	}

	/**
	 * Package name of app to be boosted.
	 */
	public final String packageName;

	/**
	 * Display position that the app to be boosted started from.
	 */
	public final int fromDisplayPosition;

	/**
	 * Direction to boost (up or down)
	 */
	public final Direction direction;

	/**
	 * Argument order differs from field order: direction comes before the starting display
	 * position.
	 */
	public BoostRequest(String packageName, Direction direction, int fromDisplayPosition) {
		this.packageName = packageName;
		this.fromDisplayPosition = fromDisplayPosition;
		this.direction = direction;
	}
}
