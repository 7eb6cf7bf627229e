package app.core;

import android.os.Parcelable;

/**
 * Parcelable, so items can travel in Android bundles and intents.
 */
public interface MediaItem extends Parcelable, ItemProvider, ValueSource<MediaItem> {

  ItemSource getSource();

  long getTimestamp();

  String getTitle();

  Participant getParticipant();

  int getWidth();

  int getHeight();

}
