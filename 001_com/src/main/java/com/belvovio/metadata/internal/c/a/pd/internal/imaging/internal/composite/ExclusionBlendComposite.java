/*
 * Draws a source raster onto a destination pixel by pixel, over the area where the two raster
 * bounds overlap, using NOT(source AND destination) of the ARGB values as the new color. The base
 * class's color models and non-premultiplied flag, set up by the constructor, pick the path in
 * compose. With the flag set, source alpha is a threshold and results are opaque; otherwise the
 * new color is alpha-composited over the destination. Skipped pixels are left unchanged in dstOut.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.composite;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/// <summary>
/// This class implements exclusion-blend composite 
/// </summary>
public final class ExclusionBlendComposite extends BlendBase {

    public ExclusionBlendComposite(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
        super(srcColorModel, dstColorModel, hints);
    }

    @Override
    public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
        // An empty intersection gives zero width or height, so neither loop runs and nothing is
        // written.
        Rectangle r = src.getBounds().intersection(dstIn.getBounds());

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
                        // Inverting the AND also flips the alpha bits, but the OR with the opaque
                        // mask keeps alpha at 255; for example, red bytes 0xF0 and 0x3C AND to
                        // 0x30 and invert to 0xCF.
                        blended |= (~(srcPixel & dstPixel));
                        dstOut.setDataElements(x, y, dstColorModel.getDataElements(blended, dstPix));
                    }
                }
        } else {
            // Combine the colors, then draw the result over the destination weighted by source alpha.
            for (int x = r.x; x < xLimit; x++)
                for (int y = r.y; y < yLimit; y++) {
                    int srcPixel = srcColorModel.getRGB(src.getDataElements(x, y, srcPix));
                    int srcAlpha = (srcPixel >> 24) & 0xFF;
                    // Skipping zero alpha keeps normA at least srcA, so the divisions below never
                    // divide by zero.
                    if (srcAlpha != 0) {
                        int dstPixel = dstColorModel.getRGB(dstIn.getDataElements(x, y, dstPix));

                        int rgbnew = ~(srcPixel & dstPixel);
                        int dstAlpha = (dstPixel >> 24) & 0xFF;
                        float srcA = srcAlpha / 255f, srcR = ((rgbnew & 0xFF0000) >> 16) / 255f * srcA,
                                srcG = ((rgbnew & 0xFF00) >> 8) / 255f * srcA, srcB = (rgbnew & 0xFF) / 255f * srcA;
                        float dstA = dstAlpha / 255f, dstR = ((dstPixel & 0xFF0000) >> 16) / 255f * dstA,
                                dstG = ((dstPixel & 0xFF00) >> 8) / 255f * dstA, dstB = (dstPixel & 0xFF) / 255f * dstA;
                        float oneA = 1f - srcA;
                        float normA = srcA + dstA * oneA;

                        // Source-over: alpha is srcA + dstA(1 - srcA), and each channel is the
                        // weighted sum divided by that alpha, capped at 255. For example, srcA 0.5
                        // over an opaque destination, with new red 200 and destination red 100,
                        // gives normA 1 and red 100 + 50 = 150.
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
