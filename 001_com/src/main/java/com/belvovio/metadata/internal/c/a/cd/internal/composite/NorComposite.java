/*
 * Writes the inverted OR of source and destination colors into the output raster, over the overlap
 * of the input rasters. Each pixel passes through its color model as a packed ARGB int. In the
 * premultiplied case, source pixels with alpha of at least 128 replace the destination with an
 * opaque result. Otherwise, any source pixel with nonzero alpha has the result blended over the
 * destination.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.composite;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * A composite operation that writes the inverted OR of source and
 * destination.
 */
public final class NorComposite extends CompositeBase {
    public NorComposite(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
        super(srcColorModel, dstColorModel, hints);
    }

    @Override
    public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
        Rectangle roi = src.getBounds().intersection(dstIn.getBounds());
        // Per-pixel buffers are reused across all getDataElements calls, which avoids an
        // allocation for each pixel.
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
                        // Example: opaque red 0xFFFF0000 and opaque blue 0xFF0000FF OR to
                        // 0xFFFF00FF. Its inverse, 0x0000FF00, is green with zero alpha, so alpha
                        // is forced below.
                        int result = ~(fg | bg);
                        dstOut.setDataElements(x, y, dstColorModel.getDataElements(result | 0xff000000, bPixel));
                    }
                }
            }
        } else {
            for (int x = roi.x; x < maxX; x++) {
                for (int y = roi.y; y < maxY; y++) {
                    int fg = srcColorModel.getRGB(src.getDataElements(x, y, pixel));
                    int a = (fg >> 24) & 0xff;
                    // Fully transparent source pixels are skipped, and their output pixel is not
                    // written.
                    if (a != 0) {
                        int bg = dstColorModel.getRGB(dstIn.getDataElements(x, y, bPixel));
                        int result = ~(fg | bg);
                        int bgA = (bg >> 24) & 0xff;

                        float fgA = (float) a / 255.0f;
                        float fgR = (float) ((result & 0xff0000) >> 16) / 255.0f * fgA;
                        float fgG = (float) ((result & 0xff00) >> 8) / 255.0f * fgA;
                        float fgB = (float) (result & 0xff) / 255.0f * fgA;

                        float bga = (float) bgA / 255.0f;
                        float bgr = (float) ((bg & 0xff0000) >> 16) / 255.0f * bga;
                        float bgg = (float) ((bg & 0xff00) >> 8) / 255.0f * bga;
                        float bgb = (float) (bg & 0xff) / 255.0f * bga;

                        // compA is fgA + bgA*(1-fgA), and dividing by it below restores straight
                        // colors. Example: source alpha 255 makes sr 0 and compA 1, so the NOR
                        // color is written unchanged and opaque.
                        float sr = 1.0f - fgA;
                        float compA = fgA + bga * sr;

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
