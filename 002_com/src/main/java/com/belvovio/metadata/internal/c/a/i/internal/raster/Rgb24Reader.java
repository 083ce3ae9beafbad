/*
 * Reads plain 8-bit R, G, B triples and writes them as opaque packed ARGB ints at out[pos[0]], one
 * per pixel.
 */
package com.belvovio.metadata.internal.c.a.i.internal.raster;

import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.buffer.proxy.ByteSource;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

public class Rgb24Reader extends PackedPixelReader {
    private final int bytesPerPixel;

    public Rgb24Reader(int bitsPerPixel, int width, int height, Rectangle2 region) {
        super(bitsPerPixel, width, height, region.copy());
        this.bytesPerPixel = bitsPerPixel / 8;
    }

    @Override
    protected void fillPixels(Object row, int[] pos, ByteSource src, int off, int bitOff, int n) {
        int[] out = ObjectConverter.coerceTo(row, int[].class);

        for (int i = 0; i < n; i++) {
            // Alpha is fixed at 0xFF: bytes 0x10 0x20 0x30 become 0xFF102030, and off then moves
            // by bitsPerPixel / 8, skipping any extra bytes.
            int v = 0xFF000000;
            v |= (src.readByte(off) & 0xFF) << 16;
            v |= (src.readByte(off + 1) & 0xFF) << 8;
            v |= (src.readByte(off + 2) & 0xFF);
            out[pos[0]++] = v;
            off += this.bytesPerPixel;
        }
    }
}
