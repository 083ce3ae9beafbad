/*
 * Decodes 64-bit RGBA pixels that are both horizontally differenced and alpha-premultiplied, four
 * 16-bit samples in a byte order chosen at construction, into longs packing non-premultiplied
 * alpha, red, green and blue at 16 bits each. Each sample is added modulo 65536 to the running
 * value for its channel, and the summed values are then un-premultiplied for output, so the fields
 * keep the premultiplied sums. The sums persist between fillPixels and copyRun calls within a row;
 * onRowStart must zero them before each row, and copyRun keeps them in step over pixels that
 * produce no output.
 */
package com.belvovio.metadata.internal.c.a.i.internal.raster;

import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.buffer.proxy.ByteSource;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

public class Rgba64PlanarConverter extends PackedPixelReader {
    /**
     * bitsPerPixel / 8, the distance between consecutive pixels; 8 for 64-bit pixels.
     */
    private final int bytesPerPixel;
    /**
     * True only for byteOrder 18761; other values read samples big-endian.
     */
    private final boolean littleEndian;
    // Running 16-bit channel sums; every sample is added to the previous pixel's value.
    private int red;
    private int green;
    private int blue;
    private int alpha;

    public Rgba64PlanarConverter(final int bitsPerPixel, final int width, final int height, final Rectangle2 rectangle, final int byteOrder) {
        super(bitsPerPixel, width, height, rectangle.copy());
        this.bytesPerPixel = bitsPerPixel / 8;
        // 18761 is 0x4949 ("II"), the little-endian byte order mark
        this.littleEndian = (byteOrder == 18761);
    }

    @Override
    protected void fillPixels(final Object o, final int[] array, final ByteSource byteSource, int n, final int ch, final int count) {
        // Needs a long[] output buffer because each packed pixel is 64 bits.
        final long[] pixels = ObjectConverter.coerceTo(o, long[].class);
        int red = this.red;
        int green = this.green;
        int blue = this.blue;
        int alpha = this.alpha;
        final boolean littleEndian = this.littleEndian;
        for (int i = 0; i < count; ++i) {
            int redSample;
            int greenSample;
            int blueSample;
            int alphaSample;
            if (littleEndian) {
                // Little-endian: bytes 0x34 then 0x12 at n and n + 1 form 0x1234.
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
            // The sum is masked to 16 bits, so 0xFFF0 + 0x0020 gives 0x0010; this premultiplied
            // value, not the output below, is what the next pixel adds to.
            red = (red + redSample & 0xFFFF);
            green = (green + greenSample & 0xFFFF);
            blue = (blue + blueSample & 0xFFFF);
            alpha = (alpha + alphaSample & 0xFFFF);
            int outRed;
            int outGreen;
            int outBlue;
            // A zero summed alpha leaves the colour sums as they are, so no division by zero
            // occurs.
            if (alpha != 0) {
                // Undo the alpha premultiplication.
                final float scale = 65535.0f / alpha;
                // Example: summed alpha 32768 and summed red 16384 give 16384 * 65535/32768 + 0.5
                // = 32768.0, so the output red is 32768.
                outRed = ObjectConverter.doubleToInt(red * scale + 0.5);
                outGreen = ObjectConverter.doubleToInt(green * scale + 0.5);
                outBlue = ObjectConverter.doubleToInt(blue * scale + 0.5);
                // The clamps sit only in this branch because the pass-through values below are
                // already masked to 16 bits.
                if (outRed > 65535) {
                    outRed = 65535;
                }
                if (outGreen > 65535) {
                    outGreen = 65535;
                }
                if (outBlue > 65535) {
                    outBlue = 65535;
                }
            }
            else {
                outRed = red;
                outGreen = green;
                outBlue = blue;
            }
            // Alpha is the running sum itself; the long casts before shifting keep the upper
            // channels.
            pixels[array[0]++] = ((long) (alpha & 0xFFFF) << 48 | (long) (outRed & 0xFFFF) << 32 | (long) (outGreen & 0xFFFF) << 16 |
                    (long) (outBlue & 0xFFFF));
            n += this.bytesPerPixel;
        }
        // Only the premultiplied sums are written back, so later calls in the row continue from
        // them.
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
    }

    @Override
    protected void onRowStart() {
        // Clears all four sums; without it the last pixel of one row would offset the first pixel
        // of the next.
        this.alpha = (this.red = (this.green = (this.blue = 0)));
    }

    @Override
    protected void copyRun(final ByteSource byteSource, int n, final int ch, final int count) {
        // Reads and sums exactly as fillPixels does but skips un-premultiplying and output, so the
        // sums stay correct for pixels after the skipped run.
        final boolean littleEndian = this.littleEndian;
        int red = this.red;
        int green = this.green;
        int blue = this.blue;
        int alpha = this.alpha;
        for (int i = 0; i < count; ++i) {
            int redSample;
            int greenSample;
            int blueSample;
            int alphaSample;
            if (littleEndian) {
                redSample = (int) ((byteSource.byteAt(n + 1) & 0xFF) << 8 | (byteSource.byteAt(n) & 0xFF));
                greenSample = (int) ((byteSource.byteAt(n + 3) & 0xFF) << 8 | (byteSource.byteAt(n + 2) & 0xFF));
                blueSample = (int) ((byteSource.byteAt(n + 5) & 0xFF) << 8 | (byteSource.byteAt(n + 4) & 0xFF));
                alphaSample = (int) ((byteSource.byteAt(n + 7) & 0xFF) << 8 | (byteSource.byteAt(n + 6) & 0xFF));
            }
            else {
                redSample = (int) ((byteSource.byteAt(n) & 0xFF) << 8 | (byteSource.byteAt(n + 1) & 0xFF));
                greenSample = (int) ((byteSource.byteAt(n + 2) & 0xFF) << 8 | (byteSource.byteAt(n + 3) & 0xFF));
                blueSample = (int) ((byteSource.byteAt(n + 4) & 0xFF) << 8 | (byteSource.byteAt(n + 5) & 0xFF));
                alphaSample = (int) ((byteSource.byteAt(n + 6) & 0xFF) << 8 | (byteSource.byteAt(n + 7) & 0xFF));
            }
            red = (red + redSample & 0xFFFF);
            green = (green + greenSample & 0xFFFF);
            blue = (blue + blueSample & 0xFFFF);
            alpha = (alpha + alphaSample & 0xFFFF);
            n += this.bytesPerPixel;
        }
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
    }
}
