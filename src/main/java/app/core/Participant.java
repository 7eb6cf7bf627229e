/*
 * Contract for a parcelable, selectable item that is also a ValueSource of its own type; the TYPE_
 * constants number text, audio, video and image as 1 to 4.
 */
package app.core;

import android.database.CharArrayBuffer;
import android.net.Uri;
import android.os.Parcelable;

public interface Participant extends Parcelable, ValueSource<Participant> {
	public final static int TYPE_TEXT = 1;
	public final static int TYPE_AUDIO = 2;
	public final static int TYPE_VIDEO = 3;
	public final static int TYPE_IMAGE = 4;
	
	
	
	public String getDisplayName();
	public int getKind();
	public MediaItem2 getAction();
	public Uri getIconUri();
	public Uri getThumbnailUri();
	public int getItemCount();
	public String getSummary();
	public String getTitle();
	public boolean isSelected();
	public void copyTextTo(CharArrayBuffer out);
}
