/*
 * Converts pixels of four 16-bit samples into packed 64-bit values holding alpha, red, green and
 * blue at 16 bits each, with the colours divided by alpha. Samples are read in the byte order
 * fixed at construction. The class keeps no state of its own between calls.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.predictor;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteStreamCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;

public class Rgba64Decoder extends PixelRowConverter {
    private final boolean littleEndian;
    private final int bytesPerPixel;

    public Rgba64Decoder(int depth, int rowStride, int width, Rectangle2 normDstColorSpace, int tiffByteOrder) {
        super(depth, rowStride, width, normDstColorSpace.Clone());

        this.bytesPerPixel = depth / 8;
        // 18761 == 0x4949 ("II"), the little-endian byte order mark
        littleEndian = tiffByteOrder == 18761;
    }

    @Override
    protected void convertRun(Object objDst, int[] dstOffset, ByteStreamCollection src, int srcOffset, int srcIndex, int count) {
        long[] dst = ValueConverter.toTypedObject(objDst, long[].class);
        int a, r, g, b;
        float alpha;
        boolean isLittleEndian = littleEndian;
        for (int i = 0; i < count; i++) {
            if (isLittleEndian) {
                r = ((src.readByte(srcOffset + 1) & 0xFF) << 8) | (src.readByte(srcOffset + 0) & 0xFF);
                g = ((src.readByte(srcOffset + 3) & 0xFF) << 8) | (src.readByte(srcOffset + 2) & 0xFF);
                b = ((src.readByte(srcOffset + 5) & 0xFF) << 8) | (src.readByte(srcOffset + 4) & 0xFF);
                a = ((src.readByte(srcOffset + 7) & 0xFF) << 8) | (src.readByte(srcOffset + 6) & 0xFF);
            } else {
                r = ((src.readByte(srcOffset + 0) & 0xFF) << 8) | (src.readByte(srcOffset + 1) & 0xFF);
                g = ((src.readByte(srcOffset + 2) & 0xFF) << 8) | (src.readByte(srcOffset + 3) & 0xFF);
                b = ((src.readByte(srcOffset + 4) & 0xFF) << 8) | (src.readByte(srcOffset + 5) & 0xFF);
                a = ((src.readByte(srcOffset + 6) & 0xFF) << 8) | (src.readByte(srcOffset + 7) & 0xFF);
            }

            // A zero alpha leaves the colours as read. Otherwise each colour is multiplied by
            // 65535/alpha and rounded by adding 0.5, so alpha 32768 roughly doubles each colour.
            if (a != 0) {
                alpha = 65535.0f / (float) a;

                r = ValueConverter.doubleToInt(alpha * r + 0.5);
                g = ValueConverter.doubleToInt(alpha * g + 0.5);
                b = ValueConverter.doubleToInt(alpha * b + 0.5);
            }

            // A colour above alpha would exceed 16 bits: alpha 1000 with colour 2000 gives about
            // 131070, so colours are capped. Alpha needs no cap because it is built from two
            // bytes.
            if (r > 65535) { r = 65535; }
            if (g > 65535) { g = 65535; }
            if (b > 65535) { b = 65535; }

            // Each value is cast to long before shifting, since an int shift by 48 or 32 would not
            // reach these bit positions.
            dst[dstOffset[0]++] = ((long) a << 48) | ((long) r << 32) | ((long) g << 16) | (long) b;
            srcOffset += bytesPerPixel;
        }
    }
}
