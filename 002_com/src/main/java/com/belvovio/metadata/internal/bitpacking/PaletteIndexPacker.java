/*
 * Maps each ARGB pixel of a row to the index of its nearest palette entry and writes one byte per
 * pixel. The constructor builds a single PaletteIndexer from the color map, and packRow reuses it
 * for every pixel. The channel and xStart arguments play no part.
 */
package com.belvovio.metadata.internal.bitpacking;

import com.belvovio.metadata.internal.streams2.ColorMap;
import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.internal.pixelformat.DataReader;
import com.belvovio.metadata.internal.core.api.imaging.internal.pixels.PaletteIndexer;

/**
 * PaletteIndexPacker
 */
public class PaletteIndexPacker implements DataReader
{
    // Private fields
    private final PaletteIndexer indexer;

    public PaletteIndexPacker(ColorMap colorPalette)
    {
        if (colorPalette == null)
        {
            throw new ArgumentNullException("colorPalette");
        }

        // Built once per packer and shared by every later packRow call.
        indexer = new PaletteIndexer(colorPalette);
    }

    @Override
    public void packRow(int channel, int[] src, int srcIndex, int count, byte[] dst, int dstIndex, int xStart)
    {
        // Writes exactly count bytes starting at dstIndex; the cast keeps only the low 8 bits of
        // each index.
        for (int i = 0; i < count; i++)
        {
            // alias the current pixel
            int color = src[srcIndex++];

            // save palette index
            byte paletteIndex = (byte) indexer.getNearestColorIndex(color);

            // write byte with color index
            dst[dstIndex++] = paletteIndex;
        }
    }
}
