/*
 * Converts interleaved, alpha-premultiplied 64-bit RGBA pixels, four 16-bit samples in the byte
 * order chosen at construction, into longs packing non-premultiplied alpha, red, green and blue at
 * 16 bits each. Each pixel is handled on its own with no state kept between calls, and the shared
 * cursor array[0] marks where output goes.
 */
package com.belvovio.metadata.internal.c.a.i.internal.raster;

import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.buffer.proxy.ByteSource;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

public class Rgba64InterleavedConverter extends PackedPixelReader {
    private final int bytesPerPixel;
    /**
     * True only when byteOrder is 18761; every other value reads samples big-endian.
     */
    private final boolean littleEndian;

    public Rgba64InterleavedConverter(final int bitsPerPixel, final int width, final int height, final Rectangle2 rectangle, final int byteOrder) {
        super(bitsPerPixel, width, height, rectangle.copy());
        this.bytesPerPixel = bitsPerPixel / 8;
        // 18761 is 0x4949 ("II"), the little-endian byte order mark
        this.littleEndian = (byteOrder == 18761);
    }

    @Override
    protected void fillPixels(final Object o, final int[] array, final ByteSource byteSource, int n, final int ch, final int count) {
        final long[] pixels = ObjectConverter.coerceTo(o, long[].class);
        final boolean littleEndian = this.littleEndian;
        for (int i = 0; i < count; ++i) {
            int redSample;
            int greenSample;
            int blueSample;
            int alphaSample;
            if (littleEndian) {
                // Little-endian samples take their high byte from the higher offset.
                redSample = (byteSource.byteAt(n + 1) & 0xFF) << 8 | (byteSource.byteAt(n) & 0xFF);
                greenSample = (byteSource.byteAt(n + 3) & 0xFF) << 8 | (byteSource.byteAt(n + 2) & 0xFF);
                blueSample = (byteSource.byteAt(n + 5) & 0xFF) << 8 | (byteSource.byteAt(n + 4) & 0xFF);
                alphaSample = (byteSource.byteAt(n + 7) & 0xFF) << 8 | (byteSource.byteAt(n + 6) & 0xFF);
            }
            else {
                redSample = (byteSource.byteAt(n) & 0xFF) << 8 | (byteSource.byteAt(n + 1) & 0xFF);
                greenSample = (byteSource.byteAt(n + 2) & 0xFF) << 8 | (byteSource.byteAt(n + 3) & 0xFF);
                blueSample = (byteSource.byteAt(n + 4) & 0xFF) << 8 | (byteSource.byteAt(n + 5) & 0xFF);
                alphaSample = (byteSource.byteAt(n + 6) & 0xFF) << 8 | (byteSource.byteAt(n + 7) & 0xFF);
            }
            int red;
            int green;
            int blue;
            // With zero alpha the samples are passed through unchanged instead of dividing by
            // zero.
            if (alphaSample != 0) {
                // Undo the alpha premultiplication.
                final float scale = 65535.0f / alphaSample;
                // Example: alpha 32768 and red 16384 give scale 65535/32768 ≈ 1.99997, and 16384 *
                // scale + 0.5 = 32768.0, so red becomes 32768; the float scale is widened to
                // double by the + 0.5.
                red = ObjectConverter.doubleToInt(redSample * scale + 0.5);
                green = ObjectConverter.doubleToInt(greenSample * scale + 0.5);
                blue = ObjectConverter.doubleToInt(blueSample * scale + 0.5);
            }
            else {
                red = redSample;
                green = greenSample;
                blue = blueSample;
            }
            // Alpha is stored as read, never scaled.
            final int outAlpha = alphaSample;
            // Rounding or a sample larger than its alpha can exceed 65535, so each channel is
            // clamped to 16 bits before packing.
            if (red > 65535) {
                red = 65535;
            }
            if (green > 65535) {
                green = 65535;
            }
            if (blue > 65535) {
                blue = 65535;
            }
            // Casting to long before the shift keeps alpha and red in the upper 32 bits.
            pixels[array[0]++] = ((long) (outAlpha & 0xFFFF) << 48 | (long) (red & 0xFFFF) << 32 | (long) (green & 0xFFFF) << 16 |
                    (long) (blue & 0xFFFF));
            n += this.bytesPerPixel;
        }
    }
}
