/*
 * Blends the bitwise-inverted source color over the destination, pixel by pixel across the overlap
 * of the two rasters. It has no premultiplied branch. Every pixel with nonzero source alpha goes
 * through the same float source-over blend, and fully transparent source pixels leave the output
 * unwritten.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.composite;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * A composite operation that blends the inverted source over the
 * destination.
 */
public final class InvertSourceComposite extends CompositeBase {

    public InvertSourceComposite(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
        super(srcColorModel, dstColorModel, hints);
    }

    @Override
    public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
        Rectangle roi = src.getBounds().intersection(dstIn.getBounds());

        // These are reused scratch buffers. The destination read fills bPixel, and getRGB consumes
        // it before the buffer is reused to encode the result.
        Object pixel = this.srcColorModel.getDataElements(0, null);
        Object bPixel = this.dstColorModel.getDataElements(0, null);

        int maxX = roi.x + roi.width;
        int maxY = roi.y + roi.height;


        for (int x = roi.x; x < maxX; x++) {
            for (int y = roi.y; y < maxY; y++) {
                int fg = srcColorModel.getRGB(src.getDataElements(x, y, pixel));
                int a = (fg >> 24) & 0xff;
                if (a != 0) {
                    int bg = dstColorModel.getRGB(dstIn.getDataElements(x, y, bPixel));
                    // Only the color bits of ~fg are used, and alpha comes from a. Example: opaque
                    // green 0xFF00FF00 inverts to 0x00FF00FF, which is magenta.
                    int result = ~fg;
                    int bgA = (bg >> 24) & 0xff;
                    {
                        float fgA = (float) a / 255.0f;
                        float fgR = (float) ((result & 0xff0000) >> 16) / 255.0f * fgA;
                        float fgG = (float) ((result & 0xff00) >> 8) / 255.0f * fgA;
                        float fgB = (float) (result & 0xff) / 255.0f * fgA;

                        float bga = (float) bgA / 255.0f;
                        float bgr = (float) ((bg & 0xff0000) >> 16) / 255.0f * bga;
                        float bgg = (float) ((bg & 0xff00) >> 8) / 255.0f * bga;
                        float bgb = (float) (bg & 0xff) / 255.0f * bga;

                        // sr is the fraction of the destination that shows through. With source
                        // alpha 255 it is 0, and the output is just the inverted source.
                        float sr = 1.0f - fgA;
                        float compA = fgA + bga * sr;

                        // Each channel is divided by compA to undo the alpha weighting, then
                        // clamped to 255.
                        result = (Math.min(0xff, Math.round(compA * 255.0f)) << 24) +
                                (Math.min(0xff, Math.round((fgR + bgr * sr) / compA * 255.0f)) << 16) +
                                (Math.min(0xff, Math.round((fgG + bgg * sr) / compA * 255.0f)) << 8) +
                                Math.min(0xff, Math.round((fgB + bgb * sr) / compA * 255.0f));

                        dstOut.setDataElements(x, y, dstColorModel.getDataElements(result, bPixel));
                    }
                }
            }
        }
    }
}
