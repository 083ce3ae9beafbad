/*
 * Encodes one 4×4 pixel block into 8 bytes: two RGB565 endpoint colors and a 32-bit word of 2-bit
 * indices. findEndpoints takes the smallest and largest ARGB values in the block, orders them to
 * pick the three- or four-color mode, and asks DxtColorInterpolator for the two colors in between.
 * buildIndices then maps each pixel to the nearest of these four colors. Pixels of the block that
 * fall outside rect are left out of both steps.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dxtblock;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dxt.ByteBuffer2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rgb565.Rgb565Codec;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.IntPoint2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.IntSet;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;

public final class DxtBlockCompressor {
    public static void compressBlock(ByteBuffer2 compressedData, int blockX, int blockY, Rectangle2 rect, int[] pixels) {
        if (compressedData == null) {
            throw new ArgumentNullException("compressedData");
        }
        if (pixels == null) {
            throw new ArgumentNullException("pixels");
        }

        final Color2[] endpoints = findEndpoints(blockX, blockY, rect, pixels);
        final int indices = buildIndices(blockX, blockY, rect, pixels, endpoints);

        // The write order is endpoint0, then endpoint1, then the indices, which is the order
        // DxtBlockDecompressor reads them back, so the two classes must change together.
        compressedData.writeUShort(Rgb565Codec.toRgb565(endpoints[0]));
        compressedData.writeUShort(Rgb565Codec.toRgb565(endpoints[1]));
        compressedData.writeInt(indices);
    }

    private static Color2[] findEndpoints(int blockX, int blockY, Rectangle2 rect, int[] pixels) {
        final IntSet colors = collectBlockColors(blockX, blockY, rect, pixels);
        // Only the exact value 0 counts as transparent; a pixel with zero alpha but nonzero color
        // bits does not switch the mode.
        final boolean hasTransparentColor = colors.contains(0);

        int minColorOut = 0;
        int maxColorOut = 0;
        int[] minColorOut_ref = {minColorOut};
        int[] maxColorOut_ref = {maxColorOut};
        // The results come back through one-element arrays used as out parameters.
        findMinMaxColors(colors, minColorOut_ref, maxColorOut_ref);
        minColorOut = minColorOut_ref[0];
        maxColorOut = maxColorOut_ref[0];
        int minColor = minColorOut;
        int maxColor = maxColorOut;

        // The order of the two endpoints selects between the 3-color (transparent) and the 4-color mode
        final int color0 = hasTransparentColor ? MathUtils.min(minColor, maxColor)
                : MathUtils.max(minColor, maxColor);
        // The decoder recovers the mode by comparing the two stored shorts, so this min/max choice
        // and the test in DxtBlockDecompressor must stay in step.
        final int color1 = hasTransparentColor ? MathUtils.max(minColor, maxColor)
                : MathUtils.min(minColor, maxColor);

        final Color2 endpoint0 = Rgb565Codec.fromRgb565(color0);
        final Color2 endpoint1 = Rgb565Codec.fromRgb565(color1);

        final Color2 interp0_out = new Color2();
        final Color2 interp1_out = new Color2();
        Color2[] interp0_ref = {interp0_out};
        Color2[] interp1_ref = {interp1_out};
        DxtColorInterpolator.interpolateEndpoints(hasTransparentColor, endpoint0, endpoint1, interp0_ref, interp1_ref);
        final Color2 interpolatedEndpoint0 = interp0_ref[0];
        final Color2 interpolatedEndpoint1 = interp1_ref[0];

        // The array positions are the index values written for each pixel. Positions 0 and 1 are
        // the stored endpoints and 2 and 3 are the blends; in three-color mode, position 3 is the
        // transparent color.
        return new Color2[] {endpoint0, endpoint1, interpolatedEndpoint0, interpolatedEndpoint1};
    }

    private static int buildIndices(int blockX, int blockY, Rectangle2 rect, int[] pixels, Color2[] endpoints) {
        int indices = (int) ValueConverter.createInstance(int.class);

        for (int index = 0; index < 16; ++index) {
            final IntPoint2 localPoint = BlockMath.getPixelPosition(blockX, blockY, index);
            // Positions beyond rect's width or height are skipped, so an edge block uses only its
            // pixels that lie inside the image.
            if (localPoint.getX() >= rect.getWidth() || localPoint.getY() >= rect.getHeight()) {
                continue;
            }

            final int nearestEndpoint = findNearestEndpoint(endpoints,
                    Rgb565Codec.fromArgb(pixels[BlockMath.getPixelIndex(localPoint, rect.getWidth())]));

            // Pixel n occupies bits 2n and 2n+1. For example, pixel 5 matched to endpoint 2 adds 2
            // << 10 = 0x800. Skipped pixels keep the bits of the starting value.
            indices |= nearestEndpoint << (index * 2);
        }

        return indices;
    }

    private static IntSet collectBlockColors(int blockX, int blockY, Rectangle2 rect, int[] pixels) {
        final IntSet colors = new IntSet();

        for (int index = 0; index < 16; ++index) {
            final IntPoint2 localPoint = BlockMath.getPixelPosition(blockX, blockY, index);
            if (localPoint.getX() >= rect.getWidth() || localPoint.getY() >= rect.getHeight()) {
                continue;
            }

            // Raw ARGB values are collected here; only the two extremes are converted to RGB565,
            // in findMinMaxColors.
            colors.add(pixels[BlockMath.getPixelIndex(localPoint, rect.getWidth())]);
        }

        return colors;
    }

    private static void findMinMaxColors(IntSet colors, int[] minColor, int[] maxColor) {
        // Sorting puts the smallest color first and the largest last
        colors.sort();

        // The extreme colors are reduced to their RGB565 values
        minColor[0] = Rgb565Codec.toRgb565(Rgb565Codec.fromArgb(colors.get(0)));
        maxColor[0] = Rgb565Codec.toRgb565(Rgb565Codec.fromArgb(colors.get(colors.size() - 1)));
    }

    private static int findNearestEndpoint(Color2[] endpoints, Color2 color) {
        int indexOfNearest = -1;
        // Starting at Integer.MAX_VALUE lets the first distance replace it, and the strict
        // less-than keeps the lower index on ties.
        int nearestSquaredDistance = Integer.MAX_VALUE;

        for (int index = 0; index < endpoints.length; ++index) {
            int squaredDistance = Rgb565Codec.getSquaredDistance(color, endpoints[index]);

            if (squaredDistance < nearestSquaredDistance) {
                indexOfNearest = index;
                nearestSquaredDistance = squaredDistance;
            }
        }

        return indexOfNearest;
    }

    private DxtBlockCompressor() {
    }
}
