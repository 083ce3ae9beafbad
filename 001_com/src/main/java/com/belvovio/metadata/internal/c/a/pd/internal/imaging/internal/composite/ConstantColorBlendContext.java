/*
 * Paints the fixed constantColor over the destination wherever the source is not fully
 * transparent, so the source contributes only its alpha as the coverage weight. Each pixel in the
 * overlap of the source and destination bounds gets a source-over blend: the constant's RGB is
 * weighted by source alpha and laid on the destination color, which is weighted by its own alpha.
 * The isNonPremultiplied flag from BlendBase is not consulted.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.composite;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * Implementation of compositing raster with an constant color
 */
public final class ConstantColorBlendContext extends BlendBase {
    /**
     * This ARGB value is set once at construction; compose reads only its red, green and blue
     * bytes, so its alpha byte has no effect.
     */
    private int constantColor;

    /**
     * Creates a blending composite context
     *
     * @param constantColor Shader constant color in ARGB format
     * @param srcColorModel Color model of source
     * @param dstColorModel Color model of destination
     * @param hints         Hints
     */
    public ConstantColorBlendContext(int constantColor, ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
        super(srcColorModel, dstColorModel, hints);
        this.constantColor = constantColor;
    }

    /**
     * Composes raster a constant color
     *
     * @param src    source raster
     * @param dstIn  destination raster
     * @param dstOut result raster
     */
    @Override
    public void compose(Raster src, Raster dstIn,
                        WritableRaster dstOut) {
        // The visited area is the overlap of both rasters; when they do not overlap, no pixel is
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
                // Source pixels with alpha 0 leave dstOut untouched at that position.
                if (srcAlpha != 0) {
                    int previousRGB = dstColorModel.getRGB(dstIn.getDataElements(x, y, dstElements));
                    int resultColorComponent = constantColor;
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

                    // Here a is positive because srcAlpha is nonzero. Example: constant 0x00FF0000
                    // with source alpha 255 gives a = 1, x0 = 0, and writes 0xFFFF0000 whatever
                    // the destination holds.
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
