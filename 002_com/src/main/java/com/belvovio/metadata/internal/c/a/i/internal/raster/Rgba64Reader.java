/*
 * Reads uncompressed 16-bit-per-channel RGBA and writes each pixel as a long holding alpha, red,
 * green and blue in 16-bit lanes from the top down, keeping the stored alpha. Sample byte order is
 * chosen once from byteOrder.
 */
package com.belvovio.metadata.internal.c.a.i.internal.raster;

import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.buffer.proxy.ByteSource;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

public class Rgba64Reader extends PackedPixelReader {
    private final int bytesPerPixel;
    private final boolean littleEndian;

    public Rgba64Reader(int bitsPerPixel, int width, int height, Rectangle2 region, int byteOrder) {
        super(bitsPerPixel, width, height, region.copy());
        this.bytesPerPixel = bitsPerPixel / 8;
        // Only this value gives low-byte-first reads; any other is treated as big-endian.
        this.littleEndian = byteOrder == 18761; // 0x4949, "II" byte order
    }

    @Override
    protected void fillPixels(Object row, int[] pos, ByteSource src, int off, int bitOff, int n) {
        long[] out = ObjectConverter.coerceTo(row, long[].class);
        int cur = off;
        boolean little = this.littleEndian;

        for (int i = 0; i < n; i++) {
            int r;
            int g;
            int b;
            int a;

            if (little) {
                r = ((src.readByte(cur + 1) & 0xFF) << 8) | (src.readByte(cur) & 0xFF);
                g = ((src.readByte(cur + 3) & 0xFF) << 8) | (src.readByte(cur + 2) & 0xFF);
                b = ((src.readByte(cur + 5) & 0xFF) << 8) | (src.readByte(cur + 4) & 0xFF);
                // Alpha is the fourth sample, at bytes 6 and 7 of the pixel.
                a = ((src.readByte(cur + 7) & 0xFF) << 8) | (src.readByte(cur + 6) & 0xFF);
            } else {
                r = ((src.readByte(cur) & 0xFF) << 8) | (src.readByte(cur + 1) & 0xFF);
                g = ((src.readByte(cur + 2) & 0xFF) << 8) | (src.readByte(cur + 3) & 0xFF);
                b = ((src.readByte(cur + 4) & 0xFF) << 8) | (src.readByte(cur + 5) & 0xFF);
                a = ((src.readByte(cur + 6) & 0xFF) << 8) | (src.readByte(cur + 7) & 0xFF);
            }

            // Starts at zero rather than an opaque value, so alpha comes only from the data: a =
            // 0x8000 and r = 0x1234 give 0x80001234 in the top 32 bits.
            long v = 0;
            v |= ((long) a & 0xFFFFL) << 48;
            v |= ((long) r & 0xFFFFL) << 32;
            v |= ((long) g & 0xFFFFL) << 16;
            v |= (long) b & 0xFFFFL;
            out[pos[0]++] = v;
            // Moves bitsPerPixel / 8 bytes to the next pixel.
            cur += this.bytesPerPixel;
        }
    }
}
