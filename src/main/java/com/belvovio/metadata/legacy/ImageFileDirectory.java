package com.belvovio.metadata.legacy;

/**
 * An IFD (image file directory) of a TIFF structure.
 */
final class ImageFileDirectory {
    private final long offset;
    private final long nextIfdOffset;
    private final com.belvovio.metadata.internal.c.a.ms.e.a.a.GenericList<IfdEntry> entries;

    ImageFileDirectory(long offset, long nextIfdOffset, com.belvovio.metadata.internal.c.a.ms.e.a.a.GenericList<IfdEntry> entries) {
        this.offset = offset;
        this.nextIfdOffset = nextIfdOffset;
        this.entries = entries;
    }

    /**
     * Gets the offset of the IFD in the TIFF structure.
     */
    long getOffset() {
        return offset;
    }

    /**
     * Gets the offset of the next IFD, 0 for the last one.
     */
    long getNextIfdOffset() {
        return nextIfdOffset;
    }

    com.belvovio.metadata.internal.c.a.ms.e.a.a.GenericList<IfdEntry> getEntries() {
        return entries;
    }

    /**
     * Gets the entry of a tag id, or null.
     */
    IfdEntry findById(int id) {
        for (IfdEntry entry : entries) {
            if (entry.getId() == id) {
                return entry;
            }
        }
        return null;
    }
}
