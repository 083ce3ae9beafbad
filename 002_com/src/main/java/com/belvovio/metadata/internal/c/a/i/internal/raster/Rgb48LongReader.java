/*
 * Reads uncompressed 16-bit-per-channel RGB and writes each pixel as a long with alpha 0xFFFF
 * above red, green and blue in 16-bit lanes, choosing sample byte order once from byteOrder.
 */
package com.belvovio.metadata.internal.c.a.i.internal.raster;

import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.buffer.proxy.ByteSource;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

public class Rgb48LongReader extends PackedPixelReader {
    private final int bytesPerPixel;
    private final boolean littleEndian;

    public Rgb48LongReader(int bitsPerPixel, int width, int height, Rectangle2 region, int byteOrder) {
        super(bitsPerPixel, width, height, region.copy());
        this.bytesPerPixel = bitsPerPixel / 8;
        // Any other byteOrder value selects high-byte-first samples.
        this.littleEndian = byteOrder == 18761; // 0x4949, "II" byte order
    }

    @Override
    protected void fillPixels(Object row, int[] pos, ByteSource src, int off, int bitOff, int n) {
        long[] out = ObjectConverter.coerceTo(row, long[].class);
        int cur = off;

        for (int i = 0; i < n; i++) {
            int r;
            int g;
            int b;

            // Low byte first: bytes 0x34 0x12 give 0x1234, while the other branch reads them as
            // 0x3412.
            if (this.littleEndian) {
                r = ((src.readByte(cur + 1) & 0xFF) << 8) | (src.readByte(cur) & 0xFF);
                g = ((src.readByte(cur + 3) & 0xFF) << 8) | (src.readByte(cur + 2) & 0xFF);
                b = ((src.readByte(cur + 5) & 0xFF) << 8) | (src.readByte(cur + 4) & 0xFF);
            } else {
                r = ((src.readByte(cur) & 0xFF) << 8) | (src.readByte(cur + 1) & 0xFF);
                g = ((src.readByte(cur + 2) & 0xFF) << 8) | (src.readByte(cur + 3) & 0xFF);
                b = ((src.readByte(cur + 4) & 0xFF) << 8) | (src.readByte(cur + 5) & 0xFF);
            }

            // Red goes to bits 32 to 47, green to 16 to 31, blue to 0 to 15; the top 16 bits hold
            // an opaque alpha.
            long v = 0xFFFF000000000000L;
            v |= ((long) r & 0xFFFFL) << 32;
            v |= ((long) g & 0xFFFFL) << 16;
            v |= (long) b & 0xFFFFL;
            out[pos[0]++] = v;
            // Steps bitsPerPixel / 8 bytes, so with 64 bits per pixel the last two bytes of each
            // pixel are skipped.
            cur += this.bytesPerPixel;
        }
    }
}
