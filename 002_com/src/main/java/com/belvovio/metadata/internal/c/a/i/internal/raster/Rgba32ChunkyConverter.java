/*
 * Decodes 32-bit RGBA pixels stored as per-row horizontal differences into packed ARGB ints, where
 * each byte is added modulo 256 to the same channel of the previous pixel. The running channel
 * values persist in fields between calls, so a row can be delivered across several fillPixels and
 * copyRun calls; onRowStart must run before each row to zero them. copyRun advances the sums
 * without writing output, so pixels after a skipped run still decode correctly. Colours are stored
 * as summed, with no premultiplication undone.
 */
package com.belvovio.metadata.internal.c.a.i.internal.raster;

import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.buffer.proxy.ByteSource;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

public class Rgba32ChunkyConverter extends ArgbReader {
    // Running channel sums; every sample is added to the previous pixel's value.
    private byte red;
    private byte green;
    private byte blue;
    private byte alpha;

    public Rgba32ChunkyConverter(final int bitsPerPixel, final int width, final int height, final Rectangle2 rectangle) {
        super(bitsPerPixel, width, height, rectangle.copy());
    }

    @Override
    protected void fillPixels(final Object o, final int[] array, final ByteSource byteSource, int n, final int ch, final int count) {
        final int[] pixels = ObjectConverter.coerceTo(o, int[].class);
        // Bytes are widened with & 0xFF so the sums work on 0..255 instead of signed values.
        int red = this.red & 0xFF;
        int green = this.green & 0xFF;
        int blue = this.blue & 0xFF;
        int alpha = this.alpha & 0xFF;
        for (int i = 0; i < count; ++i) {
            // Example: red deltas 10, 250, 20 give 10, then (250 + 10) & 0xFF = 4, then 24.
            red = ((byteSource.byteAt(n) & 0xFF) + red) & 0xFF;
            green = ((byteSource.byteAt(n + 1) & 0xFF) + green) & 0xFF;
            blue = ((byteSource.byteAt(n + 2) & 0xFF) + blue) & 0xFF;
            alpha = ((byteSource.byteAt(n + 3) & 0xFF) + alpha) & 0xFF;
            pixels[array[0]++] = ((alpha & 0xFF) << 24 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | (blue & 0xFF));
            // bytesPerPixel comes from the superclass; only the first four bytes of each pixel are
            // read.
            n += this.bytesPerPixel;
        }
        // Writing the sums back lets the next call in the same row continue from this pixel.
        this.red = (byte) red;
        this.green = (byte) green;
        this.blue = (byte) blue;
        this.alpha = (byte) alpha;
    }

    @Override
    protected void onRowStart() {
        this.alpha = (this.red = (this.green = (this.blue = 0)));
    }

    @Override
    protected void copyRun(final ByteSource byteSource, int n, final int ch, final int count) {
        // Repeats the summing of fillPixels but writes nothing, keeping the sums in step with the
        // skipped pixels.
        int red = this.red & 0xFF;
        int green = this.green & 0xFF;
        int blue = this.blue & 0xFF;
        int alpha = this.alpha & 0xFF;
        for (int i = 0; i < count; ++i) {
            red = ((byteSource.byteAt(n) & 0xFF) + red) & 0xFF;
            green = ((byteSource.byteAt(n + 1) & 0xFF) + green) & 0xFF;
            blue = ((byteSource.byteAt(n + 2) & 0xFF) + blue) & 0xFF;
            alpha = ((byteSource.byteAt(n + 3) & 0xFF) + alpha) & 0xFF;
            n += this.bytesPerPixel;
        }
        this.red = (byte) red;
        this.green = (byte) green;
        this.blue = (byte) blue;
        this.alpha = (byte) alpha;
    }
}
