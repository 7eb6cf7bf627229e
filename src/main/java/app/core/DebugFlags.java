/*
 * Holds one compile-time flag that keeps debug logging off.
 */
package app.core;

public final class DebugFlags {

	public final static boolean DEBUG_LOGGING = false;
}
