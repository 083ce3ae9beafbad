/*
 * Exposes APEv2 tag data as a metadata container whose properties are filled once, at
 * construction, from an array of tag items. The constructor walks the items and stores each value
 * under its key in one of three ways, chosen by the item's tag type. Each public getter then reads
 * one fixed key back and converts the value, to a string or null in all but getTrack, which
 * converts to Integer. The raw item array is kept alongside for package code through getTags.
 */
package com.belvovio.metadata.legacy;

/**
 * Contains APEv2 metadata properties.
 */
public final class Apev2Metadata extends MetadataContainer {
    private final ApeTagItem[] tags;

    /**
     * Initializes a new instance of the {@link Apev2Metadata} class.
     */
    public Apev2Metadata() {
        // Delegates with a zero-length array, so the loop stores nothing and every getter reads an
        // absent key.
        this(new ApeTagItem[0]);
    }

    Apev2Metadata(ApeTagItem[] tags) {
        super(22);

        iK.g(tags, "tags");
        // The array reference itself is kept, not a copy. Changing its elements later does not
        // touch the properties already stored below.
        this.tags = tags;

        for (ApeTagItem tag : tags) {
            // Types 0 and any unlisted type store bytes, with an empty array when there is no
            // value. Types 1 and 3 store the value object unchanged. Type 2 stores a string, which
            // may be null.
            switch (tag.getTagType()) {
                case 0:
                    setBytes(tag.getKey(), tag.getValue().toByteArrayOrEmpty());
                    break;

                case 1:
                    setProperty(tag.getKey(), tag.getValue());
                    break;

                case 2:
                    set(tag.getKey(), tag.getValue().toStringOrNull());
                    break;

                case 3:
                    setProperty(tag.getKey(), tag.getValue());
                    break;

                default:
                    setBytes(tag.getKey(), tag.getValue().toByteArrayOrEmpty());
                    break;
            }
        }
    }

    public final String getTitle() {
        // Keys are passed exactly as written. Most are lower case, but "ISBN", "ISRC" and "Record
        // Location" keep their case and spacing, so a renamed key no longer finds what the
        // constructor stored.
        return getPropertyValue("title").toStringOrNull();
    }

    public final String getSubtitle() {
        return getPropertyValue("subtitle").toStringOrNull();
    }

    public final String getArtist() {
        return getPropertyValue("artist").toStringOrNull();
    }

    public final String getAlbum() {
        return getPropertyValue("album").toStringOrNull();
    }

    public final String getDebutAlbum() {
        return getPropertyValue("debut album").toStringOrNull();
    }

    public final String getPublisher() {
        return getPropertyValue("publisher").toStringOrNull();
    }

    public final String getConductor() {
        return getPropertyValue("conductor").toStringOrNull();
    }

    public final Integer getTrack() {
        return getPropertyValue("track").toInt();
    }

    public final String getComposer() {
        return getPropertyValue("composer").toStringOrNull();
    }

    public final String getComment() {
        return getPropertyValue("comment").toStringOrNull();
    }

    public final String getCopyright() {
        return getPropertyValue("copyright").toStringOrNull();
    }

    public final String getPublicationRight() {
        return getPropertyValue("publicationright").toStringOrNull();
    }

    public final String getFile() {
        return getPropertyValue("file").toStringOrNull();
    }

    public final String getISBN() {
        return getPropertyValue("ISBN").toStringOrNull();
    }

    public final String getRecordLocation() {
        return getPropertyValue("Record Location").toStringOrNull();
    }

    public final String getGenre() {
        return getPropertyValue("genre").toStringOrNull();
    }

    public final String getISRC() {
        return getPropertyValue("ISRC").toStringOrNull();
    }

    public final String getAbstract() {
        return getPropertyValue("abstract").toStringOrNull();
    }

    public final String getLanguage() {
        return getPropertyValue("language").toStringOrNull();
    }

    public final String getBibliography() {
        return getPropertyValue("bibliography").toStringOrNull();
    }

    /**
     * Returns the same array given to the constructor.
     */
    final ApeTagItem[] getTags() {
        return tags;
    }
}
