package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.objects;

/**
 * Specifies identification information for a font.
 */
public final class EmfUniversalFontId extends EmfObject {

    /**
     * Both fields are unsigned 32-bit values held in a signed int; values from 0x80000000 upward
     * read back negative.
     */
    private int checksum;
    private int index;

    /**
     * Gets a 32-bit unsigned integer that contains the checksum for the font file.
     */
    public int getChecksum() {
        return checksum;
    }

    public void setChecksum(int checksum) {
        this.checksum = checksum;
    }

    /**
     * Gets a 32-bit unsigned integer that contains the index of the named instance in the font.
     */
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
