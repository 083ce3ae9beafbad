/*
 * Converts interleaved 32-bit RGBA pixels with premultiplied alpha into packed non-premultiplied
 * ARGB ints, one pixel every bytesPerPixel bytes starting at offset n. Each pixel is converted
 * independently, so fillPixels keeps no state between calls; output goes to the shared cursor
 * array[0].
 */
package com.belvovio.metadata.internal.c.a.i.internal.raster;

import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.buffer.proxy.ByteSource;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

public class Rgba32Converter extends PackedPixelReader
{
    /**
     * Stride between pixels, bitsPerPixel / 8, so 4 for 32-bit pixels; protected so
     * Rgba32MappedConverter reuses it.
     */
    protected final int bytesPerPixel;
    
    public Rgba32Converter(final int bitsPerPixel, final int width, final int height, final Rectangle2 rectangle) {
        super(bitsPerPixel, width, height, rectangle.copy());
        this.bytesPerPixel = bitsPerPixel / 8;
    }
    
    @Override
    protected void fillPixels(final Object o, final int[] array, final ByteSource byteSource, int n, final int ch, final int count) {
        final int[] pixels = ObjectConverter.coerceTo(o, int[].class);
        for (int i = 0; i < count; ++i) {
            final byte b = byteSource.byteAt(n + 3);
            // Zero alpha writes 0 rather than dividing by zero.
            if ((b & 0xFF) == 0x0) {
                pixels[array[0]++] = 0;
            }
            else {
                // Undo the alpha premultiplication.
                final double scale = 255.0 / (b & 0xFF);
                // Example: alpha 100 and red 120 give scale 2.55 and 120 * 2.55 + 0.5 ≈ 306.5,
                // which the check below clamps to 255.
                int red = ObjectConverter.doubleToInt((byteSource.byteAt(n) & 0xFF) * scale + 0.5);
                int green = ObjectConverter.doubleToInt((byteSource.byteAt(n + 1) & 0xFF) * scale + 0.5);
                int blue = ObjectConverter.doubleToInt((byteSource.byteAt(n + 2) & 0xFF) * scale + 0.5);
                if (red > 255) {
                    red = 255;
                }
                if (green > 255) {
                    green = 255;
                }
                if (blue > 255) {
                    blue = 255;
                }
                pixels[array[0]++] = (((b & 0xFF) << 24 | (red & 0xFF) << 16 | (green & 0xFF) << 8) | (blue & 0xFF));
            }
            n += this.bytesPerPixel;
        }
    }
}
