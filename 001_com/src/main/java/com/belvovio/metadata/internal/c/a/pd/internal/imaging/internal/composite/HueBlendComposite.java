/*
 * Blends the inverse of each destination color back over that destination, using source alpha as
 * the weight, over the overlap of the two rasters. The source color channels are never read. The
 * source only gates each pixel (alpha 0 is skipped) and sets how strongly the inverted color
 * covers. isNonPremultiplied and ALPHA_THRESHOLD are not used, so every hint setting runs the same
 * math.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.composite;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * Implementation of color blending operation
 */
public final class HueBlendComposite extends BlendBase {
    /**
     * Creates a blending composite context
     *
     * @param srcColorModel Color model of source
     * @param dstColorModel Color model of destination
     * @param hints Hints
     */
    public HueBlendComposite(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
        super(srcColorModel, dstColorModel, hints);
    }

    /**
     * Composes two raster areas according to hue math operation
     *
     * @param src    source raster
     * @param dstIn  destination raster
     * @param dstOut result raster
     */
    @Override
    public void compose(Raster src, Raster dstIn,
                        WritableRaster dstOut) {
        // Only the overlap of the two rasters' bounds is processed; with no overlap, dstOut is not
        // written.
        Rectangle dstInRect = src.getBounds().intersection(dstIn.getBounds());

        Object srcElements = srcColorModel.getDataElements(0, null);
        Object dstElements = dstColorModel.getDataElements(0, null);

        int maxX = dstInRect.x + dstInRect.width;
        int maxY = dstInRect.y + dstInRect.height;
        for (int x = dstInRect.x; x < maxX; x++) {
            for (int y = dstInRect.y; y < maxY; y++) {

                int sourceRGB = srcColorModel.getRGB(src.getDataElements(x, y, srcElements));
                int srcAlpha = (sourceRGB >> 24) & 0xff;
                if (srcAlpha != 0) {
                    int previousRGB = dstColorModel.getRGB(dstIn.getDataElements(x, y, dstElements));
                    // The color inverted here is the destination's own, not the source's. Example:
                    // destination 0xFF804020 becomes 0x007FBFDF; at source alpha 255 the weight x0
                    // on the destination is zero and 0xFF7FBFDF is written.
                    int resultColorComponent = ~previousRGB;
                    float src0 = srcAlpha / 255f;
                    int dstAlpha = (previousRGB >> 24) & 0xff;
                    float src1 = ((resultColorComponent & 0xFF0000) >> 16) / 255f * src0;
                    float src2 = ((resultColorComponent & 0xFF00) >> 8) / 255f * src0;
                    float src3 = (resultColorComponent & 0xFF) / 255f * src0;
                    float dst0 = dstAlpha / 255f;
                    float dst1 = ((previousRGB & 0xFF0000) >> 16) / 255f * dst0;
                    float dst2 = ((previousRGB & 0xFF00) >> 8) / 255f * dst0;
                    float dst3 = (previousRGB & 0xFF) / 255f * dst0;
                    float x0 = 1 - src0;

                    // a is positive because srcAlpha is nonzero, so the channel divisions are
                    // defined; over a transparent destination it equals src0.
                    float a = src0 + dst0 * x0;
                    int resultAlpha = Math.min(0xFF, Math.round(a * 255));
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
