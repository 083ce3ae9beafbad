/*
 * Combines source and destination rasters pixel by pixel over their overlap, writing the source
 * color ANDed with the inverted destination color. Pixels are decoded through their color models
 * into packed ARGB ints and encoded back into destination data elements. When the inherited
 * premultiplied flag is set, the result is written opaque; otherwise it is alpha-blended over the
 * destination.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.composite;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * A composite operation that writes the source ANDed with the inverted
 * destination.
 */
public final class AndNotComposite extends CompositeBase {
    public AndNotComposite(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
        super(srcColorModel, dstColorModel, hints);
    }

    @Override
    public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
        // If the rasters do not overlap, this rectangle's width or height is not positive, so both
        // loops run zero times.
        Rectangle roi = src.getBounds().intersection(dstIn.getBounds());

        // Scratch buffers are allocated once and then reused by every getDataElements call in the
        // loops.
        Object pixel = this.srcColorModel.getDataElements(0, null);
        Object bPixel = this.dstColorModel.getDataElements(0, null);

        int maxX = roi.x + roi.width;
        int maxY = roi.y + roi.height;

        // Only source pixels with alpha of at least 128 are drawn here; the other output pixels
        // are left unwritten.
        if (this.premultiplied) {
            for (int x = roi.x; x < maxX; x++) {
                for (int y = roi.y; y < maxY; y++) {
                    int fg = srcColorModel.getRGB(src.getDataElements(x, y, pixel));
                    int a = (fg >> 24) & 0xff;
                    if (a >= 128) {
                        int bg = dstColorModel.getRGB(dstIn.getDataElements(x, y, bPixel));
                        // Example: opaque red 0xFFFF0000 over opaque blue gives 0x00FF0000, whose
                        // alpha byte is zero, hence the forced 0xff000000 below.
                        int result = fg & ~bg;
                        dstOut.setDataElements(x, y, dstColorModel.getDataElements(result | 0xff000000, bPixel));
                    }
                }
            }
        } else {
            for (int x = roi.x; x < maxX; x++) {
                for (int y = roi.y; y < maxY; y++) {
                    int fg = srcColorModel.getRGB(src.getDataElements(x, y, pixel));
                    int a = (fg >> 24) & 0xff;
                    if (a != 0) {
                        int bg = dstColorModel.getRGB(dstIn.getDataElements(x, y, bPixel));
                        int result = fg & ~bg;
                        int bgA = (bg >> 24) & 0xff;

                        float fgA = (float) a / 255.0f;
                        float fgR = (float) ((result & 0xff0000) >> 16) / 255.0f * fgA;
                        float fgG = (float) ((result & 0xff00) >> 8) / 255.0f * fgA;
                        float fgB = (float) (result & 0xff) / 255.0f * fgA;

                        float bga = (float) bgA / 255.0f;
                        float bgr = (float) ((bg & 0xff0000) >> 16) / 255.0f * bga;
                        float bgg = (float) ((bg & 0xff00) >> 8) / 255.0f * bga;
                        float bgb = (float) (bg & 0xff) / 255.0f * bga;

                        float sr = 1.0f - fgA;
                        float compA = fgA + bga * sr;

                        // This is a source-over blend of the logical result. Each channel is
                        // divided by compA to undo the alpha weighting, then clamped to 255. compA
                        // is nonzero because a is at least 1.
                        result = (Math.min(0xff, Math.round(compA * 255.0f)) << 24) +
                                (Math.min(0xff, Math.round((fgR + bgr * sr) / compA * 255.0f)) << 16) +
                                (Math.min(0xff, Math.round((fgG + bgg * sr) / compA * 255.0f)) << 8) +
                                Math.min(0xff, Math.round((fgB + bgb * sr) / compA * 255.0f));

                        dstOut.setDataElements(x, y, dstColorModel.getDataElements(result, bPixel));
                    }

                }
            }
        }
    }
}
