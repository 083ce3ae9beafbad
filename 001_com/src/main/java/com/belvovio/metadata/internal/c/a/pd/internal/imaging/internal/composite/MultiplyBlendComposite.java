/*
 * Draws a source raster onto a destination pixel by pixel, over their overlapping bounds, using
 * the source ARGB value ANDed with the inverted destination value as the new color. Which branch
 * runs depends on the inherited non-premultiplied flag. With the flag set, a source alpha of 128
 * or more writes an opaque result. Otherwise the new color is composited over the destination,
 * weighted by source alpha. Pixels that fail the alpha test are not written.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.composite;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/// <summary>
/// This class implements multiply-blend composite  
/// </summary>
public final class MultiplyBlendComposite extends BlendBase {

    public MultiplyBlendComposite(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
        super(srcColorModel, dstColorModel, hints);
    }

    @Override
    public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
        Rectangle r = src.getBounds().intersection(dstIn.getBounds());

        // Each of these buffers is allocated once and reused for every pixel read and write, so
        // the loops allocate nothing per pixel.
        Object srcPix = srcColorModel.getDataElements(0, null);
        Object dstPix = dstColorModel.getDataElements(0, null);
        int xLimit = r.x + r.width, yLimit = r.y + r.height;
        if (isSrcNonPremultiplied) {
            // Source alpha acts as an on/off mask; the result is written fully opaque.
            for (int x = r.x; x < xLimit; x++)
                for (int y = r.y; y < yLimit; y++) {
                    int srcPixel = srcColorModel.getRGB(src.getDataElements(x, y, srcPix));
                    if (((srcPixel >> 24) & 0xFF) >= 128) {  // check opacity is > 50%
                        int dstPixel = dstColorModel.getRGB(dstIn.getDataElements(x, y, dstPix));
                        int blended = 0xFF000000;
                        // For example, source red 0xF0 and destination red 0x3C give 0xF0 AND 0xC3
                        // = 0xC0; the alpha byte is forced to 255 by the opaque mask.
                        blended |= (srcPixel & ~dstPixel);
                        dstOut.setDataElements(x, y, dstColorModel.getDataElements(blended, dstPix));
                    }
                }
        } else {
            // Combine the colors, then draw the result over the destination weighted by source alpha.
            for (int x = r.x; x < xLimit; x++)
                for (int y = r.y; y < yLimit; y++) {
                    int srcPixel = srcColorModel.getRGB(src.getDataElements(x, y, srcPix));
                    int srcAlpha = (srcPixel >> 24) & 0xFF;
                    if (srcAlpha != 0) {
                        int dstPixel = dstColorModel.getRGB(dstIn.getDataElements(x, y, dstPix));

                        // Only the RGB bytes of this value are used below; its alpha byte is
                        // masked off, and srcAlpha is used instead.
                        int rgbnew = srcPixel & ~dstPixel;
                        int dstAlpha = (dstPixel >> 24) & 0xFF;
                        float srcA = srcAlpha / 255f, srcR = ((rgbnew & 0xFF0000) >> 16) / 255f * srcA,
                                srcG = ((rgbnew & 0xFF00) >> 8) / 255f * srcA, srcB = (rgbnew & 0xFF) / 255f * srcA;
                        float dstA = dstAlpha / 255f, dstR = ((dstPixel & 0xFF0000) >> 16) / 255f * dstA,
                                dstG = ((dstPixel & 0xFF00) >> 8) / 255f * dstA, dstB = (dstPixel & 0xFF) / 255f * dstA;
                        float oneA = 1f - srcA;
                        float normA = srcA + dstA * oneA;

                        // The min keeps a rounded channel from overflowing into the next byte;
                        // normA is nonzero here because srcAlpha is nonzero.
                        int blended = (Math.min(255, Math.round(normA * 255f)) << 24)
                                + (Math.min(255, Math.round((srcR + dstR * oneA) / normA * 255f)) << 16)
                                + (Math.min(255, Math.round((srcG + dstG * oneA) / normA * 255f)) << 8)
                                + Math.min(255, Math.round((srcB + dstB * oneA) / normA * 255f));

                        dstOut.setDataElements(x, y, dstColorModel.getDataElements(blended, dstPix));
                    }
                }
        }
    }
}
