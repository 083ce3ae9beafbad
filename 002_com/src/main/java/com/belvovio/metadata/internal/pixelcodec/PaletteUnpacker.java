/*
 * Expands one index byte per pixel into a full ARGB color taken from the color map.
 */
package com.belvovio.metadata.internal.pixelcodec;

import com.belvovio.metadata.internal.streams2.ColorMap;
import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.api.imaging.internal.pixelformat.Band;

/**
 * PaletteUnpacker
 */
public class PaletteUnpacker implements Band
{
    // Private fields
    private ColorMap palette;

    public PaletteUnpacker(ColorMap colorPalette)
    {
        if (colorPalette == null)
        {
            throw new ArgumentNullException("colorPalette");
        }

        palette = colorPalette;
    }

    @Override
    public void unpackRow(int channel, int[] dst, int dstIndex, int count, final byte[] src, int srcIndex, int xStart)
    {
        // channel and xStart are unused, and every dst slot is overwritten rather than ORed.
        for (int i = 0; i < count; i++)
        {
            // read next byte
            byte currentByte = src[srcIndex++];
            // Adding 256 and masking turns the signed byte into an index from 0 to 255, so byte -1
            // looks up entry 255.
            dst[dstIndex++] = palette.getArgb32Color((currentByte + 256) & 0xFF);
        }
    }
}
