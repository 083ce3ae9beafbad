/*
 * Combines a source raster into a destination pixel by pixel over the overlap of the two rasters,
 * building each result color from the bitwise OR of the inverted source with the destination. The
 * isNonPremultiplied flag, set in BlendBase from the rendering hints, picks one of two loops. One
 * loop uses source alpha as a 0x80 cut-off and writes opaque results. The other blends the OR
 * color over the destination using source alpha as the weight. In either loop, a destination whose
 * alpha is at most ALPHA_THRESHOLD instead gets white, with an alpha taken from the inverted
 * average of the source channels.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.composite;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * Context for custom BlendComposite implementation of composition
 */

public final class BlendCompositeContext extends BlendBase {

    /**
     * Creates a blending composite context
     *
     * @param srcColorModel Color model of source
     * @param dstColorModel Color model of destination
     * @param hints         Hints
     */
    public BlendCompositeContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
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
        // Only pixels inside both the source and destination bounds are visited; if the rasters do
        // not overlap, the rectangle is empty, the loops below do not run and dstOut is left
        // unchanged.
        Rectangle dstInRect = src.getBounds().intersection(dstIn.getBounds());

        // Pixel buffers in each model's transfer type are created once and reused by every
        // getDataElements call in the loops, so no array is allocated per pixel.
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
                    // In this mode source alpha is a cut-off, not a weight: pixels with alpha
                    // below 128 are skipped and dstOut is not written there.
                    if (srcAlpha >= 0x80) {
                        int previousRGB = dstColorModel.getRGB(dstIn.getDataElements(x, y, dstElements));
                        int dstAlpha = (previousRGB >> 24) & 0xff;
                        int resultRGBA;
                        if (dstAlpha > ALPHA_THRESHOLD) {
                            // Example: source 0xFF00FF00 and destination 0xFF808080 give ~source
                            // 0x00FF00FF, which ORed with the destination is 0xFFFF80FF; the alpha
                            // is then forced to 0xFF.
                            resultColorComponent = ~sourceRGB | previousRGB;
                            resultRGBA = 0xFF000000 | resultColorComponent;
                        } else {
                            // Example for a nearly transparent destination: source channels 30, 60
                            // and 90 sum to 180, average 60 and invert to 195, giving 0xC3FFFFFF.
                            int srcColorSum = ((sourceRGB & 0xFF0000) >> 16) + ((sourceRGB & 0xFF00) >> 8)
                                    + (sourceRGB & 0xFF);
                            // inverted average of the source color components
                            int normColorComponent = 0xFF & ~(srcColorSum / 3);
                            resultRGBA = (normColorComponent << 24) | 0x00FFFFFF;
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

                        if (dstAlpha > ALPHA_THRESHOLD) {
                            resultColorComponent = ~sourceRGB | previousRGB;
                            // Source-over blend: the OR color is weighted by source alpha and the
                            // destination color by its own alpha; a is the result alpha and is
                            // above zero because srcAlpha is nonzero, so the divisions below are
                            // defined.
                            float src0 = srcAlpha / 255f;
                            float src1 = ((resultColorComponent & 0xFF0000) >> 16) / 255f * src0;
                            float src2 = ((resultColorComponent & 0xFF00) >> 8) / 255f * src0;
                            float src3 = (resultColorComponent & 0xFF) / 255f * src0;
                            float dst0 = dstAlpha / 255f;
                            float dst1 = ((previousRGB & 0xFF0000) >> 16) / 255f * dst0;
                            float dst2 = ((previousRGB & 0xFF00) >> 8) / 255f * dst0;
                            float dst3 = (previousRGB & 0xFF) / 255f * dst0;
                            float x0 = 1 - src0;

                            float a = src0 + dst0 * x0;
                            // Clamping to 0xFF absorbs float rounding that could push a value just
                            // above 255. Example: srcAlpha 128 over an opaque destination gives a
                            // = 1.0 and alpha 255, and OR red 255 over destination red 0 gives
                            // about 0.502*255, red 128.
                            int resultAlpha = Math.min(0xFF, Math.round(a * 255));
                            int resultRed = Math.min(0xFF, Math.round((src1 + dst1 * x0) / a * 255));
                            int resultGreen = Math.min(0xFF, Math.round((src2 + dst2 * x0) / a * 255));
                            int resultBlue = Math.min(0xFF, Math.round((src3 + dst3 * x0) / a * 255));
                            // The four byte fields do not overlap, so adding them equals ORing
                            // them; an alpha of 0x80 or more makes the int negative, which is
                            // still the intended bit pattern.
                            int resultRGBA = ((resultAlpha << 24) + (resultRed << 16) + (resultGreen << 8) + resultBlue);

                            dstOut.setDataElements(x, y, dstColorModel.getDataElements(resultRGBA, dstElements));
                        } else {
                            int srcColorSum = ((sourceRGB & 0xFF0000) >> 16) + ((sourceRGB & 0xFF00) >> 8)
                                    + (sourceRGB & 0xFF);
                            // inverted average of the source color components
                            int normColorComponent = 0xFF & ~(srcColorSum / 3);
                            // Unlike the opaque mode, the inverted average is scaled by source
                            // alpha with integer division: 195 at srcAlpha 128 gives 24960/255 =
                            // 97.
                            int resultRGBA = 0x00FFFFFF | (((normColorComponent * srcAlpha) / 255) << 24);
                            dstOut.setDataElements(x, y, dstColorModel.getDataElements(resultRGBA, dstElements));
                        }
                    }
                }
            }
        }
    }
}
