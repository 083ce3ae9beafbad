/*
 * Combines source and destination colour bits as NOT (source OR destination) over the overlap of
 * the two rasters. With the inherited preserveAlpha flag set, source pixels below alpha 128 are
 * skipped and the rest are written opaque. Otherwise only fully transparent source pixels are
 * skipped, and the NOR result is alpha-blended onto the destination with source-over weights. The
 * destination's alpha is never tested, so transparent destination pixels take part in the bitwise
 * step too.
 */
package com.belvovio.metadata.internal.graphics.internal.blend;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public final class NorComposite extends BaseCompositeContext {
    public NorComposite(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
        super(srcColorModel, dstColorModel, hints);
    }

    @Override
    public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
        Rectangle r = src.getBounds().intersection(dstIn.getBounds());
        ColorModel srcColorModel = srcModel;
        ColorModel dstColorModel = dstModel;

        Object srcPixel = srcColorModel.getDataElements(0, null);
        Object dstPixel = dstColorModel.getDataElements(0, null);

        int xEnd = r.x + r.width;
        int yEnd = r.y + r.height;

        if (preserveAlpha) {
            for (int x = r.x; x < xEnd; x++) {
                for (int y = r.y; y < yEnd; y++) {
                    int src1 = srcColorModel.getRGB(src.getDataElements(x, y, srcPixel));
                    if (((src1 >> 24) & 0xff) < 128) {
                        continue;
                    }

                    int scr2 = dstColorModel.getRGB(dstIn.getDataElements(x, y, dstPixel));

                    // Forcing the alpha byte to 0xff discards the NOR of the two alpha bytes.
                    // Example: 0xFF00FF00 NOR 0xFF0000FF is 0x00FF0000, written as opaque red
                    // 0xFFFF0000.
                    int newPixel = (~(src1 | scr2)) | 0xff000000;
                    dstOut.setDataElements(x, y, dstColorModel.getDataElements(newPixel, dstPixel));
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
                // Only the colour bytes of this value feed r1, g1 and b1; the output alpha is
                // rebuilt from alpha1 and alpha2.
                int a3 = ~(src1 | src2);
                int alpha2 = (src2 >> 24) & 0xff;

                float a1 = alpha1 / 255.0f;
                float r1 = (((a3 & 0x00ff0000) >> 16) / 255.0f) * a1;
                float g1 = (((a3 & 0x0000ff00) >> 8) / 255.0f) * a1;
                float b1 = ((a3 & 0x000000ff) / 255.0f) * a1;

                float a2 = alpha2 / 255.0f;
                float r2 = (((src2 & 0x00ff0000) >> 16) / 255.0f) * a2;
                float g2 = (((src2 & 0x0000ff00) >> 8) / 255.0f) * a2;
                float b2 = ((src2 & 0x000000ff) / 255.0f) * a2;

                // The divisor a1 + a2 * b is positive because a1 > 0 after the skip above;
                // Math.min keeps rounding from passing 255.
                float b = 1.0f - a1;
                a3 = (int) Math.min(255, Math.round(255 * (a1 + a2 * b))) << 24;
                int r3 = (int) Math.min(255, Math.round(255 * ((r1 + r2 * b) / (a1 + a2 * b)))) << 16;
                int g3 = (int) Math.min(255, Math.round(255 * ((g1 + g2 * b) / (a1 + a2 * b)))) << 8;
                int b3 = (int) Math.min(255, Math.round(255 * ((b1 + b2 * b) / (a1 + a2 * b))));

                a3 = a3 + r3 + g3 + b3;
                dstOut.setDataElements(x, y, dstColorModel.getDataElements(a3, dstPixel));
            }
        }
    }
}
