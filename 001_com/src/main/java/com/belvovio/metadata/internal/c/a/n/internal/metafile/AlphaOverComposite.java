/*
 * Blends a source raster onto a destination raster one pixel at a time. The source gives only its
 * alpha, and the colour it adds is the inverse of the destination pixel's colour, combined with
 * source-over arithmetic on premultiplied values. compose works only on the overlap of the two
 * rasters' bounds. It turns each pixel into ARGB through srcColorModel and dstColorModel, then
 * writes the result to dstOut in the destination's pixel layout.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

final class AlphaOverComposite extends BlendContextBase {

    public AlphaOverComposite(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
        super(srcColorModel, dstColorModel, hints);
    }

    @Override
    public void compose(Raster source, Raster dstIn, WritableRaster dstOut) {
        // Only the overlap is processed. If the rasters do not overlap, the rectangle is empty and
        // neither loop runs.
        Rectangle rectangle = source.getBounds().intersection(dstIn.getBounds());

        // Each buffer is passed to getDataElements on every call, so Java2D fills it rather than
        // allocating a new pixel object for every pixel.
        Object srcPixel = srcColorModel.getDataElements(0, null);
        Object dstPixel = dstColorModel.getDataElements(0, null);

        int outerMaxX = rectangle.x + rectangle.width;
        int outerMaxY = rectangle.y + rectangle.height;

        for (int x = rectangle.x; x < outerMaxX; x++) {
            for (int y = rectangle.y; y < outerMaxY; y++) {
                int srcARGB = srcColorModel.getRGB(source.getDataElements(x, y, srcPixel));
                int srcAlpha = (srcARGB >> 24) & 0xFF;

                // A pixel with zero source alpha is skipped, and dstOut keeps whatever it already
                // holds there. Because source alpha is nonzero here, compositeAlpha is above zero
                // and the channel divisions below are defined.
                if (srcAlpha != 0) {
                    int dstARGB = dstColorModel.getRGB(dstIn.getDataElements(x, y, dstPixel));
                    // the source colour components are taken from the inverted destination pixel
                    int invertedDstARGB = ~dstARGB;
                    int dstAlpha = (dstARGB >> 24) & 0xFF;

                    // Channels are premultiplied by their alpha. Example: source alpha 128 gives
                    // about 0.502, and a destination red of 55 inverts to 200, so srcR is 200/255
                    // × 0.502 ≈ 0.394.
                    float srcComponentAlpha = srcAlpha / 255F;
                    float srcR = ((invertedDstARGB & 0x00FF0000) >> 16) / 255F * srcComponentAlpha;
                    float srcG = ((invertedDstARGB & 0x0000FF00) >> 8) / 255F * srcComponentAlpha;
                    float srcB = (invertedDstARGB & 0x000000FF) / 255F * srcComponentAlpha;

                    float dstComponentAlpha = dstAlpha / 255F;
                    float dstR = ((dstARGB & 0x00FF0000) >> 16) / 255F * dstComponentAlpha;
                    float dstG = ((dstARGB & 0x0000FF00) >> 8) / 255F * dstComponentAlpha;
                    float dstB = (dstARGB & 0x000000FF) / 255F * dstComponentAlpha;

                    // Porter-Duff source-over composition

                    float compositeAlpha = srcComponentAlpha + dstComponentAlpha * (1 - srcComponentAlpha);

                    int compositeWith255Base;
                    // Example: a source alpha of 0.5 over an opaque destination gives 0.5 + 1 ×
                    // 0.5 = 1, which becomes 255. Math.min keeps rounding from going past 255.
                    compositeWith255Base = Math.min(255, Math.round(compositeAlpha * 255));
                    int compositeARGB = compositeWith255Base << 24;

                    // Dividing by compositeAlpha undoes the premultiplication before scaling to
                    // 0..255. Example: 50% source over opaque white has an inverted red of 0, so
                    // red is (0 + 1 × 0.5) / 1 × 255 = 127.5, which rounds to 128.
                    compositeWith255Base = Math.min(255, Math.round((srcR + dstR * (1 - srcComponentAlpha)) / compositeAlpha * 255));
                    compositeARGB = compositeARGB + (compositeWith255Base << 16);

                    compositeWith255Base = Math.min(255, Math.round((srcG + dstG * (1 - srcComponentAlpha)) / compositeAlpha * 255));
                    compositeARGB = compositeARGB + (compositeWith255Base << 8);

                    compositeWith255Base = Math.min(255, Math.round((srcB + dstB * (1 - srcComponentAlpha)) / compositeAlpha * 255));
                    compositeARGB = compositeARGB + compositeWith255Base;

                    // The packed ARGB value is converted back into the destination model's pixel
                    // layout, reusing dstPixel.
                    dstOut.setDataElements(x, y, dstColorModel.getDataElements(compositeARGB, dstPixel));
                }
            }
        }
    }
}
