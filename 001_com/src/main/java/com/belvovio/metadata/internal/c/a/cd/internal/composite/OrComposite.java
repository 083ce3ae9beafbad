/*
 * Combines source and destination colors with bitwise OR over the overlap of the two rasters.
 * Where the destination alpha exceeds 25, the OR result is written opaque when the inherited
 * premultiplied flag is set, and source-over blended otherwise. Where the destination is nearly
 * transparent, the source is reduced to a gray level that becomes the alpha of a white pixel.
 * Source pixels below the branch's alpha threshold (128 when premultiplied, 1 otherwise) are not
 * written.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.composite;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * A composite operation that writes the source ORed with the destination;
 * over a nearly transparent destination it writes a white pixel whose
 * alpha is the source's gray level.
 */
public final class OrComposite extends CompositeBase {

    public OrComposite(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
        super(srcColorModel, dstColorModel, hints);
    }

    @Override
    public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
        Rectangle roi = src.getBounds().intersection(dstIn.getBounds());

        // Buffers are allocated once and reused by every read and encode in the loops.
        Object pixel = this.srcColorModel.getDataElements(0, null);
        Object bPixel = this.dstColorModel.getDataElements(0, null);

        int maxX = roi.x + roi.width;
        int maxY = roi.y + roi.height;

        if (this.premultiplied) {
            for (int x = roi.x; x < maxX; x++) {
                for (int y = roi.y; y < maxY; y++) {
                    int fg = srcColorModel.getRGB(src.getDataElements(x, y, pixel));
                    int a = (fg >> 24) & 0xff;
                    if (a >= 128) {
                        int bg = dstColorModel.getRGB(dstIn.getDataElements(x, y, bPixel));
                        int bgA = (bg >> 24) & 0xff;
                        int result;
                        // A destination alpha of 0 to 25 counts as nearly transparent and takes
                        // the gray-to-alpha path.
                        if (bgA > 25) {
                            result = fg | bg | 0xff000000;
                        } else {
                            // The gray level is the integer mean of the three channels. Example:
                            // 0x804020 gives (128+64+32)/3 = 74, so the pixel becomes white
                            // 0x4AFFFFFF.
                            int bw = ((fg & 0xff0000) >> 16) + ((fg & 0xff00) >> 8) + ((fg & 0xff));
                            bw /= 3;
                            result = (bw << 24) | 0xffffff;
                        }

                        dstOut.setDataElements(x, y, dstColorModel.getDataElements(result, bPixel));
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
                        int bgA = (bg >> 24) & 0xff;
                        // This uses the same cutoff of 25 as the premultiplied branch; above it,
                        // the OR result is blended over the destination.
                        if (bgA > 25) {
                            int result = fg | bg;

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

                            // Channels are taken back out of premultiplied form by dividing by
                            // compA, then clamped to 255. compA is never zero here because a is
                            // nonzero.
                            result = (Math.min(0xff, Math.round(compA * 255.0f)) << 24) +
                                    (Math.min(0xff, Math.round((fgR + bgr * sr) / compA * 255.0f)) << 16) +
                                    (Math.min(0xff, Math.round((fgG + bgg * sr) / compA * 255.0f)) << 8) +
                                    Math.min(0xff, Math.round((fgB + bgb * sr) / compA * 255.0f));
                            dstOut.setDataElements(x, y, dstColorModel.getDataElements(result, bPixel));
                        } else {
                            int bw = ((fg & 0xff0000) >> 16) + ((fg & 0xff00) >> 8) + ((fg & 0xff));
                            bw /= 3;
                            // Here the gray level is also scaled by the source alpha. For example,
                            // 74 with alpha 128 gives 74*128/255 = 37, which yields white
                            // 0x25FFFFFF.
                            bw = (bw * a) / 255;
                            int result = (bw << 24) | 0xffffff;
                            dstOut.setDataElements(x, y, dstColorModel.getDataElements(result, bPixel));
                        }
                    }
                }

            }
        }
    }
}
