/*
 * Paints the bitwise NAND of source and destination colors over each pixel where the two rasters
 * overlap. The class only supplies compose; the color models and the legacyMode flag come from
 * BlendContextBase. In legacy mode only sources of alpha 128 or more are drawn, and the result is
 * written at full opacity. Otherwise any nonzero source alpha is accepted and the NAND color is
 * laid over the destination with source-over alpha.
 */
package com.aspose.tasks.private_.blend;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public final class NandContext extends BlendContextBase {

    public NandContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
        super(srcColorModel, dstColorModel, hints);
    }

    @Override public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
        // Only the overlap of the two rasters is visited; rasters that do not overlap make the
        // loops run zero times.
        Rectangle dstOutRect = src.getBounds().intersection(dstIn.getBounds());
        // One scratch element object per color model, reused by every getDataElements call in the
        // loops.
        Object srcElem = srcModel.getDataElements(0, null);
        Object dstElem = dstModel.getDataElements(0, null);
        int maxX = dstOutRect.x + dstOutRect.width;
        int maxY = dstOutRect.y + dstOutRect.height;
        if (legacyMode) {
            for (int x = dstOutRect.x; x < maxX; x++) {
                for (int y = dstOutRect.y; y < maxY; y++) {
                    int si = srcModel.getRGB(src.getDataElements(x, y, srcElem));
                    int sa = (si >> 24) & 0xff;
                    // A source below half opacity leaves the output pixel unwritten.
                    if (sa >= 128) {
                        int di = dstModel.getRGB(dstIn.getDataElements(x, y, dstElem));
                        // Inverting the AND also flips the alpha byte, which is zero for two
                        // opaque pixels, so alpha is forced to 255 next. For example, si
                        // 0xFFFF0000 and di 0xFFFF00FF give 0x0000FFFF, then 0xFF00FFFF.
                        int rgb = ~(si & di);
                        rgb |= 255 << 24;
                        dstOut.setDataElements(x, y, dstModel.getDataElements(rgb, dstElem));
                    }
                }
            }
        } else {
            for (int x = dstOutRect.x; x < maxX; x++) {
                for (int y = dstOutRect.y; y < maxY; y++) {
                    int si = srcModel.getRGB(src.getDataElements(x, y, srcElem));
                    int sa = (si >> 24) & 0xff;
                    // A nonzero source alpha keeps aoutf above zero, so the divisions below are
                    // defined.
                    if (sa != 0) {
                        int di = dstModel.getRGB(dstIn.getDataElements(x, y, dstElem));
                        int rgb = ~(si & di);
                        int da = ((di >> 24) & 0xff);
                        // Src Over Dst
                        float sr = (rgb & 0x00ff0000) >> 16;
                        sr /= 255;
                        float sg = (rgb & 0x0000ff00) >> 8;
                        sg /= 255;
                        float sb = (rgb & 0x000000ff);
                        sb /= 255;
                        float dr = (di & 0x00ff0000) >> 16;
                        dr /= 255;
                        float dg = (di & 0x0000ff00) >> 8;
                        dg /= 255;
                        float db = (di & 0x000000ff);
                        db /= 255;
                        float a = sa;
                        a /= 255;
                        float ad = da;
                        ad /= 255;
                        float one_a = 1 - a;
                        // Source-over combine. With sa 255 the NAND color is written unchanged and
                        // opaque; with sa 128 over an opaque destination, each channel is roughly
                        // half NAND color and half destination.
                        float aoutf = a + ad * one_a;
                        int aout = Math.min(255, Math.round(aoutf * 255));
                        int rout = Math.min(255, Math.round((sr * a + dr * ad * one_a) / aoutf * 255));
                        int gout = Math.min(255, Math.round((sg * a + dg * ad * one_a) / aoutf * 255));
                        int bout = Math.min(255, Math.round((sb * a + db * ad * one_a) / aoutf * 255));
                        int dataElem = (aout << 24) + (rout << 16) + (gout << 8) + bout; // AccumulatedPixel
                        dstOut.setDataElements(x, y, dstModel.getDataElements(dataElem, dstElem));
                    }
                }
            }
        }
    }
}
