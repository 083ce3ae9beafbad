/*
 * Converts interleaved, alpha-premultiplied 64-bit RGBA pixels, four 16-bit samples in a
 * selectable byte order, into packed 8-bit ARGB ints. The colour samples of each pixel are first
 * divided by its 16-bit alpha, then all four values are scaled from 0..65535 down to 0..255 and
 * clamped. No state is kept between calls, and output goes to an int[] at the cursor array[0].
 */
package com.belvovio.metadata.internal.c.a.i.internal.raster;

import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.buffer.proxy.ByteSource;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

public class Rgba64MappedAltConverter extends PackedPixelReader {
    private final int bytesPerPixel;
    /**
     * True only for byteOrder 18761; other values read samples big-endian.
     */
    private final boolean littleEndian;

    public Rgba64MappedAltConverter(final int bitsPerPixel, final int width, final int height, final Rectangle2 rectangle, final int byteOrder) {
        super(bitsPerPixel, width, height, rectangle.copy());
        // 18761 is 0x4949 ("II"), the little-endian byte order mark
        this.littleEndian = (byteOrder == 18761);
        // 8 for 64-bit pixels; the loop reads the first 8 bytes of each.
        this.bytesPerPixel = bitsPerPixel / 8;
    }

    @Override
    protected void fillPixels(final Object o, final int[] array, final ByteSource byteSource, int n, final int ch, final int count) {
        final int[] pixels = ObjectConverter.coerceTo(o, int[].class);
        final boolean littleEndian = this.littleEndian;
        // 255 / 65535, scales 16-bit samples down to 8 bits
        final float toEightBit = 0.0038910506f;
        for (int i = 0; i < count; ++i) {
            int redSample;
            int greenSample;
            int blueSample;
            int alphaSample;
            if (littleEndian) {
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
            // Zero alpha skips the division and keeps the raw samples, which still go through the
            // 8-bit scaling below.
            if (alphaSample != 0) {
                // Undo the alpha premultiplication.
                final float scale = 65535.0f / alphaSample;
                // These results are not clamped to 65535; any excess is caught after scaling by
                // the 255 clamps below.
                red = ObjectConverter.doubleToInt(redSample * scale + 0.5);
                green = ObjectConverter.doubleToInt(greenSample * scale + 0.5);
                blue = ObjectConverter.doubleToInt(blueSample * scale + 0.5);
            }
            else {
                red = redSample;
                green = greenSample;
                blue = blueSample;
            }
            // Example: a value of 32768 gives 32768 * 0.0038910506 + 0.5 ≈ 128.0, so 128; 65535
            // gives about 255.5, which the clamp keeps within 255.
            final int scaledRed = ObjectConverter.doubleToInt(red * toEightBit + 0.5f);
            final int scaledGreen = ObjectConverter.doubleToInt(green * toEightBit + 0.5f);
            final int scaledBlue = ObjectConverter.doubleToInt(blue * toEightBit + 0.5f);
            // Alpha is scaled the same way but never un-premultiplied.
            int scaledAlpha = ObjectConverter.doubleToInt(alphaSample * toEightBit + 0.5f);
            if (scaledAlpha > 255) {
                scaledAlpha = 255;
            }
            int clampedRed = scaledRed;
            if (clampedRed > 255) {
                clampedRed = 255;
            }
            int clampedGreen = scaledGreen;
            if (clampedGreen > 255) {
                clampedGreen = 255;
            }
            int clampedBlue = scaledBlue;
            if (clampedBlue > 255) {
                clampedBlue = 255;
            }
            // Alpha goes to bits 24..31, and red, green and blue to bits 16..23, 8..15 and 0..7.
            pixels[array[0]++] = (((scaledAlpha & 0xFF) << 24 | (clampedRed & 0xFF) << 16 | (clampedGreen & 0xFF) << 8) | (clampedBlue & 0xFF));
            n += this.bytesPerPixel;
        }
    }
}
