/*
 * Combines colour bits as (NOT source) OR destination across the overlap of the two rasters. The
 * inherited preserveAlpha flag selects between two passes. The opaque pass skips source pixels
 * below alpha 128. The blended pass skips only fully transparent source pixels and composites the
 * bitwise result source-over onto the destination. In both passes, a destination with alpha 25 or
 * less is not combined bitwise; it receives white whose alpha falls as the source's mean intensity
 * rises.
 */
package com.belvovio.metadata.internal.graphics.internal.blend;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public final class NotSourceOrComposite extends BaseCompositeContext {
    public NotSourceOrComposite(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
        super(srcColorModel, dstColorModel, hints);
    }

    @Override
    public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
        Rectangle r = src.getBounds().intersection(dstIn.getBounds());
        ColorModel srcColorModel = srcModel;
        ColorModel dstColorModel = dstModel;

        Object srcPixel = srcColorModel.getDataElements(0, null);
        Object dstPixel = dstColorModel.getDataElements(0, null);

        int xEnd = r.x + r.width;
        int yEnd = r.y + r.height;

        if (preserveAlpha) {
            for (int x = r.x; x < xEnd; x++) {
                for (int y = r.y; y < yEnd; y++) {
                    int src1 = srcColorModel.getRGB(src.getDataElements(x, y, srcPixel));
                    if (((src1 >> 24) & 0xff) < 128) {
                        continue;
                    }
                    int src2 = dstColorModel.getRGB(dstIn.getDataElements(x, y, dstPixel));
                    int blended = 0;
                    if (((src2 >> 24) & 0xff) > 25) {
                        // Example: source 0xFF00FF00 with destination 0xFF0000FF gives 0xFFFF00FF,
                        // since the inverted source already sets red and blue.
                        blended = (~src1 | src2 | 0xff000000);
                    } else {
                        // Alpha is 255 minus the source's channel mean, so a white source gives
                        // fully transparent 0x00FFFFFF and a black source gives opaque white.
                        blended = 0x00ffffff | ((0xff - ((((src1 & 0x00ff0000) >> 16) + ((src1 & 0x0000ff00) >> 8)
                                + (src1 & 0x000000ff)) / 3)) << 24);
                    }
                    dstOut.setDataElements(x, y, dstColorModel.getDataElements(blended, dstPixel));
                }
            }

            return;
        }

        for (int x = r.x; x < xEnd; x++) {
            for (int y = r.y; y < yEnd; y++) {
                int src1 = srcColorModel.getRGB(src.getDataElements(x, y, srcPixel));
                int alpha1 = (src1 >> 24) & 0xff;
                if (alpha1 == 0) {
                    continue;
                }

                int src2 = dstColorModel.getRGB(dstIn.getDataElements(x, y, dstPixel));
                int alpha2 = (src2 >> 24) & 0xff;

                if (alpha2 > 25) {

                    // Its alpha byte is unused; only the colour bytes are read, and the output
                    // alpha is derived from both input alphas.
                    int a3 = (~src1 | src2);

                    float a1 = alpha1 / 255.0f;
                    float r1 = (((a3 & 0x00ff0000) >> 16) / 255.0f) * a1;
                    float g1 = (((a3 & 0x0000ff00) >> 8) / 255.0f) * a1;
                    float b1 = ((a3 & 0x000000ff) / 255.0f) * a1;

                    float a2 = alpha2 / 255.0f;
                    float r2 = (((src2 & 0x00ff0000) >> 16) / 255.0f) * a2;
                    float g2 = (((src2 & 0x0000ff00) >> 8) / 255.0f) * a2;
                    float b2 = ((src2 & 0x000000ff) / 255.0f) * a2;

                    // b is the destination's remaining weight after the source covers a1 of it;
                    // dividing by the combined alpha restores straight colour, which Math.min
                    // keeps at or under 255.
                    float b = 1.0f - a1;
                    a3 = (int) Math.min(255, Math.round(255 * (a1 + a2 * b))) << 24;
                    int r3 = (int) Math.min(255, Math.round(255 * ((r1 + r2 * b) / (a1 + a2 * b)))) << 16;
                    int g3 = (int) Math.min(255, Math.round(255 * ((g1 + g2 * b) / (a1 + a2 * b)))) << 8;
                    int b3 = (int) Math.min(255, Math.round(255 * ((b1 + b2 * b) / (a1 + a2 * b))));

                    a3 = a3 + r3 + g3 + b3;
                    dstOut.setDataElements(x, y, dstColorModel.getDataElements(a3, dstPixel));
                } else {
                    int blended = (0xff - ((((src1 & 0x00ff0000) >> 16) + ((src1 & 0x0000ff00) >> 8)
                            + (src1 & 0x000000ff)) / 3));
                    // Scaling by source alpha fades the result: mean 55 at alpha 51 gives (200 *
                    // 51) / 255 = 40.
                    blended = (blended * alpha1) / 255;

                    blended = 0x00ffffff | (blended << 24);
                    dstOut.setDataElements(x, y, dstColorModel.getDataElements(blended, dstPixel));
                }
            }
        }
    }
}
