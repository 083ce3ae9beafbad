/*
 * Maps each ARGB pixel to the index of the nearest palette color and writes one byte per pixel to
 * the byte consumer wrapped by IntWriterBase.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pixelconvert2;

import com.belvovio.metadata.internal.common.graphics.imaging.BytePixelConsumer;
import com.belvovio.metadata.internal.common.graphics.imaging.ColorPalette;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.palette.NearestColorSearcher;

public class ArgbToPaletteIndex extends IntWriterBase
{
    private final NearestColorSearcher palette;

    public ArgbToPaletteIndex(BytePixelConsumer inner, ColorPalette paletteEntries)
    {
        super(inner);
        // The searcher is built once from the palette and reused for every batch passed to
        // toBytes.
        this.palette = new NearestColorSearcher(paletteEntries);
    }

    @Override
    protected byte[] toBytes(int[] values)
    {
        byte[] bytes = new byte[values.length];
        NearestColorSearcher kdTree = this.palette;
        for (int i = 0, n = values.length; i < n; i++)
        {
            // The (byte) cast keeps only the low 8 bits of the index, so indices 0 to 255 fit,
            // with 128 to 255 stored as negative byte values.
            bytes[i] = (byte) kdTree.getNearestColorIndex(values[i]);
        }
        return bytes;
    }
}
