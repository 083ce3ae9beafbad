/*
 * Reads uncompressed 16-bit-per-channel RGB, scales each channel to 8 bits and writes opaque
 * packed ARGB ints at out[pos[0]]. Byte order is fixed at construction from byteOrder.
 */
package com.belvovio.metadata.internal.c.a.i.internal.raster;

import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.buffer.proxy.ByteSource;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

public class Rgb48ScaledReader extends PackedPixelReader {
    private final int bytesPerPixel;
    private final boolean littleEndian;

    public Rgb48ScaledReader(int bitsPerPixel, int width, int height, Rectangle2 region, int byteOrder) {
        super(bitsPerPixel, width, height, region.copy());
        // Any other byteOrder value selects high-byte-first samples.
        this.littleEndian = byteOrder == 18761; // 0x4949, "II" byte order
        this.bytesPerPixel = bitsPerPixel / 8;
    }

    @Override
    protected void fillPixels(Object row, int[] pos, ByteSource src, int off, int bitOff, int n) {
        int[] out = ObjectConverter.coerceTo(row, int[].class);
        int cur = off;
        boolean little = this.littleEndian;

        for (int i = 0; i < n; i++) {
            int r;
            int g;
            int b;

            if (little) {
                // Low byte first: bytes 0xFF 0x00 give 0x00FF.
                r = ((src.readByte(cur + 1) & 0xFF) << 8) | (src.readByte(cur) & 0xFF);
                g = ((src.readByte(cur + 3) & 0xFF) << 8) | (src.readByte(cur + 2) & 0xFF);
                b = ((src.readByte(cur + 5) & 0xFF) << 8) | (src.readByte(cur + 4) & 0xFF);
            } else {
                r = ((src.readByte(cur) & 0xFF) << 8) | (src.readByte(cur + 1) & 0xFF);
                g = ((src.readByte(cur + 2) & 0xFF) << 8) | (src.readByte(cur + 3) & 0xFF);
                b = ((src.readByte(cur + 4) & 0xFF) << 8) | (src.readByte(cur + 5) & 0xFF);
            }

            float scale = 0.0038910506F; // 255 / 65535
            // Adding 0.5 rounds to nearest: 0x8000 gives about 127.5 + 0.5, near 128.0.
            int r8 = ObjectConverter.floatToInt(r * scale + 0.5F);
            int g8 = ObjectConverter.floatToInt(g * scale + 0.5F);
            int b8 = ObjectConverter.floatToInt(b * scale + 0.5F);
            // Caps each value at 255 because 65535 reaches about 255.5 before conversion.
            if (r8 > 0xFF) {
                r8 = 0xFF;
            }
            if (g8 > 0xFF) {
                g8 = 0xFF;
            }
            if (b8 > 0xFF) {
                b8 = 0xFF;
            }

            // Alpha is fixed at 0xFF, so the output is always opaque.
            int v = 0xFF000000;
            v |= r8 << 16;
            v |= g8 << 8;
            v |= b8;
            out[pos[0]++] = v;
            // Moves bitsPerPixel / 8 bytes to the next pixel.
            cur += this.bytesPerPixel;
        }
    }
}
