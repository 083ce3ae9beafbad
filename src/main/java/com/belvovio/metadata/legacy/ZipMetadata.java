package com.belvovio.metadata.legacy;

/**
 * Represents the zip file metadata package.
 */
@Deprecated
public final class ZipMetadata extends MetadataContainer {

    /**
     * Initializes a new instance of the {@link ZipMetadata} class.
     */
    public ZipMetadata() {
        // Public instances start with an empty file list, not a missing one.
        this(new ZipFileInfo[] {});
    }

    ZipMetadata(ZipFileInfo[] files) {
        super(25);
        iK.g(files, "files");
        // Files are stored under the key "Files" as generic metadata; getFiles casts them back.
        setMetadataArray("Files", files);
    }

    /**
     * Gets the zip file comment.
     */
    public final String getComment() {
        return getPropertyValue("Comment").toStringOrNull();
    }

    /**
     * Sets the zip file comment.
     */
    public final void setComment(String value) {
        set("Comment", value);
    }

    /**
     * Gets the files in zip.
     */
    public final ZipFileInfo[] getFiles() {
        return com.belvovio.metadata.internal.c.a.ms.c.c.cast(getPropertyValue("Files").toMetadataArray(), ZipFileInfo[].class);
    }

    /**
     * Gets the number of files in zip.
     */
    public final long getTotalEntries() {
        return getPropertyValue("TotalEntries").longOrDefault(0L);
    }

    /**
     * This setter is package-private, and nothing here keeps the count in step with the Files
     * list.
     */
    final void setTotalEntries(long value) {
        set("TotalEntries", value);
    }

}
