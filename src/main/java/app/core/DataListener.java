/*
 * Callbacks for received packets, with their type, hash, raw bytes and payload, and for numbered
 * blocks out of a total.
 */
package app.core;

public interface DataListener {

    void onPacketReceived(int type, String hashString, byte[] rawdata, byte[] payload);

    void onBlockReceived(int blocknum, int blocktotal, byte[] payload);
}
