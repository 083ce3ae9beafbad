/*
 * Decodes 32-bit RGBA pixels that are both horizontally differenced and alpha-premultiplied into
 * packed non-premultiplied ARGB ints. Each byte is first added modulo 256 to the running sum for
 * its channel, and only the summed values are un-premultiplied, so the fields hold premultiplied
 * sums rather than the output colours. The sums carry over between fillPixels and copyRun calls
 * within a row, copyRun updates them without output, and onRowStart clears them before each row.
 * The pixel stride is the bytesPerPixel field inherited from Rgba32Converter.
 */
package com.belvovio.metadata.internal.c.a.i.internal.raster;

import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.buffer.proxy.ByteSource;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

public class Rgba32MappedConverter extends Rgba32Converter
{
    // Running channel sums; every sample is added to the previous pixel's value.
    private byte red;
    private byte green;
    private byte blue;
    private byte alpha;
    
    public Rgba32MappedConverter(final int bitsPerPixel, final int width, final int height, final Rectangle2 rectangle) {
        super(bitsPerPixel, width, height, rectangle.copy());
    }
    
    @Override
    protected void fillPixels(final Object o, final int[] array, final ByteSource byteSource, int n, final int ch, final int count) {
        final int[] pixels = ObjectConverter.coerceTo(o, int[].class);
        int red = this.red & 0xFF;
        int green = this.green & 0xFF;
        int blue = this.blue & 0xFF;
        int alpha = this.alpha & 0xFF;
        for (int i = 0; i < count; ++i) {
            // Because + binds tighter than &, each line computes (sample + sum) & 0xFF; each
            // channel depends only on its own byte, so summing alpha first does not change the
            // result.
            alpha = ((byteSource.byteAt(n + 3) & 0xFF) + alpha & 0xFF);
            red = ((byteSource.byteAt(n) & 0xFF) + red & 0xFF);
            green = ((byteSource.byteAt(n + 1) & 0xFF) + green & 0xFF);
            blue = ((byteSource.byteAt(n + 2) & 0xFF) + blue & 0xFF);
            // Undo the alpha premultiplication; a zero alpha yields black.
            double scale = 0.0;
            if (alpha != 0) {
                scale = 255.0 / alpha;
            }
            // Example: summed alpha 128 and summed red 64 give 64 * 255/128 + 0.5 = 128.0, so the
            // output red is 128 while the stored sum stays 64 for the next pixel.
            int outRed = ObjectConverter.doubleToInt(red * scale + 0.5);
            int outGreen = ObjectConverter.doubleToInt(green * scale + 0.5);
            int outBlue = ObjectConverter.doubleToInt(blue * scale + 0.5);
            if (outRed > 255) {
                outRed = 255;
            }
            if (outGreen > 255) {
                outGreen = 255;
            }
            if (outBlue > 255) {
                outBlue = 255;
            }
            pixels[array[0]++] = ((alpha & 0xFF) << 24 | (outRed & 0xFF) << 16 | (outGreen & 0xFF) << 8 | (outBlue & 0xFF));
            n += this.bytesPerPixel;
        }
        // Only the premultiplied sums are stored; the un-premultiplied outputs are never fed back
        // into the running values.
        this.red = (byte)red;
        this.green = (byte)green;
        this.blue = (byte)blue;
        this.alpha = (byte)alpha;
    }
    
    /**
     * Repeats the summing without un-premultiplying or writing, so the sums stay in step with the
     * skipped pixels.
     */
    @Override
    protected void copyRun(final ByteSource byteSource, int n, final int ch, final int count) {
        int red = this.red & 0xFF;
        int green = this.green & 0xFF;
        int blue = this.blue & 0xFF;
        int alpha = this.alpha & 0xFF;
        for (int i = 0; i < count; ++i) {
            alpha = ((byteSource.byteAt(n + 3) & 0xFF) + alpha & 0xFF);
            red = ((byteSource.byteAt(n) & 0xFF) + red & 0xFF);
            green = ((byteSource.byteAt(n + 1) & 0xFF) + green & 0xFF);
            blue = ((byteSource.byteAt(n + 2) & 0xFF) + blue & 0xFF);
            n += this.bytesPerPixel;
        }
        this.red = (byte)red;
        this.green = (byte)green;
        this.blue = (byte)blue;
        this.alpha = (byte)alpha;
    }
    
    @Override
    protected void onRowStart() {
        // Zeroes all four sums so the first pixel of a row is decoded from its own bytes alone.
        this.blue = (this.alpha = 0);
        this.red = 0;
        this.green = 0;
    }
}
