/*
 * Declares deleting and archiving of stored JSON as one pair.
 */
package app.core;

public interface JsonStorage {
	public void deleteJson();
	public void archiveJson();
}
