package com.belvovio.metadata.internal.c.a.pd.internal.pixelformat;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Palette;

/**
 * Represents raw pixels format.
 */
public class RawPixelFormat {
    /**
     * Stored as given; no check ties it to the width and bits per pixel.
     */
    private int bytesPerRow;
    /**
     * Defaults to 1, which is one of the values the setter accepts.
     */
    private int bitsPerPixel = 1;
    private Palette palette;

    /**
     * Gets the bytes per row.
     *
     * @return The bytes per row.
     */
    public int getBytesPerRow() {
        return this.bytesPerRow;
    }

    /**
     * Sets the bytes per row.
     *
     * @param sbytesPerRow The bytes per row.
     */
    public void setBytesPerRow(int sbytesPerRow) {
        this.bytesPerRow = sbytesPerRow;
    }

    /**
     * Gets the bits per pixel.
     *
     * @return The bits per pixel.
     */
    public int getBitsPerPixel() {
        return this.bitsPerPixel;
    }

    /**
     * Sets the bits per pixel. Only 1, 4 and 8 are supported.
     *
     * @param sbitsPerPixel The bits per pixel.
     */
    public void setBitsPerPixel(int sbitsPerPixel) {
        // Only packed indexed depths are accepted; any other value, including 24 or 32, throws and
        // leaves the old value in place.
        if (sbitsPerPixel != 1 && sbitsPerPixel != 4 && sbitsPerPixel != 8) {
            throw new NotSupportedException();
        }

        this.bitsPerPixel = sbitsPerPixel;
    }

    /**
     * Gets the palette.
     *
     * @return The palette.
     */
    public Palette getPalette() {
        return this.palette;
    }

    /**
     * Sets the palette.
     *
     * @param spalette The palette.
     */
    public void setPalette(Palette spalette) {
        this.palette = spalette;
    }
}
