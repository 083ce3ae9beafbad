/*
 * Composites a source raster onto a destination by combining the inverted source with the
 * destination through bitwise AND, over the intersection of the two raster bounds. Where the
 * destination alpha exceeds 0x19, the AND color is either written opaque (binaryAlpha set and
 * source alpha at least 0x80) or blended over the destination using the source alpha. Where the
 * destination is nearly transparent, the output is black, and its alpha equals the average of the
 * source's red, green and blue, scaled by the source alpha when binaryAlpha is clear.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

final class NotSourceAndContext extends BlendContextBase {

    public NotSourceAndContext(ColorModel srcModel, ColorModel dstModel, RenderingHints hints) {
        super(srcModel, dstModel, hints);
    }

    @Override
    public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
        int srcPix, dstPix;
        Rectangle r = src.getBounds().intersection(dstIn.getBounds());
        // These scratch element buffers are allocated once and reused for each pixel.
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
                        // A destination alpha of 0x19 or less is treated as nearly transparent and
                        // takes the black branch.
                        if (((dstPix >> 24) & 0xff) > 0x19) {
                            // Example: ~0xFF00FF00 is 0x00FF00FF; AND with 0xFF0000FF gives
                            // 0x000000FF, which becomes opaque blue 0xFF0000FF.
                            a = 0xff000000 | (~srcPix & dstPix);
                        } else {
                            // destination almost transparent: black with the source brightness as alpha
                            int y2 = 0x000000ff & ~((((srcPix & 0x00ff0000) >> 16) + ((srcPix & 0x0000ff00) >> 8) + (srcPix & 0x000000ff)) / 3);
                            // Example: source RGB 90, 60, 30 averages to 60; inverting and masking
                            // gives 195, so the alpha is 255 - 195 = 60 and the pixel is
                            // 0x3C000000.
                            a = 0;
                            a |= (255 - y2) << 24;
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
                    // When the source alpha is 0, the destination pixel is not written.
                    if (sA == 0) continue;

                    dstPix = dstModel.getRGB(dstIn.getDataElements(x, y, dstElem));
                    int dA = (dstPix >> 24) & 0xff;
                    if (dA > 0x19) {
                        // The alpha byte of andPix is unused; the blend takes its alpha from sA.
                        int andPix = ~srcPix & dstPix;

                        float sa = sA / 255f;
                        float sr = ((andPix & 0x00ff0000) >> 16) / 255f * sa;
                        float sg = ((andPix & 0x0000ff00) >> 8) / 255f * sa;
                        float sb = ((andPix & 0x000000ff)) / 255f * sa;

                        float da = dA / 255f;
                        float dr = ((dstPix & 0x00ff0000) >> 16) / 255f * da;
                        float dg = ((dstPix & 0x0000ff00) >> 8) / 255f * da;
                        float db = ((dstPix & 0x000000ff)) / 255f * da;

                        // source-over composite of the combined color onto the destination
                        float invSa = 1f - sa;
                        // sa is positive because sA is nonzero, so a is positive as well.
                        float a = sa + da * invSa;

                        int a1 = Math.min(255, Math.round(a * 255));
                        int r1 = Math.min(255, Math.round((sr + dr * invSa) / a * 255));
                        int g = Math.min(255, Math.round((sg + dg * invSa) / a * 255));
                        int b = Math.min(255, Math.round((sb + db * invSa) / a * 255));
                        a1 = (a1 << 24) + (r1 << 16) + (g << 8) + b;

                        dstOut.setDataElements(x, y, dstModel.getDataElements(a1, dstElem));
                    } else {
                        int a = 0;
                        int a1 = 0x000000ff & ~((((srcPix & 0x00ff0000) >> 16) + ((srcPix & 0x0000ff00) >> 8) + (srcPix & 0x000000ff)) / 3);
                        // With the average of 60 from the example above and sA 128, the alpha is
                        // 60*128/255 = 30; the multiplication and division happen before the
                        // shift.
                        a |= (255 - a1) * sA / 255 << 24;
                        dstOut.setDataElements(x, y, dstModel.getDataElements(a, dstElem));
                    }
                }
            }
        }
    }
}
