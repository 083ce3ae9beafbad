package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.objects;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;

/**
 * Specifies a palette.
 */
public final class EmfLogPalette extends EmfObject {

    private short version;
    /**
     * Each int holds one entry in ARGB order; the array is stored as given, so later changes by
     * the caller show through.
     */
    private int[] paletteArgb32Entries;

    /**
     * Gets the version.
     * MUST be 0x0300.
     */
    public short getVersion() {
        return version;
    }

    public void setVersion(short version) {
        // Only 0x0300 is accepted; anything else throws and the previous version stays.
        if (version != 0x0300) {
            throw new ArgumentOutOfRangeException("value");
        }
        this.version = version;
    }

    /**
     * Gets an array of PaletteEntry enumeration elements in ARGB format that defines the color and usage of every
     * entry in the logical palette.
     */
    public int[] getPaletteArgb32Entries() {
        return paletteArgb32Entries;
    }

    public void setPaletteArgb32Entries(int[] paletteArgb32Entries) {
        this.paletteArgb32Entries = paletteArgb32Entries;
    }
}
