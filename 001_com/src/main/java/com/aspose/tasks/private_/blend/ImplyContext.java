/*
 * Paints the bitwise OR of the source with the inverted destination color over each pixel where
 * source and destination overlap. A destination pixel with alpha at or below alphaThreshold is
 * treated as empty and gets a white pixel whose alpha is derived from the source's average gray
 * level. Legacy mode, read from the hints by BlendContextBase, draws only sources of alpha 128 or
 * more and writes opaque results. The other path accepts any nonzero source alpha and lays the
 * logical color over the destination with source-over alpha.
 */
package com.aspose.tasks.private_.blend;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public final class ImplyContext extends BlendContextBase{

    public ImplyContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
        super(srcColorModel, dstColorModel, hints);
    }

    @Override public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
        Rectangle dstOutRect = src.getBounds().intersection(dstIn.getBounds());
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
                            // ~di also inverts the destination alpha byte, so full opacity is
                            // forced.
                            rgb = si | ~di;
                            rgb |= 255 << 24;
                        }
                        else {
                            // Gray level of the source as alpha over white
                            int gray = ((si & 0xff0000) >> 16) + ((si & 0x00ff00) >> 8) + (si & 0x0000ff);
                            // Integer mean of the three channels, in 0..255. For example, pure red
                            // sums to 255, which gives 85 and the pixel 0x55FFFFFF.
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
                    // Zero-alpha source pixels are skipped, which also keeps aoutf above zero in
                    // the source-over arithmetic.
                    if (sa != 0) {
                        int di = dstModel.getRGB(dstIn.getDataElements(x, y, dstElem));
                        int da = ((di >> 24) & 0xff);
                        if (da > alphaThreshold) {
                            // The alpha byte of this value is never read; only its color bytes
                            // feed sr, sg and sb, while the output alpha comes from sa and da.
                            int rgb = si | ~di;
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
                            // Source-over alpha. With sa 255, aoutf is 1 and the logical color is
                            // written unchanged. A smaller sa mixes in the destination color,
                            // weighted by the destination's own alpha.
                            float aoutf = a + ad * one_a;
                            int aout = Math.min(255, Math.round(aoutf * 255));
                            int rout = Math.min(255, Math.round((sr * a + dr * ad * one_a) / aoutf * 255));
                            int gout = Math.min(255, Math.round((sg * a + dg * ad * one_a) / aoutf * 255));
                            int bout = Math.min(255, Math.round((sb * a + db * ad * one_a) / aoutf * 255));
                            int dataElem = (aout << 24) + (rout << 16) + (gout << 8) + bout; // AccumulatedPixel
                            dstOut.setDataElements(x, y, dstModel.getDataElements(dataElem, dstElem));
                        }
                        else {
                            // Gray level of the source, scaled by source alpha, as alpha over white
                            int gray = ((si & 0xff0000) >> 16) + ((si & 0x00ff00) >> 8) + (si & 0x0000ff);
                            gray /= 3;
                            // Scales the gray alpha by the source alpha using integer division.
                            // For example, gray 85 with sa 128 gives 10880/255, so 42, and the
                            // pixel 0x2AFFFFFF.
                            gray = sa * gray / 255;
                            int dataElem = gray << 24 | 0x00ffffff; // AccumulatedPixel
                            dstOut.setDataElements(x, y, dstModel.getDataElements(dataElem, dstElem));
                        }

                    }
                }
            }
        }
    }

}
