/*
 * Composites the colour-inverted source over the destination with ordinary source-over blending
 * and does not consult hintFlag. Each pixel in the overlap of the two rasters is read as packed
 * ARGB, has its RGB bits flipped, and is then blended using the unchanged source alpha. Source
 * pixels with alpha 0 are left unwritten.
 */
package com.belvovio.metadata.internal.c.a.i.internal.blend;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public final class InvertSourceComposite extends AbstractBlendContext {
    public InvertSourceComposite(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
        super(srcColorModel, dstColorModel, hints);
    }

    @Override
    public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
        // Only the overlap of the rasters is visited; with no overlap the loops do not run.
        Rectangle rectangle = src.getBounds().intersection(dstIn.getBounds());
        // These single-pixel buffers are reused for every read and write, so no allocation happens
        // per pixel.
        Object oPixelSrc = srcColorModel.getDataElements(0, null);
        Object oPixelDst = dstColorModel.getDataElements(0, null);

        int maxX = rectangle.x + rectangle.width;
        int maxY = rectangle.y + rectangle.height;
        int srcARGB;
        int dstARGB;

        for (int x = rectangle.x; x < maxX; x++)
            for (int y = rectangle.y; y < maxY; y++) {
                srcARGB = srcColorModel.getRGB(src.getDataElements(x, y, oPixelSrc));
                int aS = (srcARGB >> 24) & 0xFF;
                // Skipping alpha 0 also guarantees dA >= xaS > 0 for the divisions below.
                if (aS != 0) {
                    dstARGB = dstColorModel.getRGB(dstIn.getDataElements(x, y, oPixelDst));
                    // Flipping all bits inverts each colour byte, so red 0xFF0000 becomes cyan
                    // 0x00FFFF; the flipped alpha byte is never read.
                    int result = ~srcARGB;

                    int aD = (dstARGB >> 24) & 0xFF;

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
                    // Premultiplied source-over; with source alpha 255 the output is just the
                    // inverted source, for example cyan for a red source whatever the destination
                    // holds.
                    float dR = Rs + Rd * (1f - xaS);
                    float dG = Gs + Gd * (1f - xaS);
                    float dB = Bs + Bd * (1f - xaS);
                    float dA = xaS + xaD * (1f - xaS);

                    int outA = Math.min(255, Math.round(dA * 255f));
                    // Un-premultiplies by dA and clamps to 255 to absorb rounding overshoot.
                    int outR = Math.min(255, Math.round(255f * (dR / dA)));
                    int outG = Math.min(255, Math.round(255f * (dG / dA)));
                    int outB = Math.min(255, Math.round(255f * (dB / dA)));
                    int outARGB = (outA << 24) | (outR << 16) | (outG << 8) | outB;

                    dstOut.setDataElements(x, y, dstColorModel.getDataElements(outARGB, oPixelDst));
                }
            }
    }
}
