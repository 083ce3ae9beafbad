/*
 * Decodes 64-bit RGBA pixels made of four 16-bit samples, stored as per-row horizontal
 * differences, into longs packing alpha, red, green and blue at 16 bits each from the top down.
 * Each sample is read in the byte order chosen at construction and added modulo 65536 to the
 * running value for its channel. The running values live in fields, so a row can span several
 * fillPixels and copyRun calls; onRowStart zeroes them before each row, and copyRun advances them
 * for pixels that produce no output. Samples are kept as summed, with no premultiplication undone.
 */
package com.belvovio.metadata.internal.c.a.i.internal.raster;

import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.buffer.proxy.ByteSource;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

public class Rgba64ChunkyAlphaConverter extends PackedPixelReader {
    /**
     * Stride between pixels, bitsPerPixel / 8, so 8 for 64-bit pixels; samples are read from the
     * first 8 bytes of each.
     */
    private final int bytesPerPixel;
    /**
     * True only for byteOrder 18761; any other value selects big-endian reads.
     */
    private final boolean littleEndian;
    // Running 16-bit channel sums; every sample is added to the previous pixel's value.
    private int red;
    private int green;
    private int blue;
    private int alpha;

    public Rgba64ChunkyAlphaConverter(final int bitsPerPixel, final int width, final int height, final Rectangle2 rectangle, final int byteOrder) {
        super(bitsPerPixel, width, height, rectangle.copy());
        this.bytesPerPixel = bitsPerPixel / 8;
        // 18761 is 0x4949 ("II"), the little-endian byte order mark
        this.littleEndian = (byteOrder == 18761);
    }

    @Override
    protected void fillPixels(final Object o, final int[] array, final ByteSource byteSource, int n, final int ch, final int count) {
        // The output buffer must be a long[], since each packed pixel needs 64 bits.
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
                // Little-endian: the byte at the higher offset is the high byte, so bytes 0x34
                // then 0x12 give 0x1234, while the big-endian branch below would read them as
                // 0x3412.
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
            // + binds tighter than &, so this is (red + redSample) & 0xFFFF; for example 0xFFF0 +
            // 0x0020 wraps to 0x0010.
            red = (red + redSample & 0xFFFF);
            green = (green + greenSample & 0xFFFF);
            blue = (blue + blueSample & 0xFFFF);
            alpha = (alpha + alphaSample & 0xFFFF);
            // Alpha lands in bits 48..63, red in 32..47, green in 16..31 and blue in 0..15;
            // casting to long before shifting keeps the upper channels from being lost.
            pixels[array[0]++] = ((long) (alpha & 0xFFFF) << 48 | (long) (red & 0xFFFF) << 32 | (long) (green & 0xFFFF) << 16 | (long) (blue & 0xFFFF));
            n += this.bytesPerPixel;
        }
        // Stored so the next call in the same row continues from the last pixel.
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
    }

    @Override
    protected void onRowStart() {
        // Zeroes all four sums; without it the last pixel of one row would offset the first pixel
        // of the next.
        this.alpha = (this.red = (this.green = (this.blue = 0)));
    }

    @Override
    protected void copyRun(final ByteSource byteSource, int n, final int ch, final int count) {
        // Mirrors the reading and summing of fillPixels but writes nothing, so pixels after a
        // skipped run are still built on the right sums.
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
