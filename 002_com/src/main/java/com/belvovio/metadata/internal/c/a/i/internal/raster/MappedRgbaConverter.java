/*
 * Converts pixels produced by a PaletteDecoder into packed 8-bit ARGB ints, dividing the alpha
 * premultiplication out of each RGBA byte quadruple the decoder returns. fillPixels pulls count
 * pixels from the decoder and writes them at the output cursor held in array[0]. copyRun lets the
 * decoder step past pixels without producing output, and onRowStart resets the decoder, so any
 * per-row state lives in the decoder and is cleared at the start of each row.
 */
package com.belvovio.metadata.internal.c.a.i.internal.raster;

import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.buffer.proxy.ByteSource;
import com.belvovio.metadata.internal.streams2.internal.reading.PaletteDecoder;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

public class MappedRgbaConverter extends PackedPixelReader {
    /**
     * Supplies one pixel per readPixel call with red, green and blue at indexes 0 to 2 and alpha
     * at index 3; this class keeps no pixel state of its own.
     */
    private final PaletteDecoder decoder;

    public MappedRgbaConverter(final int bitsPerPixel, final int width, final int height, final Rectangle2 rectangle, final PaletteDecoder decoder) {
        super(bitsPerPixel, width, height, rectangle.copy());
        this.decoder = decoder;
    }

    @Override
    protected void fillPixels(final Object o, final int[] array, final ByteSource byteSource, int n, final int ch, final int count) {
        final int[] pixels = ObjectConverter.coerceTo(o, int[].class);
        // The decoder advances this read position itself.
        final int[] readPosition = { n };
        for (int i = 0; i < count; ++i) {
            final byte[] rgba = this.decoder.readPixel(byteSource, readPosition);
            final byte b = rgba[3];
            // A fully transparent pixel is written as 0 instead of dividing by zero.
            if ((b & 0xFF) == 0x0) {
                pixels[array[0]++] = 0;
            }
            else {
                // Undo the alpha premultiplication.
                final float scale = 255.0f / (b & 0xFF);
                // Example: alpha 128 and red 64 give scale 255/128 = 1.9921875, and 64 * 1.9921875
                // + 0.5 = 128.0, so red becomes 128; results pushed past 255 by rounding or by a
                // sample larger than its alpha are clamped below.
                int red = ObjectConverter.doubleToInt((rgba[0] & 0xFF) * scale + 0.5f);
                int green = ObjectConverter.doubleToInt((rgba[1] & 0xFF) * scale + 0.5f);
                int blue = ObjectConverter.doubleToInt((rgba[2] & 0xFF) * scale + 0.5f);
                if (red > 255) {
                    red = 255;
                }
                if (green > 255) {
                    green = 255;
                }
                if (blue > 255) {
                    blue = 255;
                }
                // array[0] is the shared output cursor, advanced once per pixel so the caller sees
                // where the next call should write.
                pixels[array[0]++] = (((b & 0xFF) << 24 | (red & 0xFF) << 16 | (green & 0xFF) << 8) | (blue & 0xFF));
            }
        }
    }

    @Override
    protected void onRowStart() {
        this.decoder.reset();
    }

    @Override
    protected void copyRun(final ByteSource byteSource, final int n, final int ch, final int count) {
        // Forwarded unchanged so the decoder itself advances past count pixels starting at n.
        this.decoder.skipPixels(byteSource, n, ch, count);
    }
}
