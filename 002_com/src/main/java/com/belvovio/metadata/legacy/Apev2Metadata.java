package com.belvovio.metadata.legacy;

/**
 * Contains APEv2 metadata properties.
 */
public final class Apev2Metadata extends MetadataContainer {
    /**
     * Kept as passed in, so getTags returns the same array that was used to fill the properties.
     */
    private final g[] tags;

    /**
     * Initializes a new instance of the {@link Apev2Metadata} class.
     */
    public Apev2Metadata() {
        this(new g[0]);
    }

    /**
     * Each tag is stored under its own key; tag type picks how its value is converted before
     * storing.
     */
    Apev2Metadata(g[] tags) {
        super(22);

        // Fails on a null array before any field is set; an empty array gives an empty container.
        iK.g(tags, "tags");
        this.tags = tags;

        for (g tag : tags) {
            // Types 1 and 3 both keep the raw value; unknown types fall back to the same handling
            // as type 0.
            switch (tag.getTagType()) {
                case 0:
                    t(tag.getKey(), tag.getValue().kcv());
                    break;

                case 1:
                    a(tag.getKey(), tag.getValue());
                    break;

                case 2:
                    set(tag.getKey(), tag.getValue().kct());
                    break;

                case 3:
                    a(tag.getKey(), tag.getValue());
                    break;

                default:
                    t(tag.getKey(), tag.getValue().kcv());
                    break;
            }
        }
    }

    /**
     * The string getters here all read a fixed key; the key spelling, including case and spaces,
     * must match the key the tag was stored under.
     */
    public final String getTitle() {
        return YN("title").kct();
    }

    public final String getSubtitle() {
        return YN("subtitle").kct();
    }

    public final String getArtist() {
        return YN("artist").kct();
    }

    public final String getAlbum() {
        return YN("album").kct();
    }

    public final String getDebutAlbum() {
        return YN("debut album").kct();
    }

    public final String getPublisher() {
        return YN("publisher").kct();
    }

    public final String getConductor() {
        return YN("conductor").kct();
    }

    public final Integer getTrack() {
        return YN("track").toInt();
    }

    public final String getComposer() {
        return YN("composer").kct();
    }

    public final String getComment() {
        return YN("comment").kct();
    }

    public final String getCopyright() {
        return YN("copyright").kct();
    }

    public final String getPublicationRight() {
        return YN("publicationright").kct();
    }

    public final String getFile() {
        return YN("file").kct();
    }

    public final String getISBN() {
        return YN("ISBN").kct();
    }

    public final String getRecordLocation() {
        return YN("Record Location").kct();
    }

    public final String getGenre() {
        return YN("genre").kct();
    }

    public final String getISRC() {
        return YN("ISRC").kct();
    }

    public final String getAbstract() {
        return YN("abstract").kct();
    }

    public final String getLanguage() {
        return YN("language").kct();
    }

    public final String getBibliography() {
        return YN("bibliography").kct();
    }

    /**
     * Returns the internal array itself, so changes made by a caller are seen by this instance.
     */
    final g[] getTags() {
        return tags;
    }
}
