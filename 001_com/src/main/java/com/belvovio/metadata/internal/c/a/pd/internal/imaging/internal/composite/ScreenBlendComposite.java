/*
 * Combines source and destination by a bitwise AND of their colors, over the overlap of the two
 * rasters. When isNonPremultiplied is set, every pixel in that overlap is written opaque and
 * source alpha is not checked; a destination that is all zero bits takes the source color instead
 * of the AND. Otherwise source pixels with alpha 0 are skipped. Destinations above ALPHA_THRESHOLD
 * get the AND color blended over them with source alpha as the weight. Fainter destinations get
 * black, with an alpha equal to the inverted source channel average scaled by source alpha.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.composite;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * Implementation of screen blending operation
 */
public final class ScreenBlendComposite extends BlendBase {

    /**
     * Creates a blending composite context
     *
     * @param srcColorModel Color model of source
     * @param dstColorModel Color model of destination
     * @param hints         Hints
     */
    public ScreenBlendComposite(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
        super(srcColorModel, dstColorModel, hints);
    }

    /**
     * Composes two raster areas according to screen math operation
     *
     * @param src    source raster
     * @param dstIn  destination raster
     * @param dstOut result raster
     */
    @Override
    public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
        // The loops cover only the area shared by both rasters; when they do not overlap, nothing
        // is written.
        Rectangle dstInRect = src.getBounds().intersection(dstIn.getBounds());

        // Single pixel buffers per color model are reused for every read and write in the loops.
        Object srcElements = srcColorModel.getDataElements(0, null);
        Object dstElements = dstColorModel.getDataElements(0, null);
        int maxX = dstInRect.x + dstInRect.width;
        int maxY = dstInRect.y + dstInRect.height;
        if (isNonPremultiplied) {
            for (int x = dstInRect.x; x < maxX; x++) {
                for (int y = dstInRect.y; y < maxY; y++) {
                    int sourceRGB = srcColorModel.getRGB(src.getDataElements(x, y, srcElements));
                    int previousRGB = dstColorModel.getRGB(dstIn.getDataElements(x, y, dstElements));
                    int rgba;
                    // Only the exact value 0, transparent black, counts as empty: ANDing with it
                    // would give 0, so the source is copied instead. Any other value, even one
                    // with alpha 0, goes to the AND.
                    if (previousRGB == 0) {
                        rgba = sourceRGB;
                    } else {
                        // Example: 0xFFFF8000 AND 0xFF00FF80 gives 0xFF008000.
                        rgba = previousRGB & sourceRGB;
                    }
                    // Alpha is forced to 0xFF for every written pixel, including copied source
                    // pixels that were partly transparent.
                    dstOut.setDataElements(x, y, dstColorModel.getDataElements(0xFF000000 | rgba, dstElements));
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

                        // Destinations with alpha of at most ALPHA_THRESHOLD (25) skip the AND and
                        // take the else branch.
                        if (dstAlpha > ALPHA_THRESHOLD) {
                            int resultColorComponent = previousRGB & sourceRGB;
                            float src0 = srcAlpha / 255f;
                            float src1 = ((resultColorComponent & 0xFF0000) >> 16) / 255f * src0;
                            float src2 = ((resultColorComponent & 0xFF00) >> 8) / 255f * src0;
                            float src3 = (resultColorComponent & 0xFF) / 255f * src0;
                            float dst0 = dstAlpha / 255f;
                            float dst1 = ((previousRGB & 0xFF0000) >> 16) / 255f * dst0;
                            float dst2 = ((previousRGB & 0xFF00) >> 8) / 255f * dst0;
                            float dst3 = (previousRGB & 0xFF) / 255f * dst0;
                            float x0 = 1 - src0;

                            // The source-over alpha is positive because srcAlpha is nonzero;
                            // Math.min caps rounding at 255.
                            float a = src0 + dst0 * x0;
                            int resultAlpha = Math.min(0xFF, Math.round(a * 255));
                            int resultRed = Math.min(0xFF, Math.round((src1 + dst1 * x0) / a * 255));
                            int resultGreen = Math.min(0xFF, Math.round((src2 + dst2 * x0) / a * 255));
                            int resultBlue = Math.min(0xFF, Math.round((src3 + dst3 * x0) / a * 255));
                            int resultRGBA = ((resultAlpha << 24) + (resultRed << 16) + (resultGreen << 8) + resultBlue);

                            dstOut.setDataElements(x, y, dstColorModel.getDataElements(resultRGBA, dstElements));
                        } else {
                            int srcColorSum = ((sourceRGB & 0xFF0000) >> 16) + ((sourceRGB & 0xFF00) >> 8)
                                    + (sourceRGB & 0xFF);
                            // This equals the inverted average used by the other modes: channels
                            // 30, 60 and 90 give 255 - 60 = 195, so at srcAlpha 255 the pixel
                            // becomes 0xC3000000.
                            int resultColorComponent = 0xFF - srcColorSum / 3;
                            int resultRGBA = 0x00000000 | ((resultColorComponent * srcAlpha / 255) << 24);
                            dstOut.setDataElements(x, y, dstColorModel.getDataElements(resultRGBA, dstElements));
                        }
                    }
                }
            }
        }
    }
}
