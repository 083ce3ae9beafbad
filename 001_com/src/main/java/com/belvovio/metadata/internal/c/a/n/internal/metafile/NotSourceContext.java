/*
 * Composites the bitwise inverse of each source pixel over the destination using source-over
 * blending with the source alpha, across the intersection of the two raster bounds. The inherited
 * binaryAlpha flag is not consulted, and no output is written for a source pixel whose alpha is 0.
 * Pixels are read and written through each color model's getRGB and getDataElements.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

final class NotSourceContext extends BlendContextBase {

    public NotSourceContext(ColorModel srcModel, ColorModel dstModel, RenderingHints hints) {
        super(srcModel, dstModel, hints);
    }

    @Override
    public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
        Rectangle r = src.getBounds().intersection(dstIn.getBounds());
        // These element buffers are reused as scratch space for every pixel.
        Object srcElem = srcModel.getDataElements(0, null);
        Object dstElem = dstModel.getDataElements(0, null);
        int xMax = r.x + r.width;
        int yMax = r.y + r.height;
        int x = r.x;
        while (x < xMax) {
            int y = r.y;
            while (y < yMax) {
                int srcPix = srcModel.getRGB(src.getDataElements(x, y, srcElem));
                int sA = (srcPix >> 24) & 0xff;
                if (sA != 0) {

                    int dstPix = dstModel.getRGB(dstIn.getDataElements(x, y, dstElem));
                    // Inverting also flips the alpha byte, but only the RGB bytes are used
                    // afterwards, and sA was taken first. For example, 0x80102030 becomes
                    // 0x7FEFDFCF, so the color is 0xEF, 0xDF, 0xCF at alpha 0x80.
                    srcPix = ~srcPix;
                    int dA = (dstPix >> 24) & 0xff;

                    float sa = sA / 255f;
                    float sr = ((srcPix & 0x00ff0000) >> 16) / 255f * sa;
                    float sg = ((srcPix & 0x0000ff00) >> 8) / 255f * sa;
                    float sb = ((srcPix & 0x000000ff)) / 255f * sa;

                    float da = dA / 255f;
                    float dr = ((dstPix & 0x00ff0000) >> 16) / 255f * da;
                    float dg = ((dstPix & 0x0000ff00) >> 8) / 255f * da;
                    float db = ((dstPix & 0x000000ff)) / 255f * da;

                    // source-over composite of the inverted source onto the destination
                    float invSa = 1f - sa;
                    // sA is nonzero in this branch, so a is positive and the divisions below are
                    // defined.
                    float a = sa + da * invSa;

                    int a1 = Math.min(255, Math.round(a * 255));
                    int r1 = Math.min(255, Math.round((sr + dr * invSa) / a * 255));
                    int g = Math.min(255, Math.round((sg + dg * invSa) / a * 255));
                    int b = Math.min(255, Math.round((sb + db * invSa) / a * 255));
                    a1 = (a1 << 24) + (r1 << 16) + (g << 8) + b;

                    dstOut.setDataElements(x, y, dstModel.getDataElements(a1, dstElem));
                }
                // The increments sit outside the if, so pixels skipped for zero alpha still
                // advance the loop.
                y++;
            }
            x++;
        }
    }
}
