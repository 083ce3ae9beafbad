/*
 * Writes the bitwise NAND of source and destination ARGB values into the destination over the
 * rasters' overlap. With the integer hint, sources of alpha 128 or more get an opaque NAND colour
 * and the rest leave the destination alone. Otherwise the NAND colour is blended over the
 * destination with source-over weighting by the source alpha, and only fully transparent sources
 * are skipped.
 */
package com.belvovio.metadata.internal.composite2;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public final class NandComposite extends BaseCompositeContext {
    public NandComposite(final ColorModel srcModel, final ColorModel dstModel, final RenderingHints hint) {
        super(srcModel, dstModel, hint);
    }

    @Override
    public void compose(final Raster srcIn, final Raster dstIn, final WritableRaster dstOut) {
        final Rectangle r = srcIn.getBounds().intersection(dstIn.getBounds());
        // Reused single-pixel buffers in each model's transfer type, so per-pixel reads and writes
        // allocate nothing.
        Object sours = sourceModel.getDataElements(0, null);
        Object destS = this.destinationModel.getDataElements(0, null);
        final int max_x = r.x + r.width;
        final int max_y = r.y + r.height;
        if (this.integerArithmetic) {
            for (int x = r.x; x < max_x; ++x) {
                for (int y = r.y; y < max_y; ++y) {
                    final int s = sourceModel.getRGB(srcIn.getDataElements(x, y, sours));
                    final int alpha1 = s >> 24 & 0xFF;
                    if (alpha1 < 128) {
                        continue;
                    }
                    final int d = destinationModel.getRGB(dstIn.getDataElements(x, y, destS));
                    // Example: s 0xFFFF0000 and d 0xFFFF00FF give s & d 0xFFFF0000, whose inverse
                    // 0x0000FFFF becomes opaque cyan 0xFF00FFFF once alpha is forced. Without the
                    // OR, two opaque inputs would yield alpha 0.
                    final int resultRgb = ~(s & d) | 0xFF000000;
                    dstOut.setDataElements(x, y,
                            this.destinationModel.getDataElements(resultRgb, destS));
                }
            }
        } else {
            for (int x = r.x; x < max_x; ++x) {
                for (int y = r.y; y < max_y; ++y) {
                    final int s = sourceModel.getRGB(srcIn.getDataElements(x, y, sours));
                    final int alpha1 = s >> 24 & 0xFF;
                    // Skipping transparent sources also keeps fpresalpha above zero for the
                    // divisions below.
                    if (alpha1 == 0) {
                        continue;
                    }
                    final int d = destinationModel.getRGB(dstIn.getDataElements(x, y, destS));
                    // Its alpha byte is ignored; only the colour bytes feed the blend.
                    int resultRgb = ~(s & d);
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
                    // Un-premultiplies by the result alpha, rounds, and caps each byte at 255.
                    // Example: NAND red 255 at source alpha 128 over opaque red 0 gives result
                    // alpha 1.0 and red round(0.502*255) = 128.
                    resultRgb = ((Math.min(255, Math.round(fpresalpha * 255.0f)) << 24) +
                            (Math.min(255, Math.round(fpresred / fpresalpha * 255.0f)) << 16) +
                            (Math.min(255, Math.round(fpresgrn / fpresalpha * 255.0f)) << 8) +
                            (Math.min(255, Math.round(fpresblu / fpresalpha * 255.0f))));
                    dstOut.setDataElements(x, y,
                            this.destinationModel.getDataElements(resultRgb, destS));
                }
            }
        }
    }
}
