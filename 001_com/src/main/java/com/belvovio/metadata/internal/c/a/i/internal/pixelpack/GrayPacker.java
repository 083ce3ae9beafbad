/*
 * Reduces each packed pixel to a single gray byte, taken from a weighted sum of red, green and
 * blue, and drops alpha.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pixelpack;

import com.belvovio.metadata.internal.imaging.engine.raster.internal.math.MathUtils;
import com.belvovio.metadata.internal.imaging.engine.raster.internal.output.RasterWriter;

public class GrayPacker extends PixelPacker {
    public GrayPacker(RasterWriter output) {
        super(output);
    }

    @SuppressWarnings("ManualArrayCopy")
    @Override
    protected byte[] toBytes(int[] pixels) {
        byte bytes[] = new byte[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            double r = (pixel >> 16) & 0xff;
            double g = (pixel >> 8) & 0xff;
            double b = (pixel & 0xff);
            // The sum is clamped to 0..255, and the cast then truncates any fraction because no
            // 0.5 is added first.
            bytes[i] = (byte)MathUtils.max(0.0, MathUtils.min(255.0, 0.21 * r + 0.71 * g + 0.07 * b));
        }
        return bytes;
    }
}
