/*
 * Composites a source raster onto a destination by applying bitwise OR to their packed ARGB
 * pixels, over the intersection of the two raster bounds. Each pixel is read through the color
 * models' getRGB and written into dstOut through getDataElements. Where the destination alpha
 * exceeds 0x19, the OR color is either written opaque (binaryAlpha set and source alpha at least
 * 0x80) or blended over the destination with the source alpha. Where the destination is nearly
 * transparent, the output is white, and its alpha is the average of the source's red, green and
 * blue.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

final class LogicalOrContext extends BlendContextBase {

    public LogicalOrContext(ColorModel srcModel, ColorModel dstModel, RenderingHints hints) {
        super(srcModel, dstModel, hints);
    }

    @Override
    public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
        int srcPix, dstPix;
        Rectangle r = src.getBounds().intersection(dstIn.getBounds());
        // These scratch element buffers are allocated once and reused for every pixel read and
        // write.
        Object srcElem = srcModel.getDataElements(0, null);
        Object dstElem = dstModel.getDataElements(0, null);
        int xMax = r.x + r.width;
        int yMax = r.y + r.height;

        if (binaryAlpha) {
            for (int x = r.x; x < xMax; ++x) {
                for (int y = r.y; y < yMax; ++y) {
                    srcPix = srcModel.getRGB(src.getDataElements(x, y, srcElem));
                    if (((srcPix >> 24) & 0xff) >= 0x80) {
                        int dstPix1 = dstModel.getRGB(dstIn.getDataElements(x, y, dstElem));
                        int a;
                        // A destination alpha of 0x19 (25) or less counts as nearly transparent,
                        // so that pixel takes the white branch instead of the OR.
                        if (((dstPix1 >> 24) & 0xff) > 0x19) {
                            a = 0xff000000 | (srcPix | dstPix1);
                        } else {
                            // destination almost transparent: white with the source brightness as alpha
                            a = 0x00ffffff;
                            // Example: source RGB 90, 60, 30 averages to 60, so the result is
                            // 0x3CFFFFFF.
                            a |= ((((srcPix & 0x00ff0000) >> 16) + ((srcPix & 0x0000ff00) >> 8) + (srcPix & 0x000000ff)) / 3) << 24;
                        }
                        dstOut.setDataElements(x, y, dstModel.getDataElements(a, dstElem));
                    }
                }
            }
        } else {
            for (int x = r.x; x < xMax; ++x) {
                for (int y = r.y; y < yMax; ++y) {
                    srcPix = srcModel.getRGB(src.getDataElements(x, y, srcElem));
                    int sA = (srcPix >> 24) & 0xff;
                    if (sA == 0) continue;

                    dstPix = dstModel.getRGB(dstIn.getDataElements(x, y, dstElem));
                    int dA = (dstPix >> 24) & 0xff;
                    // This uses the same nearly-transparent threshold as the binaryAlpha branch.
                    if (dA > 0x19) {
                        int orPix = srcPix | dstPix;
                        float sa = sA / 255f;

                        float sr = ((orPix & 0x00ff0000) >> 16) / 255f * sa;
                        float sg = ((orPix & 0x0000ff00) >> 8) / 255f * sa;
                        float sb = ((orPix & 0x000000ff)) / 255f * sa;

                        float da = dA / 255f;
                        float dr = ((dstPix & 0x00ff0000) >> 16) / 255f * da;
                        float dg = ((dstPix & 0x0000ff00) >> 8) / 255f * da;
                        float db = ((dstPix & 0x000000ff)) / 255f * da;

                        // source-over composite of the combined color onto the destination
                        float invSa = 1f - sa;
                        // sa is above zero because sA is nonzero, so a is positive and the
                        // divisions below are defined.
                        float a = sa + da * invSa;

                        int a1 = Math.min(255, Math.round(a * 255));
                        int r1 = Math.min(255, Math.round((sr + dr * invSa) / a * 255));
                        int g = Math.min(255, Math.round((sg + dg * invSa) / a * 255));
                        int b = Math.min(255, Math.round((sb + db * invSa) / a * 255));
                        a1 = (a1 << 24) + (r1 << 16) + (g << 8) + b;

                        dstOut.setDataElements(x, y, dstModel.getDataElements(a1, dstElem));
                    } else {
                        int a = 0x00ffffff;
                        // Shifting binds more loosely than * and /, so the average is scaled by
                        // sA/255 before it moves into the alpha byte; for example, an average of
                        // 60 with sA 128 gives 60*128/255 = 30.
                        a |= ((((srcPix & 0x00ff0000) >> 16) + ((srcPix & 0x0000ff00) >> 8) + (srcPix & 0x000000ff)) / 3) * sA / 255 << 24;
                        dstOut.setDataElements(x, y, dstModel.getDataElements(a, dstElem));
                    }
                }
            }
        }
    }
}
