/*
 * Combines source and destination pixels with a bitwise AND of their ARGB values. With the hint
 * flag set, it writes the AND as an opaque pixel, and copies the source where the destination is
 * exactly zero. Otherwise it composites the ANDed color over the destination using source alpha.
 * Where the destination is nearly transparent, it writes an alpha-only mask derived from the
 * source's brightness instead.
 */
package com.belvovio.metadata.internal.c.a.i.internal.blend;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public final class AndBlendContext extends AbstractBlendContext {
    public AndBlendContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
        super(srcColorModel, dstColorModel, hints);
    }

    @Override
    public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
        // intersect rectangles
        Rectangle rectangle = src.getBounds().intersection(dstIn.getBounds());
        // initialize data
        Object srcData = srcColorModel.getDataElements(0, null);
        // One pixel buffer per color model is reused for every pixel rather than allocated each
        // time. dstData is consumed by getRGB before the write-back overwrites it, so that order
        // must be kept.
        Object dstData = dstColorModel.getDataElements(0, null);
        int maxX = rectangle.x + rectangle.width, maxY = rectangle.y + rectangle.height;

        // channels values
        int sRGB, dstRGB, sA, dA;
        int result, sRGBVal;
        float factor;
        float sRf, sGf, sBf, dRf, dGf, dBf;
        float oRf, oGf, oBf, oAf;
        float sAf, dAf;

        if (hintFlag) // hint flag set: plain bitwise combination
        {
            for (int x = rectangle.x; x < maxX; x++) {
                for (int y = rectangle.y; y < maxY; y++) {
                    sRGB = srcColorModel.getRGB(src.getDataElements(x, y, srcData));
                    dstRGB = dstColorModel.getRGB(dstIn.getDataElements(x, y, dstData));

                    // A zero destination (transparent black) would AND every source to zero, so
                    // the source is copied unchanged instead.
                    if (dstRGB == 0) {
                        result = sRGB;
                    } else {
                        result = sRGB & dstRGB;
                    }

                    // Forces the alpha byte to 255, so this branch writes only opaque pixels.
                    result |= 255 << 24;

                    dstOut.setDataElements(x, y, dstColorModel.getDataElements(result, dstData));
                }
            }
        } else { // ALPHA BLEND
            for (int x = rectangle.x; x < maxX; x++) {
                for (int y = rectangle.y; y < maxY; y++) {
                    int srcARGB = srcColorModel.getRGB(src.getDataElements(x, y, srcData));
                    sA = (srcARGB >> 24) & 0xff;
                    // skip because completely transparent
                    if (sA == 0) {
                        // Skipped pixels are never written, so dstOut keeps its existing value at
                        // those positions.
                        continue;
                    }

                    sRGB = srcARGB;
                    // blend start
                    // destination color channels values
                    dstRGB = dstColorModel.getRGB(dstIn.getDataElements(x, y, dstData));
                    // a
                    dA = (dstRGB >> 24) & 0xff;

                    if (dA > alphaThreshold) // default
                    {
                        // Only the RGB bytes of this AND are read below; the alpha comes from sA
                        // and dA, which were taken before the AND.
                        sRGB = sRGB & dstRGB;

                        factor = sA / 255.0f;
                        sAf = sA / 255.0f;
                        sRf = ((sRGB & 0xff0000) >> 16) / 255.0f * factor;
                        sGf = ((sRGB & 0xff00) >> 8) / 255.0f * factor;
                        sBf = (sRGB & 0xff) / 255.0f * factor;

                        dAf = dA / 255.0f;
                        dRf = ((dstRGB & 0xff0000) >> 16) / 255.0f * dAf;
                        dGf = ((dstRGB & 0xff00) >> 8) / 255.0f * dAf;
                        dBf = (dstRGB & 0xff) / 255.0f * dAf;

                        // final color with alpha
                        oAf = (sAf + (dAf * (1 - sAf)));
                        // oAf is at least sAf, and sAf is above zero because zero-alpha sources
                        // were skipped, so these divisions are defined. Example: sA 128 over dA
                        // 255, with ANDed red 255 and destination red 0, gives oAf 1.0 and red
                        // 0.502, written as 128.
                        oRf = ((sRf + (dRf * (1 - sAf))) / (oAf));
                        oGf = ((sGf + (dGf * (1 - sAf))) / (oAf));
                        oBf = ((sBf + (dBf * (1 - sAf))) / (oAf));

                        // finish
                        result = Math.min(255, Math.round(oAf * 255)) << 24;
                        result += Math.min(255, Math.round(oRf * 255)) << 16;
                        result += Math.min(255, Math.round(oGf * 255)) << 8;
                        result += Math.min(255, Math.round(oBf * 255));
                    } else { // mask
                        sRGBVal = (sRGB & 0xff0000) >> 16;
                        sRGBVal += (sRGB & 0xff00) >> 8;
                        sRGBVal += sRGB & 0xff;

                        // Uses the raw source color, not the ANDed one, and leaves RGB at zero.
                        // Dark sources give high alpha and light sources give low alpha, scaled by
                        // sA. Example: black at sA 255 gives alpha 255, white gives 0, and gray
                        // 128 gives (255-128)*255/255 = 127.
                        int a = (255 - (sRGBVal / 3)) * sA / 255;
                        result = a << 24;
                    }

                    dstOut.setDataElements(x, y, dstColorModel.getDataElements(result, dstData));
                    // blend end
                }
            }
        }
    }
}
