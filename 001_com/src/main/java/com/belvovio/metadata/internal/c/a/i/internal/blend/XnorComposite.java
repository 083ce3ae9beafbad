/*
 * Blends each source pixel as the bitwise XNOR of source and destination colour, ~src ^ dst, so
 * channel bits that match become 1 and bits that differ become 0. Pixels in the overlap of the two
 * rasters are read as packed ARGB through their colour models and written back through the
 * destination model. When the inherited hintFlag is set, the result is written opaque for source
 * alpha of 128 and up. Otherwise it is source-over blended by the source alpha, and only alpha 0
 * is skipped.
 */
package com.belvovio.metadata.internal.c.a.i.internal.blend;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public final class XnorComposite extends AbstractBlendContext {
    public XnorComposite(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
        super(srcColorModel, dstColorModel, hints);
    }

    @Override
    public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
        // Only the overlap is scanned; an empty overlap runs no iterations.
        Rectangle rectangle = src.getBounds().intersection(dstIn.getBounds());
        // These single-pixel buffers are shared by every read and write in the loops.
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
                    // A source alpha under 128 leaves the output pixel unwritten.
                    if (((srcARGB >> 24) & 0xff) >= 128) {
                        dstARGB = dstColorModel.getRGB(dstIn.getDataElements(x, y, oPixelDst));

                        int result;
                        // For example, red 0xFF0000 against red gives ~0xFF0000 ^ 0xFF0000 with
                        // all RGB bits set, which is white; red against black gives cyan 0x00FFFF.
                        result = ~srcARGB ^ dstARGB;
                        // The alpha byte of the XNOR is replaced by 0xFF, making the result
                        // opaque.
                        result = result | 0xFF000000;

                        dstOut.setDataElements(x, y, dstColorModel.getDataElements(result, oPixelDst));
                    }
                }
        } else {
            for (int x = rectangle.x; x < maxX; x++)
                for (int y = rectangle.y; y < maxY; y++) {
                    srcARGB = srcColorModel.getRGB(src.getDataElements(x, y, oPixelSrc));
                    int aS = (srcARGB >> 24) & 0xFF;
                    // Skipping alpha 0 keeps dA positive for the divisions below.
                    if (aS != 0) {
                        dstARGB = dstColorModel.getRGB(dstIn.getDataElements(x, y, oPixelDst));
                        int result;
                        result = ~srcARGB ^ dstARGB;
                        // Only the RGB bytes of result are used below; the alpha comes from aS and
                        // aD.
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

                        // Premultiplied source-over of the XNOR colour: colour is Cs + Cd(1 - as)
                        // and alpha is as + ad(1 - as).
                        float dR = Rs + Rd * (1f - xaS);
                        float dG = Gs + Gd * (1f - xaS);
                        float dB = Bs + Bd * (1f - xaS);
                        float dA = xaS + xaD * (1f - xaS);
                        int outA = Math.min(255, Math.round(dA * 255f));
                        // Dividing by dA returns to straight colour, with each channel clamped to
                        // 255.
                        int outR = Math.min(255, Math.round(255f * (dR / dA)));
                        int outG = Math.min(255, Math.round(255f * (dG / dA)));
                        int outB = Math.min(255, Math.round(255f * (dB / dA)));
                        int outARGB = (outA << 24) | (outR << 16) | (outG << 8) | outB;

                        dstOut.setDataElements(x, y, dstColorModel.getDataElements(outARGB, oPixelDst));
                    }
                }
        }
    }
}
