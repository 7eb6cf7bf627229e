/*
 * Immutable holder of three boolean values that are set once by the constructor.
 */
package app.core;

public final class FlagSet {
	public final boolean first;
	public final boolean second;
	public final boolean third;

	public FlagSet(boolean first, boolean second, boolean third, boolean fourth) {
		this.first = first;
		this.second = second;
		this.third = third;
	}
}
