/*
 * Combines source and destination by ANDing the destination with the inverted source, over the
 * overlap of the two rasters. isNonPremultiplied picks the path. When it is set, source pixels
 * with alpha of at least 0x80 are written as an opaque AND color. When it is clear, any nonzero
 * source alpha weights a blend of the AND color over the destination. In both paths a destination
 * whose alpha is at most ALPHA_THRESHOLD instead gets black, with an alpha equal to the source's
 * average channel value, scaled by source alpha in the second path.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.composite;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * Implementation of hardlight blending operation
 */
public final class HardLightBlendComposite extends BlendBase {

    /**
     * Creates a blending composite context
     *
     * @param srcColorModel Color model of source
     * @param dstColorModel Color model of destination
     * @param hints Hints
     */
    public HardLightBlendComposite(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
        super(srcColorModel, dstColorModel, hints);
    }

    /**
     * Composes two raster areas according to hardlight math operation
     *
     * @param src    source raster
     * @param dstIn  destination raster
     * @param dstOut result raster
     */
    @Override
    public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
        // Pixels outside either raster's bounds are not visited; no overlap means nothing is
        // written.
        Rectangle dstInRect = src.getBounds().intersection(dstIn.getBounds());

        // Buffers created once in each model's transfer type are refilled for every pixel instead
        // of allocating new arrays.
        Object srcElements = srcColorModel.getDataElements(0, null);
        Object dstElements = dstColorModel.getDataElements(0, null);
        int maxX = dstInRect.x + dstInRect.width;
        int maxY = dstInRect.y + dstInRect.height;
        int resultColorComponent;
        if (isNonPremultiplied) {
            for (int x = dstInRect.x; x < maxX; x++) {
                for (int y = dstInRect.y; y < maxY; y++) {
                    int sourceRGB = srcColorModel.getRGB(src.getDataElements(x, y, srcElements));
                    int srcAlpha = (sourceRGB >> 24) & 0xff;
                    // Source pixels with alpha below 128 are skipped and keep whatever dstOut
                    // already holds.
                    if (srcAlpha >= 0x80) {
                        int previousRGB = dstColorModel.getRGB(dstIn.getDataElements(x, y, dstElements));
                        int dstAlpha = (previousRGB >> 24) & 0xff;
                        int resultRGBA;
                        if (dstAlpha > ALPHA_THRESHOLD) {
                            // Example: source 0xFF00FF00 and destination 0xFF808080 give
                            // 0x00FF00FF AND 0xFF808080 = 0x00800080, written as 0xFF800080.
                            resultColorComponent = ~sourceRGB & previousRGB;
                            resultRGBA = 0xFF000000 | resultColorComponent;
                        } else {
                            int srcColorSum = ((sourceRGB & 0xFF0000) >> 16) + ((sourceRGB & 0xFF00) >> 8)
                                    + (sourceRGB & 0xFF);
                            // Subtracting this inverted byte from 0xFF returns the plain average,
                            // so the alpha below is the source's mean channel value and the color
                            // is black: channels 30, 60 and 90 average 60 and give 0x3C000000.
                            int normColorComponent = 0xFF & ~(srcColorSum / 3);
                            resultRGBA = 0x00000000 | ((0xFF - normColorComponent) << 24);
                        }
                        dstOut.setDataElements(x, y, dstColorModel.getDataElements(resultRGBA, dstElements));
                    }
                }
            }
        } else {
            for (int x = dstInRect.x; x < maxX; x++) {
                for (int y = dstInRect.y; y < maxY; y++) {
                    int sourceRGB = srcColorModel.getRGB(src.getDataElements(x, y, srcElements));
                    int srcAlpha = (sourceRGB >> 24) & 0xff;
                    if (srcAlpha != 0) {
                        int previousRGB = dstColorModel.getRGB(dstIn.getDataElements(x, y, dstElements));
                        int dstAlpha = (previousRGB >> 24) & 0xff;

                        // Destinations with alpha of at most ALPHA_THRESHOLD (25) take the else
                        // branch instead of the weighted blend.
                        if (dstAlpha > ALPHA_THRESHOLD) {
                            resultColorComponent = ~sourceRGB & previousRGB;
                            float src0 = srcAlpha / 255f;
                            float src1 = ((resultColorComponent & 0xFF0000) >> 16) / 255f * src0;
                            float src2 = ((resultColorComponent & 0xFF00) >> 8) / 255f * src0;
                            float src3 = (resultColorComponent & 0xFF) / 255f * src0;
                            float dst0 = dstAlpha / 255f;
                            float dst1 = ((previousRGB & 0xFF0000) >> 16) / 255f * dst0;
                            float dst2 = ((previousRGB & 0xFF00) >> 8) / 255f * dst0;
                            float dst3 = (previousRGB & 0xFF) / 255f * dst0;
                            float x0 = 1 - src0;

                            // a is the source-over alpha and is positive because srcAlpha is
                            // nonzero; the Math.min calls keep rounded results within one byte.
                            float a = src0 + dst0 * x0;
                            int resultAlpha = Math.min(255, Math.round(a * 255));
                            int resultRed = Math.min(255, Math.round((src1 + dst1 * x0) / a * 255));
                            int resultGreen = Math.min(255, Math.round((src2 + dst2 * x0) / a * 255));
                            int resultBlue = Math.min(255, Math.round((src3 + dst3 * x0) / a * 255));
                            int resultRGBA = ((resultAlpha << 24) + (resultRed << 16) + (resultGreen << 8) + resultBlue);

                            dstOut.setDataElements(x, y, dstColorModel.getDataElements(resultRGBA, dstElements));
                        } else {
                            int srcColorSum = ((sourceRGB & 0xFF0000) >> 16) + ((sourceRGB & 0xFF00) >> 8)
                                    + (sourceRGB & 0xFF);
                            int normColorComponent = 0xFF & ~(srcColorSum / 3);
                            // The multiplication runs before the integer division: average 60 at
                            // srcAlpha 128 gives 7680/255 = 30 as alpha, with color black.
                            int resultRGBA = 0x00000000 | (((0xFF - normColorComponent) * srcAlpha / 255) << 24);
                            dstOut.setDataElements(x, y, dstColorModel.getDataElements(resultRGBA, dstElements));
                        }
                    }
                }
            }
        }
    }
}
