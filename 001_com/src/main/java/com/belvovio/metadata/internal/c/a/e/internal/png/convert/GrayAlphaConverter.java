/*
 * Converts packed ARGB ints into two bytes per pixel, a luminance sample followed by the unchanged
 * alpha, which PixelConverter.transform then hands to the next sink.
 */
package com.belvovio.metadata.internal.c.a.e.internal.png.convert;

import com.belvovio.metadata.internal.imaging.engine.elements.internal.mathutil.IntConverter;
import com.belvovio.metadata.internal.imaging.engine.elements.internal.pixels.PixelSink;

public class GrayAlphaConverter extends PixelConverter {

    public GrayAlphaConverter(PixelSink sink) {
        super(sink);
    }

    @Override
    protected byte[] convertPixels(int[] buffer) {
        byte[] result = new byte[buffer.length * 2];

        for (int i = 0, position = 0; i < buffer.length; i++, position += 2) {
            int color = buffer[i];
            int a = (color >> 24) & 0xff;
            int r = (color >> 16) & 0xff;
            int g = (color >> 8) & 0xff;
            int b = color & 0xff;

            // ITU-R BT.709 with reduced accuracy
            double y = 0.21 * r + 0.71 * g + 0.07 * b;
            y = IntConverter.max(0.0, IntConverter.min(255.0, y));

            // The cast truncates and the weights sum to 0.99, so opaque white (255, 255, 255)
            // gives 252.45 and is stored as 252.
            result[position] = (byte) (int) y;
            result[position + 1] = (byte) a;
        }

        return result;
    }
}
