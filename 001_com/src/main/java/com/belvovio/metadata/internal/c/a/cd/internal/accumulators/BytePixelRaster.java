/*
 * Converts byte-packed source pixels into packed int pixels for a ScanlineConverter, writing each
 * result at a cursor the caller shares and advancing the source offset by a fixed byte stride.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.accumulators;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.ArrayHolder;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

public class BytePixelRaster extends ScanlineConverter {
    protected final int bytesPerPixel;

    public BytePixelRaster(int bitsPerPixel, int width, int height, Rectangle clipRect) {
        super(bitsPerPixel, width, height, clipRect.Clone());
        // Integer division: 32 bits gives a stride of 4, and 24 bits gives 3.
        this.bytesPerPixel = bitsPerPixel / 8;
    }

    @Override
    protected void convertPixels(Object output, int[] outputIndex, ArrayHolder source, int offset, int count, int step) {
        int[] pixels = TypeConverter.checkedCast(output, int[].class);
        for (int i = 0; i < step; i++) {
            // Byte offset+3 goes to the top of the int, so bytes 0x10, 0x20, 0x30, 0x40 at offset
            // yield 0x40102030.
            int pixelValue = ((source.getByte(offset + 3) & 0xFF) << 24) |
                    ((source.getByte(offset) & 0xFF) << 16) |
                    ((source.getByte(offset + 1) & 0xFF) << 8) |
                    (source.getByte(offset + 2) & 0xFF);
            pixels[outputIndex[0]++] = pixelValue;
            offset += bytesPerPixel;
        }
    }
}
