/*
 * Combines each source pixel's colour bits with the destination's as NOT source AND destination,
 * within the overlap of the two rasters' bounds. The inherited preserveAlpha flag picks one of two
 * passes. The first skips source pixels below alpha 128 and writes opaque results. The second
 * skips only fully transparent source pixels and alpha-blends the bitwise result over the
 * destination. In both passes, a destination with alpha 25 or less gets a black pixel whose alpha
 * comes from the source's mean intensity instead of the bitwise result.
 */
package com.belvovio.metadata.internal.graphics.internal.blend;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public final class AndNotComposite extends BaseCompositeContext {
    public AndNotComposite(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
        super(srcColorModel, dstColorModel, hints);
    }

    @Override
    public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
        // When the rasters do not overlap, the intersection has a zero or negative width or
        // height, so neither loop body runs.
        Rectangle r = src.getBounds().intersection(dstIn.getBounds());
        ColorModel srcColorModel = srcModel;
        ColorModel dstColorModel = dstModel;

        // One scratch pixel per colour model, reused by every getDataElements call below so the
        // loops allocate nothing per pixel.
        Object srcPixel = srcColorModel.getDataElements(0, null);
        Object dstPixel = dstColorModel.getDataElements(0, null);

        int xEnd = r.x + r.width;
        int yEnd = r.y + r.height;

        if (preserveAlpha) {
            for (int x = r.x; x < xEnd; x++) {
                for (int y = r.y; y < yEnd; y++) {
                    int src1 = srcColorModel.getRGB(src.getDataElements(x, y, srcPixel));
                    if (((src1 >> 24) & 0xff) < 128)
                    {
                        continue;
                    }

                    int scr2 = dstColorModel.getRGB(dstIn.getDataElements(x, y, dstPixel));
                    int blended;
                    if (((scr2 >> 24) & 0xff) > 25) {
                        // Example: source 0xFF00FF00 over destination 0xFFFFFFFF clears the green
                        // bits and gives opaque magenta 0xFFFF00FF.
                        blended = ((~src1 & scr2) | 0xff000000);   // full alpha
                    } else {
                        // Masking ~avg to a byte gives 255 - avg, so this reduces to the mean of
                        // the source's three channels; e.g. mean 90 yields alpha 90 with RGB 0.
                        blended = (0xff - (0xff & ~((((src1 & 0x00ff0000) >> 16) + ((src1 & 0x0000ff00) >> 8)
                                + (src1 & 0x000000ff)) / 3))) << 24;
                    }

                    dstOut.setDataElements(x, y, dstColorModel.getDataElements(blended, dstPixel));
                }
            }

            return;
        }

        for (int x = r.x; x < xEnd; x++) {
            for (int y = r.y; y < yEnd; y++) {
                int src1 = srcColorModel.getRGB(src.getDataElements(x, y, srcPixel));
                int alpha1 = (src1 >> 24) & 0xff;
                if (alpha1 == 0) {
                    continue;
                }

                int src2 = dstColorModel.getRGB(dstIn.getDataElements(x, y, dstPixel));

                int alpha2 = (src2 >> 24) & 0xff;

                if (alpha2 > 25) {
                    int a3 = ~src1 & src2;

                    // Source-over blend of the bitwise result, weighted by source alpha, onto the
                    // destination; a1 is above zero because transparent sources were skipped, so
                    // the divisor a1 + a2 * b below is never zero.
                    float a1 = alpha1 / 255.0f;
                    float r1 = (((a3 & 0x00ff0000) >> 16) / 255.0f) * a1;
                    float g1 = (((a3 & 0x0000ff00) >> 8) / 255.0f) * a1;
                    float b1 = ((a3 & 0x000000ff) / 255.0f) * a1;

                    float a2 = alpha2 / 255.0f;
                    float r2 = (((src2 & 0x00ff0000) >> 16) / 255.0f) * a2;
                    float g2 = (((src2 & 0x0000ff00) >> 8) / 255.0f) * a2;
                    float b2 = ((src2 & 0x000000ff) / 255.0f) * a2;

                    float b = 1.0f - a1;
                    a3 = (int) Math.min(255, Math.round(255 * (a1 + a2 * b))) << 24;
                    int r3 = (int) Math.min(255, Math.round(255 * ((r1 + r2 * b) / (a1 + a2 * b)))) << 16;
                    int g3 = (int) Math.min(255, Math.round(255 * ((g1 + g2 * b) / (a1 + a2 * b)))) << 8;
                    int b3 = (int) Math.min(255, Math.round(255 * ((b1 + b2 * b) / (a1 + a2 * b))));

                    a3 = a3 + r3 + g3 + b3;
                    dstOut.setDataElements(x, y, dstColorModel.getDataElements(a3, dstPixel));
                } else {
                    int blended = 0xff - (0xff & ~((((src1 & 0x00ff0000) >> 16) + ((src1 & 0x0000ff00) >> 8)
                            + (src1 & 0x000000ff)) / 3));
                    // Scales the mean by source alpha: a white source at alpha 128 gives 255 * 128
                    // / 255 = 128, so the pixel becomes 0x80000000.
                    blended = (blended * alpha1) / 255;

                    blended = blended << 24;
                    dstOut.setDataElements(x, y, dstColorModel.getDataElements(blended, dstPixel));
                }
            }
        }
    }
}
