/*
 * Blends each source pixel as the bitwise XOR of the source and destination ARGB. It scans the
 * overlap of the two rasters column by column, unpacking pixels through their colour models and
 * writing back through the destination model. When the inherited hintFlag is set, every pixel in
 * the overlap is written: the raw XOR is forced opaque, or 0 is written when source and
 * destination are identical. Otherwise only source pixels with alpha of 128 and up and a non-black
 * colour are blended; identical pixels become 0, and all other pixels are copied from dstIn.
 */
package com.belvovio.metadata.internal.c.a.i.internal.blend;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public final class XorComposite extends AbstractBlendContext {
    public XorComposite(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
        super(srcColorModel, dstColorModel, hints);
    }

    @Override
    public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
        // With no overlap, there are no iterations.
        Rectangle rectangle = src.getBounds().intersection(dstIn.getBounds());
        // These are reused one-pixel buffers; in the copy below, oPixelDst carries the dstIn pixel
        // straight to dstOut.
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
                    dstARGB = dstColorModel.getRGB(dstIn.getDataElements(x, y, oPixelDst));

                    // The XOR includes alpha, so two opaque pixels cancel to alpha 0 before it is
                    // forced back; for example, red 0xFFFF0000 ^ green 0xFF00FF00 = 0x00FFFF00,
                    // which is written as opaque yellow.
                    int result = srcARGB ^ dstARGB;
                    // Only an exactly identical pair leaves 0, and that is written as ARGB 0,
                    // transparent black.
                    if (result != 0) result |= 0xFF000000;

                    dstOut.setDataElements(x, y, dstColorModel.getDataElements(result, oPixelDst));
                }
        } else {
            for (int x = rectangle.x; x < maxX; x++)
                for (int y = rectangle.y; y < maxY; y++) {
                    srcARGB = srcColorModel.getRGB(src.getDataElements(x, y, oPixelSrc));
                    int aS = (srcARGB >> 24) & 0xFF;
                    // Source pixels below alpha 128, or with black RGB, keep the destination.
                    if (aS >= 128 && (srcARGB & 0xFFFFFF) != 0) {
                        dstARGB = dstColorModel.getRGB(dstIn.getDataElements(x, y, oPixelDst));
                        int aD = (dstARGB >> 24) & 0xFF;

                        // Identical ARGB values write ARGB 0 instead of being blended.
                        if (srcARGB == dstARGB)
                            dstOut.setDataElements(x, y, dstColorModel.getDataElements(0, oPixelDst));
                        else {
                            // Only the RGB of the XOR feeds the blend; for example, red against
                            // green gives yellow 0xFFFF00.
                            int result = srcARGB ^ dstARGB;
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

                            // Premultiplied source-over; aS >= 128 keeps xaS, and therefore dA,
                            // positive.
                            float dR = Rs + Rd * (1f - xaS);
                            float dG = Gs + Gd * (1f - xaS);
                            float dB = Bs + Bd * (1f - xaS);
                            float dA = xaS + xaD * (1f - xaS);
                            int outA = Math.min(255, Math.round(dA * 255f));
                            // Dividing by dA returns to straight colour, with each channel clamped
                            // to 255.
                            int outR = Math.min(255, Math.round(255f * (dR / dA)));
                            int outG = Math.min(255, Math.round(255f * (dG / dA)));
                            int outB = Math.min(255, Math.round(255f * (dB / dA)));
                            int outARGB = (outA << 24) | (outR << 16) | (outG << 8) | outB;

                            dstOut.setDataElements(x, y, dstColorModel.getDataElements(outARGB, oPixelDst));
                        }
                    } else {
                        // The destination pixel is copied unchanged into dstOut, so every pixel in
                        // the overlap is written on this path as well.
                        dstOut.setDataElements(x, y, dstIn.getDataElements(x, y, oPixelDst));
                    }
                }
        }
    }
}
