/*
 * Reads uncompressed four-channel pixels stored as R, G, B, A bytes and writes each as a packed
 * ARGB int at out[pos[0]], raising pos[0] once per pixel.
 */
package com.belvovio.metadata.internal.c.a.i.internal.raster;

import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.buffer.proxy.ByteSource;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

public class ArgbReader extends PackedPixelReader {
    protected final int bytesPerPixel;

    public ArgbReader(int bitsPerPixel, int width, int height, Rectangle2 region) {
        super(bitsPerPixel, width, height, region.copy());
        this.bytesPerPixel = bitsPerPixel / 8;
    }

    @Override
    protected void fillPixels(Object row, int[] pos, ByteSource src, int off, int bitOff, int n) {
        int[] out = ObjectConverter.coerceTo(row, int[].class);

        for (int i = 0; i < n; i++) {
            int v = 0;
            // Alpha comes from the fourth byte: bytes 0x10 0x20 0x30 0x40 give 0x40102030. off
            // then moves by bitsPerPixel / 8, so any bytes past the fourth are skipped.
            v |= (src.readByte(off + 3) & 0xFF) << 24;
            v |= (src.readByte(off) & 0xFF) << 16;
            v |= (src.readByte(off + 1) & 0xFF) << 8;
            v |= (src.readByte(off + 2) & 0xFF);
            out[pos[0]++] = v;
            off += this.bytesPerPixel;
        }
    }
}
