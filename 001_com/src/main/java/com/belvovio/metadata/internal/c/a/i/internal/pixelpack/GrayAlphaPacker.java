/*
 * Reduces each packed pixel to two bytes, a rounded gray level followed by its alpha, and sends
 * them on through the base class write path.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pixelpack;

import com.belvovio.metadata.internal.imaging.engine.raster.internal.math.MathUtils;
import com.belvovio.metadata.internal.imaging.engine.raster.internal.output.RasterWriter;

public class GrayAlphaPacker extends PixelPacker {
    public GrayAlphaPacker(RasterWriter output) {
        super(output);
    }

    @Override
    protected byte[] toBytes(int[] pixels) {
        byte bytes[] = new byte[pixels.length * 2];
        int k = 0;
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            int a = (pixel >> 24) & 0xff;
            double r = (pixel >> 16) & 0xff;
            double g = (pixel >> 8) & 0xff;
            double b = (pixel & 0xff);
            // Weighted sum of red, green and blue plus 0.5 to round, clamped to 0..255 before the
            // narrowing cast; white gives 255.
            bytes[k] = (byte)MathUtils.max(0.0, MathUtils.min(255.0, 0.21 * r + 0.72 * g + 0.07 * b + 0.5));
            // Alpha follows the gray byte unchanged, so 0x80FFFFFF gives FF 80.
            bytes[k + 1] = (byte)a;
            k = k + 2;
        }
        return bytes;
    }
}
