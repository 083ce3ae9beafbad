/*
 * Turns a block of 3-byte pixels into one packed int per pixel and passes them on to the wrapped
 * RgbSink, together with the region's buffer and both sizes. The input must hold a whole number of
 * pixels.
 */
package com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.jpeg;

import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.oN.ImageTarget;
import com.belvovio.metadata.internal.c.a.i.internal.oN.RgbSink;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.Size;

class BlockSink implements ImageTarget {
    private final RgbSink rgbSink;

    public BlockSink(RgbSink target) {
        rgbSink = target;
    }

    @Override
    public void deliver(ArrayEntry region, byte[] pixels, Size size, Size decodedSize) {
        // A length of 7 bytes is rejected here, while 6 bytes gives 2 ints.
        if (pixels.length % 3 != 0) {
            throw new ArgumentException("Data must contain 3 bytes for each pixel.");
        } else {
            int[] data = new int[pixels.length / 3];
            int ptr = 0;
            int j = 0;

            // Pack BGR byte triples into opaque ARGB ints
            while (ptr < pixels.length) {
                // The third byte of each triple lands in bits 16–23, the second in bits 8–15 and
                // the first in bits 0–7. The & 255 masks stop negative bytes from sign-extending
                // into the upper bits. For example, the bytes 10, 20, 30 pack to 0xFF1E140A.
                data[j++] = -16777216 | (pixels[ptr + 2] & 255) << 16 | (pixels[ptr + 1] & 255) << 8 | pixels[ptr] & 255;
                ptr += 3;
            }

            rgbSink.write(region.getBuffer(), data, size.getSize(), decodedSize.getSize());
        }
    }
}
