/*
 * Inverts every channel of each source pixel and draws the inverted colour over the destination
 * with source-over alpha blending. The blend weight is the source's original alpha. Pixels are
 * read and written one at a time as ARGB ints through the two color models, and only where the
 * source and destination rasters overlap.
 */
package com.belvovio.metadata.internal.composite2;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public final class InvertedSourceComposite extends BaseCompositeContext {
    public InvertedSourceComposite(final ColorModel srcModel, final ColorModel dstModel, final RenderingHints hint) {
        super(srcModel, dstModel, hint);
    }

    @Override
    public void compose(final Raster srcIn, final Raster dstIn, final WritableRaster dstOut) {
        final Rectangle r = srcIn.getBounds().intersection(dstIn.getBounds());
        // One-pixel buffers in each model's transfer type, allocated once and reused for every
        // read and write, so the loops allocate nothing per pixel.
        Object sours = sourceModel.getDataElements(0, null);
        Object destS = this.destinationModel.getDataElements(0, null);
        final int max_x = r.x + r.width;
        final int max_y = r.y + r.height;
        for (int x = r.x; x < max_x; ++x) {
            for (int y = r.y; y < max_y; ++y) {
                final int s = sourceModel.getRGB(srcIn.getDataElements(x, y, sours));
                final int alpha1 = s >> 24 & 0xFF;
                // A fully transparent source leaves the destination pixel untouched. Skipping it
                // also keeps the result alpha below positive, so the later division by it is never
                // by zero.
                if (alpha1 == 0) {
                    continue;
                }
                final int d = destinationModel.getRGB(dstIn.getDataElements(x, y, destS));
                // This inverts alpha too, but only the colour bytes are read from it; the blend
                // weight comes from alpha1. Example: s 0xFF336699 gives colour CC 99 66, and at
                // source alpha 1 the factor am is 0, so the result is 0xFFCC9966.
                final int resultRgb = ~s;
                final int alpha2 = d >> 24 & 0xFF;
                final float fpsrcalpha = alpha1 / 255.0f;
                final float fpsrcred = ((resultRgb & 0xFF0000) >> 16) / 255.0f * fpsrcalpha;
                final float fpsrcgrn = ((resultRgb & 0xFF00) >> 8) / 255.0f * fpsrcalpha;
                final float fpsrcblu = (resultRgb & 0xFF) / 255.0f * fpsrcalpha;
                final float fpdstalpha = alpha2 / 255.0f;
                final float fpdstred = ((d & 0xFF0000) >> 16) / 255.0f * fpdstalpha;
                final float fpdstgrn = ((d & 0xFF00) >> 8) / 255.0f * fpdstalpha;
                final float fpdstblu = (d & 0xFF) / 255.0f * fpdstalpha;
                final float am = 1.0f - fpsrcalpha;
                final float fpresalpha = fpsrcalpha + fpdstalpha * am;
                final float fpresred = fpsrcred + fpdstred * am;
                final float fpresgrn = fpsrcgrn + fpdstgrn * am;
                final float fpresblu = fpsrcblu + fpdstblu * am;
                // Divides each premultiplied sum by the result alpha to get back straight colour,
                // then rounds and caps each byte at 255 before repacking as ARGB.
                final int resultRgb2 = ((Math.min(255, Math.round(fpresalpha * 255.0f)) << 24) +
                        (Math.min(255, Math.round(fpresred / fpresalpha * 255.0f)) << 16) +
                        (Math.min(255, Math.round(fpresgrn / fpresalpha * 255.0f)) << 8) +
                        (Math.min(255, Math.round(fpresblu / fpresalpha * 255.0f))));
                dstOut.setDataElements(x, y,
                        this.destinationModel.getDataElements(resultRgb2, destS));
            }
        }
    }
}
