/*
 * Paints, at each pixel where the source and destination overlap, the bitwise AND of the source
 * with the inverted destination color. The class only supplies compose; the color models and the
 * legacyMode flag come from BlendContextBase. In legacy mode the result replaces the pixel at full
 * opacity. Otherwise the combined color is laid over the destination with ordinary source-over
 * alpha.
 */
package com.aspose.tasks.private_.blend;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public final class AndNotContext extends BlendContextBase{

    public AndNotContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
        super(srcColorModel, dstColorModel, hints);
    }

    @Override public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
        // Only pixels inside both rasters are visited; rasters that do not overlap give an empty
        // range, so the loops never run.
        Rectangle dstOutRect = src.getBounds().intersection(dstIn.getBounds());
        // Scratch element objects are allocated once here and reused by every getDataElements call
        // in the loops, so no array is created per pixel.
        Object srcElem = srcModel.getDataElements(0, null);
        Object dstElem = dstModel.getDataElements(0, null);
        int maxX = dstOutRect.x + dstOutRect.width;
        int maxY = dstOutRect.y + dstOutRect.height;
        if (legacyMode) {
            for (int x = dstOutRect.x; x < maxX; x++) {
                for (int y = dstOutRect.y; y < maxY; y++) {
                    int si = srcModel.getRGB(src.getDataElements(x, y, srcElem));
                    int sa = (si >> 24) & 0xff;
                    // Legacy mode treats alpha as all or nothing: a source below half opacity
                    // (alpha under 128) leaves the output pixel unwritten.
                    if (sa >= 128) {
                        int di = dstModel.getRGB(dstIn.getDataElements(x, y, dstElem));
                        // ~di also clears the alpha byte of an opaque destination, so alpha is
                        // forced back afterwards. For example, si 0xFF00FF00 and di 0xFF0F0F0F
                        // give 0x0000F000, which becomes 0xFF00F000.
                        int rgb = (si & ~di);
                        rgb |= 255 << 24;
                        dstOut.setDataElements(x, y, dstModel.getDataElements(rgb, dstElem));
                    }
                }
            }
        } else{
            for (int x = dstOutRect.x; x < maxX; x++) {
                for (int y = dstOutRect.y; y < maxY; y++) {
                    int si = srcModel.getRGB(src.getDataElements(x, y, srcElem));
                    int sa = (si >> 24) & 0xff;
                    // A nonzero source alpha keeps aoutf above zero below, so the divisions by
                    // aoutf are defined.
                    if (sa != 0) {
                        int di = dstModel.getRGB(dstIn.getDataElements(x, y, dstElem));
                        int rgb = (si & ~di);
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
                        // Source-over combine. With sa 128 over an opaque destination, aoutf is
                        // about 1.0, so aout is 255 and each channel is roughly half logical
                        // result and half destination color.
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
