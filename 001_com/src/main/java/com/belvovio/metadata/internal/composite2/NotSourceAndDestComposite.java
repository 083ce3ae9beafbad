/*
 * Keeps the destination bits the source lacks, computing ~s & d on ARGB values over the area both
 * rasters cover. Where the destination alpha is 25 or less, the pixel instead becomes black with
 * an alpha equal to the source's average brightness. The integer hint gives opaque results and a
 * half-opacity cutoff on the source. Otherwise results are alpha-blended, and the brightness alpha
 * is scaled by the source alpha.
 */
package com.belvovio.metadata.internal.composite2;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public final class NotSourceAndDestComposite extends BaseCompositeContext {
    public NotSourceAndDestComposite(final ColorModel srcModel, final ColorModel dstModel, final RenderingHints hint) {
        super(srcModel, dstModel, hint);
    }

    @Override
    public void compose(final Raster srcIn, final Raster dstIn, final WritableRaster dstOut) {
        final Rectangle r = srcIn.getBounds().intersection(dstIn.getBounds());
        // One-pixel buffers reused for every decode and encode in both loops.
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
                    final int resultRgb;
                    final int alpha2 = d >> 24 & 0xFF;
                    // A destination alpha of 26 or more counts as visible and gets the masked
                    // colour, forced opaque.
                    if (alpha2 > 25) {
                        resultRgb = (~s & d | 0xFF000000);
                    } else {
                        // nearly transparent destination: black with alpha taken from source brightness
                        final int size = ((s & 0xFF0000) >> 16) + ((s & 0xFF00) >> 8) + (s & 0xFF);
                        final int avgBrightness = size / 3;
                        // For avgBrightness in 0..255, ~avgBrightness & 0xFF is 255 -
                        // avgBrightness, so the alpha is just avgBrightness. Example: source RGB
                        // 90, 120, 150 sums to 360 and averages 120, giving 0x78000000.
                        resultRgb = (((255 - (~avgBrightness & 0xFF)) << 24) | 0x0);
                    }
                    dstOut.setDataElements(x, y,
                            this.destinationModel.getDataElements(resultRgb, destS));
                }
            }
        } else {
            for (int x = r.x; x < max_x; ++x) {
                for (int y = r.y; y < max_y; ++y) {
                    final int s = sourceModel.getRGB(srcIn.getDataElements(x, y, sours));
                    final int alpha1 = s >> 24 & 0xFF;
                    if (alpha1 == 0) {
                        continue;
                    }
                    final int d = destinationModel.getRGB(dstIn.getDataElements(x, y, destS));
                    final int alpha2 = d >> 24 & 0xFF;
                    if (alpha2 > 25) {
                        // Example: s 0xFF00FF00 and d 0xFF808080 give 0x00800080; only its colour
                        // bytes 80 00 80 feed the blend.
                        final int resultRgb = ~s & d;
                        final float fpsrcalpha = alpha1 / 255.0f;
                        final float fpsrcred = ((resultRgb & 0xFF0000) >> 16) / 255.0f * fpsrcalpha;
                        final float fpsrcgrn = ((resultRgb & 0xFF00) >> 8) / 255.0f * fpsrcalpha;
                        final float fpsrcblu = (resultRgb & 0xFF) / 255.0f * fpsrcalpha;
                        final float fpdstalpha = alpha2 / 255.0f;
                        final float fpdstred = ((d & 0xFF0000) >> 16) / 255.0f * fpdstalpha;
                        final float fpdstgrn = ((d & 0xFF00) >> 8) / 255.0f * fpdstalpha;
                        final float fpdstblu = (d & 0xFF) / 255.0f * fpdstalpha;
                        final float am = 1.0f - fpsrcalpha;
                        // alpha1 is nonzero, so fpresalpha is positive and the divisions below
                        // never divide by zero; Math.min caps any rounding overshoot at 255.
                        final float fpresalpha = fpsrcalpha + fpdstalpha * am;
                        final float fpresred = fpsrcred + fpdstred * am;
                        final float fpresgrn = fpsrcgrn + fpdstgrn * am;
                        final float fpresblu = fpsrcblu + fpdstblu * am;
                        final int resultRgb2 = ((Math.min(255, Math.round(fpresalpha * 255.0f)) << 24) +
                                (Math.min(255, Math.round(fpresred / fpresalpha * 255.0f)) << 16) +
                                (Math.min(255, Math.round(fpresgrn / fpresalpha * 255.0f)) << 8) +
                                (Math.min(255, Math.round(fpresblu / fpresalpha * 255.0f))));
                        dstOut.setDataElements(x, y,
                                this.destinationModel.getDataElements(resultRgb2, destS));
                    } else {
                        final int size = ((s & 0xFF0000) >> 16) + ((s & 0xFF00) >> 8) + (s & 0xFF);
                        final int avgBrightness = size / 3;
                        // Multiplication and division bind tighter than the shift, so the
                        // brightness alpha is scaled by the source alpha before it moves into the
                        // top byte. Example: average 120 with alpha1 128 gives 120*128/255 = 60 by
                        // integer division, so the result is 0x3C000000.
                        final int resultRgb = (255 - (~avgBrightness & 0xFF)) * alpha1 / 255 << 24 | 0x0;
                        dstOut.setDataElements(x, y,
                                this.destinationModel.getDataElements(resultRgb, destS));
                    }
                }
            }
        }
    }
}
