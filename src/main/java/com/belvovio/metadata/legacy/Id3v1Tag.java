package com.belvovio.metadata.legacy;

/**
 * Represents an ID3v1 tag: the 128 bytes at the end of an MP3 file ("TAG", title, artist, album,
 * year, comment, and the genre; ID3v1.1 puts a track number at the end of the comment).
 */
@Deprecated
public final class Id3v1Tag extends MetadataContainer {
    public Id3v1Tag() {
        super(MetadataType.Id3v1);
    }

    public final String getTitle() {
        return getPropertyValue("Title").toStringOrNull();
    }

    public final void setTitle(String value) {
        set("Title", value);
    }

    public final String getArtist() {
        return getPropertyValue("Artist").toStringOrNull();
    }

    public final void setArtist(String value) {
        set("Artist", value);
    }

    public final String getAlbum() {
        return getPropertyValue("Album").toStringOrNull();
    }

    public final void setAlbum(String value) {
        set("Album", value);
    }

    public final String getYear() {
        return getPropertyValue("Year").toStringOrNull();
    }

    public final void setYear(String value) {
        set("Year", value);
    }

    public final String getComment() {
        return getPropertyValue("Comment").toStringOrNull();
    }

    public final void setComment(String value) {
        set("Comment", value);
    }

    /**
     * Gets the track number of an ID3v1.1 tag, or 0.
     */
    public final int getTrackNumber() {
        return getPropertyValue("TrackNumber").intOrDefault(0);
    }

    public final void setTrackNumber(int value) {
        set("TrackNumber", value);
    }

    /**
     * Gets the genre byte; 255 means none.
     */
    public final int getGenreValue() {
        return getPropertyValue("GenreValue").intOrDefault(255);
    }

    public final void setGenreValue(int value) {
        set("GenreValue", value);
    }
}
