/*
 * Composites a source raster onto a destination by applying bitwise XNOR (inverted source XOR
 * destination) to their packed ARGB pixels, over the intersection of the two raster bounds. When
 * the inherited binaryAlpha flag is set, each source pixel with alpha 0x80 or more writes the
 * opaque XNOR color into dstOut, and no other pixel is written. When the flag is clear, the XNOR
 * color is blended over the destination with source-over arithmetic that uses the source alpha.
 * Pixels are converted through each color model's getRGB and getDataElements.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

final class LogicalXnorContext extends BlendContextBase {

    public LogicalXnorContext(ColorModel srcModel, ColorModel dstModel, RenderingHints hints) {
        super(srcModel, dstModel, hints);
    }

    @Override
    public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
        int srcPix, dstPix;
        Rectangle r = src.getBounds().intersection(dstIn.getBounds());
        // The element buffers are reused as scratch space for every pixel, so they are allocated
        // only once.
        Object srcElem = srcModel.getDataElements(0, null);
        Object dstElem = dstModel.getDataElements(0, null);
        int xMax = r.x + r.width;
        int yMax = r.y + r.height;

        if (binaryAlpha) {
            for (int x = r.x; x < xMax; ++x) {
                for (int y = r.y; y < yMax; ++y) {
                    srcPix = srcModel.getRGB(src.getDataElements(x, y, srcElem));
                    if (((srcPix >> 24) & 0xff) >= 0x80) {
                        // Example: ~0xFF00FF00 is 0x00FF00FF; XOR with destination 0xFF0000FF
                        // gives 0xFFFF0000, and that is already opaque red.
                        dstOut.setDataElements(x, y, dstModel.getDataElements(0xff000000 | (~srcPix ^ dstModel.getRGB(dstIn.getDataElements(x, y, dstElem))), dstElem));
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
                    // The alpha byte of this combined value is ignored below; blending uses sA,
                    // which was taken before srcPix was overwritten.
                    srcPix = ~srcPix ^ dstPix;
                    int dA = (dstPix >> 24) & 0xff;

                    float sa = sA / 255f;
                    float sr = ((srcPix & 0x00ff0000) >> 16) / 255f * sa;
                    float sg = ((srcPix & 0x0000ff00) >> 8) / 255f * sa;
                    float sb = ((srcPix & 0x000000ff)) / 255f * sa;

                    float da = dA / 255f;
                    float dr = ((dstPix & 0x00ff0000) >> 16) / 255f * da;
                    float dg = ((dstPix & 0x0000ff00) >> 8) / 255f * da;
                    float db = ((dstPix & 0x000000ff)) / 255f * da;

                    // source-over composite of the combined color onto the destination
                    float invSa = 1f - sa;
                    // Because sA is nonzero, a is at least sa and stays positive for the divisions
                    // that follow.
                    float a = sa + da * invSa;

                    int a1 = Math.min(255, Math.round(a * 255));
                    int r1 = Math.min(255, Math.round((sr + dr * invSa) / a * 255));
                    int g = Math.min(255, Math.round((sg + dg * invSa) / a * 255));
                    int b = Math.min(255, Math.round((sb + db * invSa) / a * 255));
                    a1 = (a1 << 24) + (r1 << 16) + (g << 8) + b;

                    dstOut.setDataElements(x, y, dstModel.getDataElements(a1, dstElem));
                }
            }
        }
    }
}
