/*
 * Maps each packed pixel to the index of the nearest palette color and writes that index as one
 * byte per pixel.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.packers;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.CachedPalette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.PixelPacker;

public class PaletteIndexConverter implements PixelPacker {
    /**
     * Built once from the palette at construction and reused for every pixel.
     */
    private final CachedPalette paletteMatcher;

    /**
     * A null palette is rejected before any matcher is built.
     */
    public PaletteIndexConverter(Palette palette) {
        if ((palette == null))
            throw new ArgumentNullException("colorPalette");
        this.paletteMatcher = new CachedPalette(palette);
    }

    @Override
    public void pack(int channelIndex, int[] pixels, int sourceIndex, int pixelCount, byte[] output, int outputIndex,
                     int bitOffset) {
        for (int x = 0; x < pixelCount; x++) {
            // The byte cast keeps only the low eight bits of the index, so an index of 256 would
            // be stored as 0. channelIndex and bitOffset are ignored.
            byte b = (byte) paletteMatcher.getNearestColorIndex(pixels[sourceIndex++]);
            output[outputIndex++] = b;
        }
    }
}
