/*
 * Holds a dithering method index, a bit depth and an optional palette. The bit depth defaults to 1
 * and accepts only 1, 4 or 8, the depths for which Ditherer has a default palette.
 */
package com.belvovio.metadata.internal.imaging.core.lib.internal.dithering;

import com.belvovio.metadata.internal.imaging.core.lib.internal.raster.ColorConverter;
import com.belvovio.metadata.internal.imaging.core.lib.system.exceptions.NotSupportedException;

public class DitheringSettings {
    private int bitsPerPixel = 1;
    private int index;
    private ColorConverter palette;

    public int getIndex() {
        return index;
    }

    public void setIndex(int value) {
        index = value;
    }

    public int getBitsPerPixel() {
        return bitsPerPixel;
    }

    public void setBitsPerPixel(int value) {
        // Any other value throws NotSupportedException and leaves the previous depth in place.
        if (value != 1 && value != 4 && value != 8) {
            throw new NotSupportedException();
        }
        bitsPerPixel = value;
    }

    public ColorConverter getPalette() {
        return palette;
    }

    public void setPalette(ColorConverter value) {
        palette = value;
    }
}
