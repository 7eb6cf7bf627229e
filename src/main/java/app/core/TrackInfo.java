/*
 * Immutable track metadata with optional album art; EMPTY has every field null. equals and
 * hashCode use all four fields, so equal tracks hash alike.
 */
package app.core;

import android.graphics.Bitmap;

/**
 * Holds current track metadata
 */
public class TrackInfo {

    public final String artist;
    public final String album;
    public final String title;
    public final Bitmap albumArt;

    public static final TrackInfo EMPTY = new TrackInfo(null, null, null);

    public TrackInfo(String artist, String album, String title) {
        this.artist = artist;
        this.album = album;
        this.title = title;
        this.albumArt = null;
    }

    public TrackInfo(String artist, String album, String title, Bitmap albumArt) {
        this.artist = artist;
        this.album = album;
        this.title = title;
        this.albumArt = albumArt;
    }

    /**
     * Album and art are optional; EMPTY is therefore not valid.
     */
    public boolean isValid() {
        return artist != null
                && title != null;
    }

    @Override
    public String toString() {
        // Builds "artist - title" and appends ", album" only for a non-empty album, e.g. "A - T,
        // B". A null artist or title is printed as the text "null".
        StringBuilder sb = new StringBuilder();
        sb.append(artist);
        sb.append(" - ");
        sb.append(title);
        if (!StringUtils.isEmpty(album)) {
            sb.append(", ");
            sb.append(album);
        }
        return sb.toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof TrackInfo)) {
            return false;
        }
        TrackInfo other = (TrackInfo) obj;
        String otherArtist = other.artist;
        String otherAlbum = other.album;
        String otherTitle = other.title;
        Bitmap otherArt = other.albumArt;
        // Each field is compared null-safely: two nulls match, while a null and a value do not.
        return (artist == null ? otherArtist == null : artist.equals(otherArtist))
                && (album == null ? otherAlbum == null : album.equals(otherAlbum))
                && (title == null ? otherTitle == null : title.equals(otherTitle))
                && (albumArt == null ? otherArt == null : albumArt.equals(otherArt));
    }

    @Override
    public int hashCode() {
        // Standard 17/31 combination over the same fields that equals compares, with 0 for null
        // fields.
        int result = 17;
        result = 31 * result + (artist == null ? 0 : artist.hashCode());
        result = 31 * result + (album == null ? 0 : album.hashCode());
        result = 31 * result + (title == null ? 0 : title.hashCode());
        result = 31 * result + (albumArt == null ? 0 : albumArt.hashCode());
        return result;
    }
}
