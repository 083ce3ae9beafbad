/*
 * Combines source and destination ARGB pixels by bitwise XOR over the overlap of the two rasters,
 * writing into the output raster. With the premultiplied flag set, the raw XOR is written and made
 * opaque unless it is exactly 0. Without it, a source that has alpha below 128 or black colour
 * bytes copies the destination. Every other pixel has its XOR colour composited over the
 * destination, weighted by the source alpha. Scratch pixel buffers are allocated once per call and
 * reused.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.graphics2;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

final class XorComposite extends BaseCompositeContext {
    public XorComposite(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
        super(srcColorModel, dstColorModel, hints);
    }

    @Override
    public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
        // A non-positive intersection width or height means no pixel is written.
        Rectangle r = src.getBounds().intersection(dstIn.getBounds());
        Object srcPixel = srcModel.getDataElements(0, null);
        Object dstPixel = dstModel.getDataElements(0, null);

        int xmax = r.x + r.width;
        int ymax = r.y + r.height;

        if (premultiplied) {
            // premultiplied ARGB
            for (int x = r.x; x < xmax; x++) {
                for (int y = r.y; y < ymax; y++) {
                    int srcARGB = srcModel.getRGB(src.getDataElements(x, y, srcPixel));
                    int dstARGB = dstModel.getRGB(dstIn.getDataElements(x, y, dstPixel));
                    // We can get away with doing the XOR directly in premultiplied colours
                    int rslt = srcARGB ^ dstARGB;
                    // Example: a source and destination both 0xFF112233 XOR to 0, which is written
                    // as transparent black. Any non-zero result is forced opaque.
                    if (rslt != 0) {
                        rslt |= 0xff000000;
                    }
                    Object rptr = dstModel.getDataElements(rslt, dstPixel);
                    dstOut.setDataElements(x, y, rptr);
                }
            }
        } else {
            // unpremultiplied ARGB
            for (int x = r.x; x < xmax; x++) {
                for (int y = r.y; y < ymax; y++) {
                    int srcARGB = srcModel.getRGB(src.getDataElements(x, y, srcPixel));
                    int srcA = 0xff & (srcARGB >> 24);
                    // A black source is also skipped because XOR with zero colour bytes would
                    // leave the destination colour unchanged.
                    if ((srcA < 128) || (srcARGB & 0xffffff) == 0) {
                        // Any pixel with alpha below 128 is invisible
                        dstOut.setDataElements(x, y, dstIn.getDataElements(x, y, dstPixel));
                        continue;
                    }
                    int dstARGB = dstModel.getRGB(dstIn.getDataElements(x, y, dstPixel));
                    // The alpha bytes are XORed too, but only the colour bytes of rslt are used
                    // below.
                    int rslt = srcARGB ^ dstARGB;
                    int dstA = 0xff & (dstARGB >> 24);
                    // The XOR colour is weighted by source alpha and the destination colour by its
                    // own alpha, putting both in premultiplied form.
                    float inla = (srcA / 255.0f);
                    float inf2 = ((0xff0000 & rslt) >> 16) / 255.0f * inla;
                    float inf3 = ((0xff00 & rslt) >> 8) / 255.0f * inla;
                    float inf4 = (rslt & 0xff) / 255.0f * inla;
                    float outla = (dstA / 255.0f);
                    float outf2 = ((0xff0000 & dstARGB) >> 16) / 255.0f * outla;
                    float outf3 = ((0xff00 & dstARGB) >> 8) / 255.0f * outla;
                    float outf4 = (dstARGB & 0xff) / 255.0f * outla;
                    // output alpha is similar to "over"
                    outla = inla + outla * (1 - inla);
                    outf2 = (inf2 + outf2 * (1 - inla)) / outla;
                    outf3 = (inf3 + outf3 * (1 - inla)) / outla;
                    outf4 = (inf4 + outf4 * (1 - inla)) / outla;
                    // With a transparent destination, the colour channels still hold the XOR
                    // colour computed above, but the pixel is written with alpha 0.
                    if (dstA == 0 || srcA == 0) {
                        // Special case for any pixel with alpha 0 being overlapped
                        // The result is invisible unless both pixels have non-zero alpha
                        outla = 0;
                    }
                    // Channels are rounded and clamped to 255, then packed by adding the
                    // non-overlapping shifted fields.
                    rslt = (Math.min(255, Math.round(outla*255)) << 24) +
                          (Math.min(255, Math.round(outf2*255)) << 16) +
                          (Math.min(255, Math.round(outf3*255)) << 8) +
                           Math.min(255, Math.round(outf4*255));
                    Object rptr = dstModel.getDataElements(rslt, dstPixel);
                    dstOut.setDataElements(x, y, rptr);
                }
            }
        }
    }
}
