/*
 * Converts packed ARGB ints into one luminance byte per pixel and drops alpha, for
 * PixelConverter.transform to pass on to the next sink.
 */
package com.belvovio.metadata.internal.c.a.e.internal.png.convert;

import com.belvovio.metadata.internal.imaging.engine.elements.internal.mathutil.IntConverter;
import com.belvovio.metadata.internal.imaging.engine.elements.internal.pixels.PixelSink;

public class GrayConverter extends PixelConverter {

    public GrayConverter(PixelSink next) {
        super(next);
    }

    @Override
    protected byte[] convertPixels(int[] buffer) {
        byte[] result = new byte[buffer.length];

        for (int i = 0; i < buffer.length; i++) {
            int color = buffer[i];
            int r = (color >> 16) & 0xff;
            int g = (color >> 8) & 0xff;
            int b = color & 0xff;

            // ITU-R BT.709 with reduced accuracy
            double y = 0.21 * r + 0.71 * g + 0.07 * b;
            // The value is clamped to 0..255 before the truncating cast below, so pure green (0,
            // 255, 0) gives 181.05 and is stored as 181.
            y = IntConverter.max(0.0, IntConverter.min(255.0, y));

            result[i] = (byte) (int) y;
        }

        return result;
    }
}
