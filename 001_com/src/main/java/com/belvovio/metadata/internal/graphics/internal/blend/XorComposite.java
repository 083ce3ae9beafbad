/*
 * Combines source and destination as a bitwise XOR over the overlap of the two rasters, making
 * identical pixels transparent. The preserveAlpha pass processes every pixel with no alpha test
 * and forces nonzero results opaque. In the other pass, weak or black sources copy the destination
 * through and exact matches clear the pixel. All other pixels get the XOR colour composited
 * source-over onto the destination.
 */
package com.belvovio.metadata.internal.graphics.internal.blend;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public final class XorComposite extends BaseCompositeContext {
    public XorComposite(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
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

                    int src2 = dstColorModel.getRGB(dstIn.getDataElements(x, y, dstPixel));

                    // The alpha bytes are XORed too, so only a full 32-bit match yields 0, written
                    // as transparent black; e.g. 0xFF0000FF with 0xFF00FF00 gives 0x0000FFFF, made
                    // opaque as 0xFF00FFFF.
                    int newPixel = (src1 ^ src2);
                    if (newPixel != 0) {
                        newPixel |= 0xff000000;
                    }

                    dstOut.setDataElements(x, y, dstColorModel.getDataElements(newPixel, dstPixel));
                }
            }

            return;
        }

        for (int x = r.x; x < xEnd; x++) {
            for (int y = r.y; y < yEnd; y++) {
                int src1 = srcColorModel.getRGB(src.getDataElements(x, y, srcPixel));
                int alpha1 = (src1 >> 24) & 0xff;
                // Sources below alpha 128 or with black colour leave the pixel as it was: the raw
                // destination data elements are copied to dstOut unchanged.
                if (alpha1 < 128 || (src1 & 0xffffff) == 0) {
                    dstOut.setDataElements(x, y, dstIn.getDataElements(x, y, dstPixel));
                    continue;
                }

                int src2 = dstColorModel.getRGB(dstIn.getDataElements(x, y, dstPixel));
                int alpha2 = (src2 >> 24) & 0xff;
                // The test compares all 32 bits, so equal colours at different alphas still go
                // through the blend below.
                if (src1 == src2) {
                    // short-circuit the trivial case
                    dstOut.setDataElements(x, y, dstColorModel.getDataElements(0, dstPixel));
                    continue;
                }

                int a3 = src1 ^ src2;

                // alpha1 is at least 128 here, so the divisor a1 + a2 * b is at least about 0.5.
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
            }
        }
    }
}
