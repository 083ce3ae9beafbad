/*
 * Paints the bitwise OR of source and destination colors over each pixel where the two rasters
 * overlap. A destination pixel with alpha at or below alphaThreshold is treated as empty and gets
 * a white pixel whose alpha is derived from the source's average gray level. In legacy mode,
 * chosen by BlendContextBase from the hints, only sources of alpha 128 or more are drawn and the
 * result is opaque. The other path handles any nonzero source alpha and blends the OR color onto
 * the destination with source-over alpha.
 */
package com.aspose.tasks.private_.blend;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public final class OrContext extends BlendContextBase {

    public OrContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
        super(srcColorModel, dstColorModel, hints);
    }

    @Override public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
        // Pixels outside the overlap are not visited; rasters that do not overlap produce an empty
        // loop.
        Rectangle dstOutRect = src.getBounds().intersection(dstIn.getBounds());
        // Scratch element objects are reused across the loops so that no array is allocated per
        // pixel.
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
                        int da = ((di >> 24) & 0xff);
                        int rgb;
                        if (da > alphaThreshold) {
                            rgb = (si | di);
                            // Alpha is forced opaque. For example, si 0xFF800000 with di
                            // 0xFF000080 gives 0xFF800080.
                            rgb |= 255 << 24;
                        }
                        else {
                            // Gray level of the source as alpha over white
                            int gray = ((si & 0xff0000) >> 16) + ((si & 0x00ff00) >> 8) + (si & 0x0000ff);
                            // Mean of the three color channels, in 0..255. For example, pure red
                            // gives 85 and the pixel 0x55FFFFFF.
                            gray /= 3;
                            rgb = gray << 24 | 0x00ffffff;
                        }
                        dstOut.setDataElements(x, y, dstModel.getDataElements(rgb, dstElem));
                    }
                }
            }
        } else{
            for (int x = dstOutRect.x; x < maxX; x++) {
                for (int y = dstOutRect.y; y < maxY; y++) {
                    int si = srcModel.getRGB(src.getDataElements(x, y, srcElem));
                    int sa = (si >> 24) & 0xff;
                    // A nonzero source alpha keeps aoutf above zero in the source-over divisions.
                    if (sa != 0) {
                        int di = dstModel.getRGB(dstIn.getDataElements(x, y, dstElem));
                        int da = (di >> 24) & 0xff;
                        // Assigned on exactly one of the two branches and written once after them.
                        final int dataElem;
                        if (da > alphaThreshold) {
                            // Only the color bytes of the OR are read below; the output alpha
                            // comes from sa and da.
                            int rgb = (si | di);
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
                            // Source-over combine: aoutf = a + ad(1-a). With sa 255 the OR color
                            // is written unchanged and opaque.
                            float aoutf = a + ad * one_a;
                            int aout = Math.min(255, Math.round(aoutf * 255));
                            int rout = Math.min(255, Math.round((sr * a + dr * ad * one_a) / aoutf * 255));
                            int gout = Math.min(255, Math.round((sg * a + dg * ad * one_a) / aoutf * 255));
                            int bout = Math.min(255, Math.round((sb * a + db * ad * one_a) / aoutf * 255));
                            dataElem = (aout << 24) + (rout << 16) + (gout << 8) + bout; // AccumulatedPixel
                        }
                        else {
                            // Gray level of the source, scaled by source alpha, as alpha over white
                            int gray = ((si & 0xff0000) >> 16) + ((si & 0x00ff00) >> 8) + (si & 0x0000ff);
                            gray /= 3;
                            // Integer scaling by the source alpha. For example, gray 85 with sa
                            // 128 gives 42, and the pixel 0x2AFFFFFF.
                            gray = sa * gray / 255;

                            dataElem = (gray << 24) | 0x00ffffff; // AccumulatedPixel
                        }
                        dstOut.setDataElements(x, y, dstModel.getDataElements(dataElem, dstElem));
                    }
                }
            }
        }
    }
}
