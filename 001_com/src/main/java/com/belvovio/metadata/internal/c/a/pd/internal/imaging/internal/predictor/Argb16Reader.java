/*
 * Converts pixels of four 16-bit samples, in the order red, green, blue, alpha, into
 * 8-bit-per-channel int pixels packed as alpha, red, green, blue. The byte order of the samples is
 * fixed at construction from the order code. Each pixel is read on its own, so nothing carries
 * from one run to the next. Output goes to the index held in ppPix[0], which the caller owns and
 * which moves on by one per pixel.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.predictor;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2d;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteStreamCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;

public class Argb16Reader extends PixelRowConverter {
    /**
     * Bytes between consecutive pixels. Only the first eight are read, so with more than 64 bits
     * per pixel the remaining bytes are skipped.
     */
    private final int pixelStride;
    private final boolean littleEndian;

    public Argb16Reader(int bitsPerPixel, int width, int height, Rectangle2d bBox, int Order) {
        super(bitsPerPixel, width, height, bBox.Clone());
        // 18761 == 0x4949, the "II" (little-endian) byte order mark
        littleEndian = Order == 18761;
        pixelStride = (bitsPerPixel / 8);
    }

    @Override
    protected void convertRun(Object output, int[] ppPix, ByteStreamCollection data, int offset, int x, int length) {
        int[] pixels = ValueConverter.toTypedObject(output, int[].class);

        final boolean isLittle = this.littleEndian;
        for (int i = 0; i < length; i++) {
            final int r;
            final int g;
            final int b;
            final int a;
            if (isLittle) {
                // In little-endian order the second byte is the high half, so bytes 0x34, 0x12
                // give 0x1234.
                r = (data.readByte(offset + 1) & 0xff) << 8 | (data.readByte(offset) & 0xff);
                g = (data.readByte(offset + 3) & 0xff) << 8 | (data.readByte(offset + 2) & 0xff);
                b = (data.readByte(offset + 5) & 0xff) << 8 | (data.readByte(offset + 4) & 0xff);
                a = (data.readByte(offset + 7) & 0xff) << 8 | (data.readByte(offset + 6) & 0xff);
            } else {
                r = (data.readByte(offset) & 0xff) << 8 | (data.readByte(offset + 1) & 0xff);
                g = (data.readByte(offset + 2) & 0xff) << 8 | (data.readByte(offset + 3) & 0xff);
                b = (data.readByte(offset + 4) & 0xff) << 8 | (data.readByte(offset + 5) & 0xff);
                a = (data.readByte(offset + 6) & 0xff) << 8 | (data.readByte(offset + 7) & 0xff);
            }
            // The factor maps 0..65535 onto about 0..255, since 65535 times it is 255.0. The added
            // 0.5 rounds to nearest when the conversion truncates, and the clamps below catch any
            // result above 255.
            int r8 = ValueConverter.floatToInt(0.0038910506f * r + 0.5f);
            int g8 = ValueConverter.floatToInt(0.0038910506f * g + 0.5f);
            int b8 = ValueConverter.floatToInt(0.0038910506f * b + 0.5f);
            int a8 = ValueConverter.floatToInt(0.0038910506f * a + 0.5f);
            if (a8 > 255) {
                a8 = 255;
            }
            if (r8 > 255) {
                r8 = 255;
            }
            if (g8 > 255) {
                g8 = 255;
            }
            if (b8 > 255) {
                b8 = 255;
            }
            pixels[ppPix[0]++] =
                    ((a8) << 24) |
                    ((r8) << 16) |
                    ((g8) << 8) |
                    ((b8));
            offset += pixelStride;
        }
    }
}
