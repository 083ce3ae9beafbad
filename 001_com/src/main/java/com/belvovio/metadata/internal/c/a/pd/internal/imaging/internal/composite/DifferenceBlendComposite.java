/*
 * Combines source and destination by a bitwise XNOR, that is, the inverted source XOR the
 * destination, over the overlap of the two rasters. With isNonPremultiplied set, only source
 * pixels with alpha of at least 0x80 are written, as the opaque XNOR color. Otherwise every source
 * pixel with nonzero alpha blends the XNOR color, weighted by source alpha, over the destination
 * color, which is weighted by its own alpha. Neither path tests ALPHA_THRESHOLD, so a transparent
 * destination goes through the same math as any other.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.composite;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * Implementation of difference blending operation
 */
public final class DifferenceBlendComposite extends BlendBase {

    /**
     * Creates a blending composite context
     *
     * @param srcColorModel Color model of source
     * @param dstColorModel Color model of destination
     * @param hints         Hints
     */
    public DifferenceBlendComposite(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
        super(srcColorModel, dstColorModel, hints);
    }

    /**
     * Composes two raster areas according to difference math operation
     *
     * @param src    source raster
     * @param dstIn  destination raster
     * @param dstOut result raster
     */
    @Override
    public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
        // Only the overlap of the source and destination bounds is visited; with no overlap the
        // loops do not run.
        Rectangle dstInRect = src.getBounds().intersection(dstIn.getBounds());

        // Reusable pixel buffers in each model's transfer type avoid allocating an array for every
        // pixel read or written.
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
                    // Source alpha below 128 skips the pixel, leaving dstOut unwritten there.
                    if (srcAlpha >= 0x80) {
                        int previousRGB = dstColorModel.getRGB(dstIn.getDataElements(x, y, dstElements));
                        // Example: source 0xFF00FF00 and destination 0xFF808080 give 0x00FF00FF
                        // XOR 0xFF808080 = 0xFF7F807F; the OR below forces alpha to 0xFF in every
                        // case.
                        resultColorComponent = ~sourceRGB ^ previousRGB;
                        dstOut.setDataElements(x, y, dstColorModel.getDataElements(0xFF000000 | resultColorComponent, dstElements));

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
                        // The XNOR value carries its own alpha byte, but only its red, green and
                        // blue bytes are read below.
                        resultColorComponent = ~sourceRGB ^ previousRGB;
                        int dstAlpha = (previousRGB >> 24) & 0xff;
                        float src0 = srcAlpha / 255f;
                        float src1 = ((resultColorComponent & 0xFF0000) >> 16) / 255f * src0;
                        float src2 = ((resultColorComponent & 0xFF00) >> 8) / 255f * src0;
                        float src3 = (resultColorComponent & 0xFF) / 255f * src0;
                        float dst0 = dstAlpha / 255f;
                        float dst1 = ((previousRGB & 0xFF0000) >> 16) / 255f * dst0;
                        float dst2 = ((previousRGB & 0xFF00) >> 8) / 255f * dst0;
                        float dst3 = (previousRGB & 0xFF) / 255f * dst0;
                        float x0 = 1 - src0;

                        // This is the source-over result alpha, positive because srcAlpha is
                        // nonzero. With a fully transparent destination, a equals src0 and the
                        // written pixel is just the XNOR color at source alpha.
                        float a = src0 + dst0 * x0;
                        int resultAlpha = Math.min(0xff, Math.round(a * 255));
                        int resultRed = Math.min(0xFF, Math.round((src1 + dst1 * x0) / a * 255));
                        int resultGreen = Math.min(0xFF, Math.round((src2 + dst2 * x0) / a * 255));
                        int resultBlue = Math.min(0xFF, Math.round((src3 + dst3 * x0) / a * 255));
                        int resultRGBA = ((resultAlpha << 24) + (resultRed << 16) + (resultGreen << 8) + resultBlue);

                        dstOut.setDataElements(x, y, dstColorModel.getDataElements(resultRGBA, dstElements));
                    }
                }
            }
        }
    }
}
