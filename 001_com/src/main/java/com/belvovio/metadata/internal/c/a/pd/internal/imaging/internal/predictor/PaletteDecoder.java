/*
 * Looks up palette colors for indices that a BitUnpacker extracts from the source, one index per
 * pixel. The unpacker owns any position or bit state. onRowStart resets it and onPixelsReady
 * forwards the consumed pixels to it, so its state follows this decoder's calls.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.predictor;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteStreamCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelio.BitUnpacker;

public class PaletteDecoder extends PixelRowConverter {
    private final int[] palette;
    private final BitUnpacker indexReader;

    public PaletteDecoder(int bitsPerPixel, int width, int height, int[] palette, Rectangle2 bounds, BitUnpacker indexReader) {
        super(bitsPerPixel, width, height, bounds.Clone());
        this.palette = palette;
        this.indexReader = indexReader;
    }
    @Override
    protected void convertRun(Object dst, int[] dstOffset, ByteStreamCollection rawData, int srcOffset, int bitOffset, int width)
    {
        int[] dstArray = ValueConverter.toTypedObject(dst,int[].class);
        // One-element holder that passes the offset into unpack and brings back the offset unpack
        // leaves, which becomes the next pixel's starting offset.
        int[] outParr = new int[1];
        for (int i = 0; i < width; ++i)
        {
            outParr[0] = srcOffset;
            byte[] index = indexReader.unpack(rawData, outParr);
            srcOffset = outParr[0];
            // Only the first unpacked byte is used, read as 0..255.
            dstArray[dstOffset[0]++] = palette[index[0] & 255];
        }
    }

    @Override
    protected void onRowStart()
    {
        indexReader.reset();
    }

    @Override
    protected void onPixelsReady(ByteStreamCollection rawData, int srcOffset, int bitOffset, int width)
    {
        indexReader.onPixelsReady(rawData, srcOffset, bitOffset, width);
    }
}
