/*
 * Writes the XOR of source and destination colors over the overlap of the two rasters. In the
 * premultiplied case every pixel in the overlap is written, and the result is forced opaque unless
 * source and destination are bit-for-bit equal. Otherwise, source pixels that are mostly
 * transparent or have black color bits pass the destination through unchanged. An exact match
 * writes 0, and all other pixels get the XOR color blended over the destination.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.composite;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * A composite operation that writes the XOR of source and destination.
 */
public final class XorComposite extends CompositeBase {

    public XorComposite(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
        super(srcColorModel, dstColorModel, hints);
    }

    @Override
    public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
        Rectangle roi = src.getBounds().intersection(dstIn.getBounds());

        // Scratch buffers are reused across the loops rather than allocated for each pixel.
        Object pixel = this.srcColorModel.getDataElements(0, null);
        Object bPixel = this.dstColorModel.getDataElements(0, null);

        int maxX = roi.x + roi.width;
        int maxY = roi.y + roi.height;

        if (this.premultiplied) {
            // This branch makes no source alpha test, so every pixel in the overlap is written.
            for (int x = roi.x; x < maxX; x++) {
                for (int y = roi.y; y < maxY; y++) {
                    int fg = srcColorModel.getRGB(src.getDataElements(x, y, pixel));
                    int bg = dstColorModel.getRGB(dstIn.getDataElements(x, y, bPixel));
                    int result = fg ^ bg;
                    // A zero XOR means the ARGB values are identical; that pixel is written as the
                    // int 0 without forcing alpha.
                    if (result != 0) {
                        result |= 0xff000000;
                    }
                    dstOut.setDataElements(x, y, dstColorModel.getDataElements(result, bPixel));
                }
            }
        } else {
            for (int x = roi.x; x < maxX; x++) {
                for (int y = roi.y; y < maxY; y++) {
                    int fg = srcColorModel.getRGB(src.getDataElements(x, y, pixel));
                    int a = (fg >> 24) & 0xff;
                    // If the source alpha is under 128, or its color bits are zero (XOR with black
                    // leaves the color unchanged), the destination's raw data elements are copied
                    // straight to the output.
                    if (a < 128 || (fg & 0x00ffffff) == 0) {
                        dstOut.setDataElements(x, y, dstIn.getDataElements(x, y, bPixel));
                        continue;
                    }
                    int bg = dstColorModel.getRGB(dstIn.getDataElements(x, y, bPixel));
                    int bgA = (bg >> 24) & 0xff;
                    // Equal ARGB values XOR to 0, so this branch writes the encoding of 0 instead
                    // of blending.
                    if (fg == bg) {
                        dstOut.setDataElements(x, y, dstColorModel.getDataElements(0, bPixel));
                    } else {
                        // Example: opaque white 0xFFFFFFFF over opaque red 0xFFFF0000 gives color
                        // 0x00FFFF, which is cyan. With alpha 255, sr is 0 and compA is 1, so the
                        // blend writes 0xFF00FFFF.
                        int result = fg ^ bg;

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
