/*
 * Uses the source only for its alpha. Each pixel is written as the bitwise inverse of the
 * destination's RGB, composited source-over onto the destination with source alpha as coverage.
 * Pixels whose source alpha is zero are skipped and left unwritten, and the hint flag is not
 * consulted.
 */
package com.belvovio.metadata.internal.c.a.i.internal.blend;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public final class SourceOverBlendContext extends AbstractBlendContext {
    public SourceOverBlendContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
        super(srcColorModel, dstColorModel, hints);
    }

    @Override
    public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
        // intersect rectangles
        Rectangle rectangle = src.getBounds().intersection(dstIn.getBounds());
        // initialize data
        Object srcData = srcColorModel.getDataElements(0, null);
        // Per-pixel buffers are reused across the loop. getRGB reads dstData before the write-back
        // overwrites it.
        Object dstData = dstColorModel.getDataElements(0, null);
        int maxX = rectangle.x + rectangle.width, maxY = rectangle.y + rectangle.height;

        // channels values
        int sRGB, dstRGB, sA, dA;
        int result;
        float factor;
        float sRf, sGf, sBf, dRf, dGf, dBf;
        float oRf, oGf, oBf, oAf;
        float sAf, dAf;

        for (int x = rectangle.x; x < maxX; x++) {
            for (int y = rectangle.y; y < maxY; y++) {
                // blend start
                // channels
                int srcARGB = srcColorModel.getRGB(src.getDataElements(x, y, srcData));
                // a
                if ((sA = (srcARGB >> 24) & 0xff) == 0) {
                    continue;
                }

                dstRGB = dstColorModel.getRGB(dstIn.getDataElements(x, y, dstData));
                // inverted destination color
                sRGB = ~dstRGB;
                // a
                dA = (dstRGB >> 24) & 0xff;

                // Example: destination 0xFF336699 with sA 128 gives an inverted red of 0xCC (0.8),
                // which premultiplies to 0.402. The destination red adds 0.2*0.498, for a total of
                // 0.501, written as 128. At sA 255 the output is exactly 0xCC9966 at full alpha.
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
                // oAf is at least sAf, which is nonzero past the skip, so the division is defined.
                // Math.min caps any rounding above 255.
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
