/*
 * Writes the bitwise NAND of source and destination ARGB values. In the hint-flag branch, source
 * pixels with alpha under 128 are left untouched, and the others receive the complemented AND as
 * an opaque pixel. In the other branch, the NAND color is composited source-over onto the
 * destination, and fully transparent source pixels are skipped.
 */
package com.belvovio.metadata.internal.c.a.i.internal.blend;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public final class NandBlendContext extends AbstractBlendContext {
    public NandBlendContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
        super(srcColorModel, dstColorModel, hints);
    }

    @Override
    public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
        // intersect rectangles
        Rectangle rectangle = src.getBounds().intersection(dstIn.getBounds());
        // initialize data
        Object srcData = srcColorModel.getDataElements(0, null);
        // One buffer per color model is reused for every pixel. getRGB reads dstData before the
        // write-back overwrites it.
        Object dstData = dstColorModel.getDataElements(0, null);
        int maxX = rectangle.x + rectangle.width, maxY = rectangle.y + rectangle.height;

        // channels values
        int sRGB, dstRGB, sA, dA;
        int result;
        float factor;
        float sRf, sGf, sBf, dRf, dGf, dBf;
        float oRf, oGf, oBf, oAf;
        float sAf, dAf;

        if (hintFlag) // hint flag set: plain bitwise combination
        {
            for (int x = rectangle.x; x < maxX; x++) {
                for (int y = rectangle.y; y < maxY; y++) {
                    sRGB = srcColorModel.getRGB(src.getDataElements(x, y, srcData));
                    // skip because mostly transparent
                    if (((sRGB >> 24) & 0xff) < 128) {
                        continue;
                    }

                    // destination color channels values
                    dstRGB = dstColorModel.getRGB(dstIn.getDataElements(x, y, dstData));

                    // Example: source 0xF0 and destination 0x3C in one channel AND to 0x30, which
                    // complements to 0xCF. A black destination therefore yields white wherever the
                    // source passes the alpha test.
                    result = ~(sRGB & dstRGB);

                    // make result as opaque
                    dstOut.setDataElements(x, y, dstColorModel.getDataElements(result | (255 << 24), dstData));
                }
            }
        } else { // ALPHA BLEND
            for (int x = rectangle.x; x < maxX; x++) {
                for (int y = rectangle.y; y < maxY; y++) {
                    int srcARGB = srcColorModel.getRGB(src.getDataElements(x, y, srcData));
                    sA = (srcARGB >> 24) & 0xff;
                    // skip because completely transparent
                    if (sA == 0) {
                        continue;
                    }

                    sRGB = srcARGB;
                    // blend start
                    // destination color channels values
                    dstRGB = dstColorModel.getRGB(dstIn.getDataElements(x, y, dstData));
                    // a
                    dA = (dstRGB >> 24) & 0xff;

                    // The complement also sets the alpha byte, but only the RGB bytes are read
                    // below. sA and dA come from values read before this line.
                    sRGB = ~(sRGB & dstRGB);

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
                    // oAf is positive because sA is nonzero, so the divisions are defined, and
                    // Math.min caps any rounding above 255. Example: sA 128 over dA 255 gives oAf
                    // 1.0, and a NAND red of 255 over a destination red of 0 comes out as 128.
                    oRf = ((sRf + (dRf * (1 - sAf))) / (oAf));
                    oGf = ((sGf + (dGf * (1 - sAf))) / (oAf));
                    oBf = ((sBf + (dBf * (1 - sAf))) / (oAf));

                    // finish
                    result = Math.min(255, Math.round(oAf * 255)) << 24;
                    result += Math.min(255, Math.round(oRf * 255)) << 16;
                    result += Math.min(255, Math.round(oGf * 255)) << 8;
                    result += Math.min(255, Math.round(oBf * 255));

                    dstOut.setDataElements(x, y, dstColorModel.getDataElements(result, dstData));
                    // blend end
                }
            }
        }
    }
}
