/*
 * Packs ARGB ints into one gray byte per pixel and drops alpha.
 */
package com.belvovio.metadata.internal.pixelpacking;

import com.belvovio.metadata.internal.thirdparty.imaging.engine.internal.numerics.MathUtils;

public class GrayscalePacker extends PixelPacker {

    public GrayscalePacker(com.belvovio.metadata.internal.thirdparty.imaging.engine.internal.raster.RasterOutput output) {
        super(output);
    }

    @Override
    protected byte[] packPixels(int[] pixels) {
        byte[] packed = new byte[pixels.length];

        for (int index = 0; index < pixels.length; index++) {
            int color = pixels[index];
            int red = (color >> 16) & 0xFF;
            int green = (color >> 8) & 0xFF;
            int blue = color & 0xFF;
            // No rounding term is added and the weights sum to 0.99, so white gives 252.45,
            // truncated to 252.
            double luminance = 0.21 * red + 0.71 * green + 0.07 * blue;
            packed[index] = (byte) (int) MathUtils.max(0.0, MathUtils.min(255.0, luminance));
        }

        return packed;
    }
}
