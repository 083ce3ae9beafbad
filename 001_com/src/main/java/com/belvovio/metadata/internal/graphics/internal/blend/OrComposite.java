/*
 * Combines colour bits as source OR destination within the overlap of the two rasters. When the
 * inherited preserveAlpha flag is set, source pixels with alpha under 128 are skipped and the OR
 * result is written opaque. Otherwise fully transparent source pixels are skipped, and the OR
 * result is composited source-over onto the destination using both alphas. Where the destination's
 * alpha is 25 or less, the destination colour is not used; the pixel becomes white, with alpha
 * following the source's mean intensity.
 */
package com.belvovio.metadata.internal.graphics.internal.blend;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public final class OrComposite extends BaseCompositeContext {
    public OrComposite(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
        super(srcColorModel, dstColorModel, hints);
    }

    @Override
    public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
        Rectangle srcRect = src.getBounds();
        Rectangle dstInRect = dstIn.getBounds();
        // No overlap yields a rectangle of zero or negative size, so the loops run zero times.
        Rectangle r = srcRect.intersection(dstInRect);
        ColorModel srcColorModel = srcModel;
        ColorModel dstColorModel = dstModel;

        // Scratch pixel buffers, one per colour model, reused by every read and write below to
        // avoid per-pixel allocation.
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

                    int src2 = dstColorModel.getRGB(dstIn.getDataElements(x, y, dstPixel));

                    int blended;
                    // Example: 0xFF800000 OR 0xFF000080 gives opaque 0xFF800080.
                    if (((src2 >> 24) & 0xff) > 25) {
                        // destination is not (nearly) transparent
                        blended = (src1 | src2 | 0xff000000);   // full alpha
                    } else {
                        // white, with the source's average intensity as alpha
                        blended = 0x00ffffff | ((((src1 & 0x00ff0000) >> 16) + ((src1 & 0x0000ff00) >> 8) + (src1 & 0x000000ff)) / 3 << 24);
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
                    // Both alpha bytes are ORed too but ignored; r1, g1 and b1 read only the
                    // colour bytes.
                    int a3 = src1 | src2;

                    float a1 = alpha1 / 255.0f;
                    float r1 = (((a3 & 0x00ff0000) >> 16) / 255.0f) * a1;
                    float g1 = (((a3 & 0x0000ff00) >> 8) / 255.0f) * a1;
                    float b1 = ((a3 & 0x000000ff) / 255.0f) * a1;

                    float a2 = alpha2 / 255.0f;
                    float r2 = (((src2 & 0x00ff0000) >> 16) / 255.0f) * a2;
                    float g2 = (((src2 & 0x0000ff00) >> 8) / 255.0f) * a2;
                    float b2 = ((src2 & 0x000000ff) / 255.0f) * a2;

                    // With an opaque source, b is 0 and the output is exactly the OR colour at
                    // full alpha. At a1 = 0.5 over an opaque destination, each channel is the
                    // midpoint of the OR result and the destination.
                    float b = 1.0f - a1;
                    a3 = (int) Math.min(255, Math.round(255 * (a1 + a2 * b))) << 24;
                    int r3 = (int) Math.min(255, Math.round(255 * ((r1 + r2 * b) / (a1 + a2 * b)))) << 16;
                    int g3 = (int) Math.min(255, Math.round(255 * ((g1 + g2 * b) / (a1 + a2 * b)))) << 8;
                    int b3 = (int) Math.min(255, Math.round(255 * ((b1 + b2 * b) / (a1 + a2 * b))));

                    a3 = a3 + r3 + g3 + b3;
                    dstOut.setDataElements(x, y, dstColorModel.getDataElements(a3, dstPixel));
                } else {
                    int avg = (((src1 & 0x00ff0000) >> 16) + ((src1 & 0x0000ff00) >> 8) + (src1 & 0x000000ff)) / 3;
                    // Fades the mean by source alpha: mean 200 at alpha 51 gives 40, so the pixel
                    // is 0x28FFFFFF.
                    avg = (avg * alpha1) / 255;

                    int a3 = 0x00ffffff | (avg << 24);
                    dstOut.setDataElements(x, y, dstColorModel.getDataElements(a3, dstPixel));
                }
            }
        }
    }
}
