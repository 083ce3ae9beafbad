/*
 * Draws the bitwise inverse of each source pixel's colour over the destination, limited to the
 * overlap of the two rasters. It has no preserveAlpha branch. Every source pixel with nonzero
 * alpha is inverted and alpha-blended with source-over weights. Fully transparent source pixels
 * leave dstOut unwritten.
 */
package com.belvovio.metadata.internal.graphics.internal.blend;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public final class InvertSourceComposite extends BaseCompositeContext {
    public InvertSourceComposite(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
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

        for (int x = r.x; x < xEnd; x++) {
            for (int y = r.y; y < yEnd; y++) {
                int src1 = srcColorModel.getRGB(src.getDataElements(x, y, srcPixel));
                int alpha1 = (src1 >> 24) & 0xff;
                if (alpha1 == 0) {
                    continue;
                }

                int src2 = dstColorModel.getRGB(dstIn.getDataElements(x, y, dstPixel));
                // Only the RGB bytes of the inverted value are read below; its alpha byte is
                // ignored in favour of alpha1. Example: opaque green 0xFF00FF00 inverts to magenta
                // and, with a1 = 1, is written as 0xFFFF00FF.
                int a3 = ~src1;

                int alpha2 = (src2 >> 24) & 0xff;

                float a1 = alpha1 / 255.0f;
                float r1 = (((a3 & 0x00ff0000) >> 16) / 255.0f) * a1;
                float g1 = (((a3 & 0x0000ff00) >> 8) / 255.0f) * a1;
                float b1 = ((a3 & 0x000000ff) / 255.0f) * a1;

                float a2 = alpha2 / 255.0f;
                float r2 = (((src2 & 0x00ff0000) >> 16) / 255.0f) * a2;
                float g2 = (((src2 & 0x0000ff00) >> 8) / 255.0f) * a2;
                float b2 = ((src2 & 0x000000ff) / 255.0f) * a2;

                // b is the share of the destination that shows through; the quotient turns the
                // premultiplied sum back into straight colour, and Math.min caps rounding at 255.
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
