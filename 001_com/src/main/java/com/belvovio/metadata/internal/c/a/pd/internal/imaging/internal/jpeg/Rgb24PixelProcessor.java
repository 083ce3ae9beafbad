/*
 * Adapts a byte-based pixel source to an int-based PixelProcessor. Each 3-byte pixel is packed
 * into an opaque 32-bit ARGB value, and the same bounds, offset and size are forwarded.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.BytePixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.LoadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle;

public class Rgb24PixelProcessor implements BytePixelProcessor {
    private final PixelProcessor pixelProcessor;

    public Rgb24PixelProcessor(PixelProcessor pixelProcessor) {
        this.pixelProcessor = pixelProcessor;
    }

    @Override
    public void process(Rectangle bounds, byte[] pixels, Point offset, Point size) {
        // A length not divisible by 3 would leave a partial pixel, so it is rejected before any
        // packing.
        if (pixels.length % 3 != 0) {
            throw new ArgumentException("Data must contain 3 bytes for each pixel.");
        }

        int[] tmpPixels = new int[pixels.length / 3];
        for (int i = 0, j = 0; i < pixels.length; i += 3) {
            // Byte i lands in the lowest 8 bits and byte i + 2 in bits 16 to 23, with alpha forced
            // to 0xFF; bytes 0x10, 0x20, 0x30 give 0xFF302010.
            tmpPixels[j++] =
                    0xff000000 | (pixels[i + 2] & 0xff) << 16 | (pixels[i + 1] & 0xff) << 8 | pixels[i] & 0xff;
        }

        pixelProcessor.process(bounds, tmpPixels, offset, size);
    }

    @Override
    public void process(Rectangle bounds, byte[] data, Point offset, Point size, LoadOptions options) {
        throw new NotImplementedException();
    }
}
