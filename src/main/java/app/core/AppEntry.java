/*
 * Pairs a package name with optional details; the one-name constructor leaves details null.
 */
package app.core;

public class AppEntry {
	public final String packageName;
	public final Addressable details;

	public AppEntry(String name) {
		this.packageName = name;
		this.details = null;
	}

	public AppEntry(String name, Addressable details) {
		this.packageName = name;
		this.details = details;
	}
}
