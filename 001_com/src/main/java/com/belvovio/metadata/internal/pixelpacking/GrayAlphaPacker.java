/*
 * Packs ARGB ints into two bytes per pixel: a weighted gray value and the unchanged alpha.
 */
package com.belvovio.metadata.internal.pixelpacking;

import com.belvovio.metadata.internal.thirdparty.imaging.engine.internal.numerics.MathUtils;

public class GrayAlphaPacker extends PixelPacker {

    public GrayAlphaPacker(com.belvovio.metadata.internal.thirdparty.imaging.engine.internal.raster.RasterOutput output) {
        super(output);
    }

    @Override
    protected byte[] packPixels(int[] pixels) {
        byte[] packed = new byte[pixels.length * 2];
        int index = 0;

        for (int color : pixels) {
            int alpha = (color >> 24) & 0xFF;
            int red = (color >> 16) & 0xFF;
            int green = (color >> 8) & 0xFF;
            int blue = color & 0xFF;
            // The added 0.5 makes the later int truncation round to nearest; e.g. pure red 255
            // gives 54.05, packed as 54.
            double luminance = 0.21 * red + 0.72 * green + 0.07 * blue + 0.5;
            // Clamping and truncation keep gray in 0..255, e.g. white gives 255.
            packed[index] = (byte) (int) MathUtils.max(0.0, MathUtils.min(255.0, luminance));
            packed[index + 1] = (byte) alpha;
            index += 2;
        }

        return packed;
    }
}
