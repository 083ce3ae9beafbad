/*
 * Copies pixels of four 16-bit samples (red, green, blue, alpha) into a long array at full
 * precision, packed as alpha, red, green, blue from the high bits down. Byte order is fixed at
 * construction, and each pixel is read on its own with no carried state.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.predictor;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2d;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteStreamCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;

public class Rgba64Reader extends PixelRowConverter {
    private final int pixelStride;
    private final boolean littleEndian;

    public Rgba64Reader(int bitsPerPixel, int width, int height, Rectangle2d bBox, int Order) {
        super(bitsPerPixel, width, height, bBox.Clone());
        pixelStride = (bitsPerPixel / 8);
        // 18761 == 0x4949, the "II" (little-endian) byte order mark
        littleEndian = Order == 18761;
    }

    @Override
    protected void convertRun(Object output, int[] ppPix, ByteStreamCollection data, int offset, int x, int length) {
        // The output object is taken as a long[], unlike the int[] used by the 8-bit readers.
        long[] pixels = ValueConverter.toTypedObject(output, long[].class);
        final boolean isLittle = this.littleEndian;
        for (int i = 0; i < length; i++) {
            final int r;
            final int g;
            final int b;
            final int a;
            if (isLittle) {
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
            // Each sample is cast to long before shifting, because an int shifted by 48 or 32
            // would shift by only 16 or 0. Samples are non-negative and at most 0xFFFF, so no sign
            // bits spill into the other fields.
            pixels[ppPix[0]++] = (long) a << 48 | (long) r << 32 | (long) g << 16 | (long) b;
            offset += pixelStride;
        }
    }
}
