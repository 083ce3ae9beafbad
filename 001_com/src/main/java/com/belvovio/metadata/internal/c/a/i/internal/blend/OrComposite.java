/*
 * Blends each source pixel as the bitwise OR of source and destination colour on every channel, so
 * channel values can only rise. It scans the overlap of the two rasters column by column,
 * converting through the colour models to packed ARGB and back. The inherited hintFlag chooses an
 * opaque path for source alpha of 128 and up, or a source-over path weighted by alpha for any
 * nonzero source alpha. On both paths, a destination alpha of 25 or less instead yields white
 * whose alpha is the source's average brightness.
 */
package com.belvovio.metadata.internal.c.a.i.internal.blend;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public final class OrComposite extends AbstractBlendContext {
    public OrComposite(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
        super(srcColorModel, dstColorModel, hints);
    }

    @Override
    public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
        // Work is limited to the overlap; with no overlap there are zero iterations.
        Rectangle rectangle = src.getBounds().intersection(dstIn.getBounds());
        // These are reused one-pixel buffers; dstARGB is unpacked before oPixelDst is overwritten
        // for output.
        Object oPixelSrc = srcColorModel.getDataElements(0, null);
        Object oPixelDst = dstColorModel.getDataElements(0, null);

        int maxX = rectangle.x + rectangle.width;
        int maxY = rectangle.y + rectangle.height;

        int srcARGB;
        int dstARGB;
        if (hintFlag) {
            for (int x = rectangle.x; x < maxX; x++)
                for (int y = rectangle.y; y < maxY; y++) {
                    srcARGB = srcColorModel.getRGB(src.getDataElements(x, y, oPixelSrc));
                    // A source alpha below 128 leaves the pixel unwritten.
                    if (((srcARGB >> 24) & 0xff) >= 128) {
                        dstARGB = dstColorModel.getRGB(dstIn.getDataElements(x, y, oPixelDst));

                        int result;
                        // For example, red 0xFF0000 OR blue 0x0000FF gives magenta 0xFF00FF, which
                        // is forced opaque.
                        if (((dstARGB >> 24) & 0xff) > 25)
                            result = 0xFF000000 | (srcARGB | dstARGB);
                        else
                            result = (((srcARGB & 0xff0000) >> 16) + ((srcARGB & 0x00ff00) >> 8) + (srcARGB & 0x0000ff)) / 3 << 24 | 0x00FFFFFF;

                        dstOut.setDataElements(x, y, dstColorModel.getDataElements(result, oPixelDst));
                    }
                }
        } else {
            for (int x = rectangle.x; x < maxX; x++)
                for (int y = rectangle.y; y < maxY; y++) {
                    srcARGB = srcColorModel.getRGB(src.getDataElements(x, y, oPixelSrc));
                    int aS = (srcARGB >> 24) & 0xFF;
                    // Skipping only alpha 0 keeps dA positive for the divisions below.
                    if (aS != 0) {
                        dstARGB = dstColorModel.getRGB(dstIn.getDataElements(x, y, oPixelDst));
                        int aD = (dstARGB >> 24) & 0xFF;
                        if (aD > 25) {
                            // Only the RGB of the OR is used; the alpha comes from aS and aD.
                            int result = srcARGB | dstARGB;

                            float xaS = aS / 255f;
                            int rS = (result & 0xFF0000) >> 16;
                            float Rs = xaS * (rS / 255f);
                            int gS = (result & 0x00FF00) >> 8;
                            float Gs = xaS * (gS / 255f);
                            int bS = result & 0x0000FF;
                            float Bs = xaS * (bS / 255f);

                            float xaD = aD / 255f;
                            int rD = (dstARGB & 0xFF0000) >> 16;
                            float Rd = xaD * (rD / 255f);
                            int gD = (dstARGB & 0x00FF00) >> 8;
                            float Gd = xaD * (gD / 255f);
                            int bD = dstARGB & 0x0000FF;
                            float Bd = xaD * (bD / 255f);

                            // Premultiplied source-over of the OR colour onto the destination,
                            // with alpha as + ad(1 - as).
                            float dR = Rs + Rd * (1f - xaS);
                            float dG = Gs + Gd * (1f - xaS);
                            float dB = Bs + Bd * (1f - xaS);
                            float dA = xaS + xaD * (1f - xaS);
                            int outA = Math.min(255, Math.round(dA * 255f));
                            // Un-premultiplies by dA, with each channel capped at 255.
                            int outR = Math.min(255, Math.round(255f * (dR / dA)));
                            int outG = Math.min(255, Math.round(255f * (dG / dA)));
                            int outB = Math.min(255, Math.round(255f * (dB / dA)));
                            int outARGB = (outA << 24) | (outR << 16) | (outG << 8) | outB;
                            dstOut.setDataElements(x, y, dstColorModel.getDataElements(outARGB, oPixelDst));

                        } else {
                            // Evaluated as ((sum / 3) * aS / 255) << 24 and then ORed with white;
                            // for example, red at aS 128 gives 85 * 128 / 255 = 42 as the alpha.
                            int result = (((srcARGB & 0xff0000) >> 16) + ((srcARGB & 0x00ff00) >> 8) + (srcARGB & 0x0000ff)) / 3 * aS / 255 << 24 | 0x00FFFFFF;
                            dstOut.setDataElements(x, y, dstColorModel.getDataElements(result, oPixelDst));
                        }
                    }
                }
        }
    }
}
