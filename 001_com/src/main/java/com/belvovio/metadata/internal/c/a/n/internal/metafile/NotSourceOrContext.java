/*
 * Composites a source raster onto a destination by combining the inverted source with the
 * destination through bitwise OR, over the intersection of the two raster bounds. Where the
 * destination alpha exceeds 0x19, the combined color is either written opaque (binaryAlpha set and
 * source alpha at least 0x80) or blended over the destination using the source alpha. Where the
 * destination is nearly transparent, the output is white, and its alpha is the inverted average of
 * the source's red, green and blue, scaled by the source alpha when binaryAlpha is clear.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

final class NotSourceOrContext extends BlendContextBase {

    public NotSourceOrContext(ColorModel srcModel, ColorModel dstModel, RenderingHints hints) {
        super(srcModel, dstModel, hints);
    }

    @Override
    public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
        int srcPix, dstPix;
        Rectangle r = src.getBounds().intersection(dstIn.getBounds());
        // These scratch element buffers are allocated once for the whole pass.
        Object srcElem = srcModel.getDataElements(0, null);
        Object dstElem = dstModel.getDataElements(0, null);
        int xMax = r.x + r.width;
        int yMax = r.y + r.height;

        if (binaryAlpha) {
            for (int x = r.x; x < xMax; ++x) {
                for (int y = r.y; y < yMax; ++y) {
                    srcPix = srcModel.getRGB(src.getDataElements(x, y, srcElem));
                    if (((srcPix >> 24) & 0xff) >= 0x80) {
                        dstPix = dstModel.getRGB(dstIn.getDataElements(x, y, dstElem));
                        int a;
                        // A destination alpha of 0x19 or less counts as nearly transparent and
                        // takes the white branch.
                        if (((dstPix >> 24) & 0xff) > 0x19) {
                            // Example: ~0xFF00FF00 is 0x00FF00FF; OR with 0xFF0000FF gives
                            // 0xFFFF00FF, which is opaque magenta.
                            a = 0xff000000 | (~srcPix | dstPix);
                        } else {
                            // destination almost transparent: white with the inverted source brightness as alpha
                            a = 0x00ffffff;
                            // Example: source RGB 90, 60, 30 averages to 60; inverting and masking
                            // gives 195, so the pixel is 0xC3FFFFFF.
                            a |= (0x000000ff & ~((((srcPix & 0x00ff0000) >> 16) + ((srcPix & 0x0000ff00) >> 8) + (srcPix & 0x000000ff)) / 3)) << 24;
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
                    // When the source alpha is 0, nothing is written and the destination pixel is
                    // left out of dstOut.
                    if (sA == 0) continue;

                    dstPix = dstModel.getRGB(dstIn.getDataElements(x, y, dstElem));
                    int dA = (dstPix >> 24) & 0xff;
                    if (dA > 0x19) {
                        // Only the color bytes of orPix are used below; the blend takes its alpha
                        // from sA.
                        int orPix = ~srcPix | dstPix;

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
                        // sA is nonzero here, so a is positive and safe to divide by.
                        float a = sa + da * invSa;

                        int a1 = Math.min(255, Math.round(a * 255));
                        int r1 = Math.min(255, Math.round((sr + dr * invSa) / a * 255));
                        int g = Math.min(255, Math.round((sg + dg * invSa) / a * 255));
                        int b = Math.min(255, Math.round((sb + db * invSa) / a * 255));
                        a1 = (a1 << 24) + (r1 << 16) + (g << 8) + b;

                        dstOut.setDataElements(x, y, dstModel.getDataElements(a1, dstElem));
                    } else {
                        int y2 = 0x000000ff & ~((((srcPix & 0x00ff0000) >> 16) + ((srcPix & 0x0000ff00) >> 8) + (srcPix & 0x000000ff)) / 3);
                        int a = 0x00ffffff;
                        // Scaling happens before the shift; for example, an inverted average of
                        // 195 with sA 128 gives 195*128/255 = 97 as the alpha.
                        a |= y2 * sA / 255 << 24;
                        dstOut.setDataElements(x, y, dstModel.getDataElements(a, dstElem));
                    }
                }
            }
        }
    }
}
