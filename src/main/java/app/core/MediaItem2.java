/*
 * Contract for a parcelable media entry that exposes display metadata, browse and play flags,
 * content and thumbnail URIs, and copying into a char buffer.
 */
package app.core;

import android.database.CharArrayBuffer;
import android.net.Uri;
import android.os.Parcelable;

public interface MediaItem2 extends Parcelable, ValueSource<MediaItem2> {
	boolean isBrowsable();
	String getArtist();
	String getTitle();
	long getDuration();
	boolean isPlayable();
	Uri getThumbnailUri();
	Uri getContentUri();
	void copyToBuffer(CharArrayBuffer buffer);
}
