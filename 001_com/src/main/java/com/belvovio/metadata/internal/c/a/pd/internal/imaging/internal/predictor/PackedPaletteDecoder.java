/*
 * Expands pixels packed several to a byte through lookup tables. Each byte value selects a table
 * of ready colors, one per pixel position in that byte, and convertRun copies the positions from
 * the current bit offset onward. No state is held between calls.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.predictor;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteStreamCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;

public class PackedPaletteDecoder extends PixelRowConverter {
    private final int[][] paletteTables;

    public PackedPaletteDecoder(int bitsPerPixel, int width, int height, int[][] paletteTables, Rectangle2 bounds) {
        super(bitsPerPixel, width, height, bounds.Clone());
        this.paletteTables = paletteTables;
    }

    @Override
    protected void convertRun(Object dst, int[] dstOffset, ByteStreamCollection rawData, int srcOffset, int bitOffset, int width)
    {
        int[] dstArray = ValueConverter.toTypedObject(dst,int[].class);
        int bytesPerRow = getSampleDepth();
        int i = 0;
        while (i < width)
        {
            // start is the pixel's position within the byte, and count is how many wanted pixels
            // remain in it. With 4 bits per pixel and bitOffset 4, start is 1 and count is at most
            // 1.
            int start = bitOffset / getBitsPerPixel();
            int count = MathUtils.min(width - i, (8 - bitOffset) / getBitsPerPixel());
            
            // each table entry holds the colors of all pixels packed into that byte value
            int[] palette = paletteTables[rawData.readByte(srcOffset) & 255];
            int pos = start;
            for (int j = 0; j < count; ++j)
            {
                dstArray[dstOffset[0]++] = palette[pos++];
            }

            i += count;
            bitOffset += count * getBitsPerPixel();
            // The source moves on only when bitOffset lands exactly on 8, and then it advances by
            // getSampleDepth() bytes.
            if (bitOffset == 8)
            {
                bitOffset = 0;
                srcOffset += bytesPerRow;
            }
        }
    }    
}
